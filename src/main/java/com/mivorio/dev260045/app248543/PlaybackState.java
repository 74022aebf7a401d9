/*
 * Playback lifecycle states: stopped, preparing, playing or paused.
 */
package com.mivorio.dev260045.app248543;

enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
