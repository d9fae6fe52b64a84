/*
 * Robolectric tests of EditActivity as Screens.openEdit opens it, with the picture set in
 * MyApplication. They cover the smoothing done on opening, the four tools and their shared seek
 * bar, rotate, the original toggle, help and the quit dialog. Results are read both from
 * EditActivity's static bitmaps and from MyView drawn into a bitmap. Every action that shows a
 * progress dialog is followed by Screens.finishTasks, which waits for the background task to
 * finish and its result to run. The activity sits in a field so that the helpers can reach it.
 */
package com.mellador.smoothcamera.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mellador.smoothcamera.free.dialog.ProgressHud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * The three arrays run in step: index i of each is the same tool, and choose relies on that.
     */
    private static final int[] TOOLS = {R.id.img_brightness, R.id.img_contrast, R.id.img_detail, R.id.img_smooth};
    private static final int[] NORMAL = {R.drawable.brightness_normal, R.drawable.contrast_normal,
            R.drawable.detail_normal, R.drawable.smooth_normal};
    private static final int[] CLICKED = {R.drawable.brightness_clicked, R.drawable.contrast_clicked,
            R.drawable.detail_clicked, R.drawable.smooth_clicked};

    private EditActivity edit;

    private int icon(int id) {
        // The shadow records which resource the drawable came from, telling which icon is shown.
        return shadowOf(((ImageView) edit.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Bitmap shown() {
        return Screens.shot(edit.findViewById(R.id.img_main));
    }

    private static int centre(Bitmap bitmap) {
        return Screens.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** The edited picture's grey level at column x of its middle row. */
    private static int level(int x) {
        // Red alone suffices, as every test picture is grey.
        return Screens.red(EditActivity.copyBitmap.getPixel(x, EditActivity.copyBitmap.getHeight() / 2));
    }

    /** The sum of squared steps along the middle row: sharpening raises it, blurring lowers it. */
    private static int roughness() {
        // A row going 20 then 120 has one step of 100, giving 10000; a blur that splits it into
        // two steps of 50 gives 5000.
        int sum = 0;
        for (int x = 1; x < EditActivity.copyBitmap.getWidth(); x++) {
            sum += (level(x) - level(x - 1)) * (level(x) - level(x - 1));
        }
        return sum;
    }

    /** Taps a tool: its bar shows at the tool's value with its max, and only its icon is lit. */
    private void choose(int tool, int max, int value) {
        edit.findViewById(tool).performClick();
        SeekBar bar = (SeekBar) edit.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(max, bar.getMax());
        assertEquals(value, bar.getProgress());
        for (int i = 0; i < TOOLS.length; i++) {
            // Only the tapped tool shows its clicked icon; the other three show their normal ones.
            assertEquals(TOOLS[i] == tool ? CLICKED[i] : NORMAL[i], icon(TOOLS[i]));
        }
    }

    /** Lifts the finger from the bar at the value. */
    private void apply(int value) {
        SeekBar bar = (SeekBar) edit.findViewById(R.id.seekbar);
        bar.setProgress(value);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it to stand for
        // the finger lifting.
        edit.onStopTrackingTouch(bar);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Four dots here against five for the opening dialog, so each check catches the right
        // dialog.
        assertEquals("processing....", Screens.message(progress));
        Screens.finishTasks();
        // The dialog is dismissed only after the task's result has run on the main thread.
        assertFalse(progress.isShowing());
    }

    @Test
    public void openingSmoothsThePictureAndShowsHelpOnce() {
        edit = Screens.openEdit(Screens.halves(40, 40, 100, 100));
        // The first dialog shown is the opening progress; by the time openEdit returns it is
        // dismissed.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressHud);
        assertEquals("processing.....", Screens.message(progress));
        assertFalse(progress.isShowing());
        // Screen blend of 100 with itself smoothed: 255 - 155 * 155 / 255.
        assertEquals(161, centre(shown()));

        View help = edit.findViewById(R.id.img_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // Help is shown on the first opening and hidden by a tap; a fresh activity keeps it
        // hidden, so the choice outlives the activity.
        assertEquals(View.GONE, help.getVisibility());
        edit = Screens.openEdit(Screens.halves(40, 40, 100, 100));
        assertEquals(View.GONE, edit.findViewById(R.id.img_help).getVisibility());
    }

    @Test
    public void toolsApplyTheBarValueOnTheLastResult() {
        // A 20 | 120 step edge, which gives roughness something to measure.
        edit = Screens.openEdit(Screens.halves(40, 40, 20, 120));
        // Smoothing first: its bar's max of 7 must not cap the next tool's value.
        choose(R.id.img_smooth, 7, 0);
        int rough = roughness();
        apply(7);
        assertTrue(roughness() < rough);

        choose(R.id.img_brightness, 100, 50);
        int dark = level(5), light = level(35);
        apply(60);
        // Brightness 60 raises both halves.
        assertTrue(level(5) > dark && level(35) > light);

        choose(R.id.img_contrast, 100, 50);
        dark = level(5);
        light = level(35);
        apply(80);
        // Contrast 80 pushes the dark half down and the light half up.
        assertTrue(level(5) < dark && level(35) > light);

        choose(R.id.img_detail, 100, 0);
        rough = roughness();
        apply(100);
        // Detail 100 sharpens the edge.
        assertTrue(roughness() > rough);

        // Moving the same bar again replaces its effect, and each tool keeps its value.
        apply(0);
        // Detail back at 0 restores the earlier roughness, so moving a bar again replaces its
        // effect instead of adding to it.
        assertEquals(rough, roughness());
        // Returning to smooth, its bar shows the 7 it was left at.
        choose(R.id.img_smooth, 7, 7);
    }

    @Test
    public void rotateTurnsThePictureClockwise() {
        // After opening, self screen blend turns 20 into about 255 - 235 * 235 / 255 = 39 and 120
        // into about 184, hence the bounds 100 and 150.
        edit = Screens.openEdit(Screens.halves(40, 20, 20, 120));
        edit.findViewById(R.id.img_rotate).performClick();
        // The tap only sets ROTATE; the turn itself happens in MyView.onDraw, so the view must be
        // drawn before the bitmaps are checked.
        Bitmap shown = shown();
        assertEquals(20, EditActivity.copyBitmap.getWidth());
        // Copy and source are both turned: 40×20 becomes 20×40.
        assertEquals(40, EditActivity.sourceBitmap.getHeight());
        // The dark left half is now on top.
        assertTrue(Screens.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)) < 100);
        assertTrue(Screens.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4)) > 150);

        edit.findViewById(R.id.img_rotate).performClick();
        shown();
        assertEquals(40, EditActivity.copyBitmap.getWidth());
        // A second turn makes half a turn in all, so the dark half now sits on the right.
        assertTrue(level(35) < 100 && level(5) > 150);
    }

    @Test
    public void originalSwitchesBetweenUneditedAndEdited() {
        edit = Screens.openEdit(Screens.halves(40, 40, 100, 100));
        edit.findViewById(R.id.img_original).performClick();
        assertEquals(R.drawable.edited, icon(R.id.img_original));
        // Original shows the unedited 100; tapping again returns to the edited 161.
        assertEquals(100, centre(shown()));
        edit.findViewById(R.id.img_original).performClick();
        assertEquals(R.drawable.original, icon(R.id.img_original));
        assertEquals(161, centre(shown()));
    }

    @Test
    public void backAsksBeforeQuittingAndReleasesTheBitmaps() {
        edit = Screens.openEdit(Screens.halves(40, 40, 100, 100));
        edit.onBackPressed();
        // The negative button leaves the activity open.
        assertEquals("Do you really want to quit editing?", Screens.answer(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        // Quitting clears all three shared bitmaps.
        assertNull(EditActivity.sourceBitmap);
        assertNull(EditActivity.filteredBitmap);
        assertNull(EditActivity.copyBitmap);
    }
}
