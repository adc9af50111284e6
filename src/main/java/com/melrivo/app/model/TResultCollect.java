/*
 * A reply envelope whose data is an array of Collect entries.
 */
package com.melrivo.app.model;

public class TResultCollect extends TResultMode {
    private Collect[] data;

    public Collect[] getData() {
        return data;
    }
}
