/*
 * A reply envelope whose data is one TeacherTask object.
 */
package com.melrivo.app.model;

public class TResultgetTeacherTask extends TResultMode {
    private TeacherTask data;

    public TeacherTask getData() {
        return data;
    }
}
