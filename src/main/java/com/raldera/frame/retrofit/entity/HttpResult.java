package com.raldera.frame.retrofit.entity;

/**
 * A server answer: code 0 is success, any other code comes with msg. json keeps the raw answer.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;
    private transient String json;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
