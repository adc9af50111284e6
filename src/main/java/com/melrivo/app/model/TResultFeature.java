/*
 * A reply envelope whose data is an array of FeatureMode items.
 */
package com.melrivo.app.model;

public class TResultFeature extends TResultMode {
    private FeatureMode[] data;

    public FeatureMode[] getData() {
        return data;
    }
}
