/*
 * Pairs a title with a drawable resource id; both fields are package-visible and set by the
 * constructor.
 */
package com.midevex.piceffects;

/**
 * A titled picture of the home screen's list.
 */
public class GridItem {
    String title;
    int imageResId;

    public GridItem(String title, int imageResId) {
        this.title = title;
        this.imageResId = imageResId;
    }
}
