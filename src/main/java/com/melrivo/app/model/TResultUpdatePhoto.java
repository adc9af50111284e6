/*
 * A reply envelope whose data is one UpLoadImageBean holding a URL.
 */
package com.melrivo.app.model;

public class TResultUpdatePhoto extends TResultMode {
    private UpLoadImageBean data;

    public UpLoadImageBean getData() {
        return data;
    }
}
