package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar that every screen shares: a drop-down list of the dashboard's screens, the
 * common menu (about) and the home button back to the dashboard.
 */
final class ActionBarHelper {

    /**
     * Index of the activity's class in R.array.activity_classes, or -1 when it has no tile.
     */
    static int getThemeId(Activity activity) {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_classes);
        String name = activity.getClass().getName();
        String prefix = activity.getPackageName() + ".";
        for (int i = 0; i < classNames.length; i++) {
            if (name.equals(prefix + classNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The caption of the screen at the index, or the app name for -1.
     */
    static String getAppName(Context context, int index) {
        String[] captions = context.getResources().getStringArray(R.array.dashboard_captions);
        if (index >= 0 && index < captions.length) {
            return captions[index];
        }
        return context.getString(R.string.app_name);
    }

    static void setup(ActionBar actionBar, boolean showTitle, boolean homeAsUp) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setHomeButtonEnabled(true);
    }

    static void setTitle(ActionBar actionBar, String title) {
        actionBar.setTitle(title);
    }

    /**
     * Shows the dashboard's captions as list navigation with this screen selected; picking
     * another caption opens that screen.
     */
    static void applyTheme(final Activity activity, ActionBar actionBar, final int index) {
        if (index < 0) {
            return;
        }
        final String[] classNames = activity.getResources().getStringArray(R.array.activity_classes);
        final String[] captions = activity.getResources().getStringArray(R.array.dashboard_captions);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
                R.layout.sherlock_spinner_item, captions);
        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position, long itemId) {
                if (position != index && position < classNames.length) {
                    MivorioUtils.launchNamedActivity(activity, classNames[position], captions[position]);
                }
                return true;
            }
        });
        actionBar.setSelectedNavigationItem(index);
    }

    /**
     * Selects the screen again, e.g. after coming back to it.
     */
    static void updateTheme(ActionBar actionBar, int index) {
        if (actionBar != null && index >= 0 && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST
                && index < actionBar.getNavigationItemCount()) {
            actionBar.setSelectedNavigationItem(index);
        }
    }

    static void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.menu_common, menu);
    }

    /**
     * Home goes back to the dashboard, about shows the about dialog (dialog id 0 on every screen).
     */
    @SuppressWarnings("deprecation")
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(activity, Dashboard_000.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        } else if (id == R.id.menu_about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}
