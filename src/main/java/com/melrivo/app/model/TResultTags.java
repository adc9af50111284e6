/*
 * An envelope with only code and msg; TResultTags2 carries the tag tree.
 */
package com.melrivo.app.model;

public class TResultTags extends TResultMode {
}
