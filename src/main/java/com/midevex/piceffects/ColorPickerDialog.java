package com.midevex.piceffects;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written
public class ColorPickerDialog extends Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean isTouchAllowed);
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
    }
}
