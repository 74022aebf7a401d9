/*
 * Builds the dashboard activity through setup and checks its scrollable layout. The layout must
 * hold one tile per entry of the caption array, with the same text in the same order, and must not
 * show the bug-report control. Tapping the first tile must start Website222516.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivorio.widget.ScrollableDashboardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void showsOneTilePerCaptionAndOpensTheTappedScreen() {
        ActivityController<Dashboard_000> controller = Robolectric.buildActivity(Dashboard_000.class).setup();
        Dashboard_000 dashboard = controller.get();
        ScrollableDashboardLayout tiles = (ScrollableDashboardLayout) dashboard.findViewById(R.id.scrollableDashboardLayout);
        String[] captions = dashboard.getResources().getStringArray(R.array.dashboard_captions);
        assertEquals(captions.length, tiles.getChildCount());
        // the bug-report slot shows no control (the app has no bug-report service)
        assertFalse(dashboard.findViewById(R.id.button_bugreport).isShown());
        for (int i = 0; i < captions.length; i++) {
            assertEquals(captions[i], ((TextView) tiles.getChildAt(i)).getText().toString());
        }
        // performClick returns true only if the tile has a click listener. The activity it starts
        // is read from the shadow's record of started activities.
        assertTrue(tiles.getChildAt(0).performClick());
        Intent started = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Website222516.class.getName(), started.getComponent().getClassName());
    }
}
