/*
 * Holds one label string, with a getter and no setter.
 */
package com.melrivo.app.model;

public class ChildrenTwo {
    private String label;

    public String getLabel() {
        return label;
    }
}
