/*
 * Holds an id, a platform id, a school name and stage, an import batch number, three count fields
 * and a percentage, each behind a plain getter and setter with no checks.
 */
package com.melrivo.app.model;

public class HomeStudent {
    private String id;
    private String platformId;
    private String schoolName;
    private String schoolStage;
    private String importBatchNo;
    /**
     * hasScreenNum, importStudentNum and importClassNum are strings, so they need parsing before
     * any arithmetic and nothing here stops them from holding non-numeric text.
     */
    private String hasScreenNum;
    private String importStudentNum;
    private String importClassNum;
    /**
     * This is the only numeric field; as an int it reads 0 until set, while the string fields read
     * null.
     */
    private int screenSuccessPercent;

    public String getImportBatchNo() {
        return importBatchNo;
    }

    public void setImportBatchNo(String importBatchNo) {
        this.importBatchNo = importBatchNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolStage() {
        return schoolStage;
    }

    public void setSchoolStage(String schoolStage) {
        this.schoolStage = schoolStage;
    }

    public String getImportClassNum() {
        return importClassNum;
    }

    public void setImportClassNum(String importClassNum) {
        this.importClassNum = importClassNum;
    }

    public String getImportStudentNum() {
        return importStudentNum;
    }

    public void setImportStudentNum(String importStudentNum) {
        this.importStudentNum = importStudentNum;
    }

    public String getHasScreenNum() {
        return hasScreenNum;
    }

    public void setHasScreenNum(String hasScreenNum) {
        this.hasScreenNum = hasScreenNum;
    }

    public int getScreenSuccessPercent() {
        return screenSuccessPercent;
    }

    public void setScreenSuccessPercent(int screenSuccessPercent) {
        this.screenSuccessPercent = screenSuccessPercent;
    }
}
