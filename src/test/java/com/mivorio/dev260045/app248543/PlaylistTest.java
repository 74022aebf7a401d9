/*
 * Builds a three-track playlist of assets under a given repeat and playlist mode, starting on the
 * last track, and checks where next and previous leave the current index. A current index of -1
 * means playback ran off the end. The folder is the part of the name before the slash.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules a playlist moves by at its ends: repeat and playlist modes, manual and automatic moves.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private static Playlist playlist(RepeatMode repeat, PlaylistMode mode) {
        String[] files = {"a.mp3", "b.mp3", "c.mp3"};
        String[] types = {"asset", "asset", "asset"};
        // The file names also serve as the two other string arrays given to addTracks, since their
        // text is never checked.
        Playlist p = new PlaylistBuilder(RuntimeEnvironment.getApplication()).setName("Test/list")
                .addTracks(files, files, files, types).setRepeatMode(repeat).setPlaylistMode(mode).build();
        // Starting on index 2, the last track, makes the first next step test the end of the list.
        p.setCurrentIndex(2);
        return p;
    }

    @Test
    public void repeatOffStopsAfterTheLastTrackAndPreviousStaysOnTheFirst() {
        Playlist p = playlist(RepeatMode.OFF, PlaylistMode.SEQUENTIAL);
        p.next(UpdateMode.AUTOMATIC);
        assertEquals(-1, p.getCurrentIndex());
        p.setCurrentIndex(0);
        p.previous();
        assertEquals(0, p.getCurrentIndex());
        assertEquals("Test", p.getFolder());
    }

    @Test
    public void repeatAllWrapsBothWays() {
        Playlist p = playlist(RepeatMode.ALL_TRACKS, PlaylistMode.SEQUENTIAL);
        p.next(UpdateMode.AUTOMATIC);
        assertEquals(0, p.getCurrentIndex());
        p.previous();
        assertEquals(2, p.getCurrentIndex());
    }

    @Test
    public void repeatOneHoldsTheTrackUntilTheUserSkips() {
        Playlist p = playlist(RepeatMode.ONE_TRACK, PlaylistMode.SEQUENTIAL);
        p.next(UpdateMode.AUTOMATIC);
        assertEquals(2, p.getCurrentIndex());
        // A manual skip ignores repeat-one, so from the last track it runs off the end to -1.
        p.next(UpdateMode.MANUAL);
        assertEquals(-1, p.getCurrentIndex());
    }

    @Test
    public void shuffleAlwaysMovesToAnotherTrack() {
        Playlist p = playlist(RepeatMode.OFF, PlaylistMode.SHUFFLE);
        // Twenty automatic moves under shuffle must each change the index and keep it valid. With
        // repeat off, shuffle never ran to -1 here.
        for (int i = 0; i < 20; i++) {
            int before = p.getCurrentIndex();
            p.next(UpdateMode.AUTOMATIC);
            assertNotEquals(before, p.getCurrentIndex());
            assertEquals(true, p.isValidIndex(p.getCurrentIndex()));
        }
    }
}
