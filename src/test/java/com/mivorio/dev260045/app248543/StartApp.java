/*
 * Runs as a Robolectric test but asserts nothing; it only prints. Without a tile property, it
 * resolves the package's launcher activity, starts it and prints what it shows. With one,
 * StationHarness opens the dashboard and taps every tile with that caption, and both the dashboard
 * and the opened screen are printed. Printing walks each decor view depth first.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivorio.widget.ScrollableDashboardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on the host: launches the manifest's launcher activity, prints what it shows and,
 * with -Dtile=CAPTION, taps that tile and prints the screen it opens. Not part of the test suite;
 * run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty property counts as no property.
        String tile = System.getProperty("tile");
        if (tile == null || tile.isEmpty()) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.mivorio.dev260045.app248543");
            // Takes the first activity that resolves; get(0) throws when none does.
            String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0).activityInfo.name;
            print(Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get());
            return;
        }
        StationHarness app = new StationHarness(tile);
        print(app.dashboard);
        // screen is null whenever the dashboard started no activity after the taps.
        if (app.screen == null) {
            System.out.println("No tile captioned '" + tile + "'");
            return;
        }
        print(app.screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView is also a ViewGroup, so its URL is printed and then its children are walked.
        if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "[page] " + ((android.webkit.WebView) view).getUrl());
        }
        // Buttons are TextViews too, so their labels print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
