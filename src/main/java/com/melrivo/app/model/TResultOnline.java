/*
 * A reply envelope whose data is an array of Online entries.
 */
package com.melrivo.app.model;

public class TResultOnline extends TResultMode {
    private Online[] data;

    public Online[] getData() {
        return data;
    }
}
