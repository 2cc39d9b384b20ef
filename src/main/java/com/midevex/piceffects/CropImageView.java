/*
 * Lets the user pick a rectangular part of a bitmap and writes that part out. Every layout input
 * (bitmap, view size, mode, custom ratio) funnels into layoutFrame, which recomputes imageRect and
 * resets frame to the largest centred frame of the current ratio, discarding any drag.
 * onTouchEvent decides on ACTION_DOWN whether a gesture resizes from a corner or moves the frame,
 * and routes later MOVE events to resize or move. getCropRect maps frame back to bitmap pixels,
 * and startCrop captures the bitmap and that rectangle before handing them to a worker thread.
 */
package com.midevex.piceffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.OutputStream;

/**
 * Shows a picture fitted in the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it; the frame stays inside the picture and keeps the mode's ratio.
 * startCrop cuts the framed part out of the picture's own pixels and saves it.
 */
public class CropImageView extends ImageView {
    /**
     * Crop modes. A RATIO_W_H mode keeps width:height at W:H; FIT_IMAGE keeps the picture's own
     * ratio and FREE keeps none.
     */
    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), RATIO_1_1(1, 1), RATIO_2_1(2, 1), RATIO_2_3(2, 3), RATIO_3_2(3, 2),
        RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_4_5(4, 5), RATIO_5_6(5, 6), RATIO_5_7(5, 7),
        RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        /**
         * Both are 0 for FIT_IMAGE and FREE; ratio() handles those two modes before it would
         * divide by them.
         */
        final int width, height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both are set from density in the constructor: 40 dp is the smallest frame side a resize
     * leaves, and 24 dp is how near a frame edge a touch must land to grab it.
     */
    private final float minSize, touchRadius;
    /**
     * Carries startCrop's callbacks from its worker thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap bitmap;
    private CropMode mode = CropMode.FIT_IMAGE;
    // A custom width:height set by setCustomRatio; 0 when a mode's ratio is used.
    private int customWidth, customHeight;

    // The picture's shown rectangle and the crop frame, in view coordinates.
    final RectF imageRect = new RectF();
    final RectF frame = new RectF();

    /**
     * At most one is true during a gesture; both are cleared on UP or CANCEL.
     */
    private boolean moving, resizing;
    private float lastX, lastY;
    // The corner opposite the dragged one, and the direction from it to the dragged one.
    private float anchorX, anchorY;
    /**
     * Each is -1 or 1 during a corner drag; they are set with the anchor on ACTION_DOWN and read
     * by resize.
     */
    private int directionX, directionY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        minSize = 40 * density;
        touchRadius = 24 * density;
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        // Choosing a mode drops any custom ratio, because ratio() checks the custom one first.
        customWidth = customHeight = 0;
        layoutFrame();
    }

    /**
     * A positive x overrides the mode in ratio() until setCropMode clears it, and the frame is
     * laid out again right away.
     */
    public void setCustomRatio(int x, int y) {
        customWidth = x;
        customHeight = y;
        layoutFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // Any new bitmap resets the frame to the largest centred frame of the current ratio.
        layoutFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the width is 0 and layoutFrame returns early, so this call
        // places the frame when the bitmap was set earlier.
        layoutFrame();
    }

    /**
     * Width / height of the frame, or 0 when any ratio goes.
     */
    private float ratio() {
        if (customWidth > 0) {
            return (float) customWidth / customHeight;
        }
        if (mode == CropMode.FREE) {
            return 0;
        }
        if (mode == CropMode.FIT_IMAGE) {
            // FIT_IMAGE uses the picture's own width / height, so its default frame covers the
            // whole shown picture.
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
        return (float) mode.width / mode.height;
    }

    /**
     * Fits the picture in the view, centred, and puts the largest centred frame of the ratio in it.
     */
    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits like FIT_CENTER: a 2000 x 1000 bitmap in a 1000 x 1000 view gives scale 0.5 and a
        // 1000 x 500 picture with its top at 250.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);

        float ratio = ratio();
        if (ratio > 0) {
            // Trims the relatively longer side: in that 1000 x 500 picture, a 1:1 ratio gives a
            // 500 x 500 frame centred on the picture.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame stays empty until layoutFrame has run with a bitmap and a size, so nothing is
        // dimmed before then.
        if (frame.isEmpty()) {
            return;
        }
        // Four bands dim the picture outside the frame: full-width strips above and below, then
        // side strips at the frame's height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Left and top edges are tested before right and bottom ones, so on a frame
                // narrower than twice touchRadius the left or top side wins.
                directionX = Math.abs(x - frame.left) <= touchRadius ? -1 : Math.abs(x - frame.right) <= touchRadius ? 1 : 0;
                directionY = Math.abs(y - frame.top) <= touchRadius ? -1 : Math.abs(y - frame.bottom) <= touchRadius ? 1 : 0;
                // Only a touch near both a vertical and a horizontal edge grabs a corner; near one
                // edge only, the touch moves the frame if it lies inside it.
                if (directionX != 0 && directionY != 0) {
                    resizing = true;
                    // The anchor is the corner diagonally opposite the grabbed one, and it stays
                    // fixed for the whole drag.
                    anchorX = directionX > 0 ? frame.left : frame.right;
                    anchorY = directionY > 0 ? frame.top : frame.bottom;
                } else if (frame.contains(x, y)) {
                    moving = true;
                } else {
                    // Returning false on DOWN leaves a touch outside the frame to other views, and
                    // this view then gets no MOVE or UP for it.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resize(x, y);
                } else if (moving) {
                    move(x - lastX, y - lastY);
                }
                // Positions are stored after each event so the next move applies only the new
                // delta.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = resizing = false;
                return true;
        }
        return false;
    }

    /**
     * Moves the frame, stopping it at the picture's edges.
     */
    private void move(float dx, float dy) {
        // Clamps the step so each edge stops at the picture's edge: with 10 px of picture left of
        // the frame, a dx of -30 becomes -10.
        dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
        dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
        frame.offset(dx, dy);
    }

    /**
     * Puts the dragged corner at (x, y), keeping the anchor corner, the ratio, the minimum size
     * and the picture's edges.
     */
    private void resize(float x, float y) {
        // The room from the anchor to the picture's edge in the dragged direction caps each side.
        float maxW = directionX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxH = directionY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        // Projecting onto the direction gives the distance on the dragged side; a finger crossed
        // over the anchor gives a negative value, which the minimum lifts to minSize.
        float w = Math.min(Math.max((x - anchorX) * directionX, minSize), maxW);
        float h = Math.min(Math.max((y - anchorY) * directionY, minSize), maxH);
        float ratio = ratio();
        if (ratio > 0) {
            // The side that asks for the larger frame leads, then the frame shrinks to fit.
            if (w / h > ratio) {
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            // For example, with ratio 2, w 300, h 100, maxW 250 and maxH 200, h first becomes 150,
            // then w is cut to 250 and h to 125.
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        // The frame grows away from the anchor: right and down for positive directions, left and
        // up otherwise.
        float left = directionX > 0 ? anchorX : anchorX - w;
        float top = directionY > 0 ? anchorY : anchorY - h;
        frame.set(left, top, left + w, top + h);
    }

    /**
     * The frame in the picture's own pixels.
     */
    Rect getCropRect() {
        // Bitmap pixels per view pixel, e.g. a 2000 px wide bitmap shown 1000 px wide gives 2.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        // Width and height are rounded separately and then capped by the bitmap size, so rounding
        // cannot push right or bottom past it.
        int right = Math.min(bitmap.getWidth(), left + Math.round(frame.width() * scale));
        int bottom = Math.min(bitmap.getHeight(), top + Math.round(frame.height() * scale));
        return new Rect(left, top, right, bottom);
    }

    /**
     * Crops and saves the picture as PNG to saveUri on a background thread, then reports the
     * cropped bitmap and the uri on the UI thread, or onError to both when it fails.
     */
    public void startCrop(final Uri saveUri, final BitmapCallback bitmapCallback, final UriCallback uriCallback) {
        // Captured on the calling thread, so a later setImageBitmap or drag does not change what
        // the worker crops.
        final Bitmap source = bitmap;
        final Rect crop = getCropRect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // createBitmap and compress run off the main thread, and any failure,
                    // including an invalid crop rectangle, lands in the catch.
                    final Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
                    OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // Both success callbacks run on the main thread, the bitmap one first.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bitmapCallback.onSuccess(cropped);
                            uriCallback.onSuccess(saveUri);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bitmapCallback.onError();
                            uriCallback.onError();
                        }
                    });
                }
            }
        }).start();
    }
}
