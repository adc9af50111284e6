/*
 * Mutable state for one cell of a question's attachment list. Every field except clearButton has a
 * setter, so callers change the cell in place as a file is picked, uploaded and played;
 * clearButton stays at its int default of 0 because nothing here writes it.
 */
package com.melrivo.app.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One attachment of a question (type 1 image, 2 video, 3 voice) or the "add" cell, with its upload and playing state.
 */
public class UpdatePhoto {
    /**
     * true marks the add cell, which has no file; a new object starts false.
     */
    private boolean add;
    private String path;
    /**
     * The class comment gives 1, 2 and 3; a new object reads 0, none of these, until setType runs.
     */
    private int type;
    private String updatePath;
    /**
     * Starts false and stays false until setFinsh(true) is called.
     */
    private boolean finsh;
    private File file_voice;
    private String question_record;
    private String question_video;
    private String jidu;
    /**
     * An int starting at 0; nothing here limits which values it takes.
     */
    private int play_status;
    /**
     * The setter stores the reference it is given, so later changes to that Bitmap show here.
     */
    private Bitmap bitmap;
    private String time;
    private int clearButton;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public boolean isFinsh() {
        return finsh;
    }

    public void setFinsh(boolean finsh) {
        this.finsh = finsh;
    }

    public File getFile_voice() {
        return file_voice;
    }

    public void setFile_voice(File file_voice) {
        this.file_voice = file_voice;
    }

    public String getQuestion_record() {
        return question_record;
    }

    public void setQuestion_record(String question_record) {
        this.question_record = question_record;
    }

    public String getQuestion_video() {
        return question_video;
    }

    public void setQuestion_video(String question_video) {
        this.question_video = question_video;
    }

    public String getJidu() {
        return jidu;
    }

    public void setJidu(String jidu) {
        this.jidu = jidu;
    }

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getClearButton() {
        return clearButton;
    }
}
