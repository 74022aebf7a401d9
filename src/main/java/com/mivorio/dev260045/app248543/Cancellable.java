/*
 * Contract for cancellable work; cancel takes a flag and returns a boolean.
 */
package com.mivorio.dev260045.app248543;

public interface Cancellable {
    boolean cancel(boolean z);
}
