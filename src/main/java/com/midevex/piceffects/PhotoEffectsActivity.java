/*
 * Runs the photo editor screen: it loads the picked image from preferences and shows it in a box
 * sized to its shape. The user can crop, rotate, flip, add a border, blend grunge, vintage or
 * overlay textures, or run ImageFilters filters. Edits go into previewImage while baseImage holds
 * the last committed result; OK copies previewImage into baseImage, the back button and Back key
 * throw it away, and reset returns to originalImage. The static mode field decides what the shared
 * gallery shows, what a gallery tap does and what the single seek bar controls, so each texture or
 * filter tile sets mode before attaching a new GalleryAdapter. Filters run in EffectTask off the
 * UI thread behind a progress dialog, with their slider values kept in SharedPreferences. When no
 * panel is open, OK or the save menu item writes the on-screen container to a JPEG and then moves
 * on to an ad, a rating dialog or the final screen.
 */
package com.midevex.piceffects;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.piceffects.animation.ViewAnimation;
import com.midevex.piceffects.common.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

import static com.midevex.piceffects.animation.AnimationType.SlideInRight;
import static com.midevex.piceffects.animation.AnimationType.SlideInUp;
import static com.midevex.piceffects.animation.AnimationType.SlideOutDown;
import static com.midevex.piceffects.animation.ViewAnimation.with;

/**
 * Implements View.OnClickListener so that every category tile, crop-ratio button and adjust or
 * border tool can share the single onClick dispatcher, which branches on the clicked view's id.
 */
