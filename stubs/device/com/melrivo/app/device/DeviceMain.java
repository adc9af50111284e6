/*
 * Stand-in for the phone: the README's start command runs this. It starts the backend stand-in, then runs the
 * app in Robolectric (see Device) and follows the steps given on standard input.
 */
package com.melrivo.app.device;

import com.melrivo.app.backend.Backend;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class DeviceMain {
    public static void main(String[] args) throws Exception {
        Backend.start();
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
