/*
 * Owns one MediaPlayer and plays the device's song list by position, keeping the last position in
 * preferences across restarts. play loads and starts a song, then starts the progress loop and
 * calls onChange. pause and start toggle the isPause flag, which tells a paused player apart from
 * one never started. When a song completes, next is called. While a song plays, the publish
 * runnable reports the position to the listener every 500 ms.
 */
package com.alrefen.cmcc.activity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alrefen.cmcc.utilbean.Contant;
import com.alrefen.cmcc.utilbean.MediaUtils;
import com.alrefen.cmcc.utilbean.Mp3Info;

import java.util.ArrayList;

/**
 * Plays the device's songs, in the order of MediaUtils.getMp3Infos, and tells its listener when a
 * song starts and how far it has played.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
	private MediaPlayer mPlayer;
	private ArrayList<Mp3Info> mp3Infos;
	private int currentPosition;
	private boolean isPause = false;
	private SharedPreferences sp;
	private MusicUpdateListener musicUpdateListener;
	private Handler handler = new Handler();
	/**
	 * Reposts itself only while the player is playing, so the loop ends by itself on pause, on
	 * completion or after a failed load.
	 */
	private Runnable publish = new Runnable() {
		public void run() {
			if (mPlayer.isPlaying()) {
				if (musicUpdateListener != null) {
					musicUpdateListener.onPublish(mPlayer.getCurrentPosition());
				}
				handler.postDelayed(this, 500);
			}
		}
	};

	public class PlayBinder extends Binder {
		public PlayService getPlayService() {
			return PlayService.this;
		}
	}

	public interface MusicUpdateListener {
		void onPublish(int progress);

		void onChange(int position);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences(Contant.SP_NAME, MODE_PRIVATE);
		// Starts from the saved position, or 0 when none was saved.
		currentPosition = sp.getInt("currentposition", 0);
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mp3Infos = MediaUtils.getMp3Infos(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PlayBinder();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(publish);
		mPlayer.release();
		super.onDestroy();
	}

	public void onCompletion(MediaPlayer mp) {
		next();
	}

	public void setMusicUpdateListener(MusicUpdateListener musicUpdateListener) {
		this.musicUpdateListener = musicUpdateListener;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/** Plays the song at position from its start; the list is read again, as songs come and go. */
	public void play(int position) {
		mp3Infos = MediaUtils.getMp3Infos(this);
		if (position < 0 || position >= mp3Infos.size()) {
			return;
		}
		try {
			// reset returns the player to its idle state from whatever the previous song left,
			// which setDataSource requires.
			mPlayer.reset();
			mPlayer.setDataSource(mp3Infos.get(position).getUrl());
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.e("PlayService", "cannot play " + mp3Infos.get(position).getUrl(), e);
			// On failure nothing below runs: currentPosition, the saved position and the listener
			// all keep the previous song.
			return;
		}
		currentPosition = position;
		isPause = false;
		sp.edit().putInt("currentposition", position).apply();
		publishWhilePlaying();
		if (musicUpdateListener != null) {
			musicUpdateListener.onChange(position);
		}
	}

	public void pause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public void start() {
		if (isPause) {
			mPlayer.start();
			isPause = false;
			publishWhilePlaying();
		}
	}

	private void publishWhilePlaying() {
		// Removing first keeps a single loop running when play or start is called while one is
		// already posted.
		handler.removeCallbacks(publish);
		handler.post(publish);
	}

	/** The next song; after the last comes the first. */
	public void next() {
		// Uses the list as last read. With 3 songs and currentPosition 2 it plays 0; with an empty
		// list play(0) is out of range and does nothing.
		play(currentPosition + 1 < mp3Infos.size() ? currentPosition + 1 : 0);
	}

	/** The previous song; before the first comes the last. */
	public void prev() {
		// With 3 songs and currentPosition 0 this plays 2.
		play(currentPosition > 0 ? currentPosition - 1 : mp3Infos.size() - 1);
	}

	public boolean isplaying() {
		return mPlayer.isPlaying();
	}

	public boolean ispause() {
		return isPause;
	}
}
