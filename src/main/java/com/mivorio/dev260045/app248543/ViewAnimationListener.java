/*
 * Animation listener tied to one view; when its animation ends the view becomes GONE, so it no
 * longer takes layout space.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the banner once it has slid out of view.
 */
final class ViewAnimationListener implements Animation.AnimationListener {
    private final View view;

    ViewAnimationListener(View view) {
        this.view = view;
    }

    /**
     * Start and repeat need no action.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
