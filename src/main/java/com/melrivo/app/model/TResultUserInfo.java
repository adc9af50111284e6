/*
 * A profile reply: the inherited code and msg plus one UserInfo whose fields have getters only and
 * are never written here.
 */
package com.melrivo.app.model;

public class TResultUserInfo extends TResultMode {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    /** The student's profile: avatar, nickname, sex and class (level, grade and class number). */
    public static class UserInfo {
        private String avatar_url;
        private String nick_name;
        private String sex;
        private int level_id;
        private int grade_id;
        /**
         * Held as an int, as level_id and grade_id are; an unset value reads 0, not null, so 0
         * cannot be told apart from a missing value.
         */
        private int class_name;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSex() {
            return sex;
        }

        public int getLevel_id() {
            return level_id;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public int getClass_name() {
            return class_name;
        }
    }
}
