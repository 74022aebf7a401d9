/*
 * Reacts to track information for the playing stream by updating the service's current item title
 * and scheduling a delayed metadata load. Each callback first calls cancelPending on the service,
 * then reads the title and decides whether a new item must be built.
 */
package com.mivorio.dev260045.app248543;

final class AudioTrackListener implements TrackInfoListener {
    final AudioService service;

    AudioTrackListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.service.cancelPending();
        String title = "";
        // An empty TrackInfo, compared by reference with TrackInfo.empty(), is treated the same as
        // null.
        if (!(trackInfo == null || trackInfo == TrackInfo.empty())) {
            title = trackInfo.getSongTitle();
        }
        // With no usable title the current item's own now-playing text is shown again, and no
        // metadata request is scheduled.
        if (title == null || "".equals(title)) {
            if (this.service.currentItem != null) {
                this.service.prepareSource(this.service.currentItem.getUri());
                return;
            }
            return;
        }
        // A new item is built only when the title differs, so repeated reports of one title
        // neither re-prepare nor notify; the load is still rescheduled.
        if (this.service.currentItem == null || !title.equals(this.service.currentItem.getTitle())) {
            AudioItemBuilder builder = this.service.currentItem != null
                    ? new AudioItemBuilder(this.service.currentItem) : new AudioItemBuilder();
            builder.title = title;
            this.service.currentItem = builder.build();
            this.service.prepareSource(this.service.getSourceUri());
            this.service.notifyChanged();
        }
        // The delay constant is chosen by whether the service context is on Wi-Fi.
        this.service.scheduleLoad(this.service.currentItem.getUri(), ConnectivityUtil.isOnWifi(this.service) ? AudioService.WIFI_METADATA_DELAY : AudioService.MOBILE_METADATA_DELAY);
    }
}
