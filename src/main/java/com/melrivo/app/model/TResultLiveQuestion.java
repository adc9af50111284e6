package com.melrivo.app.model;

public class TResultLiveQuestion {
    private int code;
    private String msg;
    private LiveQuestion[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LiveQuestion[] getData() {
        return data;
    }
}
