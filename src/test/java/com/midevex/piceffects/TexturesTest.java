/*
 * Robolectric tests of the editor's texture tools: grunge and vintage galleries, an overlay with a
 * strength slider, and a border with a width slider and colour picker. Each test opens the editor
 * on a gradient, opens a tool and picks gallery items with performItemClick. It then compares
 * previewImage with the base image as shown, counting pixels that differ by more than 2 in a
 * channel. More than 100 such pixels count as a visible change.
 */
package com.midevex.piceffects;

import static com.midevex.piceffects.Pictures.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TexturesTest {

    /** How many pixels of a and b differ by more than 2 in some channel. */
    static int differing(Bitmap a, Bitmap b) {
        // Walks a's size, so b must be at least as large; 0 means the two match everywhere within
        // 2.
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (!Pictures.near(a.getPixel(x, y), b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    static Bitmap shownBase(PhotoEffectsActivity a) {
        // The base, scaled with filtering to the image view's size, is the preview expected when
        // no effect applies. It needs a laid-out view.
        return Bitmap.createScaledBitmap(a.baseImage, a.imageView.getWidth(), a.imageView.getHeight(), true);
    }

    @Test
    public void grungeAndVintageBlendTheirTextures() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        a.grungeButtonLayout.performClick();
        // Lets the tool's posted work due within a second run before the view is measured.
        Pictures.idle(1000);
        assertTrue(a.imageView.getWidth() > 0 && a.imageView.getHeight() > 0);
        Bitmap plain = shownBase(a);
        // Picks item 0 with no view or id. The preview must change from plain, and item 1 must
        // differ again from item 0.
        a.gal.performItemClick(null, 0, 0);
        Bitmap first = a.previewImage;
        assertTrue(differing(plain, first) > 100);
        a.gal.performItemClick(null, 1, 0);
        assertTrue(differing(first, a.previewImage) > 100);

        // plain is reused for vintage, so the base and the view size must survive the grunge
        // preview.
        a.backButton.performClick();
        Pictures.idle(1000);
        a.vintageButtonLayout.performClick();
        Pictures.idle(1000);
        a.gal.performItemClick(null, 0, 0);
        first = a.previewImage;
        assertTrue(differing(plain, first) > 100);
        a.gal.performItemClick(null, 1, 0);
        assertTrue(differing(first, a.previewImage) > 100);
    }

    @Test
    public void overlaySliderSetsTheBlendStrength() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        a.overlayButtonLayout.performClick();
        Pictures.idle(1000);
        a.gal.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        assertEquals(255, a.seekBar.getMax());
        // The slider runs 0..255 and starts at 180 for a new overlay.
        assertEquals(180, a.seekBar.getProgress());
        Bitmap strong = a.previewImage;
        Bitmap plain = shownBase(a);
        assertTrue(differing(plain, strong) > 100);
        a.seekBar.setProgress(60);
        assertTrue(differing(strong, a.previewImage) > 100);
        assertTrue(differing(plain, a.previewImage) > 100);
        a.seekBar.setProgress(0);
        // At 0 the overlay must leave the shown base unchanged.
        assertEquals(0, differing(plain, a.previewImage));
    }

    @Test
    public void borderTakesThePickedColourAndTheSliderWidth() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 120));
        a.borderButtonLayout.performClick();
        Pictures.idle(1000);
        a.seekbarToggleButton.performClick();
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        assertEquals(80, a.seekBar.getMax());
        // The border preview uses baseImage's coordinates. At 20 it must cover x = 5 on row 30,
        // white by default, but leave x = 15 as in the base.
        a.seekBar.setProgress(20);
        assertColor(Color.WHITE, a.previewImage.getPixel(5, 30));
        assertColor(a.baseImage.getPixel(15, 30), a.previewImage.getPixel(15, 30));

        a.colorPickButton.performClick();
        Pictures.idle(100);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        View palette = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // column 0 of row 3 of 8 x 6 cells: full red
        float x = palette.getWidth() / 16f, y = palette.getHeight() * 3.5f / 6;
        long t = SystemClock.uptimeMillis();
        palette.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        palette.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // One tap picks the colour and closes the picker. The picked colour must be stored as int
        // "Color" in the package-named preferences and repaint the border.
        assertFalse(picker.isShowing());
        assertEquals(Color.RED, a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getInt("Color", 0));
        assertColor(Color.RED, a.previewImage.getPixel(5, 30));
        a.seekBar.setProgress(40);
        // At 40 the border reaches x = 15, in the picked red.
        assertColor(Color.RED, a.previewImage.getPixel(15, 30));
    }
}
