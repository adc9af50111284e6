/*
 * One search keyword; TResultSearch carries an array of these.
 */
package com.melrivo.app.model;

public class Search {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
