/*
 * Receives the outcome of a file deletion: true on success.
 */
package com.mivorio.dev260045.app248543;

public interface DeleteListener {
    void onDeleted(boolean z);
}
