/*
 * A reply envelope whose data is one TeacherDeatils profile with questions.
 */
package com.melrivo.app.model;

public class TResultTeacherDeatils extends TResultMode {
    private TeacherDeatils data;

    public TeacherDeatils getData() {
        return data;
    }
}
