/*
 * Base class for response handlers: a subclass gives the result type as its type argument,
 * implements onSuccess and onFailure, and may override onStart and onFinish. ApiClient calls
 * handleResponse, which parses the JSON with Gson into the type found by getType and posts
 * onSuccess or onFailure through App.postMainThread.
 */
package com.soltarix.mktv.api.request;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> {


    public abstract void onSuccess(T t, String rawData, int code);

    public abstract void onFailure(int code, String msg);

    public void onStart() {

    }

    public void onFinish() {

    }

    /**
     * 处理返回结果
     */
    public void handleResponse(final int code, final String json, final boolean raw, String satData) {
        final String data = satData;
        // Empty json gives onFailure with the HTTP status as code. A null parse result, from a
        // failed parse or from json that is literally null, calls no onSuccess; after a failed
        // parse, onFailure has already been posted.
        if (TextUtils.isEmpty(json)) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    JsonCallback.this.onFailure(code, ErrorType.messageOf(ErrorType.EMPTY_EXCEPTION));
                }
            });
            return;
        }

        final T parseObject = parseJson(json);
        if (parseObject != null) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // raw mirrors keepData: true passes json, which is either the full body or a
                    // copy without data, while false passes the unmodified body from satData, even
                    // though T was parsed from the stripped copy.
                    if (raw) {
                        JsonCallback.this.onSuccess(parseObject, json, code);
                    } else {
                        JsonCallback.this.onSuccess(parseObject, data, code);
                    }
                }
            });
        }
    }

    private T parseJson(String json) {
        T temp = null;
        Type type = this.getType();
        if (json == null) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    JsonCallback.this.onFailure(-1, ErrorType.messageOf(ErrorType.EMPTY_EXCEPTION));
                }
            });
        } else {
            try {
                // A new Gson is made for each call; on a parse error, PARSE_EXCEPTION is posted
                // and temp stays null.
                temp = new Gson().fromJson(json, type);
            } catch (Exception e) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonCallback.this.onFailure(-1, ErrorType.messageOf(ErrorType.PARSE_EXCEPTION));
                    }
                });
            }
        }

        return temp;
    }

    /**
     * 获取当前T的类型
     */
    public Type getType() {

        // Example: an anonymous new JsonCallback<ResultData<Object>>() {} implements no interface,
        // so types[0] throws, the catch takes the superclass, and ResultData<Object> is returned.
        // If the subclass implements a generic interface, that interface's first type argument is
        // used instead; a subclass whose superclass is not parameterized makes the cast throw
        // ClassCastException out of getType.
        Class<?> clazz = getClass();
        Type superclass;
        Type type;
        try {
            // 先从第一个实现的接口取泛型参数
            Type[] types = clazz.getGenericInterfaces();
            superclass = types[0];
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } catch (Throwable t) {
            // 失败时改从带泛型的父类取
            superclass = clazz.getGenericSuperclass();
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return type;
    }

}
