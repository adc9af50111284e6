/*
 * A subject's id and name, both strings with getters and setters, so either can be changed after
 * loading; TResultSubiect delivers an array of them.
 */
package com.melrivo.app.model;

public class SubjectsModel {
    private String subject_id;
    private String subject_name;

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
