/*
 * Mirrors the audio service's broadcasts onto the radio screen's widgets, but only while the
 * screen's playlist is the one the service holds; all other broadcasts are dropped. State changes
 * switch the play and pause buttons, the ticker, the seek bar and the status text, then redraw the
 * list. Position, now-playing text and error broadcasts each update a single widget.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio24166$AudioServiceReceiver extends BroadcastReceiver {

	final Radio24166 radio;

	public Radio24166$AudioServiceReceiver(Radio24166 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (radio.isPlayingThisPlaylist()) {
		
			if ("com.mivorio.dev260045.app248543.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.PLAYER_TYPE", 0);
				
				// valueOf throws if the state extra is missing or names no PlaybackState constant.
				switch (PlaybackState.valueOf(state)) {
				case Playing:
					Radio24166 me = radio;
					radio.updatePlaybackUi();
					radio.updatePlayButtons(true);
					// Stopping the ticker and forcing the counter visible keeps the counter steady
					// while playing.
					if (radio.progressTicker != null && radio.positionText != null) {
						radio.progressTicker.stop();
						radio.positionText.setVisibility(View.VISIBLE);
					}
					break;
					
				// A new track is starting: its text comes from the service, and the seek bar and
				// counter are reset to 0:00.
				case Preparing:
					if (radio.audioService != null) radio.setNowPlayingText(radio.audioService.getNowPlayingText());
					radio.updatePlayButtons(true);
					if (radio.progressTicker != null && radio.positionText != null) {
						radio.progressTicker.stop();
						radio.positionText.setVisibility(View.VISIBLE);
					}
					if (radio.seekBar != null) radio.seekBar.setProgress(0);
					radio.setTimeText("0:00");
					break;
					
				case Paused :
					radio.updatePlayButtons(false);
					// Only a pause starts the ticker; the Playing, Preparing and Stopped cases
					// stop it.
					if (radio.progressTicker != null) radio.progressTicker.start();
					break;
					
				case Stopped :
					// onStopStream nulls seekBar, so the view is looked up again before it is
					// reset.
					if (radio.seekBar == null)
						radio.seekBar = (SeekBar) radio.findViewById(R.id.preview_seek_bar);
					if (radio.seekBar != null) radio.seekBar.setProgress(0);
					radio.setTimeText("0:00");
	
					radio.updatePlayButtons(false);
					if (radio.progressTicker != null && radio.positionText != null) {
						radio.progressTicker.stop();
						radio.positionText.setVisibility(View.VISIBLE);
					}
					// The loading-playlist message is kept; any other status text is cleared on
					// stop.
					if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.status_loading_playlist))) {
						radio.setNowPlayingText("");
					}
					break;
				default :
					break;
				}
				
				// Runs after every state change so the rows can show the new playback state.
				BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
				if (adapter != null) adapter.notifyDataSetChanged();
				
			} else if ("com.mivorio.dev260045.app248543.broadcast.POSITION_CHANGED".equals(action)) {
				if (radio.seekBar != null) {
					int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(seekPosition);
					radio.setTimeText(TimeFormatter.format(seekPosition));
				} else {
					int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app248543.extra.SEEK_POSITION", 0);
					radio.setTimeText(TimeFormatter.format(seekPosition));
				}
			} else if ("com.mivorio.dev260045.app248543.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.NOW_PLAYING_TEXT");
				// Empty text shows the loading message. Other text is blanked when the service is
				// stopped, unless the loading message is showing.
				if (text == null || text.length() == 0) {
					text = radio.getString(R.string.status_loading_playlist);
				} else if (radio.audioService != null && radio.audioService.getState() == PlaybackState.Stopped && radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.status_loading_playlist))) {
					text = "";
				}
				radio.setNowPlayingText(text);
			} else if ("com.mivorio.dev260045.app248543.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.mivorio.dev260045.app248543.broadcast.ERROR".equals(action)) {
				String text = intent.getStringExtra("com.mivorio.dev260045.app248543.extra.ERROR_MESSAGE");
				// A broadcast without a message leaves the status text unchanged.
				if (text != null) {
					radio.setNowPlayingText(text);
				}
			}
		}
	}
}
