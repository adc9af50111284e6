/*
 * A video's preview image and its address, both strings with getters only.
 */
package com.melrivo.app.model;

public class Question_video {
    private String video_img;
    private String video_url;

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_url() {
        return video_url;
    }
}
