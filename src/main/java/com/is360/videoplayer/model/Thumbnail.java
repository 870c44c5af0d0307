/*
 * Wraps one Bitmap, fixed at construction, with a getter only.
 */
package com.is360.videoplayer.model;

import android.graphics.Bitmap;

public class Thumbnail {
    Bitmap bitmap;

    public Thumbnail(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
