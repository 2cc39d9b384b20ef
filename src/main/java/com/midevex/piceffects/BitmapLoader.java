/*
 * Turns a content or file uri into a bitmap no larger than a requested size by reading the stream
 * twice. The first pass reads only the dimensions and the second reads the sampled pixels. It
 * keeps no state, and MAX_SIZE is only a constant offered to callers.
 */
package com.midevex.piceffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures sampled down by a power of two so that both sides fit a size.
 */
public class BitmapLoader {
    private static final int MAX_SIZE = 2048;

    /**
     * The largest side worth decoding.
     */
    public static int getMaxSize() {
        return MAX_SIZE;
    }

    /**
     * Reads the picture's size first, then decodes it with the smallest power-of-two sample size
     * whose result fits reqSize on both sides. For example, 400 x 300 with reqSize 100 gives 100 x 75.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // With inJustDecodeBounds set, this fills only outWidth and outHeight and allocates no
            // pixels.
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }

        int sampleSize = 1;
        // For 3000 x 2000 with reqSize 1000, sample 1 gives 3000 and sample 2 gives 1500, both too
        // wide; sample 4 gives 750 x 500, so 4 is used.
        while (divideUp(options.outWidth, sampleSize) > reqSize || divideUp(options.outHeight, sampleSize) > reqSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    // Some decoders round a sampled side up, so the check does too.
    private static int divideUp(int size, int sampleSize) {
        return (size + sampleSize - 1) / sampleSize;
    }
}
