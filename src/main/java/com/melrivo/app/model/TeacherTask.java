/*
 * Pairs a task count with one Live object; the count is an int that reads 0 until set, and live is
 * null until set.
 */
package com.melrivo.app.model;

public class TeacherTask {

    private int teacher_task_count;
    private Live live;

    public int getTeacher_task_count() {
        return teacher_task_count;
    }

    public void setTeacher_task_count(int teacher_task_count) {
        this.teacher_task_count = teacher_task_count;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }
}
