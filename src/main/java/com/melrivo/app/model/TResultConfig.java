/*
 * A reply envelope whose data is a single ConfigInfo object.
 */
package com.melrivo.app.model;

public class TResultConfig extends TResultMode {
    private ConfigInfo data;

    public ConfigInfo getData() {
        return data;
    }
}
