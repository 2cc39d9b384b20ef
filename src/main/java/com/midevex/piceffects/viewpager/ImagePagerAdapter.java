/*
 * Supplies the slideshow's pages from two parallel lists, picture resource ids and taglines,
 * matched by position. The page count comes from the id list alone, so the tagline list must be at
 * least as long. Each page is inflated, filled and added to the container on demand, and the view
 * itself serves as the page's key.
 */
package com.midevex.piceffects.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevex.piceffects.R;

import java.util.ArrayList;

/**
 * The slideshow's pages: one picture with its tagline each.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<Integer> imageIds;
    private final ArrayList<String> taglines;

    public ImagePagerAdapter(Context context, ArrayList<Integer> imageIds, ArrayList<String> taglines) {
        this.context = context;
        this.imageIds = imageIds;
        this.taglines = taglines;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the view can be added exactly once, below.
        View page = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);
        ((ImageView) page.findViewById(R.id.pager_image)).setImageResource(imageIds.get(position));
        ((TextView) page.findViewById(R.id.pager_tagline)).setText(taglines.get(position));
        // The adapter adds the page itself; destroyItem removes this same view when the pager
        // drops the page.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view as its key.
        return view == object;
    }
}
