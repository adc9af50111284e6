package com.melrivo.app.model;

/** One of this week's courses: a video. */
public class HomeWeek extends VideoList {
}
