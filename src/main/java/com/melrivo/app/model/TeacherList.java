package com.melrivo.app.model;

/** One of a teacher's videos, with how often it was watched. */
public class TeacherList extends VideoList {
    /**
     * A string, not a number. Id, title and img_url come from VideoList.
     */
    private String view_count;

    public String getView_count() {
        return view_count;
    }
}
