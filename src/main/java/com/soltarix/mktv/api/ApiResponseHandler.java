package com.soltarix.mktv.api;

import com.soltarix.mktv.api.model.ResultData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;

import cz.msebera.android.httpclient.Header;

/**
 * An HTTP handler of ApiClient that hands the answer on as text: a 2xx answer to onSuccess, any
 * other to onFailure with the answer read as a ResultData when it is one.
 */
public class ApiResponseHandler extends AsyncHttpResponseHandler {

    public interface ResponseCallback {
        void onSuccess(int statusCode, Header[] headers, String body);

        void onFailure(int statusCode, ResultData<String> result);
    }

    private final ResponseCallback callback;

    public ApiResponseHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    private static String text(byte[] body) {
        return body == null ? "" : new String(body, Charset.forName("UTF-8"));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        callback.onSuccess(statusCode, headers, text(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        ResultData<String> result = null;
        try {
            result = new Gson().fromJson(text(responseBody), new TypeToken<ResultData<String>>() {
            }.getType());
        } catch (RuntimeException ignored) {
        }
        if (result == null) {
            result = new ResultData<String>(statusCode, error == null ? "" : String.valueOf(error.getMessage()), null);
        }
        callback.onFailure(statusCode, result);
    }
}
