/*
 * Robolectric tests for CropActivity. The activity opens a picture from its "Uri" extra, shows it
 * subsampled in an ImageViewTouch, and on done hands what its frame shows to EditActivity through
 * MyApplication. The helpers write a two-tone picture to a cache file, start the activity on that
 * file's URI, and read the shown bitmap back from the view. The checks cover file and content URIs
 * giving the same bitmap, the framed result after a zoom and drag, and cancel.
 */
package com.mellador.smoothcamera.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mellador.smoothcamera.free.utils.MyApplication;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * The grey levels are far apart, so a half can be told apart by its red channel alone; halves
     * writes the same level to all three channels.
     */
    private static final int DARK = 0x20, LIGHT = 0xE0;

    /** The picture as the camera leaves it: a file. */
    private static File picked(Bitmap picture) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at 100 is lossless, so the levels read back exactly as written.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static CropActivity open(Uri uri) {
        // setup drives create, start, resume and visible, so the layout is built and the picture
        // loaded before any check.
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("Uri", uri.toString())).setup().get();
    }

    private static Bitmap shown(CropActivity crop) {
        ImageViewTouch touch = (ImageViewTouch) crop.findViewById(R.id.img_crop_screen_touch);
        // The cast holds only while the view's drawable implements IBitmapDrawable.
        return ((IBitmapDrawable) touch.getDrawable()).getBitmap();
    }

    @Test
    public void showsThePickedPictureSubsampled() throws IOException {
        // Four times the screen's 320 pixels wide: halving twice would leave it under 320 high.
        final File file = picked(Screens.halves(1280, 640, DARK, LIGHT));
        Bitmap fromFile = shown(open(Uri.fromFile(file)));
        assertEquals(640, fromFile.getWidth());
        assertEquals(320, fromFile.getHeight());
        // Opposite corners, dark top left and light bottom right, show the picture is neither
        // flipped nor cut.
        assertEquals(DARK, Screens.red(fromFile.getPixel(0, 0)));
        assertEquals(LIGHT, Screens.red(fromFile.getPixel(639, 319)));

        Uri gallery = Uri.parse("content://media/external/images/media/7");
        // The shadow ContentResolver serves the gallery URI from the same file. The supplier can't
        // throw a checked exception, so a missing file surfaces as an AssertionError.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(gallery, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // sameAs compares size and every pixel, so the content path must decode exactly like the
        // file path.
        assertTrue(fromFile.sameAs(shown(open(gallery))));
    }

    @Test
    public void doneHandsTheFramedPictureToEdit() throws IOException {
        // A 640-pixel square with its dark half on the left.
        CropActivity crop = open(Uri.fromFile(picked(Screens.halves(640, 640, DARK, LIGHT))));
        ImageViewTouch touch = (ImageViewTouch) crop.findViewById(R.id.img_crop_screen_touch);
        // Zoomed in twice and dragged right to the picture's left edge, the frame shows only
        // the dark half.
        touch.zoomTo(2f, 0);
        // Runs whatever the zoom posted to the main thread before the drag reads the view's
        // matrix.
        ShadowLooper.idleMainLooper();
        touch.onScroll(null, null, -160, 0);
        crop.findViewById(R.id.img_crop_screen_done).performClick();

        Bitmap framed = ((MyApplication) crop.getApplication()).getBitmap();
        // The frame comes out 320 square; columns 5 and 315 of its middle row are both dark, so
        // none of the light half made it in.
        assertEquals(320, framed.getWidth());
        assertEquals(320, framed.getHeight());
        assertEquals(DARK, Screens.red(framed.getPixel(5, 160)));
        assertEquals(DARK, Screens.red(framed.getPixel(315, 160)));
        // Done both starts EditActivity and finishes the crop screen.
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cancelGoesBack() throws IOException {
        CropActivity crop = open(Uri.fromFile(picked(Screens.halves(64, 64, DARK, LIGHT))));
        crop.findViewById(R.id.img_crop_screen_cancel).performClick();
        // Cancel finishes the screen.
        assertTrue(crop.isFinishing());
    }
}
