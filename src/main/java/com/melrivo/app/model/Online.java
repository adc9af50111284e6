/*
 * Holds an online teacher's profile as strings plus an array of tag names. question_id is the only
 * field with a setter, so it alone can change after the object is filled.
 */
package com.melrivo.app.model;

/** A teacher who is online: free ("0") or busy with a live question ("1", the one visitors watch). */
public class Online {
    private String question_id;
    private String teacher_id;
    private String teacher_name;
    private String grade_name;
    private String level_name;
    private String subject_name;
    /**
     * Stays null unless it was filled, so code iterating it must check first.
     */
    private String[] tag_name;
    private String online;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String[] getTag_name() {
        return tag_name;
    }

    public String getOnline() {
        return online;
    }
}