public class PhotoEffectsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to the newest activity in onCreate and not cleared here, so it refers to the latest
     * editor created.
     */
    public static PhotoEffectsActivity instance;
    /**
     * Gallery position of the filter last run in effect mode. It also picks the slider setup in
     * EffectTask and the preference key in onStopTrackingTouch. 50 lies past the 19 effect
     * thumbnails, so it can never match a tapped position.
     */
    public int effectIndex = 50;
    // 1 grunge, 2 overlay, 3 vintage, 4 effects, 10 border width
    static int mode = 1;
    static boolean pendingFlag;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ImageFilters filters;
    /**
     * previewImage is what the user currently sees, baseImage the last committed result that every
     * new edit starts from, and originalImage the halved decode from onCreate that reset returns
     * to. OK copies previewImage into baseImage; Back and the back button copy baseImage into
     * previewImage.
     */
    Bitmap baseImage, previewImage, originalImage;

    ImageView imageView, dummyImageView;
    RelativeLayout imageLayout;
    LinearLayout toollayout, borderLayout;
    SeekBar seekBar;
    Button okButton,  backButton;
    Button rotateClockwiseButton, rotateAnticlockButton, flipVerticalButton, flipHorizontalButton, colorPickButton, seekbarToggleButton;
    LinearLayout cropLayout;
    Button fitImageButton, freeButton, ratio1x1Button, ratio2x1Button, ratio3x2Button, ratio2x3Button, ratio3x4Button, ratio4x3Button, ratio4x5Button, ratio5x6Button, ratio5x7Button, ratio9x16Button, ratio16x9Button, customRatioButton;
    CropImageView cropImageView;
    RelativeLayout bottomDummyLayout, relativeDummyLayout;
    RelativeLayout bottomLayout;
    RelativeLayout bottomSubCategories;
    /**
     * Border stroke width in pixels, taken from the seek bar progress (0 to 80) and reused when a
     * new border color is picked.
     */
    float borderWidth;
    int initialColor;
    /**
     * Alpha from 0 to 255 for the overlay texture in mixpicsoverlay. 180 matches the progress the
     * seek bar is set to whenever an overlay is tapped, so a fresh overlay is drawn at 180 until
     * the slider moves.
     */
    int overlayAlpha = 180;
    /**
     * Position of the overlay last tapped, so moving the alpha slider reblends the same texture.
     */
    int selectedOverlayIndex;
    /**
     * Display size in pixels, read once in onCreate. Every layout size in this class, from button
     * tiles to the image container, is a fraction of these.
     */
    float screenWidth, screenHeight;
    /**
     * Size of the bitmap last passed to setImageSize, which uses them to pick the container shape.
     */
    float imageWidth, imageHeight;
    /**
     * Starts as the folder made in onCreate and becomes each new JPEG in saveImage; startIntent
     * sends its path to the final screen.
     */
    File savedFile;
    RelativeLayout inner_effect;
    //Progress dialog
    ProgressDialog pd;
    String savedPath;
    Gallery gal;
    GalleryAdapter galleryAdapter;
    LinearLayout cropButtonLayout, adjustButtonLayout, effectButtonLayout, vintageButtonLayout, borderButtonLayout, grungeButtonLayout, overlayButtonLayout, resetButtonLayout;
    ImageButton cropIcon, adjustIcon, effectIcon, vintageIcon, borderIcon, grungeIcon, overlayIcon, resetIcon;
    Dialog ratingDialog;
    /**
     * Holds the slide-out animation last started by a panel change.
     */
    public ViewAnimation.RunningAnimation currentAnimator;
    LinearLayout adjustLinear;
    InterstitialAd pendingAd;
    /**
     * Interstitial offered after a save. It is created in onCreate only when online and no splash
     * ad is waiting, and it is nulled once closed, so later saves skip it.
     */
    InterstitialAd saveInterstitialAd;
    /**
     * isEditing is true while a tool panel is open; it makes OK commit or crop instead of save,
     * and makes Back cancel the panel instead of asking to leave. isCropping further marks that OK
     * must run the crop.
     */
    boolean isEditing = false, isCropping = false;
    /**
     * The crop's bitmap result is not used; the cropped image arrives through cropUriCallback
     * instead.
     */
    private final BitmapCallback cropBitmapCallback = new BitmapCallback() {
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
        }
    };
    /**
     * Receives the file the crop view wrote and makes it the new committed image. originalImage is
     * left alone, so reset still goes back to the uncropped picture.
     */
    private final UriCallback cropUriCallback = new UriCallback() {
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess(Uri outputUri) {
            // The decode size is capped at the smaller of the screen width and
            // BitmapLoader.getMaxSize(); for example a 1080 px screen and a cap of 2048 give 1080.
            int size = BitmapLoader.getMaxSize();
            size = (int) Math.min(screenWidth, size);
            try {

                Bitmap bitmap = BitmapLoader.decodeSampledBitmapFromUri(PhotoEffectsActivity.this, outputUri, size);
                // setImageSize runs first so every image view and the container are resized for
                // the cropped shape before the fields point at it.
                setImageSize(bitmap);
                baseImage = previewImage = bitmap;
            } catch (OutOfMemoryError E) {
                E.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Starts from the persisted "never_show" flag and is set true by the rate-us and never-show
     * choices; while true, saveImage does not offer the rating dialog.
     */
    boolean hasRated = false;
    boolean isEffectApplied = false;
    /**
     * Resource ids of the grunge textures. A gallery position indexes this array both for the
     * thumbnail and for the full texture that mixpics blends, so the order here is the order
     * shown.
     */
    int[] grungeThumbnails = {R.drawable.grungethumbnail9,
            R.drawable.grungethumbnail10, R.drawable.grungethumbnail11,
            R.drawable.grungethumbnail12, R.drawable.grungethumbnail13,
            R.drawable.grungethumbnail14, R.drawable.grungethumbnail15,
            R.drawable.grungethumbnail16, R.drawable.grungethumbnail17,
            R.drawable.grungethumbnail1, R.drawable.grungethumbnail2,
            R.drawable.grungethumbnail3, R.drawable.grungethumbnail4,
            R.drawable.grungethumbnail5, R.drawable.grungethumbnail6,
            R.drawable.grungethumbnail7, R.drawable.grungethumbnail8};
    /**
     * Overlay textures, blended by mixpicsoverlay with a variable alpha; indexed by gallery
     * position and by selectedOverlayIndex.
     */
    int[] overlayThumbnails = {R.drawable.overlaythumbnail1,
            R.drawable.overlaythumbnail2, R.drawable.overlaythumbnail4,
            R.drawable.overlaythumbnail3, R.drawable.overlaythumbnail5,
            R.drawable.overlaythumbnail6, R.drawable.overlaythumbnail7,
            R.drawable.overlaythumbnail8, R.drawable.overlaythumbnail9,
            R.drawable.overlaythumbnail10, R.drawable.overlaythumbnail11,
            R.drawable.overlaythumbnail12, R.drawable.overlaythumbnail13,
            R.drawable.overlaythumbnail14, R.drawable.overlaythumbnail15};
    /**
     * Only the thumbnails come from this array in effect mode. The tapped position (0 to 18)
     * becomes effectIndex and selects the case in EffectTask, so reordering these entries changes
     * which filter each picture runs.
     */
    int[] effectThumbnails = {R.drawable.effects19,
            R.drawable.effects16, R.drawable.effects17,
            R.drawable.effects18, R.drawable.effects06,
            R.drawable.effects07, R.drawable.effects08,
            R.drawable.effects11, R.drawable.effects12,
            R.drawable.effects13, R.drawable.effects14,
            R.drawable.effects15, R.drawable.effects20,
            R.drawable.effects09, R.drawable.effects10,
            R.drawable.effects05, R.drawable.effects01,
            R.drawable.effects02, R.drawable.effects03};

    /**
     * Vintage textures, blended by mixpics exactly like the grunge ones, at full strength.
     */
    int[] vintageThumbnails = {
            R.drawable.vintagethumb1,
            R.drawable.vintagethumb2,
            R.drawable.vintagethumb3,
            R.drawable.vintagethumb4,
            R.drawable.vintagethumb5,
            R.drawable.vintagethumb6,
            R.drawable.vintagethumb7,
            R.drawable.vintagethumb8,
            R.drawable.vintagethumb9,
            R.drawable.vintagethumb10,
            R.drawable.vintagethumb11,
            R.drawable.vintagethumb12,
            R.drawable.vintagethumb13,
            R.drawable.vintagethumb14,
            R.drawable.vintagethumb15,
            R.drawable.vintagethumb16
    };
    /**
     * isOnline is sampled once in onCreate; saveImage uses that value, so a connection change
     * while editing does not alter the ad path.
     */
    NetworkChecker nc;
    boolean isOnline;
    RelativeLayout imageContainer;
    /**
     * Adds a MediaStore row that points at the JPEG already written, so the gallery can list it
     * without a copy. A media store that refuses the row leaves the JPEG saved: the refusal is only
     * printed.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        // DATE_TAKEN is the time of registration in milliseconds, not when the photo was first
        // taken.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATA holds the path of the JPEG already on disk, so the media store row refers to that
        // file.
        values.put(MediaStore.MediaColumns.DATA, filePath);

        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts saves made while online; reaching 3 with no ad ready and no rating given shows the
     * rating dialog and sets the count back to 0.
     */
    int adCounter;

    /**
     * Requests an ad for saveInterstitialAd; onCreate calls it right after creating the ad, and
     * any exception is only printed.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            saveInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Confirms leaving from the toolbar's navigation icon. The dialog can't be cancelled by Back
     * or an outside tap, so only its two buttons close it, and Exit finishes the activity without
     * saving.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        // Dialog width is screenWidth / 1.2, for example 900 px on a 1080 px screen.
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        dialog.setCancelable(false);

        TextView titleText = dialog.findViewById(R.id.txt_title);
        titleText.setText("Do you want to exit?");
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("Cancel");
        Button exitButton = dialog.findViewById(R.id.btn_exit);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
    /**
     * Returns a new ARGB_8888 copy of bitmap with a rectangle stroked around its edge. The stroke
     * is centered on the bitmap's edge, so about half of it falls off the canvas. For example,
     * a stroke width of 40 leaves roughly 20 px visible.
     */
    public static Bitmap imageBorder(Bitmap bitmap, float strokeWidth, int color) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Bitmap borderedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(borderedBitmap);

        // Clears the new bitmap to fully transparent before the photo is copied in.
        canvas.drawARGB(0, 0, 0, 0);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        // Copies the photo at its full size; the paint's alpha, taken from color, also applies to
        // this draw, so a translucent color gives a translucent photo.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // SRC_IN keeps the stroke only where the photo already has alpha, and takes that alpha, so
        // the border covers opaque pixels and stays invisible over transparent ones.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(rect, paint);

        return borderedBitmap;
    }
    /**
     * Saves what is on screen: the drawing cache of imageContainer, borders and overlays included.
     * The JPEG therefore has the container's pixel size, not baseImage's. Each save creates a new
     * Image-<millis>.jpg under a folder named after R.string.app_name. Returns false when the JPEG
     * could not be written.
     */
    boolean saveImage() {
        // Drawing cache must be enabled before getDrawingCache renders the container; it is
        // switched off on both the success and the failure path so a later save renders the
        // current edit again.
        imageContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageContainer.getDrawingCache();
        String root = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" +getString(R.string.app_name);
        File myDir = new File(root);
        myDir.mkdirs();
        // A millisecond timestamp keeps names distinct; the exists and delete step only matters
        // when two saves fall in the same millisecond.
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        savedFile = new File(myDir, fname);
        if (savedFile.exists())
            savedFile.delete();
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // Quality 100 is the highest JPEG setting; JPEG stores no alpha, so transparent parts
            // of the container come out opaque.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            imageContainer.setDrawingCacheEnabled(false);
            savedPath = savedFile.getAbsolutePath();

            // The path is also stored in the static ImageHolder.path, then the file is registered
            // with the media store.
            ImageHolder.path = savedPath;
            addImageToGallery(savedPath, this);
            Toast.makeText(getApplicationContext()," Image saved successfully ",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved: the editor stays open, and no ad, rating or final screen follows.
            imageContainer.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext()," Image not saved ",Toast.LENGTH_SHORT).show();
            return false;
        }

        // Picks what follows a successful save: the splash screen's ad if it is ready, else this
        // screen's ad if loaded, else the rating dialog on the third online save, else straight to
        // the final screen. Offline saves go straight to the final screen.
        if (isOnline) {
            adCounter++;
            if (SplashScreen.interstitialAd != null) {
                if (SplashScreen.interstitialAd.isLoaded()) {
                    SplashScreen.interstitialAd.show();

                    // The listener is attached after show(); closing the ad opens the final screen
                    // and drops the shared ad, so the next save falls through to
                    // saveInterstitialAd or the later branches.
                    SplashScreen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                            startIntent();

                            SplashScreen.interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                } else if (saveInterstitialAd != null && saveInterstitialAd.isLoaded()) {
                    // Its listener, set in onCreate, opens the final screen when the ad is closed.
                    saveInterstitialAd.show();
                }else if (adCounter == 3 && !hasRated) {
                    // Reset before the dialog so the next prompt needs three more online saves.
                    adCounter = 0;
                      showRatusDialog();
                }
                else {
                    startIntent();
                }
            }
            else if (saveInterstitialAd != null && saveInterstitialAd.isLoaded()) {
                saveInterstitialAd.show();
            } else if (adCounter == 3 && !hasRated) {
                  adCounter = 0;
                showRatusDialog();
            } else {
                startIntent();
            }
        } else {
            startIntent();
        }
        // True means the file was written, even when an ad or the rating dialog is shown instead
        // of the final screen.
        return true;


    }

    /**
     * Opens the picker starting at initialColor. Both callback forms do the same: persist the
     * color under "Color", set "BorderColorKey" to false, and redraw the border preview.
     */
    public void colorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                PhotoEffectsActivity.this, initialColor,
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        prefsEditor.putInt("Color", color);
                        prefsEditor.putBoolean("BorderColorKey", false);
                        prefsEditor.commit();
                        // The border is drawn over baseImage, not previewImage, so picking several
                        // colors in a row replaces the border instead of stacking borders. A
                        // borderWidth of 0 still gives a thin line, since Android draws a
                        // zero-width stroke as a one-pixel hairline.
                        previewImage = imageBorder(baseImage, borderWidth, prefs
                                .getInt("Color", Color.WHITE));
                        imageView.setImageBitmap(previewImage);
                    }

                    @Override
                    public void onColorSelected(int color, Boolean isTouchAllowed) {
                        prefsEditor.putInt("Color", color);
                        prefsEditor.putBoolean("BorderColorKey", false);
                        prefsEditor.commit();

                        previewImage = imageBorder(baseImage, borderWidth, prefs
                                .getInt("Color", Color.WHITE));
                        imageView.setImageBitmap(previewImage);
                    }
                });
        colorPickerDialog.show();
    }

    /**
     * Every crop writes to the same cache file named "cropped".
     */
    public Uri createSaveUri() {
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

    /**
     * Starts the crop and returns at once; the result reaches cropUriCallback later, which then
     * replaces baseImage and previewImage.
     */
    public void cropImage() {
        cropImageView.startCrop(createSaveUri(), cropBitmapCallback, cropUriCallback);
    }

    /**
     * type 1 mirrors top to bottom, type 2 mirrors left to right; any other type returns null
     * instead of a bitmap. Width and height stay the same, so callers need not resize the
     * container.
     */
    public Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // The last argument turns on bitmap filtering while the matrix is applied.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")

    public Bitmap mixpics(int overlay) {
        Bitmap bmOverlay = BitmapFactory.decodeResource(getResources(), overlay);
        bmOverlay = Bitmap.createScaledBitmap(bmOverlay, imageView.getWidth(), imageView.getHeight(), true);
        Bitmap imageOutput = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageOutput);

        Bitmap baseResized = Bitmap.createScaledBitmap(baseImage, imageView.getWidth(), imageView.getHeight(), true);
        canvas.drawBitmap(baseResized, 0f, 0f, null);

        Paint paint = new Paint();
        // PorterDuff.Mode.OVERLAY arrived in API 11, which the HONEYCOMB target annotation marks.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(bmOverlay, 0f, 0f, paint);
        paint.setXfermode(null);

        return imageOutput;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap mixpicsoverlay(int overlay) {
        Bitmap bmOverlay = BitmapFactory.decodeResource(getResources(), overlay);
        bmOverlay = Bitmap.createScaledBitmap(bmOverlay, imageView.getWidth(), imageView.getHeight(), true);
        Bitmap imageOutput = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageOutput);

        Bitmap baseResized = Bitmap.createScaledBitmap(baseImage, imageView.getWidth(), imageView.getHeight(), true);
        canvas.drawBitmap(baseResized, 0f, 0f, null);

        Paint paint = new Paint();
        paint.setAlpha(overlayAlpha);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(bmOverlay, 0f, 0f, paint);
        paint.setXfermode(null);

        return imageOutput;
    }


    @Override
    public void onBackPressed() {
        if (!isEditing) {
            AlertDialog.Builder b = new AlertDialog.Builder(PhotoEffectsActivity.this);
            b.setTitle("Are you sure..!");
            b.setMessage("You did not saved image..\nAre you sure to leave editor");
            b.setPositiveButton("Leave Editor", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PhotoEffectsActivity.this.finish();
                }
            });
            b.setNegativeButton("Continue..", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            b.show();
        } else {
            relativeDummyLayout.setVisibility(View.GONE);
            dummyImageView.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            bottomDummyLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            // Discards the edit shown in the panel; baseImage holds the state of the last OK.
            previewImage = baseImage;
            setImageSize(baseImage);
            isEditing = false;
            isCropping = false;
            currentAnimator = with(SlideOutDown)
                    .duration(400)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // Every sub-panel is hidden at the end of the slide, whatever tool was
                            // open, so the next tool starts from a clean bar.
                            cropLayout.setVisibility(View.GONE);
                            gal.setVisibility(View.GONE);
                            adjustLinear.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                            borderLayout.setVisibility(View.GONE);
                            toollayout.setVisibility(View.VISIBLE);

                            with(SlideInUp)
                                    .duration(400)
                                    .playOn(toollayout);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(bottomSubCategories);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Effect filters: sets mode 4 for the adapter and for the seek bar and gallery
            // handlers.
            case R.id.eftRelative:


                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);
                mode = 4;
                // no effect is chosen yet, so a tap on the effect last applied applies it again
                effectIndex = 50;
                isEditing = true;
                borderLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);


                // mode is set above before the adapter is attached, because getView reads mode to
                // choose which thumbnail array to draw.
                galleryAdapter = new GalleryAdapter(this, effectThumbnails);
                gal.setAdapter(galleryAdapter);
                // Starts the gallery on the third thumbnail; every thumbnail array has at least 15
                // entries.
                gal.setSelection(2);
                //Animations
                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // Runs after toollayout has slid away, so the two bars never show
                                // together.
                                bottomSubCategories.setVisibility(View.VISIBLE);

                                gal.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(toollayout);
                break;

            // Crop: the image views give way to the crop view, and isCropping tells OK to run the
            // crop.
            case R.id.cropRelative:

                // Reloads the committed image into the crop view, so cropping starts from
                // baseImage, not from any uncommitted preview.
                setImageSize(baseImage);
                imageView.setVisibility(View.GONE);
                dummyImageView.setVisibility(View.GONE);
                cropImageView.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.GONE);
                borderLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                gal.setVisibility(View.GONE);
                adjustLinear.setVisibility(View.GONE);

                isCropping = true;
                isEditing = true;

                //Animations
                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                bottomSubCategories.setVisibility(View.VISIBLE);

                                cropLayout.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(toollayout);
                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);

                break;

            // Crop ratio buttons only change the crop frame of cropImageView; nothing is cropped
            // until OK.
            case R.id.buttonFitImage:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.buttonFree:
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.button1_1:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                break;
            case R.id.button2_1:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_2_1);
                break;
            case R.id.button2_3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_2_3);
                break;
            case R.id.button3_2:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_2);
                break;
            case R.id.button3_4:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button4_5:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_5);
                break;
            case R.id.button5_6:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_5_6);
                break;
            case R.id.button5_7:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_5_7);
                break;
            case R.id.button9_16:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                // The custom button always sets a 7:5 frame.
                cropImageView.setCustomRatio(7, 5);
                break;

            // Adjust panel (rotate and flip) leaves mode unchanged and hides the gallery, since
            // its buttons act directly on previewImage.
            case R.id.adjustRelative:

                borderLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                gal.setVisibility(View.GONE);
                isEditing = true;
                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                bottomSubCategories.setVisibility(View.VISIBLE);

                                adjustLinear.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(toollayout);
                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);

                break;

            // Vintage textures: mode 3, otherwise the same flow as grunge.
            case R.id.vintageRelative:

                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);
                mode = 3;
                isEditing = true;
                borderLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                galleryAdapter = new GalleryAdapter(this, vintageThumbnails);
                gal.setAdapter(galleryAdapter);
                gal.setSelection(2);
                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                bottomSubCategories.setVisibility(View.VISIBLE);

                                gal.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(toollayout);
                break;

            // Border panel leaves mode unchanged; mode becomes 10 only when the width slider
            // button is pressed, and the color button works in any mode.
            case R.id.borderRelative:

                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);
                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);

                gal.setVisibility(View.GONE);
                isEditing = true;
                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                bottomSubCategories.setVisibility(View.VISIBLE);

                                borderLayout.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(toollayout);
                break;

            // Grunge textures: mode 1, and a gallery tap blends the texture at full strength.
            case R.id.gruRelative:

                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);
                mode = 1;
                isEditing = true;
                borderLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                galleryAdapter = new GalleryAdapter(this, grungeThumbnails);
                gal.setAdapter(galleryAdapter);
                gal.setSelection(2);

                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                bottomSubCategories.setVisibility(View.VISIBLE);

                                gal.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(toollayout);

                break;

            // Overlay textures: mode 2; a gallery tap also shows the seek bar as an alpha slider.
            case R.id.ovrRelative:

                dummyImageView.setVisibility(View.GONE);
                relativeDummyLayout.setVisibility(View.VISIBLE);
                bottomDummyLayout.setVisibility(View.VISIBLE);
                mode = 2;
                isEditing = true;
                borderLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                galleryAdapter = new GalleryAdapter(this, overlayThumbnails);
                gal.setAdapter(galleryAdapter);
                gal.setSelection(2);

                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                bottomSubCategories.setVisibility(View.VISIBLE);

                                gal.setVisibility(View.VISIBLE);
                                with(SlideInRight)
                                        .duration(400)
                                        .playOn(bottomSubCategories);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {


                            }
                        })
                        .playOn(toollayout);

                break;

            case R.id.rstRelative:

                reset();
                break;

            // Flips act on previewImage, so repeated flips build up until OK commits or Back
            // discards them. A flip keeps the size, so only the bitmaps are swapped in.
            case R.id.fliphor:
                previewImage = flip(previewImage, 2);
                imageView.setImageBitmap(previewImage);
                dummyImageView.setImageBitmap(previewImage);
                break;

            case R.id.flipver:
                previewImage = flip(previewImage, 1);
                imageView.setImageBitmap(previewImage);
                dummyImageView.setImageBitmap(previewImage);
                break;

            // A quarter turn swaps width and height, so setImageSize reshapes the container; for
            // example 2000 x 1000 becomes 1000 x 2000 and moves to the portrait branch.
            case R.id.rotate_clockwise:
                previewImage = rotate(previewImage, 90.f);
                setImageSize(previewImage);
                break;

            case R.id.rotate_anticlock:
                previewImage = rotate(previewImage, -90.f);
                setImageSize(previewImage);
                break;

            // The width slider is hidden while the picker is open; the new color applies with the
            // width set last.
            case R.id.colorPic:
                seekBar.setVisibility(View.GONE);
                colorPicker();
                break;

            // The slider starts at the last border width. The setProgress call also triggers a
            // border redraw through onProgressChanged.
            case R.id.seekbarVisisble:
                mode = 10;
                seekBar.setMax(80);
                seekBar.setProgress(prefs.getInt("border", 0));
                seekBar.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pic_effect);
        nc = new NetworkChecker(getApplicationContext());
        isOnline = nc.isConnectingToInternet();
        context = PhotoEffectsActivity.this;
        // A save ad is prepared only when online and when the splash screen has no ad waiting;
        // otherwise saveInterstitialAd stays null and saveImage's null checks skip it.
        if (isOnline && SplashScreen.interstitialAd == null) {
            saveInterstitialAd = new InterstitialAd(PhotoEffectsActivity.this);
            saveInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
            loadInterstitialAd();
            saveInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                    // Dropping the ad after it closes keeps later saves from showing it again.
                    saveInterstitialAd = null;
                    startIntent();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });


        }

        // Preferences file named after the package; it supplies the image "path", the "never_show"
        // flag, the border "Color" and the per-filter slider values.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // hasRated comes from "never_show", so only the never-show choice silences the rating
        // prompt in later editors.
        hasRated = prefs.getBoolean("never_show", false);
        filters = new ImageFilters(this);

        // Halves both sides of the decoded file, for example 4000 x 3000 to 2000 x 1500; the false
        // flag scales without filtering.
        baseImage = BitmapFactory
                .decodeFile(prefs.getString("path", ""));
        int width = baseImage.getWidth() / 2;
        int height = baseImage.getHeight() / 2;
        baseImage = Bitmap.createScaledBitmap(baseImage, width, height, false);

        previewImage = baseImage;
        // All three fields start as the same bitmap object.
        originalImage = baseImage;

        imageView = findViewById(R.id.imageViewres);
        dummyImageView = findViewById(R.id.imageViewres_dummy);
        cropImageView = findViewById(R.id.cropImageView);
        imageContainer = findViewById(R.id.relative);
        inner_effect = findViewById(R.id.inner_effect);


        DisplayMetrics dm = new DisplayMetrics();
        // Display metrics give the display size in pixels, from which all sizes below are
        // computed.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        instance = this;
        screenHeight = dm.heightPixels;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(new SpannableStringBuilder(getResources()
                .getString(R.string.edit)));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar's navigation icon asks to exit rather than going up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // savedFile first points at this folder; saveImage later replaces it with the JPEG it
        // writes.
        String path = Environment.getExternalStorageDirectory().toString()
                + "/Pic Effects";
        savedFile = new File(path);
        if (!savedFile.exists()) {
            savedFile.mkdir();
        }
        // Writes the default value of each adjustable filter on every onCreate, so slider values
        // from an earlier editor never carry over. Keys pair with effect positions: case3 with 0,
        // case18 with 3, case6 with 4, case12 to case14 with 8 to 10, case19 with 12, case5 with
        // 15, case2 with 18; "border" is the width slider.
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();

        bottomDummyLayout = findViewById(R.id.bottom_dummy);
        relativeDummyLayout = findViewById(R.id.relative_dummy);

        imageLayout = findViewById(R.id.imageLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        gal = findViewById(R.id.gal);
        // Needs imageView, cropImageView, dummyImageView, imageContainer and inner_effect, all
        // found above; the other views are only looked up afterwards.
        setImageSize(baseImage);
        // The gallery is a full screen width wide and a ninth of the screen high, for example 213
        // px on a 1920 px screen.
        ViewGroup.LayoutParams params = gal.getLayoutParams();
        params.width = (int) screenWidth;
        params.height = (int) (screenHeight / 9);

        adjustButtonLayout = findViewById(R.id.adjustRelative);
        effectButtonLayout = findViewById(R.id.eftRelative);
        vintageButtonLayout = findViewById(R.id.vintageRelative);
        borderButtonLayout = findViewById(R.id.borderRelative);
        grungeButtonLayout = findViewById(R.id.gruRelative);
        overlayButtonLayout = findViewById(R.id.ovrRelative);
        resetButtonLayout = findViewById(R.id.rstRelative);
        cropButtonLayout = findViewById(R.id.cropRelative);


        cropIcon = findViewById(R.id.crp_icon);
        adjustIcon = findViewById(R.id.adjst_icon);
        effectIcon = findViewById(R.id.eft_icon);
        vintageIcon = findViewById(R.id.vin_icon);
        borderIcon = findViewById(R.id.border_icon);
        grungeIcon = findViewById(R.id.gru_icon);
        overlayIcon = findViewById(R.id.ovr_icon);
        resetIcon = findViewById(R.id.rst_icon);

        // Each category tile is screenWidth / 4.35 square and its icon screenWidth / 8.5, for
        // example 248 px and 127 px on a 1080 px screen. Changing the params fields here, before
        // the first layout pass, is enough for them to take effect.
        ViewGroup.LayoutParams cropLayoutParams = cropButtonLayout.getLayoutParams();
        cropLayoutParams.width = (int) (screenWidth / 4.35);
        cropLayoutParams.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams cropIconLayout = cropIcon.getLayoutParams();
        cropIconLayout.width = (int) (screenWidth / 8.5);
        cropIconLayout.height = (int) (screenWidth / 8.5);

        ViewGroup.LayoutParams adjustLayout = adjustButtonLayout.getLayoutParams();
        adjustLayout.width = (int) (screenWidth / 4.35);
        adjustLayout.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams adjustIconLayout = adjustIcon.getLayoutParams();
        adjustIconLayout.width = (int) (screenWidth / 8.5);
        adjustIconLayout.height = (int) (screenWidth / 8.5);

        ViewGroup.LayoutParams effectLayout = effectButtonLayout.getLayoutParams();
        effectLayout.width = (int) (screenWidth / 4.35);
        effectLayout.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams effectIconParams = effectIcon.getLayoutParams();
        effectIconParams.width = (int) (screenWidth / 8.5);
        effectIconParams.height = (int) (screenWidth / 8.5);

        ViewGroup.LayoutParams vintageLayout = vintageButtonLayout.getLayoutParams();
        vintageLayout.width = (int) (screenWidth / 4.35);
        vintageLayout.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams vintageIconParams = vintageIcon.getLayoutParams();
        vintageIconParams.width = (int) (screenWidth / 8.5);
        vintageIconParams.height = (int) (screenWidth / 8.5);

        ViewGroup.LayoutParams borderLayoutParams = borderButtonLayout.getLayoutParams();
        borderLayoutParams.width = (int) (screenWidth / 4.35);
        borderLayoutParams.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams borderIconParams = borderIcon.getLayoutParams();
        borderIconParams.width = (int) (screenWidth / 8.5);
        borderIconParams.height = (int) (screenWidth / 8.5);

        ViewGroup.LayoutParams grungeLayout = grungeButtonLayout.getLayoutParams();
        grungeLayout.width = (int) (screenWidth / 4.35);
        grungeLayout.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams grungeIconParams = grungeIcon.getLayoutParams();
        grungeIconParams.width = (int) (screenWidth / 8.5);
        grungeIconParams.height = (int) (screenWidth / 8.5);

        ViewGroup.LayoutParams overlayLayout = overlayButtonLayout.getLayoutParams();

        overlayLayout.width = (int) (screenWidth / 4.35);
        overlayLayout.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams overlayIconParams = overlayIcon.getLayoutParams();
        overlayIconParams.width = (int) (screenWidth / 8.5);
        overlayIconParams.height = (int) (screenWidth / 8.5);


        ViewGroup.LayoutParams resetLayout = resetButtonLayout.getLayoutParams();
        resetLayout.width = (int) (screenWidth / 4.35);
        resetLayout.height = (int) (screenWidth / 4.35);

        ViewGroup.LayoutParams resetIconParams = resetIcon.getLayoutParams();
        resetIconParams.width = (int) (screenWidth / 8.5);
        resetIconParams.height = (int) (screenWidth / 8.5);

        okButton = findViewById(R.id.ok);
        backButton = findViewById(R.id.back_button);
        // OK and back buttons are screenWidth / 13 square, 83 px on a 1080 px screen.
        ViewGroup.LayoutParams backparams = backButton.getLayoutParams();
        backparams.width = (int) (screenWidth / 13);
        backparams.height = (int) (screenWidth / 13);

        ViewGroup.LayoutParams okparams = okButton.getLayoutParams();
        okparams.width = (int) (screenWidth / 13);
        okparams.height = (int) (screenWidth / 13);

        // Cancels the open panel like Back does in edit mode, but without checking isEditing: it
        // always restores baseImage and returns to the main toolbar.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                dummyImageView.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                relativeDummyLayout.setVisibility(View.GONE);
                bottomDummyLayout.setVisibility(View.GONE);

                currentAnimator = with(SlideOutDown)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                cropLayout.setVisibility(View.GONE);
                                gal.setVisibility(View.GONE);
                                adjustLinear.setVisibility(View.GONE);
                                seekBar.setVisibility(View.GONE);
                                borderLayout.setVisibility(View.GONE);
                                toollayout.setVisibility(View.VISIBLE);

                                with(SlideInUp)
                                        .duration(400)
                                        .playOn(toollayout);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(bottomSubCategories);


                // Dropping previewImage here loses any uncommitted flip, rotation, border, texture
                // or filter.
                setImageSize(baseImage);
                previewImage = baseImage;
                isEditing = false;
                isCropping = false;

            }
        });

        // OK has three outcomes: run the crop, commit the preview, or save when no panel is open.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEditing) {
                    dummyImageView.setVisibility(View.VISIBLE);
                    if (isCropping) {
                        // The crop finishes later in cropUriCallback; the panel closes right away,
                        // before the new image arrives.
                        cropImage();
                        isCropping = false;
                        isEditing = false;
                        cropImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        cropImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageContainer.setVisibility(View.VISIBLE);
                        relativeDummyLayout.setVisibility(View.GONE);
                        bottomDummyLayout.setVisibility(View.GONE);

                        currentAnimator = with(SlideOutDown)
                                .duration(400)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        cropLayout.setVisibility(View.GONE);
                                        gal.setVisibility(View.GONE);
                                        adjustLinear.setVisibility(View.GONE);
                                        seekBar.setVisibility(View.GONE);
                                        borderLayout.setVisibility(View.GONE);
                                        toollayout.setVisibility(View.VISIBLE);

                                        with(SlideInUp)
                                                .duration(400)
                                                .playOn(toollayout);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .playOn(bottomSubCategories);


                    } else {
                        // Commits the preview; from here on, edits start from this bitmap and Back
                        // can no longer undo it.
                        baseImage = previewImage;
                        relativeDummyLayout.setVisibility(View.GONE);
                        bottomDummyLayout.setVisibility(View.GONE);

                        cropImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        setImageSize(baseImage);
                        isEditing = false;
                        isCropping = false;

                        currentAnimator = with(SlideOutDown)
                                .duration(400)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        cropLayout.setVisibility(View.GONE);
                                        gal.setVisibility(View.GONE);
                                        adjustLinear.setVisibility(View.GONE);
                                        seekBar.setVisibility(View.GONE);
                                        borderLayout.setVisibility(View.GONE);
                                        toollayout.setVisibility(View.VISIBLE);

                                        with(SlideInUp)
                                                .duration(400)
                                                .playOn(toollayout);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .playOn(bottomSubCategories);

                        baseImage = previewImage;
                        imageView.setImageBitmap(baseImage);
                        isEditing = false;
                    }
                } else {
                    // saveImage shows its own toasts and picks the next screen; a false result
                    // leaves the editor as it is.
                    if (saveImage())
                        Toast.makeText(getApplicationContext(),"Image saved successfully",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Looked up after the listeners above are set; those listeners read it only on a click,
        // after onCreate has finished.
        toollayout = findViewById(R.id.lin);

        bottomSubCategories = findViewById(R.id.bottom_sub_categories);

        adjustLinear = findViewById(R.id.adjustLinear);
        rotateClockwiseButton = findViewById(R.id.rotate_clockwise);
        rotateAnticlockButton = findViewById(R.id.rotate_anticlock);
        flipHorizontalButton = findViewById(R.id.fliphor);
        flipVerticalButton = findViewById(R.id.flipver);

        // Adjust and border tool buttons are screenWidth / 8 square, 135 px on a 1080 px screen.
        ViewGroup.LayoutParams rotateAntiLayout = rotateAnticlockButton.getLayoutParams();
        rotateAntiLayout.width = (int) (screenWidth / 8);
        rotateAntiLayout.height = (int) (screenWidth / 8);

        ViewGroup.LayoutParams rotateClock = rotateClockwiseButton.getLayoutParams();
        rotateClock.width = (int) (screenWidth / 8);
        rotateClock.height = (int) (screenWidth / 8);

        ViewGroup.LayoutParams flipHorLayout = flipHorizontalButton.getLayoutParams();
        flipHorLayout.width = (int) (screenWidth / 8);
        flipHorLayout.height = (int) (screenWidth / 8);

        ViewGroup.LayoutParams flipverLayout = flipVerticalButton.getLayoutParams();
        flipverLayout.width = (int) (screenWidth / 8);
        flipverLayout.height = (int) (screenWidth / 8);

        borderLayout = findViewById(R.id.borderLayout);
        colorPickButton = findViewById(R.id.colorPic);
        seekbarToggleButton = findViewById(R.id.seekbarVisisble);
        seekBar = findViewById(R.id.seekBar);

        ViewGroup.LayoutParams colorPickLayout = colorPickButton.getLayoutParams();
        colorPickLayout.width = (int) (screenWidth / 8);
        colorPickLayout.height = (int) (screenWidth / 8);

        ViewGroup.LayoutParams seekBarLayout = seekbarToggleButton.getLayoutParams();
        seekBarLayout.width = (int) (screenWidth / 8);
        seekBarLayout.height = (int) (screenWidth / 8);

        // Hidden until the crop tile is tapped, but already loaded with the committed image.
        cropImageView.setVisibility(View.GONE);
        cropImageView.setImageBitmap(baseImage);

        fitImageButton = findViewById(R.id.buttonFitImage);
        freeButton = findViewById(R.id.buttonFree);
        ratio1x1Button = findViewById(R.id.button1_1);
        ratio2x1Button = findViewById(R.id.button2_1);
        ratio3x2Button = findViewById(R.id.button3_2);
        ratio2x3Button = findViewById(R.id.button2_3);
        ratio3x4Button = findViewById(R.id.button3_4);
        ratio4x3Button = findViewById(R.id.button4_3);
        ratio4x5Button = findViewById(R.id.button4_5);
        ratio5x6Button = findViewById(R.id.button5_6);
        ratio5x7Button = findViewById(R.id.button5_7);
        ratio9x16Button = findViewById(R.id.button9_16);
        ratio16x9Button = findViewById(R.id.button16_9);
        customRatioButton = findViewById(R.id.buttonCustom);
        cropLayout = findViewById(R.id.cropLayout);

        // All crop, tool and category buttons share onClick.
        fitImageButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        ratio1x1Button.setOnClickListener(this);
        ratio2x1Button.setOnClickListener(this);
        ratio3x2Button.setOnClickListener(this);
        ratio2x3Button.setOnClickListener(this);
        ratio3x4Button.setOnClickListener(this);
        ratio4x3Button.setOnClickListener(this);
        ratio4x5Button.setOnClickListener(this);
        ratio5x6Button.setOnClickListener(this);
        ratio5x7Button.setOnClickListener(this);
        ratio9x16Button.setOnClickListener(this);
        ratio16x9Button.setOnClickListener(this);
        customRatioButton.setOnClickListener(this);

        rotateAnticlockButton.setOnClickListener(this);
        rotateClockwiseButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        colorPickButton.setOnClickListener(this);
        seekbarToggleButton.setOnClickListener(this);

        adjustButtonLayout.setOnClickListener(this);
        effectButtonLayout.setOnClickListener(this);
        vintageButtonLayout.setOnClickListener(this);
        borderButtonLayout.setOnClickListener(this);
        grungeButtonLayout.setOnClickListener(this);
        overlayButtonLayout.setOnClickListener(this);
        resetButtonLayout.setOnClickListener(this);
        cropButtonLayout.setOnClickListener(this);

        // 80 is the border width range; overlay and effect modes set their own max before showing
        // the bar.
        seekBar.setMax(80);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Effect values and the border width are stored only when the thumb is released. In
            // effect mode this also reruns the filter, so a filter runs once per release rather
            // than on every move.
            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                if (mode == 4) {

                    switch (effectIndex) {
                        case 0: {
                            // Effect 0 keeps its value under case3 and puts it back on the bar;
                            // mode is 4, so that setProgress does not redraw.
                            prefsEditor.putInt("case3", sb.getProgress()).commit();
                            seekBar.setProgress(prefs.getInt("case3", 0));
                            // Reruns the filter with the stored value; the dialog from
                            // onPreExecute shows while it works.
                            new EffectTask().execute("");
                        }
                        break;
                        case 3: {
                            prefsEditor.putInt("case18", sb.getProgress()).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        case 4: {
                            prefsEditor.putInt("case6", sb.getProgress()).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        case 8: {
                            prefsEditor.putInt("case12", sb.getProgress()).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        case 9: {
                            prefsEditor.putInt("case13", sb.getProgress()).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        case 10: {
                            prefsEditor.putInt("case14", sb.getProgress()).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        case 12: {
                            prefsEditor.putInt("case19", sb.getProgress()).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        // Effect 15 stores at least 5: releasing at 2 stores 5, releasing at 30
                        // stores 30.
                        case 15: {
                            if (sb.getProgress() > 5)
                                prefsEditor.putInt("case5", sb.getProgress()).commit();
                            else
                                prefsEditor.putInt("case5", 5).commit();
                            new EffectTask().execute("");
                        }
                        break;
                        case 18: {
                            prefsEditor.putInt("case2", sb.getProgress()).commit();
                            // Effect 18 likewise puts its stored case2 value back on the bar.
                            seekBar.setProgress(prefs.getInt("case2", 0));
                            new EffectTask().execute("");
                        }
                        break;
                        // Effects without a slider ignore the release.
                        default: {

                        }
                        break;
                    }

                } else if (mode == 10) {
                    // The border slider (case seekbarVisisble) starts again at the width let go.
                    prefsEditor.putInt("border", sb.getProgress()).commit();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

                // Mode 2 reblends the selected overlay with the new alpha.
                if (mode == 2) {
                    overlayAlpha = progress;
                    previewImage = mixpicsoverlay(overlayThumbnails[selectedOverlayIndex]);
                } else if (mode == 4) {
                    return;
                } else {
                    seekBar.setMax(80);
                    borderWidth = sb.getProgress();
                    // Drawn from baseImage each time, so dragging from 40 back to 10 really thins
                    // the border rather than drawing over the wider one.
                    previewImage = imageBorder(baseImage, borderWidth, prefs
                            .getInt("Color", Color.WHITE));
                }
                imageView.setImageBitmap(previewImage);
            }
        });

        // A tap's meaning follows mode: blend a texture in modes 1 to 3, run a filter in mode 4,
        // nothing otherwise.
        gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mode == 1) {
                    previewImage = mixpics(grungeThumbnails[position]);
                } else if (mode == 2) {

                    // Shows the bar as a 0 to 255 alpha slider reset to 180 for each new overlay.
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setMax(255);
                    seekBar.setProgress(180);
                    selectedOverlayIndex = position;
                    previewImage = mixpicsoverlay(overlayThumbnails[position]);
                } else if (mode == 3) {
                    previewImage = mixpics(vintageThumbnails[position]);
                } else if (mode == 4 && position != effectIndex) {
                    effectIndex = position;

                    new EffectTask().execute("");
                    return;

                } else {
                    // Mode 10, or mode 4 with the same filter tapped again, leaves the image
                    // unchanged.
                    return;
                }
                imageView.setImageBitmap(previewImage);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            saveImage();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks first, then puts the first decoded image back into all three roles, discarding crops
     * and every committed edit. Panels and the isEditing flag are left as they are.
     */
    public void reset() {

        AlertDialog.Builder b = new AlertDialog.Builder(PhotoEffectsActivity.this);
        b.setTitle("Confirm..");
        b.setMessage("Are you sure , Do you want to reset..?");
        b.setPositiveButton("Reset..!",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setImageSize runs first so the container regains the original shape
                        // after crops or rotations.
                        setImageSize(originalImage);
                        previewImage = originalImage;
                        baseImage = originalImage;
                    }
                });
        b.setNegativeButton("Continue..!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b.show();
    }

    /**
     * postRotate turns about the origin and createBitmap fits the result into a new bitmap, so 90
     * or -90 swaps width and height. Both callers pass previewImage, so quarter turns add up until
     * OK or Back.
     */
    public Bitmap rotate(Bitmap original, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                original.getHeight(), matrix, true);
    }

    /**
     * Loads bit into the three image views and sizes imageContainer and inner_effect, both to the
     * same box, from the bitmap's shape and the screen size.
     */
    public void setImageSize(Bitmap bit) {
        imageHeight = bit.getHeight();
        imageWidth = bit.getWidth();
        imageView.setImageBitmap(bit);
        cropImageView.setImageBitmap(bit);
        dummyImageView.setImageBitmap(bit);
        // A square image gets a box five sixths of the screen width, for example 900 x 900 on a
        // 1080 px screen.
        if (imageHeight == imageWidth) {
            ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
            lp.width = (int) (screenWidth - screenWidth / 6 );
            lp.height = (int) (screenWidth - screenWidth / 6);

            ViewGroup.LayoutParams prms = inner_effect.getLayoutParams();
            prms.width = (int) (screenWidth - screenWidth / 6);
            prms.height = (int) (screenWidth - screenWidth / 6);


        } else if (imageHeight > imageWidth) {
            float width = 0, height = 0;
            boolean check = true;
            // Example: a 1000 x 2000 image on a 1080 x 1920 screen gives ratio 2.0. The loop stops
            // after 961 steps with width = 961 and height = 1922.
            float ratio = imageHeight / imageWidth;
            // grow the box step by step until its height passes the screen height, or its width,
            // less the margin taken off below, passes the screen width
            while (check) {
                width = width + 1;
                height = height + ratio;
                if (height > screenHeight || width - screenWidth / 3 > screenWidth)
                    check = false;
            }
            // Continuing the example above, the container becomes 961 - 360 = 601 wide and 1922 -
            // 640 = 1282 high, a third of each screen side being taken off.
            ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
            lp.width = (int) (width - screenWidth / 3);
            lp.height = (int) (height - screenHeight / 3);

            ViewGroup.LayoutParams prms = inner_effect.getLayoutParams();
            prms.width = (int) (width - screenWidth / 3);
            prms.height = (int)(height - screenHeight / 3);
            // Returns before the two setImageBitmap calls at the end; the views already got the
            // bitmap at the top.
            return;

        } else if (imageWidth > imageHeight) {
            float width = 0, height = 0;
            boolean check = true;
            // Example: a 2000 x 1000 image on a 1080 px wide screen gives ratio 2.0. The loop
            // stops after 541 steps with width = 1082 and height = 541.
            float ratio = imageWidth / imageHeight;
            // grow the box step by step until its width passes the screen width
            while (check) {
                width = width + ratio;
                height = height + 1;
                if (width > screenWidth)
                    check = false;
            }
            ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
            // The landscape box is not reduced, so it ends up about a screen width wide.
            lp.width = (int) width;
            lp.height = (int) height;

            ViewGroup.LayoutParams prms = inner_effect.getLayoutParams();
            prms.width =(int) width;
            prms.height = (int) height;

        }
        // Square and landscape images reach these calls, which repeat what the top of the method
        // already set.
        imageView.setImageBitmap(bit);
        dummyImageView.setImageBitmap(bit);

    }

    /**
     * Shown after the third save when no ad was ready. Only the close icon goes on to the final
     * screen. "Never show" and "later" just dismiss the dialog and leave the user in the editor;
     * "never show" also keeps it from coming back, in later editors too.
     */
    public void showRatusDialog(){
        try {
            Log.e("Nvalue", " Value**___________****====  " + adCounter);
            ratingDialog = new Dialog(this);
            ratingDialog.setContentView(R.layout.rateus_dialog_layout);
            ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ratingDialog.show();
            Log.e("Nvalue", " Value**_display__________****====  " + adCounter);
            TextView tvTitle = ratingDialog.findViewById(R.id.tvTitle);
            tvTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/roboto.ttf"));
            RelativeLayout ratusTviewLayout = ratingDialog.findViewById(R.id.ratusTvLayout);
            // The title strip takes a seventh of the screen height and the image strip a ninth,
            // for example 274 px and 213 px on a 1920 px screen.
            ratusTviewLayout.getLayoutParams().height = (int) (screenHeight / 7);
            RelativeLayout ratusImglayout = ratingDialog.findViewById(R.id.ratusImgLayout);
            ratusImglayout.getLayoutParams().height = (int) (screenHeight / 9);


            ImageView close_icon = ratingDialog.findViewById(R.id.ivClose);

            ImageView rateus_icon = ratingDialog.findViewById(R.id.ivRateUs);
            TextView never_show_icon = ratingDialog.findViewById(R.id.tvNeverShow);
            TextView maybe_later_icon = ratingDialog.findViewById(R.id.tvWillDoLater);

            close_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingDialog.dismiss();
                    startIntent();
                }
            });

            // Rate us opens the store page for this package; hasRated is set only in memory, so a
            // new editor can offer the dialog again.
            rateus_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasRated = true;
                    ratingDialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + (getPackageName()))));
                }
            });

            never_show_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor edittor = prefs.edit();
                    edittor.putBoolean("never_show", true);
                    edittor.commit();
                    hasRated = true;
                    ratingDialog.dismiss();
                }
            });

            maybe_later_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingDialog.dismiss();
                }
            });
        }catch (Exception e){
            Toast.makeText(context," Errro"+e.getMessage().toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Opens the final screen with the last saved file's path under "final_image_path"; this
     * activity is not finished and stays in the back stack.
     */
    public void startIntent(){
        Intent intent = new Intent(PhotoEffectsActivity.this, FinalScreenActivity.class);
        intent.putExtra("final_image_path", savedFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Serves thumbnails for the shared gallery. It keeps only the array length; the images come
     * from whichever array the static mode selects in getView, so mode must match the array the
     * adapter was built with.
     */
    public class GalleryAdapter extends BaseAdapter {
        int itemCount;


        /**
         * The context and the array itself are not kept.
         */
        public GalleryAdapter(Context c, int[] effectNum) {

            itemCount = effectNum.length;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        /**
         * Item and id are not used: the gallery click handler works from the position alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated and sized to a sixth of the screen width (180 px on a 1080 px
            // screen) only when no view is recycled; a recycled one reuses the holder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_gal, parent, false);
                holder.imageView = convertView.findViewById(R.id.cusiv);
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = (int) (screenWidth / 6);
                params.height = (int) (screenWidth / 6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // In a mode other than 1 to 4 no image is set, so a recycled row keeps the picture it
            // had.
            if (mode == 1)
                holder.imageView.setImageResource(grungeThumbnails[position]);
            else if (mode == 2)
                holder.imageView.setImageResource(overlayThumbnails[position]);
            else if (mode == 3)
                holder.imageView.setImageResource(vintageThumbnails[position]);
            else if (mode == 4)
                holder.imageView.setImageResource(effectThumbnails[position]);


            return convertView;
        }

        public class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Runs the filter at effectIndex over baseImage on a background thread and puts the result in
     * previewImage, with the progress dialog up meanwhile; onPostExecute then shows previewImage.
     * The task's result is always false and is not used.
     */
    public class EffectTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Sets up the seek bar for the selected filter: hidden for fixed filters, and for
            // adjustable ones shown with the stored value and a range of 140 for effect 0, 50 for
            // 18, 150 for 3 and 12, 40 for 8 to 10, and 80 for 4 and 15.
            uiRunnable = new Runnable() {
                @Override
                public void run() {
                    seekBar.setVisibility(View.GONE);
                    if (effectIndex == 0) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case3", 0));
                        seekBar.setMax(140);
                    } else if (effectIndex == 18) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case2", 0));
                        seekBar.setMax(50);
                    } else if (effectIndex == 3) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case18", 0));
                        seekBar.setMax(150);
                    } else if (effectIndex == 8) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case12", 0));
                        seekBar.setMax(40);
                    } else if (effectIndex == 9) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case13", 0));
                        seekBar.setMax(40);
                    } else if (effectIndex == 10) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case14", 0));
                        seekBar.setMax(40);
                    } else if (effectIndex == 12) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case19", 0));
                        seekBar.setMax(150);
                    } else if (effectIndex == 4) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case6", 0));
                        seekBar.setMax(80);
                    } else if (effectIndex == 15) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBar.setProgress(prefs.getInt("case5", 0));
                        seekBar.setMax(80);
                    }
                }
            };
            // Seek bar setup for the chosen effect runs on the UI thread while the filter is still
            // running here. Effects without an adjustable value return early and only get this
            // first run, which hides the bar for them.
            PhotoEffectsActivity.this.runOnUiThread(uiRunnable);

            // effects without an adjustable value return right away
            switch (effectIndex) {
                // Each adjustable filter reads its value from the preference key that
                // onStopTrackingTouch writes for the same position.
                case 0: {
                    previewImage = filters.applyBrightnessEffect(
                            baseImage, prefs.getInt("case3", 0));
                }
                break;
                case 1: {
                    previewImage = filters.applyShadingFilter(baseImage,
                            Color.YELLOW);
                }
                return false;
                case 2: {
                    previewImage = filters.applyShadingFilter(baseImage,
                            Color.GREEN);
                }
                return false;
                case 3: {
                    previewImage = filters.applyTintEffect(baseImage,
                            prefs.getInt("case18", 0));
                }
                break;
                case 4: {
                    previewImage = filters.applyContrastEffect(baseImage,
                            prefs.getInt("case6", 0));
                }
                break;
                case 5: {
                    previewImage = filters.applyFleaEffect(baseImage);
                }
                return false;
                case 6: {
                    previewImage = filters.applyGreyscaleEffect(baseImage);
                }
                return false;
                case 7: {
                    previewImage = filters.applyMeanRemovalEffect(baseImage);
                }
                return false;
                case 8: {
                    // Effects 8, 9 and 10 run the same toning call with a different fixed set of
                    // three factors; only the argument after the image comes from the slider.
                    previewImage = filters.applySepiaToningEffect(baseImage,
                            prefs.getInt("case12", 0), 1.5, 0.6, 0.12);
                }
                break;
                case 9: {
                    previewImage = filters.applySepiaToningEffect(baseImage,
                            prefs.getInt("case13", 0), 0.88, 2.45, 1.43);
                }
                break;
                case 10: {
                    previewImage = filters.applySepiaToningEffect(baseImage,
                            prefs.getInt("case14", 0), 1.2, .87, 2.1);
                }
                break;
                case 11: {
                    previewImage = filters.applyShadingFilter(baseImage,
                            Color.CYAN);
                }
                return false;
                case 12: {
                    // Effect 12 uses the static toning method of ImageFilters rather than the
                    // instance.
                    previewImage = ImageFilters.createSepiaToningEffect(
                            baseImage, prefs.getInt("case19", 0), .7, .3, 1.59);
                }
                break;
                case 13: {
                    previewImage = filters.applyHueFilter(baseImage, 2);
                }
                return false;
                case 14: {
                    previewImage = filters.applyInvertEffect(baseImage);
                }
                return false;
                case 15: {
                    previewImage = filters.applyDecreaseColorDepthEffect(
                            baseImage, prefs.getInt("case5", 0));
                }
                break;
                case 16: {
                    previewImage = filters.applyEmbossEffect(baseImage);
                }
                return false;
                case 17: {
                    previewImage = filters.applyEngraveEffect(baseImage);
                }
                return false;
                case 18: {
                    // Effect 18 passes a fixed 3 and the slider value from case2.
                    previewImage = filters.applyBoostEffect(baseImage, 3,
                            prefs.getInt("case2", 0));
                }
                break;
                default: {
                    return false;
                }
            }
            // Reached only by the adjustable filters, after their filter has finished.
            PhotoEffectsActivity.this.runOnUiThread(uiRunnable);
            return false;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(PhotoEffectsActivity.this);
            pd.setTitle("Loading Effect..!");
            pd.setMessage("Please wait..");
            pd.setCancelable(false);

            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            pd.cancel();
            imageView.setImageBitmap(previewImage);
            new Handler().removeCallbacks(uiRunnable);
            super.onPostExecute(result);
        }

        /**
         * Kept as a field so doInBackground can post the same runnable twice and onPostExecute can
         * refer to it.
         */
        Runnable uiRunnable;
    }
}
