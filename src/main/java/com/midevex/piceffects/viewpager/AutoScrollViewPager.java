/*
 * A ViewPager that adds no behaviour, with the two standard constructors so it can be built in
 * code or inflated from layout XML.
 */
package com.midevex.piceffects.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's slideshow. MainActivity turns its pages on a timer.
 */
public class AutoScrollViewPager extends ViewPager {
    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
