/*
 * Drives the app through Robolectric from its launcher entry. Before each test, the manifest's
 * launch activity is built and set up into the three fields. The tests then click buttons, return
 * results through the shadow activity and check the intents started next. The slideshow is read by
 * sampling one pixel of the switcher's current image while the main looper is advanced in
 * five-second steps. The class-wide ViewAnimator shadow lets the switcher's own view tracking run.
 */
package com.mellador.smoothcamera.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.mellador.smoothcamera.free.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WelcomeActivityTest.PlainViewAnimator.class)
public class WelcomeActivityTest {

    /**
     * Robolectric's own ViewAnimator shadow keeps the shown child apart from the field that
     * ViewSwitcher.getNextView reads, so the slideshow would fill the shown view every other
     * time. This one leaves Android's code to run.
     */
    @Implements(ViewAnimator.class)
    public static class PlainViewAnimator extends ShadowViewGroup {
    }

    /**
     * Kept after setup so a test can drive the lifecycle further, as backAsksBeforeExiting does
     * when it destroys the activity.
     */
    private ActivityController<? extends Activity> controller;
    private Activity welcome;
    private ShadowActivity screen;

    /** Starts the app as a launcher does, from the manifest's MAIN/LAUNCHER activity. */
    @Before
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the launcher class, which is loaded by name and
        // narrowed to Activity. The tests follow whatever the manifest declares, and the first
        // test then checks that it is WelcomeActivity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views and
        // click listeners exist before any test touches them.
        controller = Robolectric.buildActivity(main, launch).setup();
        welcome = controller.get();
        screen = shadowOf(welcome);
    }

    /**
     * Returns the colour at pixel (10,10) of the switcher's shown view. The cast and getPixel
     * throw unless that view holds a BitmapDrawable at least 11 pixels wide and high.
     */
    private int slide() {
        ImageView shown = (ImageView) ((ImageSwitcher) welcome.findViewById(R.id.img_switcher)).getCurrentView();
        return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void launchShowsTheSlideshowAndSkipsTheFirstSplash() {
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(welcome.getApplication() instanceof MyApplication);
        // The fourth value repeats the first, so after three advances the check shows the
        // slideshow wrapping back to its first slide.
        int[] slides = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFFC62828};
        assertEquals(slides[0], slide());
        for (int i = 1; i < slides.length; i++) {
            // Each five-second idle is expected to move exactly one slide, so slides[i] is
            // compared after the i-th idle.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(slides[i], slide());
        }
        // The default is true, so reading false proves the launch stored the flag.
        assertFalse(welcome.getSharedPreferences("add", Context.MODE_PRIVATE).getBoolean("firsttym", true));
    }

    @Test
    public void cameraPictureGoesToCrop() {
        // Android 11 and later hand the camera a content URI for a file URI, through the media
        // provider, which Robolectric lacks; a target from 30 on keeps the file URI.
        welcome.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        welcome.findViewById(R.id.img_camera).performClick();
        Intent capture = screen.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TEMP");
        assertEquals(Uri.fromFile(temp), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The result carries null data because the camera writes to the EXTRA_OUTPUT file. The
        // crop intent must therefore carry that same file URI, as a string.
        screen.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(temp).toString(), crop.getStringExtra("Uri"));
    }

    @Test
    public void galleryPictureGoesToCropUnlessCancelled() {
        welcome.findViewById(R.id.img_gallery).performClick();
        Intent pick = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled pick must start nothing, so the next started activity is null.
        screen.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());

        welcome.findViewById(R.id.img_gallery).performClick();
        pick = screen.getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // On RESULT_OK the URI comes from the result's data and is forwarded to crop as the "Uri"
        // string extra.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = screen.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.toString(), crop.getStringExtra("Uri"));
    }

    @Test
    public void rateOpensTheStorePage() {
        welcome.findViewById(R.id.img_rate).performClick();
        Intent rate = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.mellador.smoothcamera.free", rate.getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        welcome.onBackPressed();
        // Answering negative must leave the activity running. A second back press opens the dialog
        // again for the positive answer, which finishes it.
        assertEquals("Do you really want to exit?", Screens.answer(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(welcome.isFinishing());
        welcome.onBackPressed();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(welcome.isFinishing());
        // Once the screen is gone, the slideshow stops.
        controller.pause().stop().destroy();
        // The current slide is recorded after destroy and the looper is idled five seconds. An
        // unchanged pixel shows no slide change ran after destroy.
        int shown = slide();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(shown, slide());
    }
}
