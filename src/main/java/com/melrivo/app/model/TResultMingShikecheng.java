/*
 * A reply envelope whose data is an array of MingShiKeCheng items.
 */
package com.melrivo.app.model;

public class TResultMingShikecheng extends TResultMode {
    private MingShiKeCheng[] data;

    public MingShiKeCheng[] getData() {
        return data;
    }
}
