package com.melrivo.app.model;

public class TResultQuestion {
    private int code;
    private String msg;
    private Question[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Question[] getData() {
        return data;
    }
}
