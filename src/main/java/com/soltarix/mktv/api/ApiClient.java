/*
 * Posts each request as a JSON object to one cloud-function endpoint through a shared HTTP client,
 * either asynchronous or blocking as chosen per call, and adds the login token as a header when
 * logged in. Public methods only name the function and build the parameters with params. Each then
 * picks one of three call overloads by the kind of listener: a raw AsyncHttpResponseHandler, the
 * package's RequestCallback (onSuccess/onError), or the nested RequestCallback (onComplete). Both
 * callback paths take the body's "result" with result and convert it with Gson into the type that
 * typeArgument reads from the callback's class, so that class must name its type argument.
 */
package com.soltarix.mktv.api;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.CommonResp;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.api.model.PlayFinishViewer;
import com.soltarix.mktv.api.model.RelationResp;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * The older API client: each call runs one cloud function (POST FUNCTIONS_URL + name with the
 * params as a JSON body) and the answer is {"result": ...}. A call hands the answer to an
 * AsyncHttpResponseHandler as it is, or reads "result" into the type that a RequestCallback
 * declares. The boolean of each call picks asynchronous (true) or blocking (false) sending.
 */
public class ApiClient {

    public static final String FUNCTIONS_URL = "https://api.leancloud.cn:4435/1.1/functions/";

    /**
     * The answer of a call as a value: isOk false with a null result on any failure.
     */
    public interface RequestCallback<T> {
        void onComplete(boolean isOk, T result);
    }

    /**
     * Created lazily by getInstance; volatile lets the double-checked locking publish a fully
     * built client.
     */
    private static volatile ApiClient instance;
    /**
     * Both clients are shared by every call, so headers set for one call stay on the client until
     * the next call clears them.
     */
    private final AsyncHttpClient asyncClient = new AsyncHttpClient(false, 80, 443);
    private final SyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private ApiClient() {
        // Timeouts of 40 000 ms for both clients.
        asyncClient.setTimeout(40 * 1000);
        syncClient.setTimeout(40 * 1000);
    }

    /**
     * Pairs the arguments as key, value, key, value in insertion order: params("userId", "u1",
     * "limit", 10) becomes {"userId":"u1","limit":10} in the body. An odd trailing argument is
     * dropped, no arguments give {}, and a key that isn't a String throws ClassCastException.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Runs one cloud function and hands its answer to the handler.
     */
    private void call(String function, Map<String, Object> params, AsyncHttpResponseHandler handler, boolean async) {
        // Gson omits map entries whose value is null, since null serialization is off by default,
        // so a null argument leaves its key out of the body.
        StringEntity entity = new StringEntity(gson.toJson(params), "UTF-8");
        entity.setContentType("application/json");
        AsyncHttpClient client = async ? asyncClient : syncClient;
        // Clears the previous call's headers first. addHeader appends, so without this a token
        // would pile up or outlive a logout.
        client.removeAllHeaders();
        if (LoginManager.isMkLogin()) {
            client.addHeader("token", LoginManager.getToken());
        }
        // With the blocking client this returns only after the handler has run, on the calling
        // thread.
        client.post(App.getContext(), FUNCTIONS_URL + function, entity, "application/json", handler);
    }

    /**
     * The "result" of an answer, or null when the answer has none.
     */
    private static JsonElement result(byte[] body) {
        if (body == null) {
            return null;
        }
        // Invalid JSON throws here, and the callback overloads catch it as a RuntimeException and
        // report a failure.
        JsonElement root = new JsonParser().parse(new String(body, Charset.forName("UTF-8")));
        // A top-level array or primitive has no result, so it gives null, as does an object
        // without that key.
        if (!root.isJsonObject()) {
            return null;
        }
        JsonObject object = root.getAsJsonObject();
        return object.has("result") ? object.get("result") : null;
    }

