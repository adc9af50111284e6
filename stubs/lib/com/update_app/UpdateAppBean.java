/*
 * Stand-in for the app-update library (WVector's AppUpdate, vendored as com.update_app), which no registry serves:
 * what the app's parseJson makes of the server's answer.
 */
package com.update_app;

public class UpdateAppBean {
    private String update;
    private String updateLog;
    private String newVersion;
    private String apkFileUrl;
    private boolean constraint;

    public void setUpdate(String update) {
        this.update = update;
    }

    /** "Yes" when there is a newer version. */
    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    /** The new version must be taken: its dialog has no "later". */
    public boolean isConstraint() {
        return constraint;
    }

    public void setConstraint(boolean constraint) {
        this.constraint = constraint;
    }
}
