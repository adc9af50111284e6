package com.melrivo.app.model;

import java.io.Serializable;

/** Every reply's envelope: code 0 means success, msg says what happened. */
public class TResultMode implements Serializable {
    /**
     * This stays 0 when a reply leaves it out, and 0 reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
