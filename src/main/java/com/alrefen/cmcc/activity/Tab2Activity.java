package com.alrefen.cmcc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alrefen.cmcc.utilbean.MediaUtils;
import com.alrefen.cmcc.utilbean.Mp3Info;

import java.io.File;

/**
 * The launcher: the songs on the device, played through PlayService.
 */
public class Tab2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started as well as bound, so playback goes on while other screens show.
		startService(new Intent(this, PlayService.class));
		// Held in the field so change() can reach the fragment.
		musicListFragment = MyMusicListFragment.newInstance();
		getFragmentManager().beginTransaction().replace(android.R.id.content, musicListFragment)
				.commit();
	}

	@Override
	public void publish(int progress) {
	}

	@Override
	public void change(int position) {
		musicListFragment.changeUIstateOnplay(position);
	}

	/** Offers the file of the song at the list position id to other apps. */
	public void sharemusic(String id) {
		// The id is a list position written as text. The list is read again in the same title
		// order, so the position picks the row's song. Text that is not a number throws.
		Mp3Info mp3Info = MediaUtils.getMp3Infos(this).get(Integer.parseInt(id));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("audio/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mp3Info.getUrl())));
		startActivity(Intent.createChooser(intent, "分享"));
	}
}
