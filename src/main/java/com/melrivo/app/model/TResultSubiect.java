/*
 * A reply envelope whose data is an array of SubjectsModel entries.
 */
package com.melrivo.app.model;

public class TResultSubiect extends TResultMode {
    private SubjectsModel[] data;

    public SubjectsModel[] getData() {
        return data;
    }
}
