/*
 * Receives audio focus changes; canDuck is true only for a transient loss that permits lowered
 * volume.
 */
package com.mivorio.dev260045.app248543;

public interface FocusListener {
    void onFocusGained();

    void onFocusLost(boolean canDuck);
}