    /**
     * The T of a callback class that implements RequestCallback<T> (directly or through its
     * superclass), or Object when it can't be told.
     */
    private static Type typeArgument(Object callback, Class<?> callbackInterface) {
        // Walks up the superclasses because getGenericInterfaces lists only the interfaces a class
        // declares itself. An anonymous new RequestCallback<LoginUser>() {...} of the nested
        // interface is found on its own class. A lambda, or a class that doesn't name T, falls
        // through to Object.
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == callbackInterface) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        // With Object, Gson builds maps, lists, strings and doubles instead of the caller's model
        // type.
        return Object.class;
    }

    /**
     * Path for the package's RequestCallback. A conversion failure calls onError with -1 and a
     * fixed message, and a body without result calls onSuccess with null.
     */
    private <T> void call(String function, Map<String, Object> params, final com.soltarix.mktv.api.RequestCallback<T> callback,
                          boolean async) {
        final Type type = typeArgument(callback, com.soltarix.mktv.api.RequestCallback.class);
        call(function, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                T value;
                try {
                    // Gson returns null for a null element, so a missing result is not an error on
                    // this path.
                    value = gson.fromJson(result(responseBody), type);
                } catch (RuntimeException e) {
                    callback.onError(-1, "数据转换出错");
                    return;
                }
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Passes the HTTP status and the error's message, or an empty message when the
                // library gives no Throwable.
                callback.onError(statusCode, error == null ? "" : error.getMessage());
            }
        }, async);
    }

    /**
     * Path for the nested RequestCallback: every failure, whether network, parsing or conversion,
     * becomes onComplete(false, null).
     */
    private <T> void call(String function, Map<String, Object> params, final RequestCallback<T> callback, boolean async) {
        final Type type = typeArgument(callback, RequestCallback.class);
        call(function, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                T value;
                try {
                    JsonElement result = result(responseBody);
                    // Gson does not fill org.json.JSONObject, so for callbacks typed JSONObject
                    // the result is reparsed from its JSON text instead.
                    if (type == JSONObject.class) {
                        value = (T) (result == null ? null : new JSONObject(result.toString()));
                    } else {
                        value = gson.fromJson(result, type);
                    }
                } catch (RuntimeException | JSONException e) {
                    // The parse or conversion error itself is not passed on.
                    callback.onComplete(false, null);
                    return;
                }
                // isOk is true only with a non-null value, so a missing or JSON-null result
                // reports false even when the HTTP call succeeded.
                callback.onComplete(value != null, value);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The status and body of the failure are not passed on.
                callback.onComplete(false, null);
            }
        }, async);
    }

    // 配置与版本

    public void checkVersion(String packageName, String market, String platform, String os, String version,
                             AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_config_checkVersion", params("packageName", packageName, "market", market, "platform", platform,
                "os", os, "version", version), handler, async);
    }

    public void getAboutUs(AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_config_aboutUs", params(), handler, async);
    }

    public void getWealthHelp(AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_config_wealthHelp", params(), handler, async);
    }

    // 账号

    public void requestSmsCode(String phone, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_user_requestSmsCode", params("phone", phone), handler, async);
    }

    public void register(String phone, String password, String smsCode, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_user_register", params("phone", phone, "password", password, "smsCode", smsCode), handler, async);
    }

    public void loginByPhone(String phone, String password, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_user_loginByPhone", params("phone", phone, "password", password), handler, async);
    }

    /**
     * T comes from the callback's class, not from this method, so the caller decides what the
     * answer is converted into.
     */
    public <T> void identify(com.soltarix.mktv.api.RequestCallback<T> callback, boolean async) {
        call("v1_m_user_identify", params(), callback, async);
    }

    public void getAccountInfo(AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_account_info", params(), handler, async);
    }

    public void getUserWealth(String userId, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_user_wealth", params("userId", userId), handler, async);
    }

    public void getUserInfo(String userId, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_user_info", params("userId", userId), handler, async);
    }

    /**
     * Same function as the handler overload above; here the result is converted to LoginUser when
     * the callback's class names that type.
     */
    public void getUserInfo(String userId, RequestCallback<LoginUser> callback, boolean async) {
        call("v1_m_user_info", params("userId", userId), callback, async);
    }

    // 关系

    public void getRelation(String userId, com.soltarix.mktv.api.RequestCallback<RelationResp> callback, boolean async) {
        call("v1_m_user_relation", params("userId", userId), callback, async);
    }

    public void follow(String userId, com.soltarix.mktv.api.RequestCallback<CommonResp> callback, boolean async) {
        call("v1_m_user_follow", params("userId", userId), callback, async);
    }

    public void unfollow(String userId, com.soltarix.mktv.api.RequestCallback<CommonResp> callback, boolean async) {
        call("v1_m_user_unfollow", params("userId", userId), callback, async);
    }

    public void getRecommendUsers(int limit, int skip, com.soltarix.mktv.api.RequestCallback<List<User>> callback,
                                  boolean async) {
        call("v1_m_user_recommend", params("limit", limit, "skip", skip), callback, async);
    }

    // 视频与直播

    public void get(String videoId, AsyncHttpResponseHandler handler, boolean async) {
        // Same function as getVideo; this form hands the raw answer to the handler.
        call("v1_m_video_get", params("videoId", videoId), handler, async);
    }

    public <T> void getVideo(String videoId, com.soltarix.mktv.api.RequestCallback<T> callback, boolean async) {
        call("v1_m_video_get", params("videoId", videoId), callback, async);
    }

    public void deleteVideo(String videoId, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_video_delete", params("videoId", videoId), handler, async);
    }

    public void getPlaybackVideos(String userId, int limit, int skip, AsyncHttpResponseHandler handler, boolean async) {
        call("v1_m_video_playbacks", params("userId", userId, "limit", limit, "skip", skip), handler, async);
    }

    public void fetchViewerList(String videoId, int limit, int skip,
                                com.soltarix.mktv.api.RequestCallback<List<PlayFinishViewer>> callback, boolean async) {
        call("v1_m_video_viewers", params("videoId", videoId, "limit", limit, "skip", skip), callback, async);
    }

    /**
     * Typed JSONObject, so the result goes through the reparsing branch of the nested-callback
     * path.
     */
    public void getLiveViewers(String videoId, int limit, int skip, RequestCallback<JSONObject> callback, boolean async) {
        call("v1_m_live_viewers", params("videoId", videoId, "limit", limit, "skip", skip), callback, async);
    }

    public void getLiveDetail(String liveId, RequestCallback<Video> callback, boolean async) {
        call("v1_m_live_detail", params("liveId", liveId), callback, async);
    }

    public <T> void getLiveState(String videoId, com.soltarix.mktv.api.RequestCallback<T> callback, boolean async) {
        call("v1_m_live_state", params("videoId", videoId), callback, async);
    }

    public <T> void leaveLive(String videoId, com.soltarix.mktv.api.RequestCallback<T> callback, boolean async) {
        call("v1_m_live_leave", params("videoId", videoId), callback, async);
    }

    // 反馈与上报

    public <T> void sendFeedback(String content, String contact, com.soltarix.mktv.api.RequestCallback<T> callback,
                                 boolean async) {
        call("v1_m_feedback_send", params("content", content, "contact", contact), callback, async);
    }

    /**
     * Reports an error of a part of the app (tag, level, message); the answer is only logged.
     */
    public void report(final String tag, int level, String msg) {
        // Always asynchronous, whatever thread calls it. Success is ignored, and only failures are
        // logged, with the tag and the status.
        call("v1_m_history_report", params("tag", tag, "level", level, "msg", msg), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.logError("apilog", "report failed tag=" + tag + " status=" + statusCode);
            }
        }, true);
    }
}
