/*
 * Runs an action repeatedly on the Handler of the constructing thread, every interval milliseconds
 * (500 by default), until stop is called. start has no effect while already running.
 * RepeatingTaskTick does the reposting.
 */
package com.mivorio.dev260045.app248543;

import android.os.Handler;

public final class RepeatingTask {
    Runnable action;
    Handler handler;
    int interval = 500;
    boolean running;
    Runnable tickRunnable;

    public RepeatingTask(Runnable action) {
        if (action != null) {
            this.action = action;
            this.tickRunnable = new RepeatingTaskTick(this);
        }
        this.handler = new Handler();
    }

    public final void start() {
        if (!this.running) {
            this.handler.postDelayed(this.tickRunnable, (long) this.interval);
            this.running = true;
        }
    }

    public final void stop() {
        this.handler.removeCallbacks(this.tickRunnable);
        this.running = false;
    }
}
