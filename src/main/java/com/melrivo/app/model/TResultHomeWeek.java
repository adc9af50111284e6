/*
 * A reply envelope whose data is an array of HomeWeek items.
 */
package com.melrivo.app.model;

public class TResultHomeWeek extends TResultMode {
    private HomeWeek[] data;

    public HomeWeek[] getData() {
        return data;
    }
}
