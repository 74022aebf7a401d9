package com.mivorio.dev260045.app248543;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the About dialog. Every view lookup is null-checked, so the layout may leave out any of
 * these views.
 */
final class AboutDialog {
    private static final String TAG = "AboutDialogBuilder";

    static AlertDialog create2(Context context) {
        String title = context.getString(2131100191, new Object[]{context.getString(2131099681)});
        // Views are inflated through the themed wrapper, and the dialog builder uses the same
        // wrapper, so the content and the frame share one theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, 2131296349);
        View view = View.inflate(wrapper, 2130903040, null);
        TextView txtVersion = (TextView) view.findViewById(2131492942);
        if (txtVersion != null) {
            txtVersion.setText(Html.fromHtml(context.getString(2131100192, new Object[]{getAppVersion(context)})));
        }
        TextView txtCopyright = (TextView) view.findViewById(2131492943);
        if (txtCopyright != null) {
            // LinkMovementMethod makes the anchors produced by Html.fromHtml clickable. Without
            // it, the links render but do nothing.
            txtCopyright.setMovementMethod(LinkMovementMethod.getInstance());
            txtCopyright.setText(Html.fromHtml(context.getString(2131100193, new Object[]{"<b><a href=\"http://www.apps.example/profiles/developer\">Sample Apps</a></b>"})));
            txtCopyright.setVisibility(0);
        }
        TextView txtModified = (TextView) view.findViewById(2131492952);
        if (txtModified != null) {
            txtModified.setText(context.getString(2131100195, new Object[]{"4.6.0/332"}));
        }
        TextView txtModifiedCopyright = (TextView) view.findViewById(2131492951);
        if (txtModifiedCopyright != null) {
            txtModifiedCopyright.setText(context.getString(2131100196, new Object[]{"2016"}));
        }
        AboutLinkListener listener = new AboutLinkListener(context);
        View ottoMapLink = view.findViewById(2131492947);
        if (ottoMapLink != null) {
            // 8 is View.GONE and 0 is View.VISIBLE. The same values are used throughout this
            // class.
            ottoMapLink.setVisibility(8);
        }
        TextView txtBuiltBy = (TextView) view.findViewById(2131492944);
        if (txtBuiltBy != null) {
            txtBuiltBy.setMovementMethod(LinkMovementMethod.getInstance());
            txtBuiltBy.setText(Html.fromHtml(context.getString(2131100194, new Object[]{"<b><a href=\"http://www.apps.example/profiles/developer\">Mivorio</a></b>"})));
        }
        View selektorenLink = view.findViewById(2131492949);
        if (selektorenLink != null) {
            selektorenLink.setOnClickListener(listener);
        }
        View materialIconsLink = view.findViewById(2131492948);
        if (materialIconsLink != null) {
            materialIconsLink.setOnClickListener(listener);
        }
        TextView linksTip = (TextView) view.findViewById(2131492945);
        if (linksTip != null) {
            linksTip.setVisibility(8);
        }
        // Ad setup runs before the container's visibility is chosen from Analytics.shouldShowAds.
        AdsSetup.init();
        View adViewContainer = view.findViewById(2131492946);
        if (adViewContainer != null) {
            adViewContainer.setVisibility(Analytics.shouldShowAds(context) ? 0 : 8);
        }
        Analytics.trackEvent("About Dialog", "Shown", null);
        return new AlertDialog.Builder(wrapper).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(2130837769).create();
    }

    /**
     * Re-evaluates the ad container of a dialog that is already built. When Analytics is disabled,
     * it leaves the visibility set in create2.
     */
    static void updateAdsVisibility(Dialog dialog) {
        if (Analytics.isEnabled()) {
            View adViewContainer = dialog.findViewById(2131492946);
            if (adViewContainer != null) {
                adViewContainer.setVisibility(Analytics.shouldShowAds(dialog.getContext()) ? 0 : 8);
            }
        }
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA. If the package is not found, it returns an empty
     * version name instead of throwing.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
