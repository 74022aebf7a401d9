/*
 * Routes the clicks, long clicks, list-item clicks and popup dismissals of an ActivityChooserView.
 * A click on the default button launches the model's default activity, and a long click opens the
 * popup in select-default mode. List item clicks either set the default or launch the chosen
 * activity, depending on that mode. Views or item types it does not expect raise
 * IllegalArgumentException.
 */
package com.mivorio.dev260045.app248543;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ChooserListener
  implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener
{
  final ActivityChooserView chooserView;

  private ChooserListener(ActivityChooserView chooserView)
  {
    this.chooserView = chooserView;
  }

  /**
   * The byte argument is ignored; this constructor only forwards to the private one.
   */
  ChooserListener(ActivityChooserView chooserView, byte unused)
  {
    this(chooserView);
  }

  public final void onClick(View view)
  {
    if (view == this.chooserView.defaultActivityButton)
    {
      this.chooserView.dismissPopup();
      ResolveInfo defaultActivity = this.chooserView.adapter.getDefaultActivity();
      // The default activity is looked up by its index in the model so that chooseActivity can
      // build its Intent; a null Intent launches nothing.
      int index = this.chooserView.adapter.getModel().indexOf(defaultActivity);
      Intent intent = this.chooserView.adapter.getModel().chooseActivity(index);
      if (intent != null)
        this.chooserView.context.startActivity(intent);
    }
    else
    {
      if (view != this.chooserView.expandButton)
        throw new IllegalArgumentException();
      // Clearing selectingDefault makes a later item click launch an activity rather than set the
      // default.
      this.chooserView.selectingDefault = false;
      this.chooserView.showPopup(this.chooserView.initialActivityCount);
    }
  }

  public final void onDismiss()
  {
    if (this.chooserView.onDismissListener != null)
      this.chooserView.onDismissListener.onDismiss();
    if (this.chooserView.provider != null)
      this.chooserView.provider.subUiVisibilityChanged(false);
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    switch (((ChooserAdapter)parent.getAdapter()).getItemViewType(position))
    {
    case 0:
      {
        this.chooserView.dismissPopup();
        if (this.chooserView.selectingDefault)
        {
          // Picking position 0 in select-default mode only closes the popup, without calling
          // setDefault.
          if (position > 0)
            this.chooserView.adapter.getModel().setDefault(position);
          break;
        }
        // Without the default entry shown, list positions are shifted by one.
        int index = !this.chooserView.adapter.isShowingDefaultActivity() ? position + 1 : position;
        Intent intent = this.chooserView.adapter.getModel().chooseActivity(index);
        if (intent != null)
          this.chooserView.context.startActivity(intent);
        break;
      }
    case 1:
      // Item type 1 reopens the popup with the largest int as its count, in place of
      // initialActivityCount.
      this.chooserView.showPopup(2147483647);
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  public final boolean onLongClick(View view)
  {
    if (view == this.chooserView.defaultActivityButton)
    {
      if (this.chooserView.adapter.getCount() > 0)
      {
        this.chooserView.selectingDefault = true;
        this.chooserView.showPopup(this.chooserView.initialActivityCount);
      }
      return true;
    }
    throw new IllegalArgumentException();
  }
}
