/*
 * Builds the About dialog by inflating the about layout under AboutDialogTheme, then filling each
 * optional text field from string resources. It wires two link views to one shared click listener,
 * hides the others, sets the ad container's visibility and records an analytics event. create2
 * returns the dialog without showing it. updateAdsVisibility can later re-apply the ad rule to
 * that same dialog.
 */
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

final class AboutDialog {
    private static final String TAG = "AboutDialogBuilder";

    /**
     * Every view lookup is null-checked, so a layout that omits any of these IDs still yields a
     * working dialog. The title is about_title formatted with the app name.
     */
    static AlertDialog create2(Context context) {
        String title = context.getString(R.string.about_title, new Object[]{context.getString(R.string.app_name)});
        // The same themed wrapper inflates the view and builds the dialog, so both pick up
        // AboutDialogTheme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AboutDialogTheme);
        View view = View.inflate(wrapper, R.layout.about, null);
        TextView txtVersion = (TextView) view.findViewById(R.id.about_version);
        if (txtVersion != null) {
            // Html.fromHtml lets the version string resource carry markup. If the package lookup
            // fails, the placeholder gets an empty string.
            txtVersion.setText(Html.fromHtml(context.getString(R.string.about_version, new Object[]{getAppVersion(context)})));
        }
        TextView txtCopyright = (TextView) view.findViewById(R.id.about_copyright);
        if (txtCopyright != null) {
            // LinkMovementMethod is what makes the anchor in the HTML respond to taps; without it
            // the link renders but does nothing.
            txtCopyright.setMovementMethod(LinkMovementMethod.getInstance());
            txtCopyright.setText(Html.fromHtml(context.getString(R.string.about_copyright, new Object[]{"<b><a href=\"http://www.apps.example/profiles/developer\">Sample Apps</a></b>"})));
            txtCopyright.setVisibility(View.VISIBLE);
        }
        TextView txtModified = (TextView) view.findViewById(R.id.about_modified);
        if (txtModified != null) {
            txtModified.setText(context.getString(R.string.about_modified, new Object[]{"4.6.0/332"}));
        }
        TextView txtModifiedCopyright = (TextView) view.findViewById(R.id.about_modified_copyright);
        if (txtModifiedCopyright != null) {
            txtModifiedCopyright.setText(context.getString(R.string.about_modified_copyright, new Object[]{"2016"}));
        }
        // A single listener instance is shared by both link views set up below.
        AboutLinkListener listener = new AboutLinkListener(context);
        View ottoMapLink = view.findViewById(R.id.about_map_link);
        if (ottoMapLink != null) {
            ottoMapLink.setVisibility(View.GONE);
        }
        TextView txtBuiltBy = (TextView) view.findViewById(R.id.about_built_by);
        if (txtBuiltBy != null) {
            txtBuiltBy.setMovementMethod(LinkMovementMethod.getInstance());
            txtBuiltBy.setText(Html.fromHtml(context.getString(R.string.about_built_by, new Object[]{"<b><a href=\"http://www.apps.example/profiles/developer\">Mivorio</a></b>"})));
        }
        View selektorenLink = view.findViewById(R.id.about_selectors_link);
        if (selektorenLink != null) {
            selektorenLink.setOnClickListener(listener);
        }
        View materialIconsLink = view.findViewById(R.id.about_icons_link);
        if (materialIconsLink != null) {
            materialIconsLink.setOnClickListener(listener);
        }
        TextView linksTip = (TextView) view.findViewById(R.id.about_links_tip);
        if (linksTip != null) {
            linksTip.setVisibility(View.GONE);
        }
        AdsSetup.init();
        View adViewContainer = view.findViewById(R.id.about_ad_container);
        if (adViewContainer != null) {
            // Visibility follows Analytics.shouldShowAds at creation time; updateAdsVisibility
            // re-evaluates it later.
            adViewContainer.setVisibility(Analytics.shouldShowAds(context) ? 0 : 8);
        }
        Analytics.trackEvent("About Dialog", "Shown", null);
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(wrapper).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.app_icon).create();
    }

    /**
     * Does nothing unless Analytics.isEnabled() is true, leaving the visibility chosen in create2.
     * It looks the container up in the dialog's own content, so the dialog's view must already be
     * in place.
     */
    static void updateAdsVisibility(Dialog dialog) {
        if (Analytics.isEnabled()) {
            View adViewContainer = dialog.findViewById(R.id.about_ad_container);
            if (adViewContainer != null) {
                adViewContainer.setVisibility(Analytics.shouldShowAds(dialog.getContext()) ? 0 : 8);
            }
        }
    }

    /**
     * Returns this app's own versionName, or an empty string when getPackageInfo throws
     * NameNotFoundException.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
