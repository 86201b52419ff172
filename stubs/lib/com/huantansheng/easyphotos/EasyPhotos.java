// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Picks pictures for an Activity result: the album lists the app's own pictures, the camera takes
 * one. The result Intent carries an ArrayList of Photo under {@link #RESULT_PHOTOS}.
 */
public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private EasyPhotos() {
    }

    /**
     * @param isShowCamera not offered by this picker (the app passes false)
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false, imageEngine);
    }

    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity, true, null);
    }
}
