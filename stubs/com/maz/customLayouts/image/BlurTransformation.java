// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): the Glide transformation behind TransformImage.BLUR.
package com.maz.customLayouts.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Blurs by shrinking the image {@value #SCALE} times, box-blurring that and stretching it back. */
class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.maz.customLayouts.image.BlurTransformation";
    private static final int SCALE = 8;
    private static final int RADIUS = 2;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / SCALE);
        int height = Math.max(1, toTransform.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (small != toTransform) {
            small.recycle();
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, toTransform.getWidth(), toTransform.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /** Averages each pixel with its neighbours within {@link #RADIUS}, per channel. */
    private static void boxBlur(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int sy = y + dy;
                    if (sy < 0 || sy >= height) continue;
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int sx = x + dx;
                        if (sx < 0 || sx >= width) continue;
                        int p = source[sy * width + sx];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        count++;
                    }
                }
                pixels[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
