/*
 * Robolectric tests of the editor's OK button. It must write what the picture container shows as a
 * JPEG in "Pic Effects" on external storage, show a toast, record the path in ImageHolder.path and
 * start FinalScreenActivity with it. A save that cannot write must stay in the editor. Every third
 * save shows a rating dialog instead, and each of its four choices closes it with its own effect.
 */
package com.midevex.piceffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    static PhotoEffectsActivity editor() throws Exception {
        // This class has no @Before, so each editor() call grants storage itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoEffectsActivity e = Pictures.openEditor(Pictures.gradient(120, 90));
        // Lets posted work run so the container has its size before it is drawn.
        Pictures.idle(10);
        return e;
    }

    @Test
    public void okSavesTheShownPictureAndTheFinalScreenShowsIt() throws Exception {
        PhotoEffectsActivity e = editor();
        View shown = e.imageContainer;
        // Drawn before OK, so the expected JPEG is the container's rendering at its own size, not
        // the base image.
        Bitmap screen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(screen));
        e.okButton.performClick();

        File[] files = new File(Environment.getExternalStorageDirectory(), "Pic Effects").listFiles();
        assertEquals(1, files.length);
        File saved = files[0];
        // The file name must be "Image-", then digits, then ".jpg".
        assertTrue(saved.getName(), saved.getName().matches("Image-\\d+\\.jpg"));
        assertEquals(saved.getPath(), ImageHolder.path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The options receive the decoded mime type, so the JPEG format is checked from the bytes,
        // not from the name.
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(screen.getWidth(), jpeg.getWidth());
        assertEquals(screen.getHeight(), jpeg.getHeight());
        int x = jpeg.getWidth() / 2, y = jpeg.getHeight() / 2;
        // JPEG is lossy, so only the centre pixel is compared, within 2 per channel.
        Pictures.assertColor(screen.getPixel(x, y), jpeg.getPixel(x, y));

        // The toast text must match exactly, spaces included.
        assertTrue(ShadowToast.showedToast(" Image saved successfully "));
        Intent next = shadowOf(e).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getPath(), next.getStringExtra("final_image_path"));
        FinalScreenActivity f = Robolectric.buildActivity(FinalScreenActivity.class, next).setup().get();
        assertEquals(jpeg.getWidth(), ((BitmapDrawable) f.imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFailedSaveStaysInTheEditor() throws Exception {
        // a file where the pictures' folder should be: the JPEG cannot be written
        new File(Environment.getExternalStorageDirectory(), "Pic Effects").createNewFile();
        PhotoEffectsActivity e = editor();
        e.okButton.performClick();
        // Only the latest toast is checked, and no activity may start.
        assertEquals(" Image not saved ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(e).getNextStartedActivity());
    }

    /** Saves three times; the third save brings the rate-us dialog, not the final screen. */
    static Dialog thirdSave(PhotoEffectsActivity e) {
        e.okButton.performClick();
        e.okButton.performClick();
        // Drops the final-screen intents of the first two saves, so the check below sees only the
        // third save's.
        shadowOf(e).clearNextStartedActivities();
        e.okButton.performClick();
        assertNull(shadowOf(e).getNextStartedActivity());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void thirdSaveAsksForARating() throws Exception {
        PhotoEffectsActivity e = editor();
        Dialog d = thirdSave(e);

        // Closing with the X must still go on to the final screen.
        d.findViewById(R.id.ivClose).performClick();
        assertFalse(d.isShowing());
        assertEquals(FinalScreenActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

        // The same editor is reused, so the dialog is expected again on its sixth and ninth saves.
        d = thirdSave(e);
        // "Will do later" closes the dialog without starting anything.
        d.findViewById(R.id.tvWillDoLater).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(e).getNextStartedActivity());

        d = thirdSave(e);
        // Rate-us opens the app's market page.
        d.findViewById(R.id.ivRateUs).performClick();
        assertFalse(d.isShowing());
        assertEquals("market://details?id=com.midevex.piceffects", shadowOf(e).getNextStartedActivity().getDataString());

        // A new editor for the last choice; never-show must store true under "never_show" in the
        // package-named preferences.
        d = thirdSave(e = editor());
        d.findViewById(R.id.tvNeverShow).performClick();
        assertFalse(d.isShowing());
        assertTrue(e.getSharedPreferences(e.getPackageName(), Context.MODE_PRIVATE).getBoolean("never_show", false));
    }
}
