/*
 * Marker subtype of Cancellable that adds no methods.
 */
package com.mivorio.dev260045.app248543;

public interface CancellableOperation extends Cancellable {
}
