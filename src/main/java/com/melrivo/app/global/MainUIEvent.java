/*
 * Carries one UI message over EventBus: a numeric status, plus at most one payload picked by the
 * constructor used. Fields that constructor does not set stay null, so receivers must read the
 * getter that matches the code. For example, the question list posts 100005 and 100006 with a
 * LiveQuestion.
 */
package com.melrivo.app.global;

import com.melrivo.app.model.LiveQuestion;
import com.melrivo.app.model.Online;
import com.melrivo.app.model.Teacher;
import com.melrivo.app.model.VideoDetail;

/**
 * The app's EventBus message: a status code and the payload that code carries.
 */
public class MainUIEvent {
    /**
     * Only status is final; the payload fields are set once in the constructors and have no
     * setters.
     */
    private final int status;
    private String title;
    private String id;
    private VideoDetail videoDetail;
    private LiveQuestion liveQuestion;
    private Teacher teacher;
    private Online online;
    private String json;

    public MainUIEvent(int status) {
        this.status = status;
    }

    /**
     * Call sites pass the title before the id.
     */
    public MainUIEvent(int status, String title, String id) {
        this.status = status;
        this.title = title;
        this.id = id;
    }

    public MainUIEvent(int status, VideoDetail videoDetail) {
        this.status = status;
        this.videoDetail = videoDetail;
    }

    public MainUIEvent(int status, LiveQuestion liveQuestion) {
        this.status = status;
        this.liveQuestion = liveQuestion;
    }

    public MainUIEvent(int status, Teacher teacher) {
        this.status = status;
        this.teacher = teacher;
    }

    public MainUIEvent(int status, Online online) {
        this.status = status;
        this.online = online;
    }

    /** A socket push: its JSON as it came. */
    public MainUIEvent(int status, String json) {
        this.status = status;
        this.json = json;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public VideoDetail getVideoDetail() {
        return videoDetail;
    }

    public LiveQuestion getLiveQuestion() {
        return liveQuestion;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Online getOnline() {
        return online;
    }

    public String getJson() {
        return json;
    }
}
