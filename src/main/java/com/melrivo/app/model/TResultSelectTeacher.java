/*
 * A reply envelope whose data is an array of Teacher entries.
 */
package com.melrivo.app.model;

public class TResultSelectTeacher extends TResultMode {
    private Teacher[] data;

    public Teacher[] getData() {
        return data;
    }
}
