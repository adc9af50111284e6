package com.melrivo.app.model;

public class TResultQuestionDetails {
    private int code;
    private String msg;
    private QuestionDetail data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public QuestionDetail getData() {
        return data;
    }
}
