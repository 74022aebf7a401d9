package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

/**
 * Follows the lifecycle of the app's screens, so that work handed to runWithActivity runs only
 * while its activity is in front.
 */
final class ActivityLifecycleHelper {
    private static Activity resumed;
    private static Activity waiting;
    private static Runnable pending;
    private static int actionCount = 0;

    static void onCreate(Activity activity) {
    }

    static void onStart(Activity activity) {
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
    }

    static void onDestroy(Activity activity) {
        if (waiting == activity) {
            waiting = null;
            pending = null;
        }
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

    static void setupLayout(Activity activity, LinearLayout root, ScrollDirection direction) {
    }
}
