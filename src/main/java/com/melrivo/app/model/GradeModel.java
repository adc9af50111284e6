package com.melrivo.app.model;

/** A grade of the category lists. */
public class GradeModel {
}
