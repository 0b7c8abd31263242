package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope of every API answer: {"code":0,"msg":"ok","data":{...}}. A code of 0 is success;
 * any other code carries the server's message and, after ApiClient strips it, no data.
 */
public class ResultData<T> implements Serializable {

    private int code = -1;
    @SerializedName(value = "msg", alternate = {"message"})
    private String message;
    private T data;
    /**
     * Answers of the older cloud functions wrap code, message and data in "result" instead.
     */
    private Result<T> result;

    public ResultData() {
    }

    public ResultData(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ResultData{code=" + code + ", msg=" + message + ", data=" + data + "}";
    }

    public Result<T> getResult() {
        return result;
    }

    public void setResult(Result<T> result) {
        this.result = result;
    }

    /**
     * The inner block of an older answer: {"result":{"code":0,"message":"...","data":{...}}}.
     */
    public static class Result<T> implements Serializable {
        private int code;
        @SerializedName(value = "message", alternate = {"msg"})
        private String message;
        private T data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
