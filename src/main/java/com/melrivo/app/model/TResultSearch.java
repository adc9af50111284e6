package com.melrivo.app.model;

public class TResultSearch {
    private int code;
    private String msg;
    private Search[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Search[] getData() {
        return data;
    }
}
