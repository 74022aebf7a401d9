package com.mivorio.dev260045.app248543;

final class RepeatingTaskTick implements Runnable {
    final RepeatingTask owner;

    RepeatingTaskTick(RepeatingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Reposting happens only after the action returns, so the interval runs from the end of
        // one run to the start of the next. If the action throws, or stops the task, the chain stops.
        if (this.owner.action != null) {
            this.owner.action.run();
            if (this.owner.running) {
                this.owner.handler.postDelayed(this.owner.tickRunnable, (long) this.owner.interval);
            }
        }
    }
}
