// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), written for this app.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** The app's image loader, used by the album picker for its thumbnails. */
public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
