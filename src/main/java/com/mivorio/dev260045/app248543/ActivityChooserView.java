/*
 * Builds the share item's view from an inflated layout holding a default-activity button and an
 * expand button, with one ChooserListener taking clicks, long clicks, popup item clicks and popup
 * dismissal. setModel registers an observer on the AudioList and hands the list to the adapter,
 * which carries a second observer of its own. showPopup sets which rows the adapter lists, then
 * shows a modal ListPopupWindow, created on first use and anchored to this view. updateAppearance
 * reads the model back through the adapter. While the view is attached a global layout listener is
 * registered, and detaching removes it and closes the popup.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's view: a button for the default activity and a button that opens the popup
 * list of the model's activities.
 */
public class ActivityChooserView extends FrameLayout {
    final ChooserAdapter adapter;
    final Context context;
    final View defaultActivityButton;
    final View expandButton;
    final ImageView expandButtonImage;
    ActionProvider provider;
    PopupWindow.OnDismissListener onDismissListener;
    /**
     * While set, showPopup lists the default activity as a row too, even though it has its own
     * button.
     */
    boolean selectingDefault;
    int initialActivityCount = 4;
    private final ImageView defaultActivityButtonImage;
    private final ChooserListener listener;
    private final ActivityChooserLayoutListener layoutListener;
    private ListPopupWindow listPopupWindow;

    public ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        // The same listener object serves both buttons and, through getListPopupWindow, the
        // popup's item clicks and dismissal.
        listener = new ChooserListener(this, (byte) 0);
        layoutListener = new ActivityChooserLayoutListener(this);
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        defaultActivityButton = findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(listener);
        defaultActivityButton.setOnLongClickListener(listener);
        defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);
        expandButton = findViewById(R.id.abs__expand_activities_button);
        expandButton.setOnClickListener(listener);
        expandButtonImage = (ImageView) expandButton.findViewById(R.id.abs__image);
        adapter = new ChooserAdapter(context);
        // Observes the adapter, separate from the model observer that setModel registers.
        adapter.registerDataSetObserver(new ActivityChooserDataObserver2(this));
    }

    void setModel(AudioList model) {
        model.registerObserver(new ActivityChooserDataObserver(this));
        adapter.setModel(model);
    }

    /**
     * Opens the popup with at most maxActivityCount rows. The default activity is listed when it
     * is being replaced or has no button of its own.
     */
    void showPopup(int maxActivityCount) {
        // The default row is listed when it is being replaced or its button is hidden; for
        // example, a GONE default button with selectingDefault false still gives true.
        adapter.setListed(selectingDefault || defaultActivityButton.getVisibility() != VISIBLE, maxActivityCount);
        ListPopupWindow popup = getListPopupWindow();
        if (!popup.isShowing()) {
            // Width is measured from the adapter's rows each time the popup opens, after setListed
            // has chosen those rows.
            popup.setContentWidth(adapter.measureContentWidth());
            popup.show();
            // The provider may be unset, in which case no one is told of the sub UI opening.
            if (provider != null) {
                provider.subUiVisibilityChanged(true);
            }
        }
    }

    void dismissPopup() {
        if (isShowingPopup()) {
            listPopupWindow.dismiss();
        }
    }

    boolean isShowingPopup() {
        return listPopupWindow != null && listPopupWindow.isShowing();
    }

    ListPopupWindow getListPopupWindow() {
        // Created lazily, so isShowingPopup and dismissPopup must cope with a null window.
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(context);
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(this);
            // As a modal window the popup takes all touch and key input while it shows.
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(listener);
            listPopupWindow.setOnDismissListener(listener);
        }
        return listPopupWindow;
    }

    /**
     * Shows the default activity's button once something has been shared, and enables the expand
     * button while the popup has activities to list.
     */
    private void updateAppearance() {
        AudioList model = adapter.getModel();
        // Example: 3 activities and a history of 1 gives showDefault true and an enabled expand
        // button (3 > 1); 1 activity and history 1 disables it, since the only activity already
        // has its button; 2 activities and no history hides the default and enables expand (2 >
        // 0).
        boolean showDefault = model.getActivityCount() > 0 && model.getHistorySize() > 0;
        expandButton.setEnabled(model.getActivityCount() > (showDefault ? 1 : 0));
        if (showDefault) {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo info = adapter.getDefaultActivity();
            defaultActivityButtonImage.setImageDrawable(info.loadIcon(packageManager));
            defaultActivityButton.setContentDescription(context.getString(
                    R.string.abs__shareactionprovider_share_with_application, info.loadLabel(packageManager)));
            defaultActivityButton.setVisibility(VISIBLE);
        } else {
            defaultActivityButton.setVisibility(GONE);
        }
    }

    /**
     * Lets other classes of the package run the private updateAppearance.
     */
    static void access$2800(ActivityChooserView view) {
        view.updateAppearance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // Closes a popup anchored to this view once the view leaves its window.
        dismissPopup();
    }
}
