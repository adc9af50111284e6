package com.melrivo.app.model;

public class TResultTiwenSuccess {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String question_id;

        public String getQuestion_id() {
            return question_id;
        }
    }
}
