/*
 * Draws a centred row of page dots for a ViewPager, sized from the screen density. setViewPager
 * must be called before the first draw. It records the current page and registers a listener that
 * stores each newly selected position and requests a redraw. onDraw then asks the pager's adapter
 * for the page count every time, so a changed count shows at the next redraw.
 */
package com.midevex.piceffects.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page of a ViewPager, centred; the current page's dot is filled, the others outlined.
 */
public class CirclePageIndicator extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 4dp; at density 2 that is 8 pixels, with a 2-pixel outline from the stroke
        // width below.
        radius = 4 * density;
        fillPaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager.getAdapter().getCount();
        float step = radius * 3;
        // Dot centres are three radii apart, so the outer centres span step * (count - 1). For
        // example, width 300, radius 8 and 5 dots give step 24 and a first centre at (300 - 96) /
        // 2 = 102, which centres the row.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
