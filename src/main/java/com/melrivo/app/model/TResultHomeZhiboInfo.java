package com.melrivo.app.model;

public class TResultHomeZhiboInfo {
    private int code;
    private String msg;
    private HomeZhibo[] data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public HomeZhibo[] getData() {
        return data;
    }
}
