/*
 * Draws the edit screen's current picture and rebuilds the edited bitmap for each tool, sharing
 * all state through EditActivity's static bitmaps and editMode. onDraw first carries out a pending
 * rotate by turning the bitmaps a quarter turn clockwise, then draws either sourceBitmap or
 * copyBitmap, scaled to fit and centred. Each setter records its tool's value for the getters and
 * replaces copyBitmap with filteredBitmap run through one ImageEffects method, so every setter
 * needs filteredBitmap set first; a null one ends in a NullPointerException inside ImageEffects.
 */
package com.mellador.smoothcamera.free.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mellador.smoothcamera.free.EditActivity;

/**
 * The edit screen's picture. It draws EditActivity's bitmaps fitted into itself, and its setters,
 * called off the main thread by AdjustTask, rebuild EditActivity.copyBitmap from filteredBitmap
 * with one tool's effect.
 */
public class MyView extends View {

    private final ImageEffects effects = new ImageEffects();
    /**
     * FILTER_BITMAP_FLAG makes the scaled drawing sample bilinearly instead of picking the nearest
     * pixel.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The draw rectangle is set fresh by every onDraw before use, so its old value never matters.
     */
    private final RectF frame = new RectF();
    /**
     * Each tool's last value, starting from the one that changes nothing.
     */
    private int brightness = 50, smooth = 0, detail = 0, contrast = 50;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A tap on rotate sets ROTATE and redraws: the bitmaps turn once, then the edited picture
        // shows.
        if (EditActivity.editMode == EditActivity.ROTATE && EditActivity.copyBitmap != null) {
            // When filteredBitmap and copyBitmap are one object, turning it once and pointing both
            // at the result keeps them one object, instead of two equal turned copies.
            boolean shared = EditActivity.filteredBitmap == EditActivity.copyBitmap;
            EditActivity.sourceBitmap = quarterTurn(EditActivity.sourceBitmap);
            EditActivity.copyBitmap = quarterTurn(EditActivity.copyBitmap);
            EditActivity.filteredBitmap = shared ? EditActivity.copyBitmap : quarterTurn(EditActivity.filteredBitmap);
            // Leaving ROTATE makes the turn happen once per tap; without this every redraw would
            // turn the picture again.
            EditActivity.editMode = EditActivity.EDITED;
        }
        // Only ORIGINAL shows the unedited bitmap; every other mode, including the EDITED set just
        // above, shows copyBitmap.
        Bitmap bitmap = EditActivity.editMode == EditActivity.ORIGINAL ? EditActivity.sourceBitmap : EditActivity.copyBitmap;
        if (bitmap == null) {
            return;
        }
        // The smaller ratio keeps the whole picture inside the view: a 40×40 bitmap in a 400×200
        // view gives min(10, 5) = 5, so 200×200.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
        // Centring the example gives left (400 - 200) / 2 = 100, top 0, right 300, bottom 200.
        frame.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        canvas.drawBitmap(bitmap, null, frame, paint);
    }

    private static Bitmap quarterTurn(Bitmap bitmap) {
        Matrix clockwise = new Matrix();
        // Android's y axis points down, so a positive angle turns clockwise on screen;
        // createBitmap moves the result back to the origin and swaps width and height.
        clockwise.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), clockwise, true);
    }

    public int getBrightness() {
        return brightness;
    }

    public int getSmooth() {
        return smooth;
    }

    public int getDetail() {
        return detail;
    }

    public int getContrast() {
        return contrast;
    }

    public void setBrightness(int value) {
        brightness = value;
        // value 60 gives an offset of (60 - 50) * 2 = 20, added to every colour channel.
        EditActivity.copyBitmap = effects.brightness(EditActivity.filteredBitmap, value);
    }

    /**
     * value is the blur radius, 0 to 7.
     */
    public void setSmooth(int value) {
        smooth = value;
        // Radius 7 averages 15 pixels per pass, once along rows and once along columns.
        EditActivity.copyBitmap = effects.smooth(EditActivity.filteredBitmap, value);
    }

    public void setDetail(int value) {
        detail = value;
        // value 100 gives amount 4: each channel moves four times its distance from a radius-1
        // blur.
        EditActivity.copyBitmap = effects.detail(EditActivity.filteredBitmap, value);
    }

    public void setContrast(int value) {
        contrast = value;
        // value 80 gives scale 1.6 and offset 128 * (1 - 1.6) = -76.8, so channel 100 becomes 83
        // and channel 200 becomes 243.
        EditActivity.copyBitmap = effects.contrast(EditActivity.filteredBitmap, value);
    }
}
