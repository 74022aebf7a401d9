package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

/**
 * Follows the lifecycle of the app's screens, so that work handed to runWithActivity runs only
 * while its activity is in front, and binds the banners: the chooser's network fills a screen's ad
 * section (onCreate) or the foot of its layout (setupLayout).
 */
final class ActivityLifecycleHelper {
    private static Activity resumed;
    private static Activity waiting;
    private static Runnable pending;
    private static int actionCount = 0;

    /**
     * A station calls this after inflating its ad section, whose banner stub takes the banner.
     */
    static void onCreate(Activity activity) {
        BannerHelper helper = chooseNetwork();
        if (helper != null) {
            helper.showBanner(activity);
        }
    }

    static void onStart(Activity activity) {
        UserBannerChooser.startAll(activity);
    }

    static void onRestart() {
    }

    /**
     * Runs the task that was handed in while this activity was not in front.
     */
    static void onResume(Activity activity) {
        resumed = activity;
        if (pending != null && waiting == activity) {
            Runnable task = pending;
            pending = null;
            waiting = null;
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    static void onStop(Activity activity) {
        UserBannerChooser.pauseAll(activity);
    }

    static void onDestroy(Activity activity) {
        if (waiting == activity) {
            waiting = null;
            pending = null;
        }
        UserBannerChooser.destroyAll(activity);
    }

    static void onBackPressed(Activity activity) {
    }

    /**
     * Counts a user action, such as opening a screen.
     */
    static void onAction() {
        actionCount++;
    }

    /**
     * Runs the task now if the activity is in front; otherwise keeps it until the activity is
     * resumed. A finishing activity drops it.
     */
    static void runWithActivity(Activity activity, Runnable task) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (resumed == activity) {
            task.run();
        } else {
            waiting = activity;
            pending = task;
        }
    }

    /**
     * Adds the chosen network's banner at the foot of the screen's layout.
     */
    static void setupLayout(Activity activity, LinearLayout root, ScrollDirection direction) {
        BannerHelper helper = chooseNetwork();
        if (helper != null) {
            helper.showAnimatedBanner(activity, root, direction);
        }
    }

    private static BannerHelper chooseNetwork() {
        AdsSetup.init();
        return AdsSetup.chooser.chooseNetwork();
    }
}
