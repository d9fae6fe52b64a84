package com.mellador.smoothcamera.free.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures through the ContentResolver and draws views into bitmaps.
 */
public class BitmapLoader {

    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Decodes the picture at the URI, subsampled by the largest power of two that still leaves
     * it at least width by height. Returns null when it can't be read.
     */
    public Bitmap loadScaled(Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e("BitmapLoader", "can't read " + uri, e);
            return null;
        }
    }

    /**
     * Draws the view as it shows now into a bitmap of the given width, its height in proportion.
     */
    public Bitmap layoutToBitmap(View view, int width) {
        float scale = (float) width / view.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.round(view.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }
}
