package com.melrivo.app.model;

public class TResultrtmInfo {
    private int code;
    private String msg;
    private RoomInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public RoomInfo getData() {
        return data;
    }
}
