package com.melrivo.app.model;

public class TResultSearchData {
    private int code;
    private String msg;
    private SearchData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SearchData getData() {
        return data;
    }
}
