package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item of the action bar.
 */
public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private String historyFileName = "share_history.xml";
    private Intent shareIntent;
    private AudioList model;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The chooser of the activities that take the share intent, ranked by the history file.
     */
    @Override
    public View onCreateActionView() {
        model = new AudioList(context, historyFileName);
        model.setIntent(shareIntent);
        ActivityChooserView view = new ActivityChooserView(context);
        view.setModel(model);
        view.provider = this;
        TypedValue shareDrawable = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, shareDrawable, true);
        view.expandButtonImage.setImageResource(shareDrawable.resourceId);
        view.expandButton.setContentDescription(context.getString(R.string.abs__shareactionprovider_share_with));
        return view;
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
        if (model != null) {
            model.setIntent(shareIntent);
        }
    }
}
