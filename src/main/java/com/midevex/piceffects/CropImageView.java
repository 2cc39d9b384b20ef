package com.midevex.piceffects;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written
public class CropImageView extends ImageView {
    public enum a {
        FIT_IMAGE, FREE, RATIO_1_1, RATIO_2_1, RATIO_2_3, RATIO_3_2, RATIO_3_4, RATIO_4_3, RATIO_4_5,
        RATIO_5_6, RATIO_5_7, RATIO_9_16, RATIO_16_9
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(a mode) {
    }

    public void setCustomRatio(int x, int y) {
    }

    public void startCrop(Uri saveUri, BitmapCallback bitmapCallback, UriCallback uriCallback) {
    }
}
