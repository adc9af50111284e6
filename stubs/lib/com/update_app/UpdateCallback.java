/*
 * Stand-in for the app-update library (see UpdateAppBean): the app's side of a check.
 */
package com.update_app;

public abstract class UpdateCallback {
    /** Reads the server's answer. */
    protected abstract UpdateAppBean parseJson(String json);

    /**
     * Abstract in this stub; the library's default shows the update dialog.
     */
    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** No newer version, or the check failed (error says which). */
    protected void noNewApp(String error) {
    }
}
