/*
 * Holds an int code, a string msg and an Online array in d, each with a getter and setter; code
 * reads 0 until set.
 */
package com.melrivo.app.model;

public class TResultOnline2 {
    int code;
    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Online[] getD() {
        return d;
    }

    public void setD(Online[] d) {
        this.d = d;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private Online[] d;

}
