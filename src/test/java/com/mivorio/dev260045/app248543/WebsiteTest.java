/*
 * Tests the Website222516 screen as the dashboard opens it. A helper taps the tile captioned
 * "Website" and returns the intent the dashboard sent; tests start the screen with that intent,
 * some after adding a page extra. The WebView shadow loads nothing. Its loaded URL, reload count,
 * history, chrome client and download listener are read or driven directly. The checks cover the
 * home page, a named page, reload progress, back navigation, the download hand-off and the about
 * dialog's links.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;

import com.mivorio.widget.ScrollableDashboardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * The assets base ends in a slash; expected page URLs append the bare file name.
     */
    private static final String ASSETS = "file:///android_asset/Website222516/";

    /** Taps the dashboard's "Website" tile and starts the screen with the intent it sends. */
    private static Intent tapWebsiteTile() {
        Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        ScrollableDashboardLayout tiles = (ScrollableDashboardLayout) dashboard.findViewById(R.id.scrollableDashboardLayout);
        String[] captions = dashboard.getResources().getStringArray(R.array.dashboard_captions);
        // The tiles are expected in the same order as the captions array.
        tiles.getChildAt(Arrays.asList(captions).indexOf("Website")).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static Website222516 open(Intent intent) {
        return Robolectric.buildActivity(Website222516.class, intent).setup().get();
    }

    private static void pressBack(Website222516 web) {
        // A full key press, down then up, as a hardware back key sends it.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTheHomePage() {
        Website222516 web = open(tapWebsiteTile());
        // Without a page extra, the screen loads the homeUrl string.
        assertEquals(web.getString(R.string.homeUrl), shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void showsThePageNamedInTheIntent() {
        // The screen appends the page to file:///android_asset/Website222516 as given.
        Intent intent = tapWebsiteTile().putExtra("com.mivorio.dev260045.app248543.NAVIGATION_PAGE", "/page2.html");
        Website222516 web = open(intent);
        assertEquals(ASSETS + "page2.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void reloadFromTheMenuShowsProgressUntilDone() {
        Website222516 web = open(tapWebsiteTile());
        // true means the screen handled the menu item.
        assertTrue(shadowOf(web).clickMenuItem(R.id.menuReload));
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
        WebChromeClient chrome = shadowOf(web.webView).getWebChromeClient();
        // Progress is driven by calling the screen's chrome client directly. At 40 the action
        // bar's progress view is present, and at 100 it is gone.
        chrome.onProgressChanged(web.webView, 40);
        assertNotNull(web.getWindow().getDecorView().findViewById(R.id.actionbar_progress));
        chrome.onProgressChanged(web.webView, 100);
        assertNull(web.getWindow().getDecorView().findViewById(R.id.actionbar_progress));
    }

    @Test
    public void backGoesBackInThePageHistoryBeforeLeaving() {
        Website222516 web = open(tapWebsiteTile());
        // Two history entries, so the first back press can step back once.
        shadowOf(web.webView).pushEntryToHistory(web.getString(R.string.homeUrl));
        shadowOf(web.webView).pushEntryToHistory(ASSETS + "page2.html");
        pressBack(web);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertEquals(web.getString(R.string.homeUrl), web.webView.getUrl());
        assertFalse(web.isFinishing());
        // With one entry left, back finishes the screen instead.
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void theDownloadLinkGoesToTheSystemAsAnAddressOnThisMachine() throws Exception {
        Website222516 web = open(tapWebsiteTile());
        // the link that the home page offers, which another app can open
        Matcher link = Pattern.compile("href=\"([^\"]+)\" download").matcher(
                new Scanner(web.getAssets().open("Website222516/index.html"), "UTF-8").useDelimiter("\\A").next());
        assertTrue(link.find());
        // Calls the registered download listener the way a download link would, with a playlist
        // MIME type and a length of 8.
        shadowOf(web.webView).getDownloadListener().onDownloadStart(link.group(1), "", "attachment", "audio/x-mpegurl", 8);
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The relative link is turned into an absolute address on the local machine.
        assertEquals("http://localhost:18089/website222516/playlist.m3u", started.getDataString());
        LocalServer.start();
        // The server starts only now, and the first line must be the playlist header.
        assertTrue(new Scanner(new URL(started.getDataString()).openStream(), "UTF-8").nextLine().startsWith("#EXTM3U"));
    }

    @Test
    public void aboutOpensFromTheMenu() {
        Website222516 web = open(tapWebsiteTile());
        assertTrue(shadowOf(web).clickMenuItem(R.id.menu_about));
        // The menu shows dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(web).getLastShownDialogId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // its credit links hand another app an http address
        for (int link : new int[] {R.id.about_selectors_link, R.id.about_icons_link}) {
            assertTrue(ShadowDialog.getLatestDialog().findViewById(link).performClick());
            Intent started = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // The data string doubles as the failure message.
            assertTrue(started.getDataString(), started.getDataString().startsWith("http://www.apps.example/"));
        }
    }
}
