/*
 * Backs a user profile screen: it loads the profile, pages through the user's replay videos,
 * follows or unfollows the user, and fetches their current feed item, sending each result to a
 * held ProfileListener. Each method builds one request with ApiClient.RequestBuilder and handles
 * the answer in a JsonCallback that checks the listener for null first. The methods share only the
 * listener, but loadLatestFeed needs that listener to implement FeedProfileListener. detach lets
 * the screen stop receiving answers to requests still in flight.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;

public class ProfilePresenter extends Holder<ProfileCallbacks.ProfileListener> {

    public ProfilePresenter(ProfileCallbacks.ProfileListener value) {
        super(value);
    }

    /**
     * uid is sent as anchor_id, and skip and type pass through unchanged.
     */
    public void loadReplays(int uid, int skip, int type) {
        new ApiClient.RequestBuilder()
                .addParam("skip", skip)
                .addParam("anchor_id", uid)
                .addParam("type", type)
                .setUrl(ApiUrls.anchorVideoList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ReplayModel>>() {
                    @Override
                    public void onSuccess(ResultData<ReplayModel> body, String code, int requestCode) {

                        // A null body or null data ends the callback without notifying the
                        // listener.
                        if(value != null && body != null && body.getData() != null){
                            if(body != null && body.getData() != null) {
                                if (body.getData().getList() != null) {
                                    // skip != 0 marks the result as a further page, so skip 0
                                    // means a fresh first page and skip 20 means an appended one;
                                    // the total is reported right after the page.
                                    value.onReplaysLoaded(body.getData(), skip != 0);
                                    value.onReplayTotal(body.getData().getTotalNumber());
                                } else {
                                    // A response whose data has no list is reported with the
                                    // server code and an empty message.
                                    value.onProfileError(body.getCode(), "");
                                }
                            }else{
                                value.onProfileError(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        if(value != null){
                            value.onProfileError(code, errorMsg);
                        }
                    }
                });
    }

    public void loadProfile(int uid){
        new ApiClient.RequestBuilder()
                .addParam("uid", uid)
                .setUrl(ApiUrls.userInfoSimple)
                .build()
                .getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> body, String code, int requestCode) {

                        if(value != null) {
                            // Only a code 0 response with data produces a callback; any other
                            // server answer reaches no listener method, while transport failures
                            // still reach onProfileError.
                            if (body.getCode() == 0 && body.getData() != null) {
                                value.onProfileLoaded(body.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        if(value != null){
                            value.onProfileError(code, errorMsg);
                        }
                    }
                });
    }

    /**
     * Following is a POST to friendAdd with the target's id, and the response's attention status
     * is forwarded with follow flag 1.
     */
    public void followUser(int f_uid){
        new ApiClient.RequestBuilder()
                .addParam("f_uid", f_uid)
                .setUrl(ApiUrls.friendAdd)
                .build()
                .post(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> body, String code, int requestCode) {

                        if(value != null){
                            if (body.getCode() == 0){
                                // With code 0 but no data, the listener is not called.
                                if(body.getData() != null) {
                                    int status = body.getData().getAttetion_status();
                                    value.onFollowChanged(1, status);
                                }
                            }else {
                                // Server errors and transport failures both replace the message
                                // with fixed follow-failed text, keeping only the code.
                                value.onProfileError(body.getCode(), "关注失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        if(value != null){
                            value.onProfileError(code, "关注失败");
                        }
                    }
                });
    }

    /**
     * Unfollowing mirrors followUser, but it sends a PATCH to friendDel, reports follow flag 0 and
     * uses fixed unfollow-failed text on errors.
     */
    public void unfollowUser(int f_uid){
        new ApiClient.RequestBuilder()
                .addParam("f_uid", f_uid)
                .setUrl(ApiUrls.friendDel)
                .build()
                .patch(new JsonCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> body, String code, int requestCode) {

                        if(value != null){
                            if (body.getCode() == 0){
                                if(body.getData() != null) {
                                    int status = body.getData().getAttetion_status();
                                    value.onFollowChanged(0, status);
                                }
                            }else {
                                value.onProfileError(body.getCode(),"取消关注失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        if(value != null) {
                            value.onProfileError(code, "取消关注失败");
                        }
                    }
                });
    }

    /**
     * The listener given to the constructor must implement FeedProfileListener; otherwise the cast
     * on a code 0 response throws ClassCastException.
     */
    public void loadLatestFeed(int uid){
        new ApiClient.RequestBuilder()
                .addParam("uid", uid)
                .setUrl(ApiUrls.shortVideoLiving)
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> body, String code, int requestCode) {

                if(value != null) {
                    // Non-zero codes deliver nothing, and the data is forwarded without a null
                    // check.
                    if (body.getCode() == 0) {
                        ((ProfileCallbacks.FeedProfileListener) value).onFeedFetched(body.getData());
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

                if(value != null){
                    value.onProfileError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Drops the listener, so answers that arrive after the screen is gone are not delivered.
     */
    public void detach() {
        clear();
    }
}
