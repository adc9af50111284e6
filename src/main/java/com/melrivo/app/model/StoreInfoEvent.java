package com.melrivo.app.model;

/** An EventBus message for the home tab, carrying a status code. */
public class StoreInfoEvent {
    /**
     * No setter or constructor sets this, so a plain new StoreInfoEvent() carries 0.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
