/*
 * Robolectric tests of the photo editor screen. They cover how an opened picture is scaled and
 * boxed to the screen, and the adjust tool's rotate and flip. They also cover the editing cycle: a
 * tool changes previewImage until OK makes it the baseImage or back discards it. Reset returns
 * both pictures to originalImage, and leaving the editor from back or the toolbar asks first.
 */
package com.midevex.piceffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void opensThePictureHalvedAndSizedToTheScreen() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        // A 200x100 picture opens at half size, 100x50.
        assertEquals(100, a.baseImage.getWidth());
        assertEquals(50, a.baseImage.getHeight());
        // wider than tall: the box keeps the 2:1 ratio and just passes the screen width
        ViewGroup.LayoutParams lp = a.imageContainer.getLayoutParams();
        assertTrue(lp.width > a.screenWidth && lp.width <= a.screenWidth + 2);
        assertEquals(lp.width, 2 * lp.height);
        assertEquals(a.getString(R.string.edit), a.getSupportActionBar().getTitle().toString());

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's ImageButton children are clicked without using an id, which reaches its
        // navigation button and opens the exit dialog.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.txt_title)).getText().toString());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(a.isFinishing());

        PhotoEffectsActivity square = Pictures.openEditor(Pictures.gradient(120, 120));
        // A square picture gets a square box five sixths of the screen width; for example, 1080
        // gives 900.
        int side = (int) (square.screenWidth - square.screenWidth / 6);
        assertEquals(side, square.imageContainer.getLayoutParams().width);
        assertEquals(side, square.imageContainer.getLayoutParams().height);
    }

    @Test
    public void adjustRotatesAndFlips() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        Bitmap base = a.baseImage;
        a.adjustButtonLayout.performClick();
        Pictures.idle(1000);
        a.rotateClockwiseButton.performClick();
        // Rotation changes previewImage at once; baseImage stays as it was until OK.
        Bitmap rotated = a.previewImage;
        assertEquals(50, rotated.getWidth());
        assertEquals(100, rotated.getHeight());
        assertTrue(a.imageContainer.getLayoutParams().height > a.imageContainer.getLayoutParams().width);
        // Clockwise rotation of the 100x50 base sends the top-left (0,0) to the top-right (49,0)
        // and the top-right (99,0) to the bottom-right (49,99).
        Pictures.assertColor(base.getPixel(0, 0), rotated.getPixel(49, 0));
        Pictures.assertColor(base.getPixel(99, 0), rotated.getPixel(49, 99));
        a.flipHorizontalButton.performClick();
        // A horizontal flip mirrors the rotated preview's columns, so x moves to 49 - x.
        Pictures.assertColor(rotated.getPixel(49, 0), a.previewImage.getPixel(0, 0));
        Pictures.assertColor(rotated.getPixel(0, 99), a.previewImage.getPixel(49, 99));
    }

    @Test
    public void okCommitsAndBackDropsWithSlidingPanels() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        a.adjustButtonLayout.performClick();
        Pictures.idle(1000);
        // Opening a tool slides the main tool bar down and fades it to invisible, slides the
        // sub-category panel in to x 0 and shows the adjust controls.
        assertTrue(a.toollayout.getTranslationY() > 0);
        assertEquals(0, a.toollayout.getAlpha(), 0);
        assertEquals(View.VISIBLE, a.bottomSubCategories.getVisibility());
        assertEquals(0, a.bottomSubCategories.getTranslationX(), 0);
        assertEquals(View.VISIBLE, a.adjustLinear.getVisibility());
        a.rotateClockwiseButton.performClick();
        a.okButton.performClick();
        // OK commits by making baseImage the same Bitmap object as the preview.
        assertSame(a.previewImage, a.baseImage);
        assertEquals(50, a.baseImage.getWidth());
        Pictures.idle(1000);
        assertEquals(View.VISIBLE, a.toollayout.getVisibility());
        assertEquals(0, a.toollayout.getTranslationY(), 0);
        assertEquals(View.GONE, a.adjustLinear.getVisibility());

        Bitmap committed = a.baseImage;
        a.adjustButtonLayout.performClick();
        Pictures.idle(1000);
        a.rotateClockwiseButton.performClick();
        a.backButton.performClick();
        // Back inside a tool drops the pending rotation; both pictures are the committed one
        // again.
        assertSame(committed, a.baseImage);
        assertSame(committed, a.previewImage);
        Pictures.idle(1000);
        assertEquals(0, a.toollayout.getTranslationY(), 0);
        assertEquals(1, a.toollayout.getAlpha(), 0);

        a.adjustButtonLayout.performClick();
        Pictures.idle(1000);
        a.flipHorizontalButton.performClick();
        a.onBackPressed();
        // The system back key inside a tool closes the tool like the back button, without the
        // leave-editor alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSame(committed, a.previewImage);
        Pictures.idle(1000);
        assertEquals(0, a.toollayout.getTranslationY(), 0);
        assertEquals(View.GONE, a.adjustLinear.getVisibility());
    }

    @Test
    public void resetAfterConfirmReturnsToTheLoadedPicture() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        a.adjustButtonLayout.performClick();
        Pictures.idle(1000);
        a.rotateClockwiseButton.performClick();
        a.okButton.performClick();
        Pictures.idle(1000);
        a.resetButtonLayout.performClick();
        // Reset asks first, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idle(100);
        // Both pictures return to originalImage, the halved 100-wide load, which undoes the
        // committed rotation.
        assertSame(a.originalImage, a.baseImage);
        assertSame(a.originalImage, a.previewImage);
        assertEquals(100, a.baseImage.getWidth());
    }

    @Test
    public void backOutsideAToolAsksBeforeLeaving() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(200, 100));
        a.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        // Back outside any tool shows an alert whose positive button reads Leave Editor;
        // confirming it finishes the activity.
        assertEquals("Leave Editor", leave.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idle(100);
        assertTrue(a.isFinishing());
    }
}
