/*
 * One live session's details: stream address, cover, title, favourite flag, view count, text,
 * zb_user avatar and name, grade, subject, start time and live status. All but the favourite flag
 * are strings, start time and status included, so callers parse them themselves; the flag is a
 * primitive that reads false when unset.
 */
package com.melrivo.app.model;

public class ZhiboDetail {
    private String alive_video_url;
    private String img_url;
    private String title;
    private boolean is_favorite;
    private String view_count;
    private String org_content;
    private String zb_user_avatar;
    private String zb_user_name;
    private String grade_name;
    private String subject_name;
    private String zb_start_at;
    private String live_status;

    public String getAlive_video_url() {
        return alive_video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public String getView_count() {
        return view_count;
    }

    public String getOrg_content() {
        return org_content;
    }

    public String getZb_user_avatar() {
        return zb_user_avatar;
    }

    public String getZb_user_name() {
        return zb_user_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getZb_start_at() {
        return zb_start_at;
    }

    public String getLive_status() {
        return live_status;
    }
}
