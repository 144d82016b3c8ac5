/*
 * Shows the playing song with its elapsed and total time, and drives PlayService through three
 * buttons. The service is bound in onResume and unbound in onPause, so each visit binds once and
 * unbinds once. publish updates the elapsed time, and change redraws the title, the times and the
 * play/pause image.
 */
package com.alrefen.cmcc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrefen.cmcc.utilbean.MediaUtils;
import com.alrefen.cmcc.utilbean.Mp3Info;
import com.torvanix.htyyo.R;

import java.util.ArrayList;

/**
 * Now playing: the current song, its progress, play/pause, next and previous.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, begin_time, end_time;
	private ImageView back, begin, go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		title = (TextView) findViewById(R.id.title);
		begin_time = (TextView) findViewById(R.id.begin_time);
		end_time = (TextView) findViewById(R.id.end_time);
		back = (ImageView) findViewById(R.id.back);
		begin = (ImageView) findViewById(R.id.begin);
		go = (ImageView) findViewById(R.id.go);
		back.setOnClickListener(this);
		begin.setOnClickListener(this);
		go.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindplayService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unbindplayService();
	}

	@Override
	public void publish(int progress) {
		begin_time.setText(MediaUtils.formatTime(progress));
	}

	@Override
	public void change(int position) {
		// The song list is read again and position is checked against it, so an out-of-range
		// position leaves the title and times as they were but still updates the play/pause image.
		ArrayList<Mp3Info> mp3Infos = MediaUtils.getMp3Infos(this);
		if (position >= 0 && position < mp3Infos.size()) {
			Mp3Info mp3Info = mp3Infos.get(position);
			title.setText(mp3Info.getTitle() + " - " + mp3Info.getArtist());
			begin_time.setText(MediaUtils.formatTime(0));
			end_time.setText(MediaUtils.formatTime(mp3Info.getDuration()));
		}
		begin.setImageResource(playService.isplaying() ? R.drawable.pause : R.drawable.begin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin:
			// Three states are handled: playing pauses, paused resumes where it stopped, and
			// neither, as before the first play, starts the service's current position from the
			// beginning.
			if (playService.isplaying()) {
				playService.pause();
			} else if (playService.ispause()) {
				playService.start();
			} else {
				playService.play(playService.getCurrentPosition());
			}
			begin.setImageResource(playService.isplaying() ? R.drawable.pause : R.drawable.begin);
			break;
		case R.id.go:
			playService.next();
			break;
		case R.id.back:
			playService.prev();
			break;
		default:
			break;
		}
	}
}
