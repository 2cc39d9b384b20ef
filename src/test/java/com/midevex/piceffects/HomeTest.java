/*
 * Robolectric tests of the home screen, MainActivity: its self-turning slideshow and dot
 * indicator, the gallery, camera and more cards, and the overflow menu both online and offline.
 * Each test builds the home with home(), clicks a card or menu item, takes the started intent from
 * the shadow activity and builds the next activity from it. editorAfterResult finishes the gallery
 * and camera paths: it hands back the activity result, checks the "path" preference and opens
 * PhotoEffectsActivity. Static state is shared across activities: MainActivity.viewPager and
 * indicator, Gallery.data, AppStore.capturedPhoto and ImageHolder.path.
 */
package com.midevex.piceffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevex.piceffects.common.AppStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application; the camera and menu tests shadow its package manager and
     * connectivity manager.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each activity here starts with both storage permissions already
     * granted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates MainActivity and drives it through its first lifecycle with setup(); tests then read
     * its static viewPager and indicator.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** x of the middle of the widest opaque run on the indicator's middle row: the filled dot. */
    static int filledDotX(View indicator) {
        Bitmap b = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(b));
        // run counts pixels above half alpha and resets on any other pixel. bestX is rewritten
        // while a run grows, so it ends at that run's middle: a run over x = 12..20 (9 pixels)
        // last sets bestX = 20 - 4 = 16. The strict > keeps the first of two equal runs, and -1
        // comes back when no pixel is opaque.
        int best = 0, bestX = -1, run = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            run = Color.alpha(b.getPixel(x, b.getHeight() / 2)) > 128 ? run + 1 : 0;
            if (run > best) {
                best = run;
                bestX = x - run / 2;
            }
        }
        return bestX;
    }

    @Test
    public void slideshowTurnsAndTheDotsFollow() {
        home();
        // Lets work posted in the first 10 ms run, so the pager and indicator are built before the
        // first dot is measured.
        Pictures.idle(10);
        assertEquals(4, MainActivity.viewPager.getAdapter().getCount());
        // Child 3 of the pager must already exist, carrying the fourth page's tagline, while page
        // 0 is showing.
        TextView tagline = MainActivity.viewPager.getChildAt(3).findViewById(R.id.pager_tagline);
        assertEquals("Grab Cool Picturizations", tagline.getText().toString());
        int x0 = filledDotX(MainActivity.indicator);
        // The main looper's clock is paused, so time moves only here. The first turn is expected
        // within 1800 ms.
        Pictures.idle(1800);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        int x1 = filledDotX(MainActivity.indicator);
        // The second turn is expected within a further 4800 ms.
        Pictures.idle(1800 + 3000);
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        int x2 = filledDotX(MainActivity.indicator);
        // Equal steps mean the filled dot moves by the same spacing on each turn. If the check
        // fails, the message prints the three positions.
        assertTrue(x0 + " " + x1 + " " + x2, x0 < x1 && x1 < x2 && x2 - x1 == x1 - x0);
    }

    /** Stands in for the gallery app's media store: one row whose DATA is the picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before the provider is created; the app's query then reads
         * it back. It is never reset between tests.
         */
        static String data;

        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and order, so any content URI on this authority
         * yields one row holding data.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{data});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Hands home the result; "path" is the file and the editor opens. */
    static PhotoEffectsActivity editorAfterResult(MainActivity a, Intent request, Intent data, File file) {
        // Delivers RESULT_OK for the given request to the activity's onActivityResult, as if the
        // gallery or camera had returned.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        // Before it starts the editor, the home screen must store the picked file under "path" in
        // the package-named preferences. Pictures.openEditor writes the same key.
        assertEquals(file.getPath(), a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getString("path", null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoEffectsActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the home started, the editor opens the picture named by that
        // preference.
        return Robolectric.buildActivity(PhotoEffectsActivity.class, next).setup().get();
    }

    @Test
    public void galleryCardOpensThePickedPicture() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.card_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File png = Pictures.writePng(Pictures.gradient(60, 40), "DCIM/g.png");
        Gallery.data = png.getPath();
        // Registers Gallery under the authority "fake.gallery". The image id in the URI below does
        // not matter, because query ignores the URI.
        Robolectric.buildContentProvider(Gallery.class).create("fake.gallery");
        Bitmap base = editorAfterResult(a, pick, new Intent().setData(Uri.parse("content://fake.gallery/images/7")), png).baseImage;
        // The editor's base image is expected at half each side: 60 x 40 becomes 30 x 20.
        assertEquals(30, base.getWidth());
        assertEquals(20, base.getHeight());
    }

    @Test
    public void cameraCardOpensTheTakenPhoto() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        // Without this ResolveInfo the shadow package manager finds no activity for the capture
        // intent; with it, a camera app appears to be installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity a = home();
        a.findViewById(R.id.card_camera).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output URI must point at the app's own provider authority.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.midevex.piceffects.provider", out.getScheme() + "://" + out.getAuthority());
        // Writes the photo through the content resolver to that URI, playing the camera's part.
        try (OutputStream os = a.getContentResolver().openOutputStream(out)) {
            Pictures.gradient(80, 50).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The file behind that URI must be "privider.jpg" at the top of external storage, and
        // AppStore.capturedPhoto must name it.
        File photo = new File(Environment.getExternalStorageDirectory(), "privider.jpg");
        assertEquals(photo, AppStore.capturedPhoto);
        // The capture result carries no data intent, so the photo has to be found by its known
        // path. It is then halved: 80 x 50 becomes 40 x 25.
        Bitmap base = editorAfterResult(a, capture, null, photo).baseImage;
        assertEquals(40, base.getWidth());
        assertEquals(25, base.getHeight());
    }

    @Test
    public void moreCardOpensTheAlbumNewestFirst() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.card_more).performClick();
        Intent albums = shadowOf(a).getNextStartedActivity();
        assertEquals(Albums_Activity.class.getName(), albums.getComponent().getClassName());
        // The album grid must be empty before any save.
        assertEquals(0, Robolectric.buildActivity(Albums_Activity.class, albums).setup().get().gridView.getCount());
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        // Saves three pictures of one flat colour through the editor's OK button, as SaveTest
        // does.
        PhotoEffectsActivity e = Pictures.openEditor(picture);
        Pictures.idle(10);
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // A short pause between saves, so each save happens at a distinct time.
            Thread.sleep(3);
            e.okButton.performClick();
            // Each new path goes to the front, so saved lists newest first, the order the album
            // grid is expected to show.
            saved.add(0, ImageHolder.path);
        }
        // A fresh Albums_Activity, built after the saves, must list the three files in that order.
        GridView grid = Robolectric.buildActivity(Albums_Activity.class, albums).setup().get().gridView;
        assertEquals(3, grid.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(saved.get(i), ((File) grid.getItemAtPosition(i)).getPath());
        }
        // Builds the first cell with no recycled view. The picture is one colour, so the
        // thumbnail's centre must keep that colour however it was scaled.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable()).getBitmap();
        Pictures.assertColor(Color.rgb(40, 120, 200), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
    }

    @Test
    public void menuOnlineOpensTheStoreAndPrivacyOfflineSaysNoInternet() {
        MainActivity a = home();
        // With the default active network, rate-us and more must open market URIs, and privacy
        // must open PrivacyActivity with the privacy page loaded in its WebView.
        shadowOf(a).clickMenuItem(R.id.action_rate_us);
        assertEquals("market://details?id=com.midevex.piceffects", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_more);
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_privacy);
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals("http://moreapps.example/privacy.html", shadowOf(page.webView).getLastLoadedUrl());

        // A null active network is the offline state; a new home screen is built after it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity off = home();
        for (int id : new int[]{R.id.action_rate_us, R.id.action_more, R.id.action_privacy}) {
            shadowOf(off).clickMenuItem(id);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Each item must show the same no-internet AlertDialog instead of starting anything.
            assertEquals("Sorry No Internet Connection please try again later", shadowOf(d).getMessage());
            d.dismiss();
            // getNextStartedActivity removes what it returns, so this check sees only starts
            // caused by the current item.
            assertNull(shadowOf(off).getNextStartedActivity());
        }
    }
}
