package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the maximum bitmap size from the first canvas it is drawn on into ImageLoader, then
 * takes itself out of its parent.
 */
final class MaxTextureSizeView extends View {

    MaxTextureSizeView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ImageLoader.maxTextureWidth = canvas.getMaximumBitmapWidth();
        ImageLoader.maxTextureHeight = canvas.getMaximumBitmapHeight();
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(MaxTextureSizeView.this);
                }
            });
        }
    }
}
