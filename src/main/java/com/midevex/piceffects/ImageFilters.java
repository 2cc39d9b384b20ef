/*
 * Implements pixel effects on Android bitmaps by copying all pixels into an int array with pixels,
 * rewriting each entry, and writing the array into a fresh bitmap with bitmap. Per-pixel effects
 * go through argb, which clamps the channels and carries the source alpha over, and the three
 * kernel effects share convolve. The Context passed to the constructor is not kept, and no method
 * changes its source bitmap.
 */
package com.midevex.piceffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The editor's effects. Each method reads the source's pixels and returns a new ARGB_8888 bitmap
 * of the same size; alpha is kept and every colour channel is clamped to 0..255.
 */
public class ImageFilters {
    public ImageFilters(Context context) {
    }

    /** Adds value to each colour channel. */
    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        // For example, value 40 turns (230, 100, 10) into (255, 140, 50), with red clamped.
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], Color.red(p[i]) + value, Color.green(p[i]) + value, Color.blue(p[i]) + value);
        return bitmap(src, p);
    }

    /** Keeps only the colour bits that shadingColor has. */
    public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
            p[i] = (p[i] & 0xFF000000) | (p[i] & shadingColor & 0x00FFFFFF);
        return bitmap(src, p);
    }

    /** Keeps the luma and turns the chroma (B-Y, R-Y) by degree degrees. */
    public Bitmap applyTintEffect(Bitmap src, int degree) {
        double cos = Math.cos(Math.toRadians(degree)), sin = Math.sin(Math.toRadians(degree));
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            // u and v are blue and red minus luma; rotating them and solving the luma equation for
            // green keeps each pixel's luma. At 0 degrees r = y + v and b = y + u, the original
            // channels up to rounding.
            double y = luma(p[i]), u = Color.blue(p[i]) - y, v = Color.red(p[i]) - y;
            double r = y + u * sin + v * cos, b = y + u * cos - v * sin;
            double g = (y - 0.299 * r - 0.114 * b) / 0.587;
            p[i] = argb(p[i], (int) Math.round(r), (int) Math.round(g), (int) Math.round(b));
        }
        return bitmap(src, p);
    }

    /** Stretches each channel away from 128 by ((100 + value) / 100)^2; 0 leaves it unchanged. */
    public Bitmap applyContrastEffect(Bitmap src, double value) {
        // For example, value 50 gives k = 2.25, so 160 becomes 200 and 100 becomes 65; value -100
        // gives k = 0 and flat grey 128.
        double k = Math.pow((100 + value) / 100, 2);
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], (int) Math.round((Color.red(p[i]) - 128) * k + 128),
                    (int) Math.round((Color.green(p[i]) - 128) * k + 128),
                    (int) Math.round((Color.blue(p[i]) - 128) * k + 128));
        return bitmap(src, p);
    }

    /** Turns about one pixel in twenty into a light grey speck (200..255). */
    public Bitmap applyFleaEffect(Bitmap src) {
        Random random = new Random();
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            // A new unseeded Random on each call means each call speckles different pixels.
            if (random.nextInt(20) == 0) {
                int v = 200 + random.nextInt(56);
                p[i] = argb(p[i], v, v, v);
            }
        }
        return bitmap(src, p);
    }

    /** Luma grey: 0.299 red + 0.587 green + 0.114 blue. */
    public Bitmap applyGreyscaleEffect(Bitmap src) {
        // Depth 0 adds no tint, leaving the rounded luma in all three channels.
        return createSepiaToningEffect(src, 0, 0, 0, 0);
    }

    /** Sharpens with the 3x3 kernel of -1 around a centre of 9. */
    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        // The weights sum to 1, so flat areas keep their colour while edges are strengthened.
        return convolve(src, new int[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 0);
    }

    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return createSepiaToningEffect(src, depth, red, green, blue);
    }

    /** Greyscale, then depth * red, depth * green and depth * blue added to the channels. */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            // The grey is rounded before the tint is added, e.g. luma 120.4 becomes 120, and depth
            // 20 with red 1 then gives red 140.
            double grey = Math.round(luma(p[i]));
            p[i] = argb(p[i], (int) Math.round(grey + depth * red),
                    (int) Math.round(grey + depth * green), (int) Math.round(grey + depth * blue));
        }
        return bitmap(src, p);
    }

    /** Multiplies the HSV hue by level, wrapping around 360 degrees. */
    public Bitmap applyHueFilter(Bitmap src, int level) {
        float[] hsv = new float[3];
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            Color.colorToHSV(p[i], hsv);
            // Level 1 keeps the hue and 2 doubles it, e.g. 200 degrees becomes 40; level 0 sends
            // every hue to 0, red.
            hsv[0] = (hsv[0] * level) % 360;
            p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
        }
        return bitmap(src, p);
    }

    public Bitmap applyInvertEffect(Bitmap src) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], 255 - Color.red(p[i]), 255 - Color.green(p[i]), 255 - Color.blue(p[i]));
        return bitmap(src, p);
    }

    /**
     * Rounds each channel to the nearest multiple of bitOffset (255 at most).
     */
    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
        // Integer division: bitOffset 64 turns 100 into (100 + 32) / 64 * 64 = 128, and 250 into
        // 256, which argb clamps to 255. bitOffset must be positive, since it is a divisor.
        int half = bitOffset / 2;
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], (Color.red(p[i]) + half) / bitOffset * bitOffset,
                    (Color.green(p[i]) + half) / bitOffset * bitOffset, (Color.blue(p[i]) + half) / bitOffset * bitOffset);
        return bitmap(src, p);
    }

    public Bitmap applyEmbossEffect(Bitmap src) {
        // The weights sum to 0, so flat areas come out at the offset of 127, a mid grey, with
        // edges lighter or darker around it.
        return convolve(src, new int[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 127);
    }

    public Bitmap applyEngraveEffect(Bitmap src) {
        // Compares each pixel with its upper-left neighbour, doubled, over a base of 95, so flat
        // areas become grey 95.
        return convolve(src, new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 95);
    }

    /** Raises red (type 1), green (2) or blue (3) by percent per cent. */
    public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
        // For example, percent 20 gives k = 1.2, so a red of 200 becomes 240; any other type only
        // copies the pixel.
        double k = 1 + percent / 100.0;
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int r = Color.red(p[i]), g = Color.green(p[i]), b = Color.blue(p[i]);
            if (type == 1) r = (int) Math.round(r * k);
            else if (type == 2) g = (int) Math.round(g * k);
            else if (type == 3) b = (int) Math.round(b * k);
            p[i] = argb(p[i], r, g, b);
        }
        return bitmap(src, p);
    }

    /**
     * Applies a 3x3 kernel (row by row, factor 1) plus offset to each channel. Neighbours outside
     * the picture are taken from the nearest edge pixel.
     */
    private static Bitmap convolve(Bitmap src, int[] kernel, int offset) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src), out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The sums start at the offset and stay ints; argb clamps them once at the end,
                // e.g. a sharpen sum of -300 becomes 0.
                int r = offset, g = offset, b = offset;
                for (int k = 0; k < 9; k++) {
                    // k % 3 and k / 3 walk the kernel row by row from the upper left. Clamping the
                    // coordinates repeats the edge pixels, so the top-left pixel reads itself for
                    // four of its nine taps.
                    int xx = Math.min(Math.max(x + k % 3 - 1, 0), w - 1);
                    int yy = Math.min(Math.max(y + k / 3 - 1, 0), h - 1);
                    int c = in[yy * w + xx];
                    r += kernel[k] * Color.red(c);
                    g += kernel[k] * Color.green(c);
                    b += kernel[k] * Color.blue(c);
                }
                // Reads from in and writes to out, so every pixel sees its neighbours' original
                // colours.
                out[y * w + x] = argb(in[y * w + x], r, g, b);
            }
        }
        return bitmap(src, out);
    }

    private static double luma(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    /** The colour r, g, b, each clamped to 0..255, with the alpha of pixel. */
    private static int argb(int pixel, int r, int g, int b) {
        return Color.argb(Color.alpha(pixel), Math.min(Math.max(r, 0), 255),
                Math.min(Math.max(g, 0), 255), Math.min(Math.max(b, 0), 255));
    }

    private static int[] pixels(Bitmap src) {
        int[] p = new int[src.getWidth() * src.getHeight()];
        // The stride equals the width, so pixel (x, y) sits at index y * width + x.
        src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return p;
    }

    private static Bitmap bitmap(Bitmap src, int[] p) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }
}
