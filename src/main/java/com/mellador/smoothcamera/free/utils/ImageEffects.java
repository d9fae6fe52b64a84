package com.mellador.smoothcamera.free.utils;

import android.graphics.Bitmap;

/**
 * The edit screen's pixel effects: the smoothing filter, the screen blend, and the tools that
 * MyView's setters apply. Each returns a new bitmap and leaves its input as it is.
 */
public class ImageEffects {

    /**
     * A box blur of the given radius; radius 0 gives an unchanged copy.
     */
    public Bitmap smooth(Bitmap bitmap, int radius) {
        return toBitmap(blur(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), radius),
                bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Per channel 255 - (255 - a)(255 - b) / 255, with a's alpha. Both bitmaps have one size.
     */
    public static Bitmap blendScreen(Bitmap a, Bitmap b) {
        int[] p = pixels(a), q = pixels(b);
        for (int i = 0; i < p.length; i++) {
            int out = p[i] & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int x = p[i] >> shift & 255, y = q[i] >> shift & 255;
                out |= 255 - (255 - x) * (255 - y) / 255 << shift;
            }
            p[i] = out;
        }
        return toBitmap(p, a.getWidth(), a.getHeight());
    }

    /**
     * 50 changes nothing; above it lightens, below it darkens.
     */
    public Bitmap brightness(Bitmap bitmap, int value) {
        return linear(bitmap, 1, (value - 50) * 2);
    }

    /**
     * 50 changes nothing; above it stretches the channels away from mid grey, below it flattens
     * them towards it.
     */
    public Bitmap contrast(Bitmap bitmap, int value) {
        float scale = value / 50f;
        return linear(bitmap, scale, 128 * (1 - scale));
    }

    /**
     * Unsharp masking: 0 changes nothing, and the difference from a small blur is added the more
     * the larger the value.
     */
    public Bitmap detail(Bitmap bitmap, int value) {
        float amount = value / 25f;
        int[] p = pixels(bitmap), q = blur(p, bitmap.getWidth(), bitmap.getHeight(), 1);
        for (int i = 0; i < p.length; i++) {
            int out = p[i] & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int x = p[i] >> shift & 255, y = q[i] >> shift & 255;
                out |= clamp(x + amount * (x - y)) << shift;
            }
            p[i] = out;
        }
        return toBitmap(p, bitmap.getWidth(), bitmap.getHeight());
    }

    private static Bitmap linear(Bitmap bitmap, float scale, float offset) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = clamp(c * scale + offset);
        }
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int out = p[i] & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                out |= table[p[i] >> shift & 255] << shift;
            }
            p[i] = out;
        }
        return toBitmap(p, bitmap.getWidth(), bitmap.getHeight());
    }

    private static int[] blur(int[] pixels, int width, int height, int radius) {
        int[] rows = blur(pixels, width, height, 1, width, radius);
        return blur(rows, height, width, width, 1, radius);
    }

    /**
     * One pass of the box blur along lines of the given length; step is the distance between
     * neighbours in a line, lineStep between the starts of two lines. Edges repeat.
     */
    private static int[] blur(int[] src, int length, int lines, int step, int lineStep, int radius) {
        int[] out = new int[src.length];
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int[] sum = new int[4];
                for (int k = i - radius; k <= i + radius; k++) {
                    int p = src[line * lineStep + Math.min(Math.max(k, 0), length - 1) * step];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += p >>> 8 * c & 255;
                    }
                }
                int p = 0;
                for (int c = 0; c < 4; c++) {
                    p |= (sum[c] + radius) / count << 8 * c;
                }
                out[line * lineStep + i * step] = p;
            }
        }
        return out;
    }

    private static int clamp(float value) {
        return Math.min(255, Math.max(0, Math.round(value)));
    }

    private static int[] pixels(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap toBitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
