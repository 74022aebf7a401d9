package com.mivorio.dev260045.app248543;

/**
 * Told the source found for the playing item and the cached copy's path; either may be missing.
 */
interface SourceChangeListener {
    void onSourceChanged(String sourceUri, String cachePath);
}
