package com.midevex.piceffects;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be written
public class ImageFilters {
    public ImageFilters(Context context) {
    }

    public Bitmap applyBrightnessEffect(Bitmap src, int value) { throw new UnsupportedOperationException(); }
    public Bitmap applyShadingFilter(Bitmap src, int shadingColor) { throw new UnsupportedOperationException(); }
    public Bitmap applyTintEffect(Bitmap src, int degree) { throw new UnsupportedOperationException(); }
    public Bitmap applyContrastEffect(Bitmap src, double value) { throw new UnsupportedOperationException(); }
    public Bitmap applyFleaEffect(Bitmap src) { throw new UnsupportedOperationException(); }
    public Bitmap applyGreyscaleEffect(Bitmap src) { throw new UnsupportedOperationException(); }
    public Bitmap applyMeanRemovalEffect(Bitmap src) { throw new UnsupportedOperationException(); }
    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) { throw new UnsupportedOperationException(); }
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) { throw new UnsupportedOperationException(); }
    public Bitmap applyHueFilter(Bitmap src, int level) { throw new UnsupportedOperationException(); }
    public Bitmap applyInvertEffect(Bitmap src) { throw new UnsupportedOperationException(); }
    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) { throw new UnsupportedOperationException(); }
    public Bitmap applyEmbossEffect(Bitmap src) { throw new UnsupportedOperationException(); }
    public Bitmap applyEngraveEffect(Bitmap src) { throw new UnsupportedOperationException(); }
    public Bitmap applyBoostEffect(Bitmap src, int type, float percent) { throw new UnsupportedOperationException(); }
}
