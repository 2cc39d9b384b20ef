/*
 * Decodes the file whose path arrives in the final_image_path extra and shows it in a bare
 * ImageView.
 */
package com.midevex.piceffects;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the picture the editor has just saved.
 */
public class FinalScreenActivity extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        // Decodes at full size with no sampling; a path that cannot be decoded gives null and
        // leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
        setContentView(imageView);
    }
}
