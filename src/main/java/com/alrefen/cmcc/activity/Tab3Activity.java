/*
 * Hosts NetBDMusicFragment as the whole screen; the screen shows no playback, so the publish and
 * change callbacks do nothing.
 */
package com.alrefen.cmcc.activity;

import android.os.Bundle;

/**
 * Searches the music site and downloads its songs.
 */
public class Tab3Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netBDMusicFragment = new NetBDMusicFragment();
		getFragmentManager().beginTransaction().replace(android.R.id.content, netBDMusicFragment)
				.commit();
	}

	@Override
	public void publish(int progress) {
	}

	@Override
	public void change(int position) {
	}
}
