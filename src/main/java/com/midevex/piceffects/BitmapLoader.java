package com.midevex.piceffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

// SKELETON: to be written
public class BitmapLoader {
    public static int getMaxSize() { return 2048; }

    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqSize) { throw new UnsupportedOperationException(); }
}
