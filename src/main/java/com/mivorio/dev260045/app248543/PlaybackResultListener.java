package com.mivorio.dev260045.app248543;

final class PlaybackResultListener implements TrackInfoListener {
    final AudioService service;

    PlaybackResultListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // A null result and the shared empty result show the same message as an interrupted valid
        // result. A stream with no source on air shows a different message.
        if (trackInfo == null || trackInfo == TrackInfo.empty()) {
            AudioService.showError(this.service, this.service.getString(R.string.player_error_playback));
        } else if (trackInfo.getStreamStatus() != 0) {
            if (!this.service.interrupted) {
                this.service.handler.postDelayed(this.service.tickRunnable, 100);
                this.service.positionTimer.start();
                this.service.state = PlaybackState.Stopped;
                AudioService.stopPlayback(this.service);
            } else {
                AudioService.showError(this.service, this.service.getString(R.string.player_error_playback));
            }
        } else {
            AudioService.showError(this.service, this.service.getString(R.string.player_error_off_air));
        }
    }
}
