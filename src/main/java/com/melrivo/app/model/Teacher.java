/*
 * A teacher as listed in TResultSelectTeacher: id, name, avatar, subject and subject name, grade,
 * school and introduction, all strings read through getters.
 */
package com.melrivo.app.model;

public class Teacher {
    private String teacher_id;
    private String teacher_name;
    private String avatar_url;
    /**
     * subject and subject_name are separate fields; nothing here ties one to the other.
     */
    private String subject;
    private String subject_name;
    private String grade_name;
    private String school_name;
    private String introduction;

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getIntroduction() {
        return introduction;
    }
}
