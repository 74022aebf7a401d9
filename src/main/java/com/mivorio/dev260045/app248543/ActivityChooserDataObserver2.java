/*
 * Forwards each data-change notification to the held ActivityChooserView through its static
 * access$2800 hook, after the base onChanged has run.
 */
package com.mivorio.dev260045.app248543;

import android.database.DataSetObserver;

/**
 * Notifies the ActivityChooserView when its data changes.
 */
final class ActivityChooserDataObserver2
        extends DataSetObserver {
    final ActivityChooserView view;
    ActivityChooserDataObserver2 (ActivityChooserView activitychooserview) {
        super();
        view = activitychooserview;
    }
    @Override
    public final void onChanged() {
        super.onChanged();
        ActivityChooserView.access$2800(view);
    }
}
