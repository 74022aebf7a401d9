/*
 * Base for banner ads: subclasses supply the layout, the ViewStub ID, an enabled flag and a
 * post-inflate hook, and this class does the inflation. showBanner inflates into a stub already in
 * the activity and hides the stub on failure. showAnimatedBanner inflates a fresh view into a
 * given parent and, when online, schedules a 500 ms slide-out after 20 seconds. When non-null, the
 * listener receives the bind and reset calls that subclasses trigger through dispatchBannerView
 * and notifyListener.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class BannerHelper {
    private static final String TAG = "BannerHelperBase";
    /**
     * Optional receiver; both dispatch methods do nothing while it is null.
     */
    ActivityViewCallback listener;
    boolean hidden = false;
    private boolean loaded = false;

    protected abstract int getLayoutId();

    protected abstract int getViewStubId();

    protected abstract boolean isEnabled();

    /**
     * Returns whether the banner is usable. showBanner returns this value as its result, while
     * showAnimatedBanner ignores it.
     */
    protected abstract boolean onBannerInflated(Activity activity, View view);

    /**
     * Returns true only when the helper is enabled, the stub exists, the device is connected and
     * onBannerInflated accepts the view. A ViewStub removes itself on inflation, so a later call
     * finds no stub and returns false.
     */
    public boolean showBanner(Activity activity) {
        View banner = null;
        if (!isEnabled() || activity == null) {
            return false;
        }
        boolean loaded = false;
        ViewStub stub = (ViewStub) activity.findViewById(getViewStubId());
        if (!(activity == null || stub == null)) {
            if (ConnectivityUtil.isConnected(activity)) {
                // 50dp minimum banner height in pixels
                float factor = activity != null ? activity.getResources().getDisplayMetrics().density : 1.0f;
                // Converts 50dp to pixels with rounding: at density 2.0, 50 * 2.0 + 0.5 = 100.5,
                // truncated to 100 px.
                int minPxHeight = (int) ((((float) 50) * factor) + 0.5f);
                stub.setLayoutResource(getLayoutId());
                stub.setInflatedId(-1);
                banner = stub.inflate();
                if (banner != null) {
                    if (minPxHeight > 0) {
                        banner.setMinimumHeight(minPxHeight);
                    }
                    loaded = onBannerInflated(activity, banner);
                }
            }
            if (!loaded) {
                // Any failure here (offline, null inflate, or the hook rejecting the view) hides
                // the stub so it takes no space.
                stub.setVisibility(View.GONE);
            }
        }
        return loaded;
    }

    /**
     * Adds the view to rootView whatever onBannerInflated returns. Returns true whenever a view
     * was inflated, even offline with no slide-out scheduled, and false when disabled.
     */
    public boolean showAnimatedBanner(Activity activity, ViewGroup rootView, ScrollDirection direction) {
        View banner = null;
        if (activity == null || rootView == null) {
            return false;
        }
        boolean loaded = false;
        LayoutInflater inflater = activity.getLayoutInflater();
        int layout = getLayoutId();
        if (isEnabled() && inflater != null) {
            banner = inflater.inflate(layout, null);
            if (banner != null) {
                onBannerInflated(activity, banner);
            }
        }
        if (banner != null) {
            rootView.addView(banner);
            // Slide the banner out of view after 20 seconds
            switch (direction) {
                case UP:
                    if (ConnectivityUtil.isConnected(activity)) {
                        // new Handler() binds to the calling thread's Looper, so this must run on
                        // a Looper thread such as the main thread.
                        Handler handler = new Handler();
                        TranslateAnimation slideDown = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
                        slideDown.setDuration(500);
                        slideDown.setInterpolator(new AccelerateInterpolator(1.0f));
                        slideDown.setAnimationListener(new ViewAnimationListener(banner));
                        handler.postDelayed(new AnimationStarter(banner, slideDown), 20000);
                    }
                    break;
                case DOWN:
                    if (ConnectivityUtil.isConnected(activity)) {
                        Handler handler2 = new Handler();
                        // Differs from the UP branch only in the sign of the end offset: 1.0f
                        // here, -1.0f there.
                        TranslateAnimation slideUp = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
                        slideUp.setDuration(500);
                        slideUp.setInterpolator(new AccelerateInterpolator(1.0f));
                        slideUp.setAnimationListener(new ViewAnimationListener(banner));
                        handler2.postDelayed(new AnimationStarter(banner, slideUp), 20000);
                        // Returns early, skipping the loaded assignment; the result is true either
                        // way.
                        return true;
                    }
                    break;
                default:
                    break;
            }
            loaded = true;
        }
        return loaded;
    }

    /**
     * Lifecycle hooks left empty for subclasses to override.
     */
    protected void onStart(Activity activity) {
    }

    protected void onStop(Activity activity) {
    }

    protected void onDestroy(Activity activity) {
    }

    protected final void dispatchBannerView(Activity activity, View view) {
        ActivityViewCallback callback = this.listener;
        if (this.listener != null) {
            this.listener.bind(activity, view);
        }
    }

    protected final void notifyListener() {
        if (this.listener != null) {
            this.listener.reset();
        }
    }
}
