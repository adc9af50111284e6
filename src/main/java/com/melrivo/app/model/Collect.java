/*
 * Holds a favourite's server fields, read-only, plus two int flags that the list adapter reads and
 * writes.
 */
package com.melrivo.app.model;

/** A favourite: a video (source_type "1") or a course; select and showCheckBox are the list's own state. */
public class Collect {
    private String source_id;
    private String source_type;
    private String title;
    private String img_url;
    private String view_count;
    /**
     * These two are the only mutable fields. The default 0 leaves a new item unticked and its box
     * hidden.
     */
    private int select;
    private int showCheckBox;

    public String getSource_id() {
        return source_id;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getView_count() {
        return view_count;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(int showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}
