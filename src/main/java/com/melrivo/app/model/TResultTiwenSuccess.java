/*
 * A reply envelope whose only payload is a nested Data object holding one question id as a string.
 */
package com.melrivo.app.model;

public class TResultTiwenSuccess extends TResultMode {
    private Data data;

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
