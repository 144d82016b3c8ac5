/*
 * Adapts a list of Mp3Info for a ListView, with one row of title, artist and m:ss length per song.
 */
package com.alrefen.cmcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrefen.cmcc.utilbean.MediaUtils;
import com.alrefen.cmcc.utilbean.Mp3Info;
import com.torvanix.htyyo.R;

import java.util.ArrayList;

/**
 * The device's songs: title, singer and length per row. The row id is the position, which the
 * context menu hands on as a position into the song list.
 */
public class MyMusicListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so changes made to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Mp3Info> mp3Infos;

	public MyMusicListAdapter(Context context, ArrayList<Mp3Info> mp3Infos) {
		this.inflater = LayoutInflater.from(context);
		this.mp3Infos = mp3Infos;
	}

	@Override
	public int getCount() {
		return mp3Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return mp3Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only matches the list as it was when the row
		// was drawn.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; only the three texts below are rewritten.
			convertView = inflater.inflate(R.layout.item_music_list, parent, false);
		}
		Mp3Info mp3Info = mp3Infos.get(position);
		((TextView) convertView.findViewById(R.id.t_title)).setText(mp3Info.getTitle());
		((TextView) convertView.findViewById(R.id.t_singer)).setText(mp3Info.getArtist());
		((TextView) convertView.findViewById(R.id.t_time)).setText(MediaUtils.formatTime(mp3Info
				.getDuration()));
		return convertView;
	}
}
