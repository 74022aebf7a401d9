package com.mivorio.dev260045.app248543;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Posts an animation without keeping the view alive.
 */
final class AnimationStarter implements Runnable {
    private final WeakReference viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference(view);
        this.animation = animation;
    }

    public final void run() {
        View v = (View) this.viewRef.get();
        Animation a = this.animation;
        // Starts only when the view is still reachable, an animation is set, and the view is not
        // GONE.
        if (v != null && a != null && v.getVisibility() != View.GONE) {
            v.startAnimation(a);
        }
    }
}
