/*
 * Holds a live question with read-only string fields. Its status is text that the list adapter
 * parses as an int from 0 to 3 to choose the label and action.
 */
package com.melrivo.app.model;

public class LiveQuestion {
    private String question_id;
    private String question_content;
    private String teacher_name;
    private String created_at;
    private String status;

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus() {
        return status;
    }
}
