/*
 * A video's id, title and cover image address, all strings; it is Serializable, and TeacherList
 * extends it with a view count.
 */
package com.melrivo.app.model;

import java.io.Serializable;

public class VideoList implements Serializable {
    private String id;
    private String title;
    private String img_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }
}
