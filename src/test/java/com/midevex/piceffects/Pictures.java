/*
 * Helpers shared by the home, save and texture tests: pictures with known pixels, PNG files in
 * Robolectric's external storage, and the editor opened the way the home screen opens it. They
 * also give colour checks with a tolerance of 2 per channel and move time on the paused main
 * looper. openEditor goes through the same "path" preference the home screen writes, so the editor
 * starts as it would after a pick.
 */
package com.midevex.piceffects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Pictures with known pixels, and the editor opened on one of them as the home screen opens it. */
final class Pictures {
    private Pictures() {
    }

    /** A w x h picture whose red channel grows to the right and green channel grows downwards. */
    static Bitmap gradient(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Multiplying before dividing keeps the integer steps even: with w = 200, x = 100
                // gives red 127. Red never reaches 255, because x stops at w - 1. Blue stays 90.
                b.setPixel(x, y, Color.rgb(255 * x / w, 255 * y / h, 90));
            }
        }
        return b;
    }

    static File writePng(Bitmap bitmap, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates folders such as DCIM first; an existing file of that name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Stores the picture as the home screen does ("path") and opens the editor on it. */
    static PhotoEffectsActivity openEditor(Bitmap picture) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File file = writePng(picture, "picked.png");
        // commit() writes synchronously, so the preference is in place before the editor's
        // onCreate reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("path", file.getPath()).commit();
        // visible() attaches the window so views get a size; tests that read imageView's width
        // rely on this.
        return Robolectric.buildActivity(PhotoEffectsActivity.class).setup().visible().get();
    }

    /** Whether no channel of a and b differs by more than 2. */
    static boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha. 0xFF102030 and 0xFF10202E
            // differ by 2 in blue and count as near; a difference of 3 would not.
            if (Math.abs((a >>> shift & 255) - (b >>> shift & 255)) > 2) {
                return false;
            }
        }
        return true;
    }

    /** Fails unless each channel of the two colours, alpha too, is within 2. */
    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near(expected, actual));
    }

    /** Runs the main looper's tasks due in the next ms milliseconds. */
    static void idle(long ms) {
        // The main looper runs paused here, so its clock moves only by ms, running each task that
        // falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper's tasks, where other threads deliver, until done() or about ms milliseconds. */
    static void idleUntil(long ms, Callable<Boolean> done) throws Exception {
        for (long waited = 0; waited < ms && !done.call(); waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
