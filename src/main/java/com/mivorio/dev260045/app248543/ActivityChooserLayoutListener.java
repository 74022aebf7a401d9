/*
 * Keeps the chooser's list popup in step with layout changes. On each global layout pass while the
 * popup is open, it dismisses the popup if the view is no longer shown. Otherwise it shows the
 * popup again, which on an open ListPopupWindow updates its size and position, and notifies the
 * provider.
 */
package com.mivorio.dev260045.app248543;

import android.view.ViewTreeObserver;

final class ActivityChooserLayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener {

  ActivityChooserLayoutListener(ActivityChooserView view) {
    chooserView = view;
  }

  public final void onGlobalLayout() {
    if (chooserView.isShowingPopup()) {
      if (!chooserView.isShown()) {
        chooserView.getListPopupWindow().dismiss();
      } else {
        chooserView.getListPopupWindow().show();
        if (chooserView.provider != null) {
          chooserView.provider.subUiVisibilityChanged(true);
        }
      }
    }
  }

  final ActivityChooserView chooserView;
}
