/*
 * Holds a single string setting, open_live_course, with a getter and setter; it stays null until
 * set.
 */
package com.melrivo.app.model;

public class ConfigInfo {
    private String open_live_course;

    public String getOpen_live_course() {
        return open_live_course;
    }

    public void setOpen_live_course(String open_live_course) {
        this.open_live_course = open_live_course;
    }
}
