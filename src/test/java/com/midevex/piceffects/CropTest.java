/*
 * Robolectric tests of the crop tool, run with native graphics so pixel values are real. The first
 * test drives the tool through the editor's buttons. The second checks CropImageView's frame
 * geometry directly, and the third covers sampled decoding and crop error reporting. The helper
 * ok() presses OK and waits for a new base picture, and drag() sends a down, move and up gesture
 * at view coordinates.
 */
package com.midevex.piceffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Test
    public void cropToolCropsTheFramedPartThroughTheEditor() throws Exception {
        PhotoEffectsActivity a = Pictures.openEditor(Pictures.gradient(600, 400));
        Bitmap before = a.baseImage;
        a.cropButtonLayout.performClick();
        Pictures.idle(1000);
        assertTrue("crop view has no size", a.cropImageView.getWidth() > 0 && a.cropImageView.getHeight() > 0);
        a.ratio1x1Button.performClick();
        Bitmap square = ok(a);
        // A 1:1 frame on a landscape picture is as tall as the picture, so both sides of the
        // result equal the old base height.
        assertEquals(before.getHeight(), square.getWidth());
        assertEquals(before.getHeight(), square.getHeight());
        // The square starts centred, so the centre pixel must survive the crop.
        Pictures.assertColor(before.getPixel(before.getWidth() / 2, before.getHeight() / 2), square.getPixel(square.getWidth() / 2, square.getHeight() / 2));
        assertTrue(new File(a.getCacheDir(), "cropped").exists());

        a.cropButtonLayout.performClick();
        Pictures.idle(1000);
        a.ratio16x9Button.performClick();
        Bitmap wide = ok(a);
        // 16:9 keeps the full width of the square and cuts the height to width * 9 / 16, within
        // one pixel for rounding. For example, a 200-wide square gives 112.5.
        assertEquals(square.getWidth() * 9 / 16f, wide.getHeight(), 1);

        // Drag the bottom-right corner inwards: the top-left stays, the crop shrinks at 16:9.
        a.cropButtonLayout.performClick();
        Pictures.idle(1000);
        // Copied so the starting frame is still known after the drag changes the view's frame.
        RectF f = new RectF(a.cropImageView.frame);
        drag(a.cropImageView, f.right, f.bottom, f.right - 80, f.bottom - 80);
        // Only the width is checked exactly: the inward drag sets it, and the 16:9 ratio then
        // fixes the height.
        assertEquals(f.width() - 80, a.cropImageView.frame.width(), 0.01);
        Bitmap small = ok(a);
        // Picture width scales with the on-screen frame width. For example, a frame shrunk from
        // 300 to 220 view pixels keeps 220/300 of the picture's columns.
        assertEquals(wide.getWidth() * (f.width() - 80) / f.width(), small.getWidth(), 1);
        assertEquals(small.getWidth() * 9 / 16f, small.getHeight(), 1);
        // Matching top-left and bottom-right pixels show that the top-left stayed fixed and the
        // result is a sub-region of the previous picture.
        Pictures.assertColor(wide.getPixel(0, 0), small.getPixel(0, 0));
        Pictures.assertColor(wide.getPixel(small.getWidth() - 1, small.getHeight() - 1), small.getPixel(small.getWidth() - 1, small.getHeight() - 1));
    }

    @Test
    public void frameKeepsRatioStaysInsideAndMapsToPicturePixels() {
        CropImageView v = new CropImageView(RuntimeEnvironment.getApplication(), null);
        v.setImageBitmap(Pictures.gradient(400, 200));
        v.layout(0, 0, 300, 300);
        // A 400x200 picture fitted into a 300x300 view is scaled by 0.75 to 300x150 and centred
        // vertically, leaving 75 pixels above and below.
        assertEquals(new RectF(0, 75, 300, 225), v.imageRect);
        for (CropImageView.CropMode m : CropImageView.CropMode.values()) {
            v.setCropMode(m);
            RectF f = v.frame;
            // A mode with width 0 takes the picture's own ratio, 2 here. Every mode must start as
            // large as fits, filling the full 300 width or the full 150 height.
            float want = m.width == 0 ? 2 : (float) m.width / m.height;
            assertEquals(m.name(), want, f.width() / f.height(), 0.001);
            assertTrue(m.name(), v.imageRect.contains(f));
            assertTrue(m.name(), f.width() > 299.9 || f.height() > 149.9);
        }
        v.setCustomRatio(7, 5);
        assertEquals(1.4, v.frame.width() / v.frame.height(), 0.001);

        // A 1:1 frame dragged past the bottom-right edge stops there.
        v.setCropMode(CropImageView.CropMode.RATIO_1_1);
        // 1:1 starts as the largest centred square, 150 on a side.
        assertEquals(new RectF(75, 75, 225, 225), v.frame);
        drag(v, 150, 150, 1000, 1000);
        // Dragging from inside moves the whole frame, and it stops when its right edge meets the
        // picture's right edge at 300; the bottom was already at the edge, 225.
        assertEquals(new RectF(150, 75, 300, 225), v.frame);
        // Its top-left corner dragged inwards; a corner dragged outside the picture stops at its edge.
        drag(v, 150, 75, 200, 125);
        assertEquals(new RectF(200, 125, 300, 225), v.frame);
        // View coordinates map to picture pixels by removing the 75-pixel top margin and dividing
        // by 0.75. For example, x 200 gives 266.7, rounded to 267, and y 125 gives 50 / 0.75 =
        // 66.7, rounded to 67.
        assertEquals(new Rect(267, 67, 400, 200), v.getCropRect());
        drag(v, 200, 125, -50, -90);
        // The drag would make a 250-pixel square; anchored at the bottom-right corner (300, 225),
        // the picture's top edge at 75 limits the side to 150.
        assertEquals(new RectF(150, 75, 300, 225), v.frame);

        // FREE: any ratio, but not below the minimum size.
        v.setCropMode(CropImageView.CropMode.FREE);
        drag(v, 300, 225, 250, 200);
        // FREE starts with the whole picture framed and moves the dragged bottom-right corner with
        // no ratio kept.
        assertEquals(new RectF(0, 75, 250, 200), v.frame);
        drag(v, 250, 200, -10, 0);
        float min = 40 * v.getResources().getDisplayMetrics().density;
        // Dragging past the left edge would make both sides negative, so each settles at the 40dp
        // minimum, measured from the fixed top-left.
        assertEquals(new RectF(0, 75, min, 75 + min), v.frame);
    }

    @Test
    public void decodesSampledAndReportsCropErrors() throws Exception {
        Uri uri = Uri.fromFile(Pictures.writePng(Pictures.gradient(400, 300), "big.png"));
        Bitmap b = BitmapLoader.decodeSampledBitmapFromUri(RuntimeEnvironment.getApplication(), uri, 100);
        // The decoded width never exceeds the requested width. A request of 100 halves 400 twice
        // to 100x75. A request of 199 also gives 100, because 200 would exceed it. A request of
        // 400 decodes at full size.
        assertEquals(100, b.getWidth());
        assertEquals(75, b.getHeight());
        b = BitmapLoader.decodeSampledBitmapFromUri(RuntimeEnvironment.getApplication(), uri, 199);
        assertEquals(100, b.getWidth());
        b = BitmapLoader.decodeSampledBitmapFromUri(RuntimeEnvironment.getApplication(), uri, 400);
        assertEquals(400, b.getWidth());

        CropImageView v = new CropImageView(RuntimeEnvironment.getApplication(), null);
        v.setImageBitmap(b);
        v.layout(0, 0, 100, 100);
        // A one-element array so the anonymous callbacks can count; each callback's onError must
        // fire exactly once.
        final int[] errors = new int[1];
        // The destination directory does not exist, so writing the cropped file fails.
        v.startCrop(Uri.fromFile(new File("/no/such/dir/cropped")), new BitmapCallback() {
            public void onSuccess(Bitmap bitmap) {
            }

            public void onError() {
                errors[0]++;
            }
        }, new UriCallback() {
            public void onSuccess(Uri uri) {
            }

            public void onError() {
                errors[0]++;
            }
        });
        Pictures.idleUntil(2000, () -> errors[0] >= 2);
        assertEquals(2, errors[0]);
    }

    /** Clicks OK in the crop tool and waits for the cropped picture to be committed. */
    private static Bitmap ok(PhotoEffectsActivity a) throws Exception {
        Bitmap before = a.baseImage;
        a.okButton.performClick();
        // Waits up to 2 seconds for the base picture to be replaced, then idles a further second
        // so the tool's panels settle before the next step.
        Pictures.idleUntil(2000, () -> a.baseImage != before);
        Pictures.idle(1000);
        assertTrue(a.baseImage != before);
        return a.baseImage;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; the view sees a press, a single jump to the end
        // point and a release there, so any edge limit is tested on one large move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
