/*
 * Holds one answer as four strings: teacher name, avatar URL, answer content and creation time,
 * each with a getter and setter.
 */
package com.melrivo.app.model;

public class Answer_list {
    private String teacher_name;
    private String avatar_url;
    private String answer_content;
    /**
     * created_at is kept exactly as set, with no date parsing or validation.
     */
    private String created_at;

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
