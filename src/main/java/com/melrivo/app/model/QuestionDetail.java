/*
 * Holds what is shown for one question: its ids, text, status and counters, the asking student,
 * the teacher with school, grade and subject, a tag, attached files and videos, and the answers.
 * Every scalar field is a String and every field has a plain getter and setter, so no parsing or
 * checking happens in this class.
 */
package com.melrivo.app.model;

public class QuestionDetail {
    private String question_record;
    private String question_id;
    private String question_content;
    private String student_id;
    private String student_name;
    private String remark;
    /**
     * is_latter and is_updated_answer are flags held as strings, and nothing here limits which
     * values they take.
     */
    private String is_latter;
    private String teacher_id;
    private String teacher_name;
    /**
     * status is kept as free text; this class defines no set of allowed values.
     */
    private String status;
    /**
     * created_at is stored as the text it was given, with no date parsing.
     */
    private String created_at;
    /**
     * view_num is a string, so counting or sorting by it needs parsing first.
     */
    private String view_num;
    private String tag_id;
    private String is_updated_answer;
    private String student_avatar_url;
    /**
     * Attached files are plain strings; the array is null until set, and the getter returns this
     * same array.
     */
    private String[] question_file;

    /**
     * Student and teacher display data is split across both field groups, with student_name and
     * teacher_name above and the schools and avatars here.
     */
    private String student_school_name;
    private String tag_name;
    /**
     * The setters store the passed arrays without copying, so later changes the caller makes to
     * them show through here.
     */
    private Question_video[] question_video;
    private String teacher_school_name;
    private String teacher_grade_name;
    private String teacher_subject_name;
    private String teacher_avatar_url;
    /**
     * Each Answer_list entry carries the teacher name, avatar, content and time of one answer.
     */
    private Answer_list[] answer_list;

    public String getStudent_school_name() {
        return student_school_name;
    }

    public void setStudent_school_name(String student_school_name) {
        this.student_school_name = student_school_name;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    /**
     * Returns the stored array, which is null when no answers were ever set.
     */
    public Answer_list[] getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(Answer_list[] answer_list) {
        this.answer_list = answer_list;
    }

    public String getTeacher_school_name() {
        return teacher_school_name;
    }

    public void setTeacher_school_name(String teacher_school_name) {
        this.teacher_school_name = teacher_school_name;
    }

    public String getTeacher_grade_name() {
        return teacher_grade_name;
    }

    public void setTeacher_grade_name(String teacher_grade_name) {
        this.teacher_grade_name = teacher_grade_name;
    }

    public String getTeacher_subject_name() {
        return teacher_subject_name;
    }

    public void setTeacher_subject_name(String teacher_subject_name) {
        this.teacher_subject_name = teacher_subject_name;
    }

    public String getTeacher_avatar_url() {
        return teacher_avatar_url;
    }

    public void setTeacher_avatar_url(String teacher_avatar_url) {
        this.teacher_avatar_url = teacher_avatar_url;
    }

    public String[] getQuestion_file() {
        return question_file;
    }

    public void setQuestion_file(String[] question_file) {
        this.question_file = question_file;
    }

    public Question_video[] getQuestion_video() {
        return question_video;
    }

    public void setQuestion_video(Question_video[] question_video) {
        this.question_video = question_video;
    }

    public String getQuestion_record() {
        return question_record;
    }

    public void setQuestion_record(String question_record) {
        this.question_record = question_record;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_latter() {
        return is_latter;
    }

    public void setIs_latter(String is_latter) {
        this.is_latter = is_latter;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getIs_updated_answer() {
        return is_updated_answer;
    }

    public void setIs_updated_answer(String is_updated_answer) {
        this.is_updated_answer = is_updated_answer;
    }

    public String getStudent_avatar_url() {
        return student_avatar_url;
    }

    public void setStudent_avatar_url(String student_avatar_url) {
        this.student_avatar_url = student_avatar_url;
    }
}
