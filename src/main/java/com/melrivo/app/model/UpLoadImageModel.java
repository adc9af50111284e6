package com.melrivo.app.model;

/**
 * An uploaded file as the upload helpers keep it.
 */
public class UpLoadImageModel {
    /**
     * There is no setter, so only parsing fills this.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
