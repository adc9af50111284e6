/*
 * A video reply that nests a Data object with the video's address, cover, title, favourite flag,
 * view count and text, plus the teacher's name, grade, subject and avatar. Data also implements
 * Serializable, which Java serialization of the whole reply needs because it is a field.
 */
package com.melrivo.app.model;

import java.io.Serializable;

/**
 * A single video (resource) with its teacher.
 */
public class TResultVideoDetails extends TResultMode implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String video_url;
        private String img_url;
        private String title;
        /**
         * A primitive boolean, so an unset value reads false.
         */
        private boolean is_favorite;
        /**
         * The view count is a string, not a number.
         */
        private String view_count;
        private String org_content;
        private String teacher_name;
        private String grade_name;
        private String subject_name;
        private String teacher_avatar;

        public String getVideo_url() {
            return video_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_favorite() {
            return is_favorite;
        }

        public String getView_count() {
            return view_count;
        }

        public String getOrg_content() {
            return org_content;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getTeacher_avatar() {
            return teacher_avatar;
        }
    }
}
