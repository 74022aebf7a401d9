/*
 * Forwards data-set changes and invalidations from whatever it observes to the adapter of the held
 * ActivityChooserView, so that list redraws too.
 */
package com.mivorio.dev260045.app248543;

import android.database.DataSetObserver;

final class ActivityChooserDataObserver extends DataSetObserver {

	final ActivityChooserView chooserView;

	ActivityChooserDataObserver(ActivityChooserView chooserView) {
		super();
		this.chooserView = chooserView;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		chooserView.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onInvalidated() {
		super.onInvalidated();
		chooserView.adapter.notifyDataSetInvalidated();
	}
}
