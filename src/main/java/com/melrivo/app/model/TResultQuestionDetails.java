/*
 * A reply envelope whose data is one QuestionDetail object.
 */
package com.melrivo.app.model;

public class TResultQuestionDetails extends TResultMode {
    private QuestionDetail data;

    public QuestionDetail getData() {
        return data;
    }
}
