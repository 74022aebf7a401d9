package com.mivorio.dev260045.app248543;

/**
 * When a playlist's remote entries are expanded into tracks: as soon as it is built.
 */
public enum ExpandMode {
    AUTOMATIC
}
