package com.melrivo.app.model;

public class TResultMingShikecheng {
    private int code;
    private String msg;
    private MingShiKeCheng[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MingShiKeCheng[] getData() {
        return data;
    }
}
