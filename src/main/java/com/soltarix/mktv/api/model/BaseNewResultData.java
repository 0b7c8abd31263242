/*
 * Wraps one response in a Result that holds an int code, a data value of type T and a message of
 * type D. The outer object holds only that Result, which stays null until set. The inner class is
 * Serializable; the outer one is not.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * Base new result data
 */
public class BaseNewResultData<T, D> {

    private Result<T, D> result;

    public Result<T, D> getResult() {
        return result;
    }

    public void setResult(Result<T, D> result) {
        this.result = result;
    }


    public static class Result<T, D> implements Serializable {

        private int code;
        private T data;
        /**
         * The field is named msg while its accessors say Message, so under field-name mapping such
         * as Gson's default the key read is msg.
         */
        private D msg;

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
            return msg;
        }

        public void setMessage(D msg) {
            this.msg = msg;
        }
    }
}
