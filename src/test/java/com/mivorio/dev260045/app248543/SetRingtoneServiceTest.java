/*
 * Runs SetRingtoneService on an intent that sets an asset track as the alarm sound, then reads the
 * last broadcast it sent. A readable asset must end in the ringtone-set broadcast with a default
 * alarm URI in place. A missing asset must end in the error broadcast.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A track set as a phone sound: put into the media store and made the default, or an error when
 * it can't be read.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * create followed by handleIntent runs the service's intent handling at once on the test
     * thread, so its broadcasts are already recorded on return. The last recorded action is
     * returned; if none were sent, get(-1) throws.
     */
    private String setAsAlarm(String asset) {
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra(SetRingtoneService.AUDIO_ITEM, new AudioItem(asset, "Morning Jingle", "", AudioSourceType.ASSET))
                .putExtra(SetRingtoneService.AUDIO_FOLDER, "Radio24225")
                .putExtra(SetRingtoneService.RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void anAssetTrackBecomesTheAlarmSound() {
        assertEquals(SetRingtoneService.BROADCAST_RINGTONE_SET, setAsAlarm("morning.wav"));
        // A non-null default alarm URI shows the track was stored and made the default for
        // TYPE_ALARM.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void aTrackThatCantBeReadIsAnError() {
        // The same intent with an asset name that does not exist must end in the error broadcast.
        assertEquals(SetRingtoneService.BROADCAST_ERROR, setAsAlarm("missing.wav"));
    }
}
