package com.melrivo.app.views.photo;

import java.io.Serializable;

/** One picked image, as ImageTakeActivity hands it back under extra_result_items. */
public class GLImage implements Serializable {
    /**
     * Serializable so a list of them can travel in an Intent extra.
     */
    private final String path;

    public GLImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
