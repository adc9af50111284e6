package com.melrivo.app.model;

/** A guided-study course: a video, how often it was watched and who teaches it. */
public class MingShiKeCheng extends VideoList {
    /**
     * Text, shown as is in the study-count line.
     */
    private String view_count;
    private String teacher_name;

    public String getView_count() {
        return view_count;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
