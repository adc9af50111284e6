/*
 * Wraps a single RoomDetail held in the rtm field, with a getter and setter.
 */
package com.melrivo.app.model;

public class RoomInfo {
    private RoomDetail rtm;

    public RoomDetail getRtm() {
        return rtm;
    }

    public void setRtm(RoomDetail rtm) {
        this.rtm = rtm;
    }
}
