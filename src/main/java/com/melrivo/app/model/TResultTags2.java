package com.melrivo.app.model;

import com.melrivo.app.city.ProvinceBean2;

import java.util.List;

/**
 * The tag tree: subjects' knowledge points in up to three levels.
 */
public class TResultTags2 extends TResultMode {
    /**
     * This is a List, unlike the arrays most replies use.
     */
    private List<ProvinceBean2> data;

    public List<ProvinceBean2> getData() {
        return data;
    }
}
