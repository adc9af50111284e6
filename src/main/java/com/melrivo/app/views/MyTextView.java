/*
 * Declares an empty class with no fields or methods.
 */
package com.melrivo.app.views;

public class MyTextView {}
