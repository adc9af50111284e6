/*
 * Holds an id, image URL and name with getters only; being Serializable, it can be put into an
 * Intent or Bundle.
 */
package com.melrivo.app.model;

import java.io.Serializable;

public class FeatureList implements Serializable {
    private String id;
    private String img_url;
    private String name;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }
}
