package com.mellador.smoothcamera.free.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures into the public Pictures folder.
 */
public class ImageSaver {

    private final Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * Writes the bitmap as <Pictures>/folderName/number.jpg, making the folder when missing, and
     * lets the media scanner know of it so that gallery apps list it.
     */
    public File saveBitmap(int number, Bitmap bitmap, String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        File file = new File(folder, number + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "can't write " + file, e);
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return file;
    }
}
