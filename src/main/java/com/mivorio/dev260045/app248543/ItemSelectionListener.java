/*
 * On new track metadata, replaces the current item's title in AudioService with the metadata
 * title, re-prepares the source and notifies observers. Null and the shared empty metadata skip
 * that update, but onItemChanged runs in every case.
 */
package com.mivorio.dev260045.app248543;

final class ItemSelectionListener implements MetadataListener {
    final AudioService service;

    ItemSelectionListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMetadata(TrackMetadata trackMetadata) {
        if (!(trackMetadata == null || trackMetadata == TrackMetadata.empty())) {
            AudioService audioService = this.service;
            AudioItemBuilder audioItemBuilder = new AudioItemBuilder(this.service.currentItem);
            audioItemBuilder.title = trackMetadata.getTitle();
            audioService.currentItem = audioItemBuilder.build();
            this.service.prepareSource(this.service.getSourceUri());
            this.service.notifyChanged();
        }
        AudioService.onItemChanged(this.service);
    }
}
