package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item of the action bar.
 */
public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private String historyFileName;
    private Intent shareIntent;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    /**
     * Sets the file that keeps the share history.
     */
    public void a(String historyFileName) {
        this.historyFileName = historyFileName;
    }

    /**
     * Sets the intent that the chosen activity is started with.
     */
    public void a(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }
}
