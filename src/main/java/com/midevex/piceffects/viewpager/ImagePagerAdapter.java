package com.midevex.piceffects.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

// SKELETON: to be written
public class ImagePagerAdapter extends PagerAdapter {
    public ImagePagerAdapter(Context context, ArrayList<Integer> imageIds, ArrayList<String> taglines) {
    }

    @Override
    public int getCount() { return 0; }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }
}
