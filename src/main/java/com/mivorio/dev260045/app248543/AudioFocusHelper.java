/*
 * Requests and releases audio focus through the system AudioManager and turns focus-change
 * callbacks into FocusListener calls. The same instance is passed both when requesting and when
 * abandoning, so abandonFocus gives up the request made by requestFocus.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    FocusListener listener;

    public AudioFocusHelper(Context context, FocusListener focusListener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = focusListener;
    }

    public final boolean requestFocus(int durationHint) {
        // Returns true only when the manager's result equals 1; the stream argument is fixed and
        // the duration hint is passed through unchanged.
        return 1 == this.audioManager.requestAudioFocus(this, 3, durationHint);
    }

    public final boolean abandonFocus() {
        return 1 == this.audioManager.abandonAudioFocus(this);
    }

    /**
     * Full and transient loss both report canDuck false; only the can-duck transient loss reports
     * true, and other codes are ignored. Nothing is forwarded while listener is null.
     */
    public final void onAudioFocusChange(int focusChange) {
        if (this.listener != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    this.listener.onFocusGained();
                    return;
                case AudioManager.AUDIOFOCUS_LOSS:
                    this.listener.onFocusLost(false);
                    return;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    this.listener.onFocusLost(false);
                    return;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    this.listener.onFocusLost(true);
                    return;
                default:
                    return;
            }
        }
    }
}
