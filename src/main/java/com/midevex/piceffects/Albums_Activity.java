/*
 * Lists the editor's saved JPEG pictures from a folder named after the app on external storage and
 * shows them as square thumbnails in a three-column grid, newest first by the number in their
 * names. onCreate sizes a thumbnail to a third of the screen width and builds the list once
 * through savedPictures. It hands that list to AlbumAdapter, which decodes each thumbnail with
 * BitmapLoader as cells are bound.
 */
package com.midevex.piceffects;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A grid of the pictures the editor saved (<external storage>/<app_name>/Image-<millis>.jpg),
 * newest first.
 */
public class Albums_Activity extends AppCompatActivity {
    GridView gridView;
    int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three columns of width / 3 fill the screen; e.g. 1080 px wide gives 360 px cells, and
        // 360 is also the reqSize passed to the decoder.
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        // The folder is read only here, so pictures saved later appear only when the activity is
        // created again.
        gridView.setAdapter(new AlbumAdapter(savedPictures()));
        setContentView(gridView);
    }

    List<File> savedPictures() {
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().startsWith("Image-") && file.getName().endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder is missing or unreadable; the empty list then
        // gives an empty grid.
        if (files == null) {
            return new ArrayList<File>();
        }
        List<File> pictures = new ArrayList<File>(Arrays.asList(files));
        // saveImage names each file after the time of the save
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts larger timestamps, the newer saves, first.
                return Long.compare(millis(b), millis(a));
            }
        });
        return pictures;
    }

    static long millis(File file) {
        String name = file.getName();
        // Takes the digits between the prefix and the extension, e.g. Image-1500.jpg gives 1500.
        return Long.parseLong(name.substring("Image-".length(), name.length() - ".jpg".length()));
    }

    class AlbumAdapter extends BaseAdapter {
        private final List<File> pictures;

        AlbumAdapter(List<File> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public File getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is; only a new one gets the square size and the
            // centre-crop scaling.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(Albums_Activity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            try {
                // Decodes synchronously each time a cell is bound; a failed read leaves a recycled
                // cell showing its previous bitmap.
                imageView.setImageBitmap(BitmapLoader.decodeSampledBitmapFromUri(Albums_Activity.this,
                        Uri.fromFile(pictures.get(position)), thumbSize));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return imageView;
        }
    }
}
