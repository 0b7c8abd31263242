package com.soltarix.mktv.api.request;

import com.soltarix.mktv.App;
import com.soltarix.mktv.login.session.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A request built with ApiRequest.Builder (also named RequestBuilder, RequestBuilder.Builder and
 * HttpRequest.Builder by its callers) and sent through the one HTTP client, ApiClient. get sends
 * the params in the query; post, execute, enqueue, request and send post them as a JSON body.
 */
public class ApiRequest {

    protected final Builder builder;

    protected ApiRequest(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        String url;
        Map<String, Object> params = new HashMap<String, Object>();
        boolean needLogin = false;
        boolean useCache = false;
        boolean showLoading = false;
        boolean keepData = true;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder addParam(String key, Object value) {
            return param(key, value);
        }

        public Builder needLogin() {
            return needLogin(true);
        }

        public Builder needLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }

        public Builder setNeedLogin(boolean needLogin) {
            return needLogin(needLogin);
        }

        public Builder useCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder setCache(boolean useCache) {
            return useCache(useCache);
        }

        public Builder showLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * false: the answer's "data" is stripped before parsing (ApiClient's keepData); the
         * callback's rawData still holds the full text.
         */
        public Builder setOption(boolean keepData) {
            this.keepData = keepData;
            return this;
        }

        public Builder setKeepData(boolean keepData) {
            return setOption(keepData);
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }

    /**
     * The same builder under the name some callers use.
     */
    public static class RequestBuilder extends Builder {
    }

    private ApiClient client() {
        ApiClient.RequestBuilder rb = new ApiClient.RequestBuilder().setUrl(builder.url).setKeepData(builder.keepData);
        for (Map.Entry<String, Object> entry : builder.params.entrySet()) {
            rb.addParam(entry.getKey(), entry.getValue());
        }
        return rb.build();
    }

    /**
     * A request that needs a signed-in user fails at once, on the main thread, without one.
     */
    private boolean refuseWithoutLogin(final ApiCallback<?> callback) {
        if (builder.needLogin && !LoginManager.isMkLogin()) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(-1, "请先登录");
                }
            });
            return true;
        }
        return false;
    }

    public <T> void get(ApiCallback<T> callback) {
        if (refuseWithoutLogin(callback)) return;
        client().getWithQuery(callback.toJsonCallback());
    }

    public <T> void post(ApiCallback<T> callback) {
        if (refuseWithoutLogin(callback)) return;
        client().post(callback.toJsonCallback());
    }

    public <T> void put(ApiCallback<T> callback) {
        if (refuseWithoutLogin(callback)) return;
        client().putWithQuery(callback.toJsonCallback());
    }

    public <T> void delete(ApiCallback<T> callback) {
        if (refuseWithoutLogin(callback)) return;
        client().delete(callback.toJsonCallback());
    }

    public <T> void execute(ApiCallback<T> callback) {
        post(callback);
    }

    public <T> void enqueue(ApiCallback<T> callback) {
        post(callback);
    }

    public <T> void request(ApiCallback<T> callback) {
        post(callback);
    }

    public <T> void send(ApiCallback<T> callback) {
        post(callback);
    }

    /**
     * The ApiClient verbs, for callers that hand a JsonCallback to a request built here.
     */
    public <T> void getWithQuery(JsonCallback<T> callback) {
        client().getWithQuery(callback);
    }

    public <T> void post(JsonCallback<T> callback) {
        client().post(callback);
    }

    public <T> void putWithQuery(JsonCallback<T> callback) {
        client().putWithQuery(callback);
    }

    public <T> void patch(JsonCallback<T> callback) {
        client().patch(callback);
    }

    public <T> void delete(JsonCallback<T> callback) {
        client().delete(callback);
    }
}
