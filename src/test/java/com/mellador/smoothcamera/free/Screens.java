package com.mellador.smoothcamera.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mellador.smoothcamera.free.utils.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: pictures, the edit screen opened as CropActivity hands it on, and the
 * wait for the app's background tasks.
 */
final class Screens {

    /** A picture of one grey level on the left half and another on the right. */
    static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            int level = x < width / 2 ? left : right;
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | level * 0x010101);
            }
        }
        return bitmap;
    }

    static EditActivity openEdit(Bitmap picture) {
        ((MyApplication) RuntimeEnvironment.getApplication()).setBitmap(picture);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        finishTasks();
        return edit;
    }

    /** Waits for the AsyncTask behind the latest dialog, then runs its result on the main thread. */
    static void finishTasks() {
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps a button of the latest alert dialog and returns the dialog's message. */
    static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message(dialog);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** What the view shows, drawn as the screen would draw it. */
    static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    static int red(int color) {
        return color >> 16 & 255;
    }
}
