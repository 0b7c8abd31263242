/*
 * Builds JSON HTTP requests for the app's API, sends them through one shared OkHttp client and
 * turns each response into calls on a JsonCallback. A caller fills a RequestBuilder with a url and
 * parameters, calls build(), then calls one of post, putWithQuery, getWithQuery, patch or delete.
 * Each of these checks connectivity, takes headers from RequestUtils.buildHeaders, puts the
 * parameters into a body or a query string, and hands the request to execute. execute calls
 * onStart, runs the call, keeps or strips the response's data field according to keepData, passes
 * the JSON to JsonCallback.handleResponse and ends with onFinish. HTTP errors, empty bodies,
 * non-zero code values and parse failures are also sent back to the server through reportError,
 * which itself goes through post.
 */
package com.soltarix.mktv.api.request;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {
    /**
     * One client shared by every ApiClient instance and every request, so all calls use the same
     * timeouts, interceptor and socket factory.
     */
    private static OkHttpClient httpClient;
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Held by reference, not copied, so changing the RequestBuilder after build() changes what
     * later calls on this ApiClient send.
     */
    private RequestBuilder builder;
    public static String apiTag = "星河内部接口";
    public static String imTag = "融云IM";
    public static String zegoTag = "Zego推流";
    public static String zegoStreamTag = "Zego推流";
    public static String shareTag = "ShareSDK";

    static {
        // Connect, write and read each get 40 seconds; retryOnConnectionFailure lets OkHttp retry
        // quietly after some connection failures.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(40, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(40, TimeUnit.SECONDS);
        clientBuilder.readTimeout(40, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        // Added as a network interceptor, so Stetho sees requests as sent on the wire, including
        // headers that OkHttp adds.
        clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        try {
            // If TlsSocketFactory cannot be created or OkHttp rejects it, the exception is
            // swallowed and the client keeps OkHttp's default SSL socket factory.
            clientBuilder.sslSocketFactory(new TlsSocketFactory());
        } catch (Exception e) {
        }
        httpClient = clientBuilder.build();
    }

    /**
     * Mutable holder of request settings; its setters return this so calls can be chained, and
     * build() wraps it without copying.
     */
    public static class RequestBuilder {
        String url; //接口地址
        Map<String, Object> params = new HashMap<String, Object>(); //请求参数
        /**
         * Defaults to true and has no setter; when false, execute blocks the calling thread
         * instead of enqueueing the call.
         */
        boolean async = true; //同步或异步

        boolean showLoading = false;

        boolean showError = false;

        /**
         * When false, execute removes the top-level data field before parsing even on success, and
         * handleResponse then passes the full body as rawData.
         */
        boolean keepData = true; //是否保留json的data

        public RequestBuilder setKeepData(boolean keepData) {
            this.keepData = keepData;
            return this;
        }


        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }


        /**
         * A later value replaces an earlier one for the same key; toJsonBody drops values of
         * unsupported types, and toQueryString drops null or empty ones.
         */
        public RequestBuilder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        public ApiClient build() {
            return new ApiClient(this);
        }
    }

    /**
     * RequestBuilder under the name some callers use.
     */
    public static class Builder extends RequestBuilder {
    }

    private ApiClient(RequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * 上报错误日志
     */
    public static void reportError(String tag, String msg, String url) {
        // A failed report is only logged locally and never reported again, so a broken report
        // endpoint cannot start an endless chain of reports.
        if (ApiUrls.historyReporterAppErr.equals(url)) {
            LogUtils.logError("apilog", "updateError UPDATE_ERROR");
        } else {
            LogUtils.logInfo("apilog", "----- updateError tag=" + tag + " msg=" + msg);
            // keepData is false so only code and message get parsed; both callbacks are empty, so
            // the outcome of the report is ignored.
            new RequestBuilder().setUrl(ApiUrls.historyReporterAppErr).addParam("tag", tag).addParam("msg", msg).setKeepData(false).build().post(new JsonCallback<ResultData<Object>>() {
                @Override
                public void onSuccess(ResultData<Object> resultData, String rawData, int code) {

                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    /**
     * POST请求
     */
    public <T> void post(final JsonCallback<T> callback) {

        // When offline, onFailure runs at once on the caller's thread and neither onStart nor
        // onFinish is called; the other request methods do the same.
        if (!isNetworkAvailable()) {
            callback.onFailure(-1, ErrorType.messageOf(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        // The parameters become a JSON object body; headers are rebuilt for each request, so the
        // current login token is used.
        Request request = new Request.Builder()
                .headers(RequestUtils.buildHeaders().build())
                .url(this.builder.url)
                .post(RequestBody.create(jsonMediaType, RequestUtils.toJsonBody(this.builder.params)))
                .build();
        execute(request, callback);
    }


    public <T> void putWithQuery(final JsonCallback<T> callback) {

        if (!isNetworkAvailable()) {
            callback.onFailure(-1, ErrorType.messageOf(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        // Parameters go into both the query string and the JSON body; the query string starts with
        // '?', so a url that already has a query gets a second one.
        String queryString = RequestUtils.toQueryString(this.builder.params);
        Request request = new Request.Builder()
                .headers(RequestUtils.buildHeaders().build())
                .url(this.builder.url + queryString)
                .put(RequestBody.create(jsonMediaType, RequestUtils.toJsonBody(this.builder.params)))
                .build();
        execute(request, callback);
    }

    /**
     * GET请求
     */
    public <T> void getWithQuery(final JsonCallback<T> callback) {

        if (!isNetworkAvailable()) {
            callback.onFailure(-1, ErrorType.messageOf(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }
        // Example: url /user with {id=7} becomes /user?id=7; with no parameters, or with only null
        // or empty values, the url is used unchanged.
        String queryString = RequestUtils.toQueryString(this.builder.params);
        Request request = new Request.Builder()
                .headers(RequestUtils.buildHeaders().build())
                .url(this.builder.url + queryString)
                .build();
        execute(request, callback);

    }




    public <T> void patch(final JsonCallback<T> callback) {
        if(!isNetworkAvailable()) {
            callback.onFailure(-1, ErrorType.messageOf(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }
        Request request = new Request.Builder().headers(RequestUtils.buildHeaders().build()).url(this.builder.url).patch(RequestBody.create(jsonMediaType, RequestUtils.toJsonBody(this.builder.params))).build();
        execute(request, callback);
    }


    /**
     * 删除请求
     */
    public <T> void delete(final JsonCallback<T> callback) {
        if (!isNetworkAvailable()) {
            callback.onFailure(-1, ErrorType.messageOf(ErrorType.NETWORK_DISABLE_EXCEPTION));
        } else {
            // DELETE carries the parameters as a JSON body, the same way post does.
            execute(new Request.Builder().headers(RequestUtils.buildHeaders().build()).url(this.builder.url).delete(RequestBody.create(jsonMediaType, RequestUtils.toJsonBody(this.builder.params))).build(), callback);
        }
    }

    /**
     * 检测网络是否可用
     */
    private boolean isNetworkAvailable() {
        return AppUtils.isNetworkConnected();
    }

    /**
     * 发送请求并把结果分发给回调
     */
    private <T> void execute(final Request request, final JsonCallback<T> callback) {
        try {
            // Runs on the caller's thread before the request goes out, whichever branch is taken.
            callback.onStart();
            if (this.builder.async) {
                // OkHttp runs this callback on a background thread; in this branch onSuccess,
                // onFailure and onFinish are all reached through App.postMainThread, either here
                // or inside handleResponse.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Transport failures such as timeouts or refused connections use
                                // code -1000 and are not passed to reportError.
                                callback.onFailure(-1000, e.getMessage());
                                callback.onFinish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        if (response == null) return;

                        String raw = "";
                        try {
                            // string() reads and closes the body, which can be read only once, so
                            // finalRaw is reused in every later step.
                            raw = response.body().string();
                        } catch (Exception e) {
                        }

                        final String finalRaw = raw;
                        // An empty body counts as a server error, and so does response.isSuccessful() being
                        // false. If reading the body throws, raw stays "" and the request lands
                        // here.
                        if (TextUtils.isEmpty(finalRaw) || !response.isSuccessful()) { //返回server异常

                            App.postMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.logInfo("apilog", "onResponse other code");
                                    // Status 500 gets a fixed message. Any other status passes
                                    // response.message() through.
                                    if(response.code()==500) {
                                        callback.onFailure(-1, "服务器错误");
                                    }else {
                                        callback.onFailure(-1, response.message());
                                    }
                                    reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                                    callback.onFinish();
                                }
                            });
                            return;
                        }

                        // Example: body {"code":3,"msg":"x","data":{...}} reaches handleResponse
                        // as {"code":3,"msg":"x"} and is then reported because code is not 0. If
                        // the body is not JSON, only reportError runs; if it has no code,
                        // handleResponse has already run when getInt throws.
                        if (!builder.keepData) {
                            try {
                                JSONObject jsonObject = new JSONObject(finalRaw);
                                jsonObject.remove("data");
                                callback.handleResponse(response.code(), jsonObject.toString(), builder.keepData, finalRaw);

                                if (jsonObject.getInt("code") != 0) {
                                    reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                                }
                            } catch (Exception e) {
                                //数据解析失败
                                reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                            }
                        } else {
                            // The full body goes to handleResponse only when code is 0; otherwise
                            // data is stripped and the body is reported. Unlike the keepData=false
                            // branch, a parse failure here also calls onFailure.
                            try {
                                JSONObject jsonObject = new JSONObject(finalRaw);
                                if (jsonObject.getInt("code") == 0) { //接口获返回正确的数据
                                    callback.handleResponse(response.code(), finalRaw, builder.keepData, finalRaw);
                                } else {
                                    jsonObject.remove("data");
                                    callback.handleResponse(response.code(), jsonObject.toString(), builder.keepData, finalRaw);
                                    reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                                }
                            } catch (Exception e) {
                                App.postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(-1, "解析错误");
                                        reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                                    }
                                });
                            }
                        }
                        // This call is posted to the main thread after the result callbacks.
                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish();
                            }
                        });

                    }
                });

            } else {
                // Blocking branch on the caller's thread: an IOException from the call or the body
                // read goes to the outer catch, which reports it with the parse-error message.
                final Response response = httpClient.newCall(request).execute();
                // Unlike the async branch, an empty body with a 2xx status is not a failure by
                // itself; it fails JSON parsing below and is only reported.
                final String finalRaw = response.body().string();
                //判断是否有错误信息
                if (response.isSuccessful()) {

                    // keepData is handled as in the async branch, except that with keepData true a
                    // parse failure only reports and never calls onFailure.
                    if (!builder.keepData) {
                        try {

                            JSONObject jsonObject = new JSONObject(finalRaw);
                            jsonObject.remove("data");
                            callback.handleResponse(response.code(), jsonObject.toString(), builder.keepData, finalRaw);

                            if (jsonObject.getInt("code") != 0) {
                                reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                            }
                        } catch (Exception e) {
                            //数据解析失败
                            reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(finalRaw);
                            if (jsonObject.getInt("code") == 0) { //接口获返回正确的数据
                                callback.handleResponse(response.code(), finalRaw, builder.keepData, finalRaw);
                            } else {
                                jsonObject.remove("data");
                                callback.handleResponse(response.code(), jsonObject.toString(), builder.keepData, finalRaw);
                                reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                            }
                        } catch (Exception e) {
                            reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                        }
                    }
                    // onFinish is called directly here, while handleResponse posts onSuccess
                    // through App.postMainThread.
                    callback.onFinish();

                } else {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, response.message());
                            reportError(ApiClient.apiTag, finalRaw, request.url().toString());
                            callback.onFinish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Catches anything thrown synchronously, such as a throwing onStart or a failed
            // blocking call, and reports a fixed text instead of the body. Exceptions inside the
            // async OkHttp callback happen later on another thread and never reach this catch.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(-1, ErrorType.messageOf(ErrorType.PARSE_EXCEPTION));
                    reportError(ApiClient.apiTag, "接口异常", request.url().toString());
                    callback.onFinish();
                }
            });
        }
    }


}
