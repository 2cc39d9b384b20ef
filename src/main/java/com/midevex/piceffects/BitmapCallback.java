/*
 * Receives either a finished bitmap or a failure, as CropImageView.startCrop reports them.
 */
package com.midevex.piceffects;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);

    void onError();
}
