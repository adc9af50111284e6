/*
 * A reply envelope whose data is an array of Question records.
 */
package com.melrivo.app.model;

public class TResultQuestion extends TResultMode {
    private Question[] data;

    public Question[] getData() {
        return data;
    }
}
