package com.mivorio.dev260045.app248543;

/**
 * The type that a MetadataHolder names as its owner. No file creates a holder or calls anything on
 * its owner, so it declares nothing.
 */
interface MetadataOwner {
}
