/*
 * Holds a classroom row's fields as strings with getters only. Counts such as resource_count stay
 * text, and resource_type tells a course from a single video.
 */
package com.melrivo.app.model;

/** A row of the classroom list: a course (resource_type "2") or a single video ("1"). */
public class FeatureMode {
    private String id;
    private String name;
    private String img_url;
    private String resource_count;
    private String subject_name;
    private String grade_name;
    private String resource_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getResource_count() {
        return resource_count;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getResource_type() {
        return resource_type;
    }
}
