/*
 * A reply envelope whose data is one SearchData object.
 */
package com.melrivo.app.model;

public class TResultSearchData extends TResultMode {
    private SearchData data;

    public SearchData getData() {
        return data;
    }
}
