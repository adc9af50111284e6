/*
 * Groups three arrays of grade, level and subject models, exposed through plain getters and
 * setters.
 */
package com.melrivo.app.model;

public class Categorie {
    /**
     * The getters return the stored arrays themselves, so changes to their elements show up here,
     * and all three arrays are null until set.
     */
    private GradeModel[] grade_list;
    private LevelModel[] level_list;
    private SubjectsModel[] subjects_list;

    public GradeModel[] getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(GradeModel[] grade_list) {
        this.grade_list = grade_list;
    }

    public LevelModel[] getLevel_list() {
        return level_list;
    }

    public void setLevel_list(LevelModel[] level_list) {
        this.level_list = level_list;
    }

    public SubjectsModel[] getSubjects_list() {
        return subjects_list;
    }

    public void setSubjects_list(SubjectsModel[] subjects_list) {
        this.subjects_list = subjects_list;
    }
}
