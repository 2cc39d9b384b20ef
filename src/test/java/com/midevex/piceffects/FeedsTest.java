/*
 * Robolectric tests of the home screen's more-apps feeds and the exit dialog built from them. Each
 * test starts a local MoreAppsServer and routes the app's HTTP through it with the JVM proxy
 * properties. Each also clears the static app lists so earlier tests leave nothing behind; @After
 * undoes the proxy and stops the server. install() registers packages with the shadow package
 * manager so that filtering out installed apps can be observed.
 */
package com.midevex.piceffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.midevex.piceffects.common.AppItem;
import com.midevex.piceffects.common.AppStore;
import com.midevex.piceffects.stubs.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The more-apps feeds (served by MoreAppsServer through the JVM's proxy setting) and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private MoreAppsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the choice of port to the server; port() gives the real one for the proxy
        // setting.
        server = MoreAppsServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // These lists are static and outlive each test's activity, so stale entries would carry
        // over between tests.
        MainActivity.appList.clear();
        AppStore.latestApps.clear();
        AppStore.updateApps.clear();
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The home screen, once the last feed (update.xml) has come. */
    private static MainActivity home() throws Exception {
        MainActivity home = HomeTest.home();
        Pictures.idleUntil(10000, () -> !AppStore.updateApps.isEmpty());
        return home;
    }

    private static List<String> names(List<AppItem> apps) {
        List<String> names = new ArrayList<>();
        for (AppItem app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void onlineStartLoadsTheThreeFeedsDroppingInstalledApps() throws Exception {
        install("com.example.frames", "com.example.slideshow");
        // The frames and slideshow apps are installed, so neither appears among the four names
        // kept.
        MainActivity home = home();
        assertEquals(Arrays.asList("Collage Maker", "Sketch Camera", "Text on Photo", "Sticker Studio"),
                names(MainActivity.appList));
        assertEquals("market://details?id=com.example.collage", MainActivity.appList.get(0).getAppUrl());
        assertEquals("http://moreapps.example/collage.png", MainActivity.appList.get(0).getImgUrl());
        assertEquals(Arrays.asList("Live Wallpapers", "Beauty Camera"), names(AppStore.latestApps));
        assertEquals(Arrays.asList("Photo Editor Pro", "Blur Background"), names(AppStore.updateApps));
        // The banner's first child must be an ad view once the home screen has started.
        assertTrue(((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void backShowsTheExitDialogWithFourPromotedApps() throws Exception {
        MainActivity home = home();
        home.onBackPressed();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int[] texts = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
        // The dialog's four text slots show the first four apps in list order.
        for (int i = 0; i < 4; i++) {
            assertEquals(MainActivity.appList.get(i).getAppName(),
                    ((TextView) dialog.findViewById(texts[i])).getText().toString());
        }
        final ImageView first = dialog.findViewById(R.id.firstImage);
        // Glide cross-fades from ic_stub to the server's picture
        Pictures.idleUntil(10000, () -> first.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the transition is the loaded picture. Drawing it into a 48x48 bitmap and
        // sampling the centre checks its colour within 2 per channel.
        Drawable loaded = ((TransitionDrawable) first.getDrawable()).getDrawable(1);
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        loaded.setBounds(0, 0, 48, 48);
        loaded.draw(new Canvas(picture));
        int pixel = picture.getPixel(24, 24); // collage.png: #E73831, exact in Glide's RGB_565
        assertEquals(0xE7, Color.red(pixel), 2);
        assertEquals(0x38, Color.green(pixel), 2);
        assertEquals(0x31, Color.blue(pixel), 2);

        // Tapping a promoted picture starts an ACTION_VIEW intent with that app's store URL.
        first.performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.collage", market.getDataString());

        // Cancel closes the dialog and keeps the home screen; a second back then opens the dialog
        // again, and its exit image finishes the activity.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineBackFinishesAtOnce() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the connection check reports offline before the home screen
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = HomeTest.home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedRulesDropInstalledAppsUnlessFewerThanFourRemain() throws Exception {
        AppItem kept = new AppItem();
        kept.setAppUrl("market://details?id=com.example.kept");
        AppItem installed = new AppItem();
        installed.setAppUrl("market://details?id=com.example.installed");
        MainActivity.installedAppNames = new ArrayList<>(Arrays.asList("com.example.installed"));
        // The item whose store URL carries a package in installedAppNames is dropped, and the
        // other item is kept.
        assertEquals(Arrays.asList(kept), MainActivity.loadUndowloadedApp(new ArrayList<>(Arrays.asList(installed, kept))));

        install("com.example.frames", "com.example.sketch");
        home();
        // Dropping the two installed apps would leave three, fewer than four, so all five feed
        // entries are kept.
        assertEquals(5, MainActivity.appList.size());
    }
}
