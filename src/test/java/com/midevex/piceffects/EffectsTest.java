/*
 * Robolectric tests of the effects tool and of ImageFilters' per-pixel and convolution rules,
 * checked on tiny hand-built bitmaps. The activity test runs AsyncTasks on the calling thread, so
 * an effect's result is ready once the main looper idles. The activity stores slider values in the
 * app's SharedPreferences under keys such as case3. Helpers build a bitmap from row-ordered pixel
 * values, read all its pixels back and make grey colours.
 */
package com.midevex.piceffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    private final ImageFilters f = new ImageFilters(null);

    @Test
    public void effectTapShowsProgressAndPreviewAndSliderReappliesUntilOk() throws Exception {
        // Running AsyncTasks inline makes the progress dialog close and the preview update within
        // the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(64, 48));
        SharedPreferences prefs = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
        // Seeds the stored slider value so the slider opens at 30.
        prefs.edit().putInt("case3", 30).commit();
        a.effectButtonLayout.performClick();
        Pictures.idle(1000);

        // Gallery item 14 inverts red, green and blue, as the loop below checks.
        a.gal.performItemClick(null, 14, 0);
        Dialog pd = ShadowDialog.getLatestDialog();
        assertTrue(pd instanceof ProgressDialog && pd.isShowing());
        Pictures.idle(100);
        assertFalse(pd.isShowing());
        assertSame(a.previewImage, ((BitmapDrawable) a.imageView.getDrawable()).getBitmap());
        int[] base = pixels(a.baseImage), out = pixels(a.previewImage);
        // XOR with 0xFFFFFF flips red, green and blue and leaves alpha alone.
        for (int i = 0; i < base.length; i++)
            Pictures.assertColor(0xFFFFFF ^ base[i], out[i]);

        a.gal.performItemClick(null, 0, 0);
        Pictures.idle(100);
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        // Item 0 shows a 0 to 140 slider restored from case3.
        assertEquals(140, a.seekBar.getMax());
        assertEquals(30, a.seekBar.getProgress());
        a.seekBar.setProgress(100);
        // Setting the progress alone applies nothing; releasing the thumb stores the value and
        // reapplies the effect.
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.seekBar);
        Pictures.idle(100);
        assertEquals(100, prefs.getInt("case3", 0));
        out = pixels(a.previewImage);
        // Item 0 adds the slider value to each channel; for example, a pixel (200, 50, 10) becomes
        // (255, 150, 110), with red and green capped at 255.
        for (int i = 0; i < base.length; i++)
            Pictures.assertColor(Color.rgb(Math.min(Color.red(base[i]) + 100, 255), Math.min(Color.green(base[i]) + 100, 255),
                    Color.blue(base[i]) + 100), out[i]);

        a.okButton.performClick();
        assertSame(a.previewImage, a.baseImage);

        // reopened, the effect last applied applies again
        a.effectButtonLayout.performClick();
        Pictures.idle(1000);
        a.gal.performItemClick(null, 0, 0);
        Pictures.idle(100);
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        // Picking the effect again after reopening builds a new preview, distinct from the
        // committed base.
        assertNotSame(a.baseImage, a.previewImage);
    }

    @Test
    public void pixelRulesClampKeepAlphaAndTouchOnlyTheirChannels() {
        Bitmap b = bmp(1, 2, Color.rgb(250, 5, 100), Color.argb(0x80, 200, 100, 50));
        // Brightness +10 raises green and blue by 10 and caps red, 250, at 255. The
        // half-transparent pixel keeps alpha 0x80, and so does invert.
        int[] up = pixels(f.applyBrightnessEffect(b, 10));
        Pictures.assertColor(Color.rgb(255, 15, 110), up[0]);
        assertEquals(0x80, Color.alpha(up[1]));
        assertEquals(0x80, Color.alpha(pixels(f.applyInvertEffect(b))[1]));

        Bitmap c = bmp(1, 1, Color.rgb(200, 100, 50));
        // Boost with these arguments raises blue from 50 to 75, a 50 percent increase, and leaves
        // red and green alone.
        Pictures.assertColor(Color.rgb(200, 100, 75), pixels(f.applyBoostEffect(c, 3, 50))[0]);

        // nearest multiple of the offset, at most 255
        Bitmap d = bmp(1, 1, Color.rgb(9, 10, 250));
        // With an offset of 20, 9 rounds to 0, 10 rounds up to 20, and 250 rounds to 260, which is
        // capped at 255.
        Pictures.assertColor(Color.rgb(0, 20, 255), pixels(f.applyDecreaseColorDepthEffect(d, 20))[0]);

        Bitmap e = bmp(1, 2, Color.RED, Color.rgb(10, 20, 30));
        // Greyscale of pure red gives 76, which matches a red weight of about 0.3.
        Pictures.assertColor(Color.rgb(76, 76, 76), pixels(f.applyGreyscaleEffect(e))[0]);
        Pictures.assertColor(Color.rgb(245, 235, 225), pixels(f.applyInvertEffect(e))[1]);
        // Shading with yellow keeps only the channels yellow has, so blue goes to 0.
        Pictures.assertColor(Color.rgb(10, 20, 0), pixels(f.applyShadingFilter(e, Color.YELLOW))[1]);
        Pictures.assertColor(Color.rgb(255, 0, 0), pixels(f.applyTintEffect(e, 0))[0]);
        Pictures.assertColor(Color.rgb(10, 20, 30), pixels(f.applyContrastEffect(e, 0))[1]);
        Pictures.assertColor(Color.BLUE, pixels(f.applyHueFilter(bmp(1, 1, Color.GREEN), 2))[0]);   // hue 120 * 2

        // sepia: greyscale plus depth times each factor
        Pictures.assertColor(Color.rgb(106, 88, 78), pixels(f.applySepiaToningEffect(e, 20, 1.5, 0.6, 0.12))[0]);
    }

    @Test
    public void convolutionsTakeMissingNeighboursFromTheEdge() {
        Bitmap g = bmp(3, 3, grey(100), grey(100), grey(100), grey(100), grey(120), grey(100),
                grey(100), grey(100), grey(100));
        int[] m = pixels(f.applyMeanRemovalEffect(g));
        Pictures.assertColor(grey(255), m[4]);                       // 9 * 120 - 8 * 100 = 280, clamped
        Pictures.assertColor(grey(80), m[0]);                        // 9 * 100 - 7 * 100 - 120
        // A flat grey square has no differences to emboss, so every pixel comes out mid-grey, 127.
        Pictures.assertColor(grey(127), pixels(f.applyEmbossEffect(bmp(2, 2, grey(60), grey(60), grey(60), grey(60))))[3]);

        // engrave: 2 * (pixel - up-left neighbour) + 95
        Bitmap h = bmp(3, 2, grey(10), grey(20), grey(30), grey(40), grey(50), grey(60));
        int[] e = pixels(f.applyEngraveEffect(h));
        Pictures.assertColor(grey(95), e[0]);                        // its own corner is its up-left
        Pictures.assertColor(grey(115), e[2]);                       // up-left clamped to (1, 0)
        Pictures.assertColor(grey(175), e[4]);                       // centre: 2 * (50 - 10) + 95
    }

    private static int grey(int v) {
        return Color.rgb(v, v, v);
    }

    private static Bitmap bmp(int w, int h, int... px) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Pixels are given row by row with stride w.
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }
}
