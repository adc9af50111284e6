package com.melrivo.app.model;

/** The student's live question that waits in a teacher's queue. */
public class Live {
    /**
     * Text id of the waiting question; null until filled.
     */
    private String question_id;

    public String getQuestion_id() {
        return question_id;
    }
}
