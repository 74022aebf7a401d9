/*
 * build returns an ACTION_SEND plain-text intent whose text is share_app_text with the app name
 * filled in as its argument.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.Intent;

/**
 * The intent that shares the app itself.
 */
final class ShareIntentBuilder {

    static Intent build(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name)));
        return intent;
    }
}
