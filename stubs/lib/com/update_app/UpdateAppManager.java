/*
 * Stand-in for the app-update library (see UpdateAppBean): asks the update URL, has the app read the answer, and
 * says whether there is a newer version; its dialog shows the new version and what changed.
 */
package com.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public class UpdateAppManager {
    private final Activity activity;
    private final String updateUrl;
    private final UpdateAppHttpUtil httpManager;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private UpdateAppHttpUtil httpManager;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(UpdateAppHttpUtil httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }

    public void checkNewApp(final UpdateCallback callback) {
        httpManager.asyncGet(updateUrl, new UpdateAppHttpUtil.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    updateApp = callback.parseJson(result);
                } catch (RuntimeException e) {
                    callback.noNewApp("版本信息有误");
                    return;
                }
                if (updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        });
    }

    /** The new version and what changed; 立即更新 opens its download address, 以后再说 unless it must be taken. */
    public void showDialogFragment() {
        // 立即更新 hands the download address to whatever app handles the link, whereas AppUpdate
        // downloads the APK itself, with a progress bar, and installs it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + updateApp.getNewVersion())
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("立即更新", (d, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateApp.getApkFileUrl()))));
        if (!updateApp.isConstraint()) {
            dialog.setNegativeButton("以后再说", null);
        }
        dialog.show();
    }
}
