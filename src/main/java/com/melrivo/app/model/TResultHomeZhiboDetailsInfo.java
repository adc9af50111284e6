package com.melrivo.app.model;

public class TResultHomeZhiboDetailsInfo {
    private int code;
    private String msg;
    private ZhiboDetail data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZhiboDetail getData() {
        return data;
    }
}
