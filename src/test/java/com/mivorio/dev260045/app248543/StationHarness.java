package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.mivorio.widget.ScrollableDashboardLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Opens a station the way the app does (its dashboard tile) and runs what it starts: the playlist
 * manager and the other intent services, the player and the cache service (bound and started),
 * background tasks, broadcasts. Remote tracks come from LocalServer; every media source plays
 * for a minute on Robolectric's media player.
 */
final class StationHarness {
    final Application app = RuntimeEnvironment.getApplication();
    final AudioService player;
    final AudioCacheService cache;
    final Dashboard_000 dashboard;
    final Activity screen;
    final ListActivity station;

    StationHarness(String caption) throws IOException {
        this(caption, View::performClick);
    }

    /**
     * Opens the station, tapping its tile with the given tap.
     */
    StationHarness(String caption, Consumer<View> tap) throws IOException {
        LocalServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(new Intent()));
        player = Robolectric.buildService(AudioService.class).create().get();
        // any other binding is the player's
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), player.onBind(new Intent()));

        dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        ScrollableDashboardLayout tiles = (ScrollableDashboardLayout) dashboard.findViewById(R.id.scrollableDashboardLayout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (caption.equals(((TextView) tiles.getChildAt(i)).getText().toString())) {
                tap.accept(tiles.getChildAt(i));
            }
        }
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        screen = (open == null) ? null : Robolectric.buildActivity(classOf(open).asSubclass(Activity.class), open).setup().get();
        station = (screen instanceof ListActivity) ? (ListActivity) screen : null;
        settle();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the services the app started, and what they post, until nothing is left.
     */
    void settle() {
        ShadowLooper.idleMainLooper();
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            Class<?> service = classOf(next);
            if (next.getAction() == null && !IntentService.class.isAssignableFrom(service)) {
                // Robolectric lists a binding among the started services too
                continue;
            }
            if (service == AudioService.class) {
                player.onStartCommand(next, 0, 1);
            } else if (service == AudioCacheService.class) {
                cache.onStartCommand(next, 0, 1);
            } else if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), next).create().handleIntent();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The text that a view of the station shows.
     */
    String text(int viewId) {
        return ((TextView) station.findViewById(viewId)).getText().toString();
    }

    /**
     * The actions of the broadcasts sent since there were the given number.
     */
    List<String> sentSince(int before) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        List<String> sent = new ArrayList<String>();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    ListView list() {
        return station.getListView();
    }

    /**
     * The title shown in a row of the list.
     */
    String rowTitle(int position) {
        ListView list = list();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.list_item_title)).getText().toString();
    }

    /**
     * Chooses the entry titled with the string resource from the row's context menu; false when the
     * menu has no such entry.
     */
    boolean chooseFromContextMenu(int position, int titleResId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(station);
        station.onCreateContextMenu(menu, list(), new AdapterView.AdapterContextMenuInfo(null, position, position));
        String title = station.getString(titleResId);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                station.onContextItemSelected(item);
                settle();
                return true;
            }
        }
        return false;
    }

    boolean chooseFromOptionsMenu(int itemId) {
        boolean handled = shadowOf(station).clickMenuItem(itemId);
        settle();
        return handled;
    }

    void click(int viewId) {
        station.findViewById(viewId).performClick();
        settle();
    }

    /**
     * These buttons of the stations that set the shared layout radio_player.
     */
    static final int[] RADIO_PLAYER_BUTTONS = {
        R.id.RewindButton, R.id.StopButton, R.id.ShuffleButton, R.id.RepeatButton, R.id.prev_button, R.id.next_button,
        R.id.playmode_button, R.id.repeatmode_button, R.id.prevButton, R.id.nextButton, R.id.shuffleButton,
        R.id.repeatButton, R.id.audioPreviousButton, R.id.audioNextButton, R.id.shuffle, R.id.repeat, R.id.rewind,
        R.id.ffwd, R.id.btnPlaylistMode, R.id.btnRepeatMode};

    /**
     * The player buttons that a station's onClick handles beside play, pause and stop: with row 1
     * playing, each shows (the others of the layout's stations, when it shares one, don't), the
     * one that goes back plays row 0, the one that goes on row 1 again, then the playlist-mode
     * button sets shuffle and the repeat-mode button one-track repeat.
     */
    void stepsBackAndOnAndSetsTheModes(int back, int on, int playlistMode, int repeatMode, int... sharedLayoutButtons) {
        list().performItemClick(null, 1, 1);
        settle();
        List<Integer> own = Arrays.asList(back, on, playlistMode, repeatMode);
        for (int id : own) {
            assertTrue(station.findViewById(id).isShown());
        }
        for (int id : sharedLayoutButtons) {
            assertEquals(own.contains(id), station.findViewById(id).isShown());
        }
        click(back);
        assertEquals(0, player.getPlaylist().getCurrentIndex());
        click(on);
        assertEquals(1, player.getPlaylist().getCurrentIndex());
        assertEquals(PlaybackState.Playing, player.getState());
        click(playlistMode);
        assertEquals(PlaylistMode.SHUFFLE, player.getPlaylist().getPlaylistMode());
        click(playlistMode);
        assertEquals(PlaylistMode.SEQUENTIAL, player.getPlaylist().getPlaylistMode());
        click(repeatMode);
        assertEquals(RepeatMode.ONE_TRACK, player.getPlaylist().getRepeatMode());
        click(repeatMode);
        assertEquals(RepeatMode.ALL_TRACKS, player.getPlaylist().getRepeatMode());
    }
}
