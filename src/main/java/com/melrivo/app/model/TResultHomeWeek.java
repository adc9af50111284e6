package com.melrivo.app.model;

public class TResultHomeWeek {
    private int code;
    private String msg;
    private HomeWeek[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public HomeWeek[] getData() {
        return data;
    }
}
