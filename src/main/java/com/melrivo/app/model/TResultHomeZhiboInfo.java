/*
 * A reply envelope whose data is an array of HomeZhibo items.
 */
package com.melrivo.app.model;

public class TResultHomeZhiboInfo extends TResultMode {
    private HomeZhibo[] data;

    public HomeZhibo[] getData() {
        return data;
    }
}
