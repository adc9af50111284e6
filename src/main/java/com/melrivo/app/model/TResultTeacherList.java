/*
 * A reply envelope whose data is an array of TeacherList videos.
 */
package com.melrivo.app.model;

public class TResultTeacherList extends TResultMode {
    private TeacherList[] data;

    public TeacherList[] getData() {
        return data;
    }
}
