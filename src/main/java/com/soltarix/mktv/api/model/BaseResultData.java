/*
 * Wraps one response in a Result that holds an int code, a data value of type T and a message of
 * type D; the Result stays null until set.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * Base result data
 */
public class BaseResultData<T, D> {

    private Result<T, D> result;

    public Result<T, D> getResult() {
        return result;
    }

    public void setResult(Result<T, D> result) {
        this.result = result;
    }


    public static class Result<T, D> implements Serializable {

        /**
         * code is a primitive int, so a response without it reads as 0.
         */
        private int code;
        private T data;
        /**
         * Under field-name mapping such as Gson's default, the message is read from a key named
         * message.
         */
        private D message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public D getMessage() {
            return message;
        }

        public void setMessage(D message) {
            this.message = message;
        }
    }
}
