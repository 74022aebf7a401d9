package com.mivorio.dev260045.app248543;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads drawable resources into image views, scaled down by powers of two until they fit the
 * largest texture the device draws (measured by MaxTextureSizeView; 0 while unknown).
 */
final class ImageLoader {
    static int maxTextureWidth = 0;
    static int maxTextureHeight = 0;

    static void loadImage(ImageView view, Resources resources, int resId) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // not a bitmap, e.g. a shape or state list
            view.setImageResource(resId);
        }
    }

    static int sampleSize(int width, int height) {
        int sample = 1;
        if (maxTextureWidth > 0 && maxTextureHeight > 0) {
            while (width / sample > maxTextureWidth || height / sample > maxTextureHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
