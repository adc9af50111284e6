/*
 * Same shape as TResultSelectTeacher: an envelope with a Teacher array.
 */
package com.melrivo.app.model;

public class TResultHomeTeacher extends TResultSelectTeacher {
}
