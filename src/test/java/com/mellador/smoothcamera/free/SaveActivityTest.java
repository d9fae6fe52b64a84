/*
 * Robolectric tests of saving and sharing. Save on the edit screen writes numbered JPEGs under the
 * public Pictures folder in "Smooth Camera" and opens FeatherActivity on the file; only a result
 * that isn't cancelled opens SaveActivity with the file's URI. Share on the edit screen saves the
 * next file and sends it. SaveActivity sends its "uri" extra to a named app only when that app is
 * installed, and toasts otherwise. It also sends to any app, to a Twitter composer when one
 * resolves, and closes on back or home.
 */
package com.mellador.smoothcamera.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.aviary.android.feather.FeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * The space in the folder name is percent-encoded in the URI.
     */
    private static final Uri PICTURE = Uri.parse("file:///sdcard/Pictures/Smooth%20Camera/1.jpg");

    private static File saved(int number) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The path the app writes to: <Pictures>/Smooth Camera/number.jpg.
        return new File(new File(pictures, "Smooth Camera"), number + ".jpg");
    }

    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // decodeStream returns null for an unreadable file, so the size check after it would
            // fail with a NullPointerException.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static SaveActivity open() {
        return Robolectric.buildActivity(SaveActivity.class, new Intent().putExtra("uri", PICTURE.toString())).setup().get();
    }

    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null when the tap started nothing, which the tests use to assert that nothing
        // opened.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void saveWritesNumberedFilesAndOpensTheEditorThenTheShareScreen() throws IOException {
        EditActivity edit = Screens.openEdit(Screens.halves(40, 20, 100, 100));
        ShadowActivity screen = shadowOf(edit);
        Intent editor = tap(edit, R.id.img_save);
        Bitmap first = decode(saved(1));
        assertEquals(40, first.getWidth());
        // JPEG is lossy, so the blended 161 is allowed to drift by 2.
        assertTrue(Math.abs(Screens.red(first.getPixel(20, 10)) - 161) <= 2);
        assertEquals(FeatherActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved(1)), editor.getData());

        ShadowActivity feather = shadowOf(Robolectric.buildActivity(FeatherActivity.class, editor).setup().get());
        // Feeds FeatherActivity's own result back to the edit screen, as returning from it would.
        screen.receiveResult(editor, feather.getResultCode(), feather.getResultIntent());
        Intent share = screen.getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file's URI as a string extra.
        assertEquals(Uri.fromFile(saved(1)).toString(), share.getStringExtra("uri"));

        // A turned picture is saved turned, under the next number; a cancelled editor opens nothing.
        tap(edit, R.id.img_rotate);
        // Drawing runs the pending turn in MyView.onDraw; without it the save would see the
        // unturned bitmaps.
        Screens.shot(edit.findViewById(R.id.img_main));
        editor = tap(edit, R.id.img_save);
        // Saved as 2.jpg and 20 wide, so the number went up and the turn was kept.
        assertEquals(20, decode(saved(2)).getWidth());
        screen.receiveResult(editor, Activity.RESULT_CANCELED, null);
        // A cancelled editor result starts nothing.
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void shareOnTheEditScreenSendsTheNextNumberedFile() {
        EditActivity edit = Screens.openEdit(Screens.halves(40, 20, 100, 100));
        Intent send = tap(edit, R.id.img_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Share first writes 1.jpg, then sends it as the stream.
        assertEquals(Uri.fromFile(saved(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved(1).isFile());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.mellador.smoothcamera.free"));
    }

    @Test
    public void namedTargetsSendToTheirAppOnlyWhenInstalled() {
        SaveActivity save = open();
        int[] ids = {R.id.img_save_screen_share_fb, R.id.img_save_screen_share_whatsapp,
                R.id.img_save_screen_share_gplus, R.id.img_save_screen_share_instagram};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.google.android.apps.plus", "com.instagram.android"};
        String[] names = {"Facebook", "WhatsApp", "Google Plus", "Instagram"};
        for (int i = 0; i < ids.length; i++) {
            // With none of the apps installed, each tap starts nothing and toasts the app's name
            // followed by " not Installed".
            assertNull(tap(save, ids[i]));
            assertEquals(names[i] + " not Installed", ShadowToast.getTextOfLatestToast());
        }
        ShadowPackageManager packages = shadowOf(save.getPackageManager());
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            // Registering a PackageInfo makes a lookup by that package name succeed.
            packages.installPackage(info);
        }
        for (int i = 0; i < ids.length; i++) {
            Intent send = tap(save, ids[i]);
            if (Intent.ACTION_CHOOSER.equals(send.getAction())) {
                // The send may come wrapped in a chooser; the check reads the intent inside it.
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Each send is pinned to its app's package.
            assertEquals(apps[i], send.getPackage());
            assertEquals(PICTURE, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void othersTwitterBackAndHome() {
        SaveActivity save = open();
        Intent others = tap(save, R.id.img_save_screen_share_others);
        assertEquals(Intent.ACTION_SEND, others.getAction());
        // No package is set, so any app may take the send.
        assertNull(others.getPackage());
        assertEquals(PICTURE, others.getParcelableExtra(Intent.EXTRA_STREAM));

        assertNull(tap(save, R.id.img_save_screen_share_twitter));
        assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());
        // Unlike AppHelper.showToast, this toast is a long one.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        for (String app : new String[]{"com.example.notes", "com.twitter.android", "com.twitter.android.lite"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = app;
            target.activityInfo.name = app + ".ComposerActivity";
            // Three SEND handlers resolve; only one has the exact package com.twitter.android.
            shadowOf(save.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), target);
        }
        Intent tweet = tap(save, R.id.img_save_screen_share_twitter);
        // The composer picked is that package's, not the notes app's or the lite one's.
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity"), tweet.getComponent());

        tap(save, R.id.img_save_screen_back);
        assertTrue(save.isFinishing());
        save = open();
        tap(save, R.id.img_save_screen_home);
        // Back finishes the screen, and home on a fresh one does too.
        assertTrue(save.isFinishing());
    }
}
