/*
 * Supplies the chooser popup's rows from an AudioList model. setModel and setListed change what is
 * listed and notify the view to redraw. getListedActivityCount decides how many activities are
 * candidates for rows, and getCount caps that at maxActivityCount. When the cap cuts rows off, the
 * last capped position becomes the see-all row. measureContentWidth builds every row through
 * getView to size the popup.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rows of the chooser's popup: the model's activities (view type 0) and, when they don't all
 * fit, a last row that shows them all (view type 1).
 */
final class ChooserAdapter extends BaseAdapter {
    private final Context context;
    private AudioList model;
    private boolean showDefaultActivity;
    /**
     * Integer.MAX_VALUE leaves the row count uncapped until setListed sets a limit.
     */
    private int maxActivityCount = Integer.MAX_VALUE;

    ChooserAdapter(Context context) {
        this.context = context;
    }

    void setModel(AudioList model) {
        this.model = model;
        notifyDataSetChanged();
    }

    AudioList getModel() {
        return model;
    }

    ResolveInfo getDefaultActivity() {
        return model.getDefaultActivity();
    }

    boolean isShowingDefaultActivity() {
        return showDefaultActivity;
    }

    /**
     * Lists the default activity or leaves it to its own button, and lists at most
     * maxActivityCount rows.
     */
    void setListed(boolean showDefaultActivity, int maxActivityCount) {
        this.showDefaultActivity = showDefaultActivity;
        this.maxActivityCount = maxActivityCount;
        notifyDataSetChanged();
    }

    private int getListedActivityCount() {
        int count = model.getActivityCount();
        // Hiding the default activity removes one row, e.g. 4 activities give 3 rows. With 0
        // activities the count stays 0 instead of becoming -1.
        return !showDefaultActivity && count > 0 ? count - 1 : count;
    }

    @Override
    public int getCount() {
        // Example: 5 listed activities with a cap of 3 give 3 rows; 2 listed activities with the
        // same cap give 2.
        return Math.min(getListedActivityCount(), maxActivityCount);
    }

    @Override
    public Object getItem(int position) {
        if (getItemViewType(position) == 1) {
            return null;
        }
        // When the default activity is not listed, row positions shift by one, so row 0 shows the
        // model's activity at index 1 and index 0 is skipped.
        return model.getActivity(showDefaultActivity ? position : position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 listed activities with a cap of 3 make position 2 the see-all row, leaving
        // rows 0 and 1 for activities. When everything fits under the cap, no row is of type 1.
        return getListedActivityCount() > maxActivityCount && position == maxActivityCount - 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // measureContentWidth passes a null parent, so the row is inflated unattached and its
            // layout params come only from the item layout.
            view = LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.abs__icon);
        TextView title = (TextView) view.findViewById(R.id.abs__title);
        if (getItemViewType(position) == 1) {
            icon.setVisibility(View.GONE);
            title.setText(R.string.abs__activity_chooser_view_see_all);
        } else {
            PackageManager packageManager = context.getPackageManager();
            // getItem returns null only for the see-all row, which the branch above handles, so
            // info is set here.
            ResolveInfo info = (ResolveInfo) getItem(position);
            icon.setImageDrawable(info.loadIcon(packageManager));
            title.setText(info.loadLabel(packageManager));
        }
        return view;
    }

    /**
     * The width of the widest row, for the popup.
     */
    int measureContentWidth() {
        int width = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A new row is inflated for each position, with no convertView, and measured without
        // constraints, so the result is the widest natural row width.
        for (int i = 0; i < getCount(); i++) {
            View row = getView(i, null, null);
            row.measure(unspecified, unspecified);
            width = Math.max(width, row.getMeasuredWidth());
        }
        return width;
    }
}
