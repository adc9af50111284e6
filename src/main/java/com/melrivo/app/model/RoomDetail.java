/*
 * Room details held as plain strings: user name, uid, channel name, a token and room name. Nothing
 * here writes the fields; they only have getters.
 */
package com.melrivo.app.model;

public class RoomDetail {
    private String userName;
    private String uid;
    private String channelName;
    private String buildToken;
    private String roomName;

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getBuildToken() {
        return buildToken;
    }

    public String getRoomName() {
        return roomName;
    }
}
