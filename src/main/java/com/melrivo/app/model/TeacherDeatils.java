/*
 * A teacher's profile: names of level, subject and grade, an avatar, an introduction and an array
 * of that teacher's Question records. It is Serializable, and so is Question, so the whole
 * profile, list included, can be Java-serialized.
 */
package com.melrivo.app.model;

import java.io.Serializable;

public class TeacherDeatils implements Serializable {
    private String teacher_name;
    private String level_name;
    private String subject_name;
    private String grade_name;
    private String avatar_url;
    private String introduction;
    private Question[] teacherQaList;

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Question[] getTeacherQaList() {
        return teacherQaList;
    }
}
