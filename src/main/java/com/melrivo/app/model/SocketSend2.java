package com.melrivo.app.model;

/** The waiting student's poll sent over the socket (type 2); fastjson writes it through the getters. */
public class SocketSend2 {
    private String token;
    /**
     * This stays 0 unless setType(2) is called, and 0 does not mark the message as this poll.
     */
    private int type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
