/*
 * Contract for binding an implementation to an activity and a view, or resetting it.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.View;

public interface ActivityViewCallback
{
	void reset();
	void bind(Activity activity, View view);
}
