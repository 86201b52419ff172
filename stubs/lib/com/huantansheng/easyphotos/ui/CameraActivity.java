// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The camera, a device stand-in: it "takes" one plain grey picture, saves it as a JPEG in the
 * app's external Pictures folder and returns it as the only Photo.
 */
public class CameraActivity extends Activity {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 960;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authority = getIntent().getStringExtra(AlbumBuilder.EXTRA_AUTHORITY);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                throw new IOException("no pictures folder");
            }
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date()) + ".jpg";
            File file = new File(dir, name);
            Bitmap shot = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.GRAY);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!shot.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot write " + file);
                }
            } finally {
                shot.recycle();
            }
            Uri uri = authority == null ? Uri.fromFile(file) : FileProvider.getUriForFile(this, authority, file);
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(new Photo(file.getAbsolutePath(), uri));
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
