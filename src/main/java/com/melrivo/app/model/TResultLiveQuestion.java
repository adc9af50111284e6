/*
 * A reply envelope whose data is an array of LiveQuestion items.
 */
package com.melrivo.app.model;

public class TResultLiveQuestion extends TResultMode {
    private LiveQuestion[] data;

    public LiveQuestion[] getData() {
        return data;
    }
}
