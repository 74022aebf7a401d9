package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The way in from the start on a phone of 360 by 740 dp: each dashboard tile, a row played and
 * the track info of a station, the about dialog; every control that shows there has a size, lies
 * on the screen (or in a list or scroll view that brings it there) and takes a touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @Test
    public void everyControlWithinThreeTouchesShowsAndTakesATouch() throws Exception {
        for (String caption : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.dashboard_captions)) {
            StationHarness app = new StationHarness(caption, ScreenWalkTest::tap);
            assertNotNull(caption, app.screen);
            checkControls("dashboard", app.dashboard.getWindow().getDecorView());
            checkControls(caption, app.screen.getWindow().getDecorView());
            Dialog before = ShadowDialog.getLatestDialog();
            if (app.station == null) {
                shadowOf(app.screen).clickMenuItem(R.id.menu_about);
            } else {
                tap(app.list().getChildAt(1));
                app.settle();
                checkControls(caption + " playing", app.screen.getWindow().getDecorView());
                ContextMenuBuilder menu = new ContextMenuBuilder(app.station);
                app.station.onCreateContextMenu(menu, app.list(), new AdapterView.AdapterContextMenuInfo(null, 1, 1));
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).getTitle().toString().startsWith("Track")) {
                        app.station.onContextItemSelected(menu.getItem(i));
                    }
                }
                app.settle();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotSame(caption + " opens no dialog", before, dialog);
            checkControls(caption + " dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void checkControls(String screen, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.isClickable() || (view instanceof TextView && ((TextView) view).length() > 0);
        // Robolectric's WebView draws no page and measures to 0 px
        if (control && !(view instanceof android.webkit.WebView)) {
            String name = screen + ": " + view.getClass().getSimpleName() + " " + describe(view);
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            Rect shown = new Rect();
            boolean visible = view.getGlobalVisibleRect(shown);
            boolean whole = visible && shown.width() == view.getWidth() && shown.height() == view.getHeight();
            assertTrue(name + " is off the screen", whole || scrolls(view));
            assertTrue(name + " takes no touch", !visible || !view.isClickable() || touch(view, true));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String describe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String id = "";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            // an id that the code gave the view, with no name
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return id + text + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }

    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the view onto the screen and taps it there, as a finger would.
     */
    private static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        assertTrue(describe(view) + " takes no touch", touch(view, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sends a touch to the middle of the part of the view that shows; true when it reaches the view
     * or a view inside it.
     * A touch held back stops there, so that checking a control does not press it.
     */
    private static boolean touch(View view, boolean holdBack) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        boolean[] reached = new boolean[1];
        listen(view, (v, event) -> (reached[0] = true) && holdBack);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        listen(view, null);
        return reached[0];
    }

    private static void listen(View view, View.OnTouchListener listener) {
        view.setOnTouchListener(listener);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listen(((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }
}
