/*
 * Groups references to two text views and an image view, which other code fills and reads.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
