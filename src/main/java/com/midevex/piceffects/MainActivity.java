/*
 * Runs the app's home screen: three cards open the camera, the gallery picker or the albums
 * screen, and an auto-sliding four-page image pager animates above them. Camera and gallery
 * results both store the chosen image's file path under "path" in the package-named shared
 * preferences and then open PhotoEffectsActivity. When the device was online at creation, it
 * downloads three XML app feeds one after another through one shared Volley queue, filters out
 * apps already installed, and loads a banner ad. The first four feed apps fill an animated exit
 * dialog shown on back press. isOnline must be set before initViews runs, because initViews reads
 * it to decide on the downloads, and the handler created there is what onPause, onResume and the
 * exit paths later use.
 */
package com.midevex.piceffects;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.piceffects.common.AppItem;
import com.midevex.piceffects.common.AppStore;
import com.midevex.piceffects.common.NetworkChecker;
import com.midevex.piceffects.viewpager.AutoScrollViewPager;
import com.midevex.piceffects.viewpager.CirclePageIndicator;
import com.midevex.piceffects.viewpager.ImagePagerAdapter;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to 2 only when a camera capture returns with RESULT_OK; nothing in this class reads it.
     */
    public static int captureMode = 0;
    /**
     * Both are assigned in initViews; appContext holds this activity rather than the application
     * context, and it is used to build the Volley queue and to launch the "more" menu intent.
     */
    public static MainActivity instance;
    static Context appContext;
    /**
     * Feed URLs fetched in a fixed chain: pfXmlUrl at stage 0, latestAppsUrl at stage 1, then
     * updateXmlUrl at stage 2.
     */
    static String pfXmlUrl = "http://moreapps.example/pf2.xml";
    static String updateXmlUrl = "http://moreapps.example/update.xml";
    /**
     * Filled from the default display in initViews; windowHeight / 13 gives the side of each
     * square card icon, e.g. 1920 gives 147 px.
     */
    public static int windowWidth;
    public static int windowHeight;
    /**
     * Re-read from the resources' display metrics each time the exit dialog is built.
     */
    public static int displayWidth;
    public static int displayHeight;
    /**
     * Apps shown in the exit dialog. It is replaced by an empty list in initViews when online and
     * filled by the stage 0 response, so it stays empty until that download finishes.
     */
    public static ArrayList<AppItem> appList = new ArrayList<>();
    /**
     * Package names of non-system installed apps, which loadUndowloadedApp compares against. It is
     * filled in initViews before the first feed request is queued.
     */
    public static ArrayList<String> installedAppNames = new ArrayList<>();
    /**
     * Built in onCreate after initViews and shared by all four exit dialog images; the dialog only
     * appears on a later back press, so it exists by then.
     */
    public static Animation zoomAnimation;
    public static CirclePageIndicator indicator;
    public static AutoScrollViewPager viewPager;
    /**
     * Created in initViews. onPause, onResume, onBackPressed and the exit button all use it, so
     * they depend on initViews having run first.
     */
    Handler handler;
    Uri photoUri;
    CardView cameraCard, moreCard, galleryCard;
    ImageView cameraIcon, galleryIcon, moreIcon;
    ImagePagerAdapter pagerAdapter;
    /**
     * Stays false through the first onResume, because initViews has already queued the first
     * slide. Later resumes post slideRunnable again after onPause has removed it.
     */
    boolean resumed = false;
    /**
     * Next page index, shared by both slide runnables. The pager holds four pages (0 to 3); a
     * value of 4 or more triggers the reset step.
     */
    int slideIndex = 0;
    int unusedCounter = 0;
    /**
     * Tells the shared response listener which feed the reply belongs to and therefore where its
     * apps go: 0 is appList, 1 is latest apps, 2 is update apps.
     */
    int xmlStage = 0;
    RequestQueue requestQueue;
    SharedPreferences.Editor prefsEditor;
    String latestAppsUrl = "http://moreapps.example/latestapps.xml";
    private Toolbar toolbar;
    private NetworkChecker connectionDetector;
    private Dialog exitDialog;
    private int dialogInnerWidth;
    private int dialogInnerHeight;
    private ArrayList<String> taglineList = new ArrayList<String>();
    private Boolean isOnline = false;
    private ArrayList<Integer> imageIdList = new ArrayList<Integer>();
    /**
     * When true, onResume checks the storage permissions again. It is set by a successful check,
     * by a full grant, or by the OK button that opens the app settings screen.
     */
    private boolean permissionGranted = false;
    private boolean permissionChecked = false;
    private int permissionRequestCode = 2;
    /**
     * Steps through pages 0 to 3 with the zoom transition, one page every 3000 ms. On the tick
     * after page 3 it only resets the index to 0, and the next tick animates back to page 0, so a
     * full cycle takes five ticks (15 s). It re-posts itself forever until removed.
     */
    final Runnable slideRunnable = new Runnable() {
        public void run() {
            if (slideIndex < 4) {
                viewPager.setPageTransformer(true, new EffectTransformer(TransitionEffect.ZOOM));
                viewPager.setCurrentItem(slideIndex, true);
                slideIndex += 1;
            } else {
                // This tick moves no page, which leaves page 3 on screen for two intervals before
                // the jump back.
                slideIndex = 0;
            }
            handler.postDelayed(slideRunnable, 3000);
        }
    };
    /**
     * Runs once, 1800 ms after initViews. It bumps slideIndex from 0 to 1, snaps to page 0 without
     * animation, animates to page 1 and then hands control to slideRunnable. slideRunnable starts
     * with slideIndex 1, so page 1 is shown again before the pager moves on.
     */
    final Runnable startSlideRunnable = new Runnable() {
        public void run() {
            slideIndex = slideIndex + 1;
            if (slideIndex < 5) {
                viewPager.setCurrentItem(0);
                viewPager.setPageTransformer(true, new EffectTransformer(TransitionEffect.ZOOM));
                viewPager.setCurrentItem(slideIndex, true);
            } else {
                slideIndex = -1;
            }
            // From here on only slideRunnable repeats, which is the one runnable the pause and
            // exit paths remove.
            handler.postDelayed(slideRunnable, 1800);
        }
    };
    /**
     * Paired by index with imageResIds. The initViews loop runs over imageResIds.length, so this
     * array must be at least as long.
     */
    private static final String[] taglines = {"Stunning clicks need smart effects",
            "Frame your memorable picsart", "Beauty Make over photo effects",
            "Grab Cool Picturizations"};
    private static final Integer[] imageResIds = {R.drawable.viewpagerimage1,
            R.drawable.viewpagerimage2, R.drawable.viewpagerimage3,
            R.drawable.viewpagerimage4};

    /**
     * Returns the horizontal shift that keeps a page aligned once it is turned about its vertical
     * axis. A virtual Camera rotates by |degrees| around Y, and the pre/post translations move
     * that rotation to the view's centre. The bottom-right corner (width, height) is then mapped,
     * and the function returns how far its x moved, signed by the sign of degrees. At 0 degrees
     * the corner stays at x = width and the result is 0. Only the Tablet effect uses it.
     */
    protected static final float getOffsetXForRotation(float degrees, int width, int height) {
        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        float[] mappedPts = new float[2];
        matrix.reset();
        camera.save();
        camera.rotateY(Math.abs(degrees));
        camera.getMatrix(matrix);
        camera.restore();
        // Without the pre-translate and post-translate pair, the rotation would pivot on the
        // view's top-left corner instead of its centre.
        matrix.preTranslate(-width * 0.5f, -height * 0.5f);
        matrix.postTranslate(width * 0.5f, height * 0.5f);
        mappedPts[0] = width;
        mappedPts[1] = height;
        matrix.mapPoints(mappedPts);
        return (width - mappedPts[0]) * (degrees > 0.0F ? 1.0f : -1.0f);
    }

    /**
     * Keeps the items whose package name, taken as the text after the first "=" in the app URL, is
     * not in installedAppNames. For example, a URL ending "?id=com.a.b" yields "com.a.b". Order is
     * preserved, and an empty input returns a new empty list.
     */
    public static ArrayList<AppItem> loadUndowloadedApp(ArrayList<AppItem> appList) {
        ArrayList<AppItem> undownloadedAppList = new ArrayList<AppItem>();
        if (appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                String[] split = appList.get(i).getAppUrl().split("=");
                String packageName = split[1];
                Log.e("info ", "URl==>" + packageName);
                if (!installedAppNames.contains(packageName)) {
                    undownloadedAppList.add(appList.get(i));
                }
            }
        }
        return undownloadedAppList;
    }

    /**
     * Returns the larger of the two values, so the second argument acts as a floor: min(0.3f,
     * 0.5f) gives 0.5f and min(0.8f, 0.5f) gives 0.8f. Backtofnt uses it to keep pages at half
     * size or more.
     */
    protected static final float min(float value, float min) {
        if (value < min)
            return min;
        else
            return value;
    }

    /**
     * Reads the first text child of the first <tag> element inside element. If the tag or its text
     * is absent, the exception reaches onResponse's catch, the whole feed is dropped, and no later
     * stage is requested.
     */
    private String readXmlText(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        NodeList nodeList = node.getChildNodes();
        Node value = nodeList.item(0);
        return value.getNodeValue();
    }

    /**
     * The answer arrives in onRequestPermissionsResult under permissionRequestCode (2). The grant
     * results follow this array's order, read at index 0 and write at index 1.
     */
    private void askStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, permissionRequestCode);
    }

    /**
     * Shrinks the ad spacer to 5 dp, shows the banner row, and adds a banner-size AdView built
     * with the unit id from resources before requesting an ad. Any exception, such as a missing
     * view, is swallowed and leaves the screen without an ad. It is only called from initViews
     * when online.
     */
    private void loadBannerAd() {
        try {
            LinearLayout mLinearLayout = findViewById(R.id.banner_lay);
            RelativeLayout bannerLay = findViewById(R.id.bannerspace);
            // SplashScreen.dpToPx converts 5 dp to pixels for this device.
            bannerLay.getLayoutParams().height = SplashScreen.dpToPx(5);
            mLinearLayout.setVisibility(View.VISIBLE);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.banner_id));
            FrameLayout frameLayout = findViewById(R.id.banner);
            frameLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Fixes the capture target file in the external storage root and stores it in
     * AppStore.capturedPhoto, so the 1888 result handler can read its path. If no app can handle
     * the capture intent, the tap does nothing.
     */
    private void openCamera() {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator);
        // The same file name is used every time, so each new capture overwrites the previous one.
        AppStore.capturedPhoto = new File(dir, "privider.jpg");
        photoUri = Uri.fromFile(AppStore.capturedPhoto);
        Log.e("jbujb sjn", " Before flag" + photoUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            File photoFile = new File(photoUri.getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", photoFile));
        }
        Log.e("jbujb sjn", " Before flag");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.e("jbujb sjn", " After flag");
        // 1888 is the request code that onActivityResult treats as a camera capture.
        if (intent.resolveActivity(MainActivity.this.getPackageManager()) != null)
            startActivityForResult(intent, 1888);
    }

    /**
     * Builds a fresh dialog on each back press and sizes every block from the screen. For a 1080 x
     * 1920 screen, the inner width is 1080 - 108 = 972 and the inner height is 1920 - 80 = 1840.
     * The outer layout becomes 1840 / 1.3 = 1415 px tall, each image 972 / 3 - 20 = 304 px square,
     * and each button 243 x 162 px.
     */
    private void showExitDialog() {
        exitDialog = new Dialog(MainActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit);
        displayWidth = this.getResources().getDisplayMetrics().widthPixels;
        displayHeight = this.getResources().getDisplayMetrics().heightPixels;
        // Keeps 90% of the width and 23/24 of the height; the integer divisions truncate first.
        dialogInnerWidth = displayWidth - displayWidth / 10;
        dialogInnerHeight = displayHeight - displayHeight / 24;
        LinearLayout linear1 = exitDialog.findViewById(R.id.exitlinear);
        linear1.getLayoutParams().height = (int) (dialogInnerHeight / 1.3);
        LinearLayout linear442 = exitDialog.findViewById(R.id.linear442);
        linear442.getLayoutParams().width = dialogInnerWidth;
        // Integer division happens before the 4.5 factor: with 1840, this is 184 + (int)(153 *
        // 4.5) = 184 + 688 = 872.
        linear442.getLayoutParams().height = (dialogInnerHeight / 10) + (int) (((dialogInnerHeight / 12) * 4.5));
        LinearLayout linear22 = exitDialog.findViewById(R.id.linear22);
        linear22.getLayoutParams().width = dialogInnerWidth;
        linear22.getLayoutParams().height = dialogInnerHeight / 12 * 6;
        RelativeLayout real12 = exitDialog.findViewById(R.id.real12);
        real12.getLayoutParams().width = dialogInnerWidth;
        real12.getLayoutParams().height = (int) ((dialogInnerHeight / 15) * 1.8);
        RelativeLayout real22 = exitDialog.findViewById(R.id.real22);
        real22.getLayoutParams().width = dialogInnerWidth;
        real22.getLayoutParams().height = (int) ((dialogInnerHeight / 15) * 1.5);
        View view2 = exitDialog.findViewById(R.id.view2);
        view2.getLayoutParams().width = dialogInnerWidth;
        view2.getLayoutParams().height = dialogInnerHeight / 11;
        ImageView firstImage = exitDialog.findViewById(R.id.firstImage);
        firstImage.getLayoutParams().width = dialogInnerWidth / 3 - 20;
        firstImage.getLayoutParams().height = dialogInnerWidth / 3 - 20;
        ImageView secondImage = exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = dialogInnerWidth / 3 - 20;
        secondImage.getLayoutParams().height = dialogInnerWidth / 3 - 20;
        ImageView thirdImage = exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = dialogInnerWidth / 3 - 20;
        thirdImage.getLayoutParams().height = dialogInnerWidth / 3 - 20;
        ImageView fourthImage = exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = dialogInnerWidth / 3 - 20;
        fourthImage.getLayoutParams().height = dialogInnerWidth / 3 - 20;
        Button exitButton = exitDialog.findViewById(R.id.exitImage);
        exitButton.getLayoutParams().width = dialogInnerWidth / 4;
        exitButton.getLayoutParams().height = dialogInnerWidth / 6;
        Button cancelButton = exitDialog.findViewById(R.id.cancelImage);
        cancelButton.getLayoutParams().width = dialogInnerWidth / 4;
        cancelButton.getLayoutParams().height = dialogInnerWidth / 6;
        firstImage.startAnimation(zoomAnimation);
        secondImage.startAnimation(zoomAnimation);
        thirdImage.startAnimation(zoomAnimation);
        fourthImage.startAnimation(zoomAnimation);
        TextView firsttext = exitDialog.findViewById(R.id.firstText);
        TextView secondtext = exitDialog.findViewById(R.id.secondText);
        TextView thirdtext = exitDialog.findViewById(R.id.thirdText);
        TextView fourthtext = exitDialog.findViewById(R.id.fourthText);
        // Names and icons are filled only when at least four apps arrived. Otherwise the slots
        // keep whatever the layout defines.
        if (appList != null) {
            if (appList.size() >= 4) {
                firsttext.setText(appList.get(0).getAppName());
                secondtext.setText(appList.get(1).getAppName());
                thirdtext.setText(appList.get(2).getAppName());
                fourthtext.setText(appList.get(3).getAppName());
            }
        }
        if (appList != null) {
            if (appList.size() >= 4) {
                Glide.with(getApplicationContext())
                        .load(appList.get(0).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub)
                        .into(firstImage);
                Glide.with(getApplicationContext())
                        .load(appList.get(1).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub)
                        .into(secondImage);
                Glide.with(getApplicationContext())
                        .load(appList.get(2).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub)
                        .into(thirdImage);
                Glide.with(getApplicationContext())
                        .load(appList.get(3).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub)
                        .into(fourthImage);
                firstImage.startAnimation(zoomAnimation);
                secondImage.startAnimation(zoomAnimation);
                thirdImage.startAnimation(zoomAnimation);
                fourthImage.startAnimation(zoomAnimation);
            }
        }
        // Links are wired only if the device was online at creation and four apps exist. Each
        // click checks the list size again, because appList is static and can be replaced.
        if (isOnline) {
            if (appList != null) {
                if (appList.size() >= 4) {
                    firstImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every tile opens its app's URL with ACTION_VIEW.
                            if (appList != null) {
                                if (appList.size() >= 1) {
                                    Intent anotherApp = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(appList.get(0)
                                                    .getAppUrl()));
                                    startActivity(anotherApp);
                                }
                            }
                        }
                    });
                    secondImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null) {
                                if (appList.size() >= 2) {
                                    Intent nextApp = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(appList.get(1)
                                                    .getAppUrl()));
                                    startActivity(nextApp);
                                }
                            }
                        }
                    });
                    thirdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null) {
                                if (appList.size() >= 3) {
                                    Intent app3 = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(appList.get(2).getAppUrl()));
                                    startActivity(app3);
                                }
                            }
                        }
                    });
                    fourthImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appList != null) {
                                if (appList.size() >= 4) {
                                    Intent app4 = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(appList.get(3)
                                                    .getAppUrl()));
                                    startActivity(app4);
                                }
                            }
                        }
                    });
                }
            }
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                exitDialog.dismiss();
            }
        });
        // slideRunnable is removed before finish so the handler stops re-posting page changes to a
        // finished activity.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                exitDialog.dismiss();
                handler.removeCallbacks(slideRunnable);
                MainActivity.this.finish();
            }
        });
        // Not cancelable, so only the two buttons close it, and the back key does nothing while it
        // is open.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    /**
     * Offers two choices. OK opens this app's system settings page and sets permissionGranted, so
     * the next onResume checks again and shows this dialog anew if access is still missing. EXIT
     * finishes the activity.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("App needs permissions to work perfectly");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionGranted = true;
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Shows a plain message whose two buttons both just dismiss it, using the Material alert theme
     * on Lollipop and later. show() builds the dialog it displays itself.
     */
    public void No_Internet_Dialouge() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("Sorry No Internet Connection please try again later");
        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Returns true only when both external storage read and write are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects the package names of every installed package whose application flags lack
     * FLAG_SYSTEM. Flags 0 requests only basic package info.
     */
    public ArrayList<String> getInstalledApps() {
        ArrayList<String> app_names = new ArrayList<String>();
        PackageManager packageManager = getApplicationContext().getPackageManager();
        List<PackageInfo> pack = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pack.size(); i++) {
            PackageInfo p = pack.get(i);
            if (!isSystemPackage(p)) {
                app_names.add(p.packageName);
            }
        }
        return app_names;
    }

    /**
     * Order matters here. The static references and display size are set first, and the "Pic
     * Effects Camera" folder is created in external storage. The pager is filled with the four
     * images and taglines, and the slideshow starts after 1800 ms. Installed apps are listed
     * before the first feed request, so the later filtering has data.
     */
    protected void initViews() {
        MainActivity.instance = MainActivity.this;
        MainActivity.appContext = MainActivity.this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowWidth = displayMetrics.widthPixels;
        windowHeight = displayMetrics.heightPixels;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        cameraCard = findViewById(R.id.card_camera);
        moreCard = findViewById(R.id.card_more);
        galleryCard = findViewById(R.id.card_gallery);
        // mkdirs runs before any permission request on a first launch; if it fails there is no
        // retry here.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pic Effects Camera" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setType("image/*");
                startActivityForResult(gallery, 0);
            }
        });
        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Albums_Activity.class));
            }
        });
        cameraIcon = findViewById(R.id.camera);
        cameraIcon.getLayoutParams().width = windowHeight / 13;
        cameraIcon.getLayoutParams().height = windowHeight / 13;
        galleryIcon = findViewById(R.id.gallery);
        galleryIcon.getLayoutParams().width = windowHeight / 13;
        galleryIcon.getLayoutParams().height = windowHeight / 13;
        moreIcon = findViewById(R.id.more);
        moreIcon.getLayoutParams().width = windowHeight / 13;
        moreIcon.getLayoutParams().height = windowHeight / 13;
        List<GridItem> items = new ArrayList<GridItem>();
        items.add(new GridItem("LiveWallpapers", R.drawable.livewallpaper));
        items.add(new GridItem("Photo Frames", R.drawable.frames1));
        items.add(new GridItem("Tools", R.drawable.tools));
        items.add(new GridItem("Photo Suits", R.drawable.suit));
        items.add(new GridItem("More Apps", R.drawable.moreapps));
        items.add(new GridItem("Rate Us", R.drawable.rateus));
        for (int i = 0; i < imageResIds.length; i++) {
            imageIdList.add(imageResIds[i]);
            taglineList.add(taglines[i]);
        }
        indicator = findViewById(R.id.circlaur_page);
        viewPager = findViewById(R.id.auto_view_pager);
        // A limit of 5 keeps all four pages alive, so the repeated jumps never re-create page
        // views.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setId(slideIndex);
        pagerAdapter = new ImagePagerAdapter(
                getApplicationContext(), imageIdList, taglineList);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // Created on the main thread, so both runnables and their pager calls run on the UI
        // thread.
        handler = new Handler();
        handler.postDelayed(startSlideRunnable, 1800);
        // Must run before xmlParsingUsingVolley, because each response filters against this list.
        installedAppNames = getInstalledApps();
        if (isOnline) {
            // Starts the feed chain at stage 0 with a fresh list, so the dialog shows only this
            // launch's results.
            xmlStage = 0;
            appList = new ArrayList<>();
            xmlParsingUsingVolley(pfXmlUrl);
            loadBannerAd();
        }
    }

    public boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Handles gallery picks (request 0) and camera captures (1888) only when resultCode is
     * RESULT_OK; other results just reach super. Both paths write "path" with commit, which is
     * synchronous, before PhotoEffectsActivity starts, so that activity can read the value at
     * once.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Takes the MediaStore DATA column of the picked row as a file path. The cursor is
                // dumped to the debug log before it is read.
                cursor.moveToFirst();
                final String CURSOR_DEBUG_TAG = "tag";
                Log.d(CURSOR_DEBUG_TAG, DatabaseUtils.dumpCursorToString(cursor));
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // Preferences are named after the package, and the camera branch writes the same
                // key.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("path", picturePath).commit();
                startActivity(new Intent(MainActivity.this, PhotoEffectsActivity.class));
            } else if (requestCode == 1888) {
                // The camera branch stores the captured file's path rather than anything from
                // data, which may carry no extras when EXTRA_OUTPUT was set.
                captureMode = 2;
                prefsEditor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                prefsEditor.putString("path", AppStore.capturedPhoto.toString()).commit();
                startActivity(new Intent(MainActivity.this, PhotoEffectsActivity.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When online, the exit dialog decides whether to finish. Offline, the slideshow is stopped
     * and the activity closes at once.
     */
    @Override
    public void onBackPressed() {
        if (isOnline) {
            showExitDialog();
        } else {
            handler.removeCallbacks(slideRunnable);
            finish();
        }
    }

    /**
     * Connectivity is sampled once here, before initViews, and every later online check reuses
     * this value. On M and later, storage permission is checked after the views are built; a grant
     * arrives asynchronously through onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionDetector = new NetworkChecker(getApplicationContext());
        // Connectivity is never sampled again, so menu actions and the exit dialog act on the
        // state at launch.
        isOnline = connectionDetector.isConnectingToInternet();
        setContentView(R.layout.activity_main);
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                permissionChecked = true;
                permissionGranted = true;
            } else {
                askStoragePermissions();
            }
        }
        // Scales from 100% to 90% around the view's centre over 300 ms, reversing forever, so each
        // shrink and grow takes 600 ms.
        zoomAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        zoomAnimation.setDuration(300);

        zoomAnimation.setInterpolator(new LinearInterpolator());

        zoomAnimation.setRepeatCount(Animation.INFINITE);

        zoomAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Rate us and more apps launch market URIs, and privacy opens PrivacyActivity, all gated on
     * the launch-time isOnline. Rate us and more apps return true. Privacy, like unknown items,
     * falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rate_us) {
            if (isOnline) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        } else if (id == R.id.action_more) {
            if (isOnline) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://search?q=pub:Sample+Studio"));
                appContext.startActivity(intent);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        } else if (id == R.id.action_privacy) {
            if (isOnline) {
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
            } else {
                No_Internet_Dialouge();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only slideRunnable is removed; onResume posts it again from the current slideIndex.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(slideRunnable);
    }

    /**
     * Stops the shared queue so no more feed requests run for this screen.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Results are only acted on for request code 2 with a non-empty array; an empty array, which
     * is reported when the request is interrupted, is ignored. A denial shows the dialog that
     * leads to app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readPermission && writePermission) {
                    permissionGranted = true;
                } else {
                    showPermissionDialog();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The permission check runs only after an earlier grant or the settings dialog's OK, and
     * re-prompts if access was revoked.
     */
    @Override
    protected void onResume() {
        if (permissionGranted) {
            if (checkPermission()) {
                permissionChecked = true;
                permissionGranted = true;
            } else {
                showPermissionDialog();
            }
        }
        // A delay of 0 resumes the slideshow on the next message loop pass.
        if (resumed) {
            handler.postDelayed(slideRunnable, 0);
        } else {
            resumed = true;
        }
        super.onResume();
    }

    /**
     * Applies one TransitionEffect to each page as the pager scrolls. position is the page's
     * offset from the centred page: 0 is centred, -1 is one page to the left, and 1 is one page to
     * the right. The slide runnables only ever build it with ZOOM.
     */
    public class EffectTransformer implements ViewPager.PageTransformer {

        // Effect to apply
        private final MainActivity.TransitionEffect effect;

        EffectTransformer(MainActivity.TransitionEffect effect) {
            this.effect = effect;
        }

        /**
         * Each effect sets only the view properties it needs. Any property it leaves alone keeps
         * the value a previous call gave it.
         */
        @Override
        public void transformPage(View view, float position) {
            int w = 0;
            int h = 0;
            float min = 0.0F, rotation = 0.0F, translationX = 0.0F;
            switch (effect) {
                case ZOOM: {
                    if (position < -1 || position > 1) {
                    } else {
                        // Scale is 1 - |position| but never below 0.85. With position 0.1 on a 600
                        // x 400 page, scale is 0.9, margins are 30 px horizontal and 20 px
                        // vertical, and the page shifts -30 + 10 = -20 px toward the centre. Pages
                        // beyond ±1 are left untouched.
                        final float scale = Math.max(0.85F, 1 - Math.abs(position));
                        h = view.getHeight();
                        w = view.getWidth();
                        final float vertMargin = h * (1 - scale) / 2;
                        final float horzMargin = w * (1 - scale) / 2;
                        translationX = (position < 0) ?
                                horzMargin - vertMargin / 2 :
                                -horzMargin + vertMargin / 2;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        view.setTranslationX(translationX);
                    }
                    break;
                }
                case FLOW: {
                    // Turns each page about its vertical axis by -100 degrees per page of offset,
                    // so a neighbour at 0.5 sits at -50 degrees.
                    final float rotate = position * -100;
                    view.setRotationY(rotate);
                    break;
                }
                case Flip: {
                    // Flips 180 degrees per page and hides the page once it passes edge-on, that
                    // is when |position| exceeds 0.5.
                    final float degrees = position * 180;
                    float alpha = 1;
                    if (degrees > 90 || degrees < -90) {
                        alpha = 0;
                    }
                    view.setAlpha(alpha);
                    view.setPivotX(view.getWidth() * 0.5F);
                    view.setPivotY(view.getHeight() * 0.5F);
                    view.setRotationY(degrees);
                    break;
                }
                case DEPTH: {
                    if (position > 0 && position < 1) {
                        final float width = view.getWidth() * Math.abs(position);
                    } else {
                    }
                    break;
                }
                case Cube: {
                    // Pivots on the edge touching the centre page and turns 90 degrees per page,
                    // so neighbours look like faces of a cube.
                    view.setPivotX((position < 0F) ? view.getWidth() : 0F);
                    view.setPivotY(view.getHeight() * 0.5F);
                    rotation = 90F * position;

                    view.setRotationY(rotation);

                    break;
                }
                case scalein: {
                    // Pivots on the page's outer edge and shrinks by its offset: position -0.25
                    // gives scale 0.75.
                    view.setPivotX(position < 0 ? 0 : view.getWidth());
                    view.setPivotY(view.getHeight() / 2.0f);
                    float scale = position < 0 ? position + 1.0f : 1.0f - position;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    break;
                }
                case Tablet: {
                    // Tilts by up to 30 degrees, scaled by |position|, for example 15 degrees at
                    // 0.5. The tilt leans away from the centre, and the offset from
                    // getOffsetXForRotation slides the page so its rotated edge stays aligned.
                    rotation = (position < 0) ? 30f : -30f;

                    translationX = getOffsetXForRotation(rotation * Math.abs(position), view.getWidth(), view.getHeight());
                    view.setTranslationX(translationX);
                    view.setPivotX(view.getWidth() * 0.5F);
                    view.setPivotY(0F);
                    view.setRotationY(rotation * Math.abs(position));
                    break;
                }
                case SLIDE_OVER: {
                    if (position < 0 && position > -1) {
                        final float width = view.getWidth() * Math.abs(position);
                        final float scaleFactor = Math.max(0.35f, 1 - Math.abs(position));
                    } else {
                    }
                    break;
                }
                case Rotdwn: {
                    // The net rotation is 18.75 degrees per page about the bottom centre, so
                    // position 1 turns the page 18.75 degrees clockwise.
                    final float width = view.getWidth();
                    final float height = view.getHeight();
                    final float rotMax = 15.0f;
                    rotation = (-1.0f * rotMax) * position;
                    rotation *= -1.25f;
                    view.setPivotX(width * 0.5F);
                    view.setPivotY(height);
                    view.setRotation(rotation);
                    break;
                }
                case Rotup: {
                    final float width = view.getWidth();
                    final float rotMax = 15.0f;
                    rotation = (-1.0f * rotMax) * position;
                    view.setPivotX(width * 0.5F);
                    view.setPivotY(0F);
                    view.setTranslationX(0F);
                    view.setRotation(rotation);
                    break;
                }
                case Backtofnt: {
                    final float height = view.getHeight();
                    final float width = view.getWidth();
                    // Pages on the left keep full size and scroll at full speed. Pages on the
                    // right shrink to 1 - position but no lower than 0.5, and move only a quarter
                    // of their offset. At 0.8 the scale is 0.5 and the shift is -0.2 times the
                    // width.
                    min = MainActivity.min(position < 0 ? 1f : Math.abs(1f - position), 0.5f);
                    view.setScaleX(min);
                    view.setScaleY(min);
                    view.setPivotX(width * 0.5F);
                    view.setPivotY(height * 0.5F);
                    view.setTranslationX((position < 0) ? width * position : -width * position * 0.25f);
                    break;
                }
                case Depth: {
                    // Left and centre pages stay as they are. A page on the right stays in place
                    // underneath, while it fades and grows from 0.75 to 1. At 0.5 it has scale
                    // 0.875 and alpha 0.5.
                    if (position <= 0F) {
                        view.setTranslationX(0F);
                        view.setScaleX(1F);
                        view.setScaleY(1F);
                    } else if (position <= 1) {
                        final float scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
                        view.setAlpha(1 - position);
                        view.setPivotY(view.getHeight() * 0.5F);
                        view.setTranslationX(view.getWidth() * -position);
                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);
                    } else {
                    }
                    break;
                }
                case zoomout:
                    if (!(position >= -1) && !(position <= 1)) {

                    } else {
                        // Same 0.85 floor as ZOOM, with the pivot set explicitly to the centre.
                        float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
                        float ht = view.getHeight();
                        float wd = view.getWidth();
                        float vertMargin = ht * (1 - scaleFactor) / 2;
                        float horizontalMargin = wd * (1 - scaleFactor) / 2;

                        if (position < 0) {
                            view.setPivotY(view.getHeight() * 0.5F);
                            view.setPivotX(view.getWidth() * 0.5F);
                            view.setTranslationX(horizontalMargin - vertMargin / 2);
                        } else {
                            view.setPivotY(view.getHeight() * 0.5F);
                            view.setPivotX(view.getWidth() * 0.5F);
                            view.setTranslationX(-horizontalMargin + vertMargin / 2);
                        }
                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);
                        // Maps scale 0.85 to 1 onto alpha 0.5 to 1. Scale 0.9 gives 0.5 + (0.05 /
                        // 0.15) * 0.5 ≈ 0.667.
                        float alpha = 0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f);
                        view.setAlpha(alpha);
                    }
                    break;
                case zoomouttrans:

                    // Grows pages by their offset and fades them out. Position 0.3 gives scale 1.3
                    // and alpha 0.7, and pages beyond ±1 become fully transparent.
                    float startScale = 1.0f;

                    float delta = Math.abs(position);

                    float deltaScale = startScale + delta;

                    view.setScaleX(deltaScale);

                    view.setScaleY(deltaScale);

                    view.setPivotX(view.getWidth() * 0.5F);

                    view.setPivotY(view.getHeight() * 0.5F);

                    view.setAlpha((position < -1F || position > 1F) ? 0F : 1F - (deltaScale - 1F));

                    // The exact -1 position is pushed one full width further left.
                    if (position == -1f) {

                        view.setTranslationX(view.getWidth() * -1);

                    }

                    break;
                case stack:
                    // Pages on the right are translated back by their own offset so they stay put
                    // beneath. Pages on the left scroll away normally.
                    translationX = (position < 0) ? 0 : -view.getWidth() * position;
                    view.setTranslationX(translationX);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The effects EffectTransformer's switch handles; constants without a case fall to the default
     * branch and leave the page unchanged.
     */
    enum TransitionEffect {
        FLOW, DEPTH, ZOOM, SLIDE_OVER, Flip, Cube, Backtofnt, Depth, Tablet, Rotdwn, Rotup, scalein, zoomout, zoomouttrans, stack
    }

    // Stage 0 fills the exit dialog apps, stage 1 the latest apps, stage 2 the update list
    public void xmlParsingUsingVolley(String url) {
        // Parses the reply, turns every <app> element into an AppItem, filters out installed apps,
        // and files the result according to xmlStage. Stages 0 and 1 then request the next feed,
        // so the three downloads run strictly one after another.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();
                    // Never resolve external entities from downloaded XML
                    builder.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));
                    Document doc = builder.parse(is);
                    NodeList nodes = doc.getElementsByTagName("app");
                    ArrayList<AppItem> apps = new ArrayList<>();
                    apps.clear();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element element = (Element) nodes.item(i);
                        AppItem appItem = new AppItem();
                        appItem.setAppName(readXmlText("name", element));
                        appItem.setAppUrl(readXmlText("url", element));
                        appItem.setImgUrl(readXmlText("image", element));
                        // Only the update feed reads a label, so only its items need a <label>
                        // element.
                        if (xmlStage == 2) {
                            appItem.setLabel(readXmlText("label", element));
                        }
                        apps.add(appItem);
                    }
                    ArrayList<AppItem> appItemArrayList = loadUndowloadedApp(apps);
                    switch (xmlStage) {
                        case 0:
                            // The dialog prefers apps not yet installed but needs four of them. If
                            // a feed has 6 apps and 3 are installed, only 3 remain, so all 6 are
                            // used instead.
                            if (appItemArrayList.size() >= 4) {
                                appList.addAll(appItemArrayList);
                            } else {
                                appList.addAll(apps);
                            }
                            // The stage is advanced before the next request, so the next reply is
                            // filed under the new stage.
                            xmlStage++;
                            xmlParsingUsingVolley(latestAppsUrl);
                            break;
                        case 1:
                            AppStore.latestApps.addAll(appItemArrayList);
                            xmlStage++;
                            xmlParsingUsingVolley(updateXmlUrl);
                            break;
                        case 2:
                            AppStore.updateApps.addAll(appItemArrayList);
                            break;
                    }
                } catch (Exception e) {
                    // Any parse or read failure ends the chain here, and the lists keep what
                    // earlier stages stored.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; nothing retries, and later stages are not
                // requested.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e(" Internet problem ", " Loading....................");
                }
            }
        });
        // one queue serves all three stages, and it stops with the home screen
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext);
        requestQueue.add(request);
    }

}
