/*
 * An immutable pair of a label and an int image value, both fixed when constructed.
 */
package com.melrivo.app.model;

public class ShareModel {
    private final String name;
    private final int img;

    public ShareModel(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
