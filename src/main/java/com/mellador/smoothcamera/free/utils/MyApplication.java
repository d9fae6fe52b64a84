package com.mellador.smoothcamera.free.utils;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * Holds the bitmap that CropActivity hands to EditActivity.
 */
public class MyApplication extends Application {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
