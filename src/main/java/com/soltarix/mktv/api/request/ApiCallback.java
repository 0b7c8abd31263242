package com.soltarix.mktv.api.request;

import com.soltarix.mktv.api.model.ResultData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The callback of ApiRequest. T is read from the subclass's type argument, as JsonCallback does;
 * a raw subclass (new ApiCallback() {...}) gets the envelope with untyped data, ResultData<Object>.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T t, String rawData, int code);

    public void onFail(int code, String msg) {
    }

    /**
     * A failure goes here first; by default it is handed on to onFail, so a subclass may take
     * either one.
     */
    public void onFailure(int code, String msg) {
        onFail(code, msg);
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return new TypeToken<ResultData<Object>>() {
        }.getType();
    }

    /**
     * The JsonCallback that ApiClient calls, handing each event on to this callback.
     */
    JsonCallback<T> toJsonCallback() {
        return new JsonCallback<T>() {
            @Override
            public void onSuccess(T t, String rawData, int code) {
                ApiCallback.this.onSuccess(t, rawData, code);
            }

            @Override
            public void onFailure(int code, String msg) {
                ApiCallback.this.onFailure(code, msg);
            }

            @Override
            public void onStart() {
                ApiCallback.this.onStart();
            }

            @Override
            public void onFinish() {
                ApiCallback.this.onFinish();
            }

            @Override
            public Type getType() {
                return ApiCallback.this.getType();
            }
        };
    }
}
