/*
 * A read-only question record with its id, content, subject name, creation time and an
 * answer-updated flag, all held as strings. It is Serializable, and TeacherDeatils and
 * TResultQuestion hold arrays of it.
 */
package com.melrivo.app.model;

import java.io.Serializable;

public class Question implements Serializable {
    private String question_id;
    private String question_content;
    private String subject_name;
    private String created_at;
    private String is_updated_answer;

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIs_updated_answer() {
        return is_updated_answer;
    }
}
