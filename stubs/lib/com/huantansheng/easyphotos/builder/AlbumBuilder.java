// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.AlbumActivity;
import com.huantansheng.easyphotos.ui.CameraActivity;

/** Settings of one pick, then start(requestCode) opens the album or the camera. */
public class AlbumBuilder {
    public static final String EXTRA_AUTHORITY = "easyPhotosAuthority";
    public static final String EXTRA_COUNT = "easyPhotosCount";

    /** The engine of the running pick; not parcelable, so it is handed over here. */
    public static ImageEngine imageEngine;

    private final Activity activity;
    private final boolean camera;
    private final ImageEngine engine;
    private String authority;
    /** The most pictures the album lets the user pick. */
    private final int count = 1;

    public AlbumBuilder(Activity activity, boolean camera, ImageEngine engine) {
        this.activity = activity;
        this.camera = camera;
        this.engine = engine;
    }

    /** Authority of the app's FileProvider, which gives each picked file its content uri. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, camera ? CameraActivity.class : AlbumActivity.class);
        intent.putExtra(EXTRA_AUTHORITY, authority);
        intent.putExtra(EXTRA_COUNT, count);
        if (!camera) {
            imageEngine = engine;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
