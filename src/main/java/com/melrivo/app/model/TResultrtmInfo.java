/*
 * A reply envelope whose data is one RoomInfo object.
 */
package com.melrivo.app.model;

public class TResultrtmInfo extends TResultMode {
    private RoomInfo data;

    public RoomInfo getData() {
        return data;
    }
}
