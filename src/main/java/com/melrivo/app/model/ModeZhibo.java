/*
 * A plain bean with three string fields, q, cs and tid, each read and written through a matching
 * getter and setter; all three are null until set.
 */
package com.melrivo.app.model;

public class ModeZhibo {
    private String q;
    private String cs;
    private String tid;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
