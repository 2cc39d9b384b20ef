/*
 * Robolectric tests of start-up. The splash must finish and start MainActivity once SPLASH_DELAY
 * has passed, and the home screen must show its three cards and four slideshow pages. The first
 * test also draws the home window to target/home-screen.png. The second refuses both storage
 * permissions twice: the home's dialog must open the app's settings on its positive button and
 * finish the home on its negative one.
 */
package com.midevex.piceffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start and its storage permission request. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToTheHomeScreen() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The paused clock moves exactly SPLASH_DELAY ms, so the hand-over must be due by then.
        Pictures.idle(SplashScreen.SPLASH_DELAY);
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // visible() gives the decor view a size, which drawing it below needs.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        for (int id : new int[]{R.id.card_camera, R.id.card_gallery, R.id.card_more}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(4, MainActivity.viewPager.getAdapter().getCount());

        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The PNG is written under target, relative to the working folder, and nothing checks it.
        // FileOutputStream creates no folders, hence mkdirs.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void refusedStoragePermissionsShowTheDialog() {
        // Nothing grants storage in this class, so the home is expected to ask for read, then
        // write.
        MainActivity home = HomeTest.home();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);

        // Drains what the home started while starting, so the check below sees only the settings
        // intent.
        shadowOf(home).getNextStartedActivity();
        int denied = PackageManager.PERMISSION_DENIED;
        // Calls the callback directly, as the system would, with request code 2, the code this
        // test expects the home to use.
        home.onRequestPermissionsResult(2, asked, new int[]{denied, denied});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver their click through a message on the main looper, so the
        // looper must run before the effect shows.
        Pictures.idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        home.onRequestPermissionsResult(2, asked, new int[]{denied, denied});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Pictures.idle(0);
        assertTrue(home.isFinishing());
    }
}
