/*
 * Callback that hands a listener two untyped lists together in a single call.
 */
package com.mivorio.dev260045.app248543;

import java.util.List;

public interface DualListCallback {
   void onLists(List first, List second);
}
