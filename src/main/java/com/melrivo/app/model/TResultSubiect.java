package com.melrivo.app.model;

public class TResultSubiect {
    private int code;
    private String msg;
    private SubjectsModel[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SubjectsModel[] getData() {
        return data;
    }
}
