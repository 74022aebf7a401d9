package com.mivorio.dev260045.app248543;

/**
 * Why a playlist moves to another track: the user asked for it, or the last track ended.
 */
public enum UpdateMode {
    MANUAL,
    AUTOMATIC
}
