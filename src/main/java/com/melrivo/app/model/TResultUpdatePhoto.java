package com.melrivo.app.model;

public class TResultUpdatePhoto {
    private int code;
    private String msg;
    private UpLoadImageBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UpLoadImageBean getData() {
        return data;
    }
}
