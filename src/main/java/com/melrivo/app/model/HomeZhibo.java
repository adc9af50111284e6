/*
 * Holds a live broadcast's id, title and cover, its start time, its host's avatar and name, and
 * the school, all as strings with getters only.
 */
package com.melrivo.app.model;

public class HomeZhibo {
    private String id;
    private String title;
    private String img_url;
    private String zb_start_at;
    private String zb_user_avatar;
    private String zb_user_name;
    private String school_name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getZb_start_at() {
        return zb_start_at;
    }

    public String getZb_user_avatar() {
        return zb_user_avatar;
    }

    public String getZb_user_name() {
        return zb_user_name;
    }

    public String getSchool_name() {
        return school_name;
    }
}
