/*
 * Tests the dashboard's share chooser under Robolectric. Before each test, two activities that
 * accept a plain-text ACTION_SEND are registered with the shadow package manager, so the chooser
 * has just these two targets. Each test starts a fresh Dashboard_000 and finds its
 * ActivityChooserView by walking the decor view. It opens the popup with the expand button and
 * picks rows by their shown title, which the tests expect to be the target's class name. The
 * assertions cover the listed rows, the started intent, which target becomes the default, and how
 * that default survives a restart.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
    /**
     * The two share targets. Their class names are also the row titles that choose() searches for.
     */
    private static final ComponentName MAIL = new ComponentName("org.example.mail", "org.example.mail.Compose");
    private static final ComponentName CHAT = new ComponentName("org.example.chat", "org.example.chat.Send");

    @Before
    public void registerShareTargets() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (ComponentName target : new ComponentName[] {MAIL, CHAT}) {
            packages.addActivityIfNotPresent(target);
            // Without an ACTION_SEND filter for text/plain, a query for a plain-text share intent
            // would not match the activity, and the chooser would not list it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            packages.addIntentFilterForActivity(target, filter);
        }
    }

    @Test
    public void theChooserListsBothShareTargets() {
        ActivityChooserView chooser = chooser(start());
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button is wired.
        assertTrue(chooser.expandButton.performClick());
        // Compared as sets, because the chooser orders rows by its ranking, not by registration
        // order.
        assertEquals(new HashSet<String>(Arrays.asList(MAIL.getClassName(), CHAT.getClassName())),
                new HashSet<String>(shownTitles(chooser)));
    }

    @Test
    public void choosingATargetStartsItWithTheAppsShareText() {
        Dashboard_000 dashboard = start();
        ActivityChooserView chooser = chooser(dashboard);
        chooser.expandButton.performClick();
        choose(chooser, MAIL);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MAIL, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // The expected text is share_app_text formatted with the app's name.
        assertEquals(dashboard.getString(R.string.share_app_text, dashboard.getString(R.string.app_name)),
                started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLaterChoiceOfTheOtherRanksItFirstAfterARestart() {
        ActivityChooserView chooser = chooser(start());
        chooser.expandButton.performClick();
        choose(chooser, MAIL);
        // After the first choice, the default button's description names that target.
        assertEquals(shareWith(MAIL), chooser.defaultActivityButton.getContentDescription());
        chooser.expandButton.performClick();
        choose(chooser, CHAT);

        // A new activity instance shows CHAT as the default, so the history of choices outlives
        // the first instance.
        assertEquals(shareWith(CHAT), chooser(start()).defaultActivityButton.getContentDescription());
    }

    @Test
    public void aLongClickOnTheDefaultPicksANewDefault() {
        Dashboard_000 dashboard = start();
        ActivityChooserView chooser = chooser(dashboard);
        chooser.expandButton.performClick();
        choose(chooser, MAIL);
        // Drains the MAIL launch so the later assertNull only sees what the long-click path
        // starts.
        shadowOf(dashboard).getNextStartedActivity();

        assertTrue(chooser.defaultActivityButton.performLongClick());
        choose(chooser, CHAT);
        assertEquals(shareWith(CHAT), chooser.defaultActivityButton.getContentDescription());
        // Picking a new default after a long click changes the default but starts no activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * Each call builds a new activity and takes it through create, start and resume.
     */
    private static Dashboard_000 start() {
        return Robolectric.buildActivity(Dashboard_000.class).setup().get();
    }

    /**
     * The description the default button is expected to carry, with the class name as the label.
     */
    private static String shareWith(ComponentName target) {
        return RuntimeEnvironment.getApplication().getString(
                R.string.abs__shareactionprovider_share_with_application, target.getClassName());
    }

    /**
     * Depth-first, pre-order search that returns the first ActivityChooserView found, or null when
     * the tree has none; views that are not ViewGroups end the loop at once.
     */
    private static ActivityChooserView chooser(View view) {
        if (view instanceof ActivityChooserView) {
            return (ActivityChooserView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActivityChooserView found = chooser(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ActivityChooserView chooser(Dashboard_000 dashboard) {
        return chooser(dashboard.getWindow().getDecorView());
    }

    private static List<String> shownTitles(ActivityChooserView chooser) {
        // Idling the main looper lets the popup's list create and lay out its rows; only rows that
        // exist as child views are read.
        ShadowLooper.idleMainLooper();
        ListView list = chooser.getListPopupWindow().getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.abs__title)).getText().toString());
        }
        return titles;
    }

    private static void choose(ActivityChooserView chooser, ComponentName target) {
        // position is an index among the list's child views as shownTitles reads them; a target
        // that is not shown gives -1.
        int position = shownTitles(chooser).indexOf(target.getClassName());
        assertTrue(shadowOf(chooser.getListPopupWindow().getListView()).performItemClick(position));
    }
}
