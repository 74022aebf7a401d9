package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the address that a link view of the about dialog holds as its tag.
 */
final class AboutLinkListener implements View.OnClickListener {
    private final Context context;

    AboutLinkListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Object url = v.getTag();
        if (url != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
        }
    }
}
