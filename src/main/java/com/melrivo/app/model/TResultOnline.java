package com.melrivo.app.model;

public class TResultOnline {
    private int code;
    private String msg;
    private Online[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Online[] getData() {
        return data;
    }
}
