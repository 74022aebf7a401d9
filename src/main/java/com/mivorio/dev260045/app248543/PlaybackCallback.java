/*
 * Callback pair: a finish notification and a readiness query.
 */
package com.mivorio.dev260045.app248543;

public interface PlaybackCallback {
    void onFinish();

    boolean isReady();
}
