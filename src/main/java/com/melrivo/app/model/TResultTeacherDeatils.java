package com.melrivo.app.model;

public class TResultTeacherDeatils {
    private int code;
    private String msg;
    private TeacherDeatils data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TeacherDeatils getData() {
        return data;
    }
}
