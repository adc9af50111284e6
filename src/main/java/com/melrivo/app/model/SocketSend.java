/*
 * A mutable message holding a token, subject and region ids as strings, and an int type; callers
 * set each field before it is written out.
 */
package com.melrivo.app.model;

/** The online-teacher poll sent over the socket (type 11); fastjson writes it through the getters. */
public class SocketSend {
    private String token;
    private String subject_id;
    private String region_id;
    /**
     * Starts at 0, so a sender must call setType with the value the class comment gives.
     */
    private int type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
