/*
 * A single tag's label text, read through a getter only.
 */
package com.melrivo.app.model;

public class Tags {
    private String label;

    public String getLabel() {
        return label;
    }
}
