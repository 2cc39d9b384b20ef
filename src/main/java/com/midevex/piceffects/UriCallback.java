/*
 * Receives the saved uri or a failure, as CropImageView.startCrop reports them.
 */
package com.midevex.piceffects;

import android.net.Uri;

public interface UriCallback {
    void onSuccess(Uri uri);

    void onError();
}
