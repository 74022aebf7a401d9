package com.mivorio.dev260045.app248543;

/**
 * Receives a track's tags from AssetMediaMetadataTask or RemoteInfoTask, on the main thread.
 */
public interface MetadataListener {
    /**
     * metadata is TrackMetadata.empty() when no tags could be read.
     */
    void onMetadata(TrackMetadata metadata);
}
