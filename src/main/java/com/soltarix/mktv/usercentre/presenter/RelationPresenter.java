/*
 * Wraps four calls of the older callback-based ApiClient for a user's page and reports every
 * result to the RelationView. loadRelation parses the user and stores its relation in the relation
 * field. follow and unfollow then derive the new relation from that stored value without asking
 * the server, so loadRelation must answer before a follow or unfollow for the reported relation to
 * be right. Parse errors and failed requests all go to onError.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.api.RequestCallback;
import com.soltarix.mktv.api.model.CommonResp;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.play.model.Video;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Loads a user's page through the older API: the user with the signed-in user's relation to
 * them (carried in the user data), the pages of their playback videos, and follow / unfollow. The relation is 0 (none),
 * 1 (they follow me), 2 (I follow them) or 3 (both): a follow adds 2, an unfollow takes 2 away.
 */
public class RelationPresenter extends Holder<LoadMoreController.RelationView> {

    /**
     * A single static Gson instance shared by every RelationPresenter, which works because Gson
     * instances may be shared across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * The last relation known for the user of this page; -1 until loadRelation answers.
     */
    private int relation = -1;

    public RelationPresenter(LoadMoreController.RelationView view) {
        super(view);
    }

    /**
     * A null body becomes "", which JSONObject rejects, so an empty response ends in the
     * parse-error branch.
     */
    private static String text(byte[] body) {
        return body == null ? "" : new String(body, Charset.forName("UTF-8"));
    }

    /**
     * Loads the user; the user data carries the signed-in user's relation to them.
     */
    public void loadRelation(final String userId) {
        ApiClient.getInstance().getUserInfo(userId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                final User user;
                try {
                    JSONObject jo = new JSONObject(text(body));
                    // A missing result key throws and lands in the catch. A JSON null result
                    // reaches Gson as the text null, which yields a null user and the not-found
                    // branch below.
                    user = gson.fromJson(jo.get("result").toString(), User.class);
                } catch (Exception e) {
                    if (value != null)
                        value.onError(statusCode, "数据转换出错");
                    return;
                }
                if (user == null) {
                    if (value != null)
                        value.onError(statusCode, "用户不存在");
                    return;
                }
                // The stored relation is updated before the view hears of the user, so a follow
                // started from onUserLoaded sees the new value.
                relation = user.getRelation();
                if (value != null)
                    value.onUserLoaded(user);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (value != null)
                    value.onError(statusCode, error == null ? "网络错误" : error.getMessage());
            }
        }, true);
    }

    /**
     * Asks for limit videos of the user starting at skip.
     */
    public void getUserVideos(String userId, int limit, int skip) {
        ApiClient.getInstance().getPlaybackVideos(userId, limit, skip, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                List<Video> videos = new ArrayList<>();
                try {
                    // A body without a result array, or any entry that fails to parse, drops the
                    // whole page and reports one error in its place. An empty array gives an empty
                    // list.
                    JSONArray ja = new JSONObject(text(body)).getJSONArray("result");
                    for (int i = 0; i < ja.length(); i++) {
                        videos.add(ApiParser.parseVideo(ja.getJSONObject(i).toString()));
                    }
                } catch (Exception e) {
                    if (value != null)
                        value.onError(statusCode, "数据转换出错");
                    return;
                }
                if (value != null)
                    value.onVideosLoaded(videos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (value != null)
                    value.onError(statusCode, error == null ? "网络错误" : error.getMessage());
            }
        }, true);
    }

    public void follow(String userId) {
        ApiClient.getInstance().follow(userId, new RequestCallback<CommonResp>() {
            @Override
            public void onSuccess(CommonResp resp) {
                // A null response counts as success. Only a non-zero code stops here, and it
                // passes the server's code and message on.
                if (resp != null && resp.getCode() != 0) {
                    if (value != null)
                        value.onError(resp.getCode(), resp.getMessage());
                    return;
                }
                // 1 becomes 3, while 0 and -1 (not yet loaded) become 2. Any other stored value
                // also becomes 2.
                relation = relation == 1 ? 3 : 2;
                if (value != null)
                    value.onRelationResult(1, relation);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The view gets the error code with a fixed message, and errorMessage is not
                // passed on.
                if (value != null)
                    value.onError(errorCode, "关注失败");
            }
        }, true);
    }

    public void unfollow(String userId) {
        ApiClient.getInstance().unfollow(userId, new RequestCallback<CommonResp>() {
            @Override
            public void onSuccess(CommonResp resp) {
                if (resp != null && resp.getCode() != 0) {
                    if (value != null)
                        value.onError(resp.getCode(), resp.getMessage());
                    return;
                }
                // 3 becomes 1, while 2, 1, 0 and -1 all become 0.
                relation = relation == 3 ? 1 : 0;
                if (value != null)
                    value.onRelationResult(0, relation);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (value != null)
                    value.onError(errorCode, "取消关注失败");
            }
        }, true);
    }
}
