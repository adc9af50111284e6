/*
 * A reply envelope whose data is one ZhiboDetail, a session's details.
 */
package com.melrivo.app.model;

public class TResultHomeZhiboDetailsInfo extends TResultMode {
    private ZhiboDetail data;

    public ZhiboDetail getData() {
        return data;
    }
}
