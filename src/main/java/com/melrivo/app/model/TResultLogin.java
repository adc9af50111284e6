/*
 * A login reply: the inherited code and msg plus one Data object with the user's name, id and
 * token, and the class, school, level and grade ids, all held as strings.
 */
package com.melrivo.app.model;

public class TResultLogin extends TResultMode {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Read-only, and every id arrives as a string, so callers comparing with numbers must parse
     * them first.
     */
    public static class Data {
        private String user_name;
        private String user_id;
        private String token;
        private String class_id;
        private String school_id;
        private String level_id;
        private String grade_id;

        public String getUser_name() {
            return user_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getLevel_id() {
            return level_id;
        }

        public String getGrade_id() {
            return grade_id;
        }
    }
}
