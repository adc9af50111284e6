/*
 * Groups three result arrays, of questions, videos and features, each with a getter and setter.
 */
package com.melrivo.app.model;

import java.io.Serializable;

/**
 * Because the class is Serializable, Question, VideoList and FeatureList must also be serializable
 * for non-null arrays to serialize without error.
 */
public class SearchData implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read them without going
     * through the getters.
     */
    Question[] question_list;
    VideoList[] video_list;
    FeatureList[] feature_list;

    public Question[] getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(Question[] question_list) {
        this.question_list = question_list;
    }

    public VideoList[] getVideo_list() {
        return video_list;
    }

    public void setVideo_list(VideoList[] video_list) {
        this.video_list = video_list;
    }

    public FeatureList[] getFeature_list() {
        return feature_list;
    }

    public void setFeature_list(FeatureList[] feature_list) {
        this.feature_list = feature_list;
    }
}
