/*
 * A reply envelope whose data is an array of Search keywords.
 */
package com.melrivo.app.model;

public class TResultSearch extends TResultMode {
    private Search[] data;

    public Search[] getData() {
        return data;
    }
}
