/*
 * Starts the backend stand-in before any test of the run, and so before Robolectric installs its TLS provider
 * (registered as a listener in surefire's configuration).
 */
package com.melrivo.app.backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }
}
