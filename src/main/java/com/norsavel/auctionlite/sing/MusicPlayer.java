/*
 * Streams an address through one MediaPlayer, preparing it asynchronously and starting playback
 * when it is ready; while it plays, update moves the seek bar once a second.
 */
package com.norsavel.auctionlite.sing;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

/**
 * Plays a preview address and moves the seek bar with playback.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private Handler handler = new Handler();
	private Runnable update = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				// Skipped while the user holds the bar, so a drag is not overwritten, and also
				// while the duration is not yet known.
				if (duration > 0 && !skbProgress.isPressed()) {
					// The math is done in long: with a max of 1000 and 3,000,000 ms played, the
					// product exceeds int range. For example, a max of 100 with 60,000 of 240,000
					// ms played gives 25.
					skbProgress.setProgress((int) ((long) skbProgress.getMax()
							* mediaPlayer.getCurrentPosition() / duration));
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MusicPlayer(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
	}

	// 从头播放一个地址
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// Playback begins in onPrepared, not here.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("MusicPlayer", "cannot play " + url, e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		play();
	}

	public void play() {
		mediaPlayer.start();
		handler.removeCallbacks(update);
		handler.post(update);
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** Ends playback for good: the screens replace a stopped player with a new one. */
	public void stop() {
		handler.removeCallbacks(update);
		mediaPlayer.release();
	}
}
