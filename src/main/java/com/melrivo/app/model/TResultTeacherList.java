package com.melrivo.app.model;

public class TResultTeacherList {
    private int code;
    private String msg;
    private TeacherList[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TeacherList[] getData() {
        return data;
    }
}
