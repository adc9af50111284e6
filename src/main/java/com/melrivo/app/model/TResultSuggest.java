package com.melrivo.app.model;

public class TResultSuggest {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
