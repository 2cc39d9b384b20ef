/*
 * Shows the splash layout and, when online, starts loading an interstitial ad into a static field.
 * After SPLASH_DELAY milliseconds it opens MainActivity and finishes itself.
 */
package com.midevex.piceffects;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.midevex.piceffects.common.NetworkChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher screen. Online it loads the interstitial shown after the first save, then it opens the
 * home screen after a short pause.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * Assigned only when the network check passes, so without a connection it stays null in a
     * fresh process.
     */
    public static InterstitialAd interstitialAd;
    static final int SPLASH_DELAY = 2000;

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates, e.g. 16 dp at density 2 gives 32 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (new NetworkChecker(getApplicationContext()).isConnectingToInternet()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial_Ad_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                // finish removes the splash from the back stack, so Back from MainActivity does
                // not return to it.
                finish();
            }
        }, SPLASH_DELAY);
    }
}
