/*
 * The URL of an uploaded file, the data of TResultUpdatePhoto.
 */
package com.melrivo.app.model;

public class UpLoadImageBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
