package com.melrivo.app.model;

import java.io.Serializable;

/**
 * One video of a course; select marks the one playing in the list.
 */
public class VideoDetail implements Serializable {
    private String video_url;
    private String img_url;
    private String title;
    /**
     * An int, 0 by default, so every video starts unmarked until setSelect is called.
     */
    private int select;

    public String getVideo_url() {
        return video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
