package com.melrivo.app.model;

/** A school level of the category lists. */
public class LevelModel {
}
