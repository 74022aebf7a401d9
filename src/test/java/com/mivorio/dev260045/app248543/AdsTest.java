/*
 * Robolectric tests of the ad paths: the dashboard banner, the shared ad section online and
 * offline, which networks the chooser rolls and in what fallback order, the Facebook
 * interstitial's load, show and dismissal, and the about dialog's ad container. Most checks
 * compare a banner's id with the placeholder text found at the bottom of its view tree, so they
 * pass whichever network was picked.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void dashboardShowsTheChosenNetworksBannerAtItsFoot() {
        Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        LinearLayout root = (LinearLayout) dashboard.findViewById(R.id.linearLayout);
        // The banner is taken to be the last child of the dashboard's root layout.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertEquals(placeholderOf(banner), adText(banner));
    }

    @Test
    public void adSectionShowsABannerOnlineAndNoneOffline() {
        Activity online = sectionScreen();
        ActivityLifecycleHelper.onCreate(online);
        // In the ad section the banner sits second in the status view's parent.
        View banner = ((ViewGroup) online.findViewById(R.id.status_view).getParent()).getChildAt(1);
        assertEquals(placeholderOf(banner), adText(banner));

        Activity offline = sectionScreen();
        // A null active network makes the screen read as offline before its create runs.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityLifecycleHelper.onCreate(offline);
        assertNull(offline.findViewById(R.id.facebook_banner));
        assertNull(offline.findViewById(R.id.airpush_banner));
        // Offline, neither banner is inflated and the stub stays hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.banner_stub).getVisibility());
    }

    @Test
    public void rollPicksFacebookOrAirpushOnly() {
        UserBannerChooser chooser = new UserBannerChooser();
        Set<Class<?>> picked = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            picked.add(chooser.chooseNetwork().getClass());
        }
        // Over 100 rolls the set of classes must equal exactly these two, so any other network
        // fails the test, and so does a run where one of them never comes up.
        assertEquals(new HashSet<>(Arrays.asList(FacebookBannerAd.class, AirpushAdProvider.class)), picked);
    }

    @Test
    public void fallbackTriesFacebookThreeTimesThenAirpush() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserBannerChooser chooser = new UserBannerChooser();

        FrameLayout both = new FrameLayout(screen);
        ViewGroup facebook = (ViewGroup) View.inflate(screen, R.layout.facebook_banner, null);
        ViewGroup airpush = (ViewGroup) View.inflate(screen, R.layout.airpush_banner, null);
        both.addView(facebook);
        both.addView(airpush);
        chooser.reset();
        chooser.bind(screen, both);
        // With both slots present, the first bind fills Facebook and leaves Airpush empty.
        assertEquals("Facebook ad", adText(facebook));
        assertEquals(0, airpush.getChildCount());

        // Without a Facebook slot, calls 1 to 3 find nothing to fill; call 4 falls to Airpush.
        FrameLayout airpushOnly = new FrameLayout(screen);
        // Inflating with a root attaches the layout to airpushOnly and returns that root, so the
        // banner itself is its first child.
        airpush = (ViewGroup) View.inflate(screen, R.layout.airpush_banner, airpushOnly);
        airpush = (ViewGroup) airpush.getChildAt(0);
        chooser.reset();
        for (int call = 1; call <= 3; call++) {
            chooser.bind(screen, airpushOnly);
            assertEquals(0, airpush.getChildCount());
        }
        chooser.bind(screen, airpushOnly);
        assertEquals("Airpush ad", adText(airpush));
    }

    @Test
    public void facebookInterstitialLoadsShowsAndHearsTheDismissal() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialHelperBase helper = new FacebookInterstitialSpec(0, "main").createHelper();
        helper.load(screen);
        final boolean[] dismissed = {false};
        assertTrue(helper.show(new Runnable() {
            public void run() {
                dismissed[0] = true;
            }
        }));

        // show starts the ad activity; its intent is used here to build and drive that activity.
        Intent shown = shadowOf(screen).getNextStartedActivity();
        ActivityController<InterstitialAdActivity> ad = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup();
        // The dismissal callback has not run yet; it has after the back press and the ad
        // activity's teardown.
        assertFalse(dismissed[0]);
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        assertTrue(dismissed[0]);
        // After the dismissal, another show returns false.
        assertFalse(helper.show(null));
    }

    @Test
    public void aboutDialogShowsItsAdContainerOnlyWhileOnline() {
        assertEquals(View.VISIBLE, aboutAdContainer(Robolectric.buildActivity(Dashboard_000.class).setup().get()).getVisibility());

        Dashboard_000 offline = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        // The network is dropped after setup but before the dialog is built, so the visibility is
        // decided when the dialog is created.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, aboutAdContainer(offline).getVisibility());
    }

    private static View aboutAdContainer(Dashboard_000 dashboard) {
        // Dialog 0 of the dashboard is the about dialog; the latest dialog holds the container.
        dashboard.showDialog(0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.about_ad_container);
    }

    /** A screen holding the ad section, as a station inflates it. */
    private static Activity sectionScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(R.layout.common_ad_section);
        return screen;
    }

    private static String placeholderOf(View banner) {
        if (banner.getId() == R.id.facebook_banner) {
            return "Facebook ad";
        }
        // Any id other than the two banner ids maps to no banner.
        return banner.getId() == R.id.airpush_banner ? "Airpush ad" : "no banner";
    }

    private static String adText(View view) {
        // Descends through first children to a leaf, e.g. FrameLayout, then LinearLayout, then a
        // TextView saying Facebook ad gives Facebook ad; a leaf that is not a TextView gives null.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
