package com.melrivo.app.model;

public class TResultSelectTeacher {
    private int code;
    private String msg;
    private Teacher[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Teacher[] getData() {
        return data;
    }
}
