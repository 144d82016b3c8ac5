/*
 * Turns a list of MusicInfo into rows of the music_info_item layout for a list view, with the
 * order button hidden and the other two buttons turned into download actions. A click on the
 * listen button asks FullSongManagerInterface for a full-song URL, and a click on the download
 * button asks VibrateRingManagerInterface for a ring URL; both answers come back through a
 * CMMusicCallback. A non-empty URL is passed to DownloadAsyncTask with the "mp3" type. Otherwise a
 * non-empty result message is shown in an alert dialog, and a null result or both fields empty
 * does nothing. The list is held by reference and read again at each click.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import java.util.List;

public class FreeAdapter extends BaseAdapter {
	private DownloadResult result;

	private Context context;
	private List<MusicInfo> musicInfo;
	private LayoutInflater inflater;

	public FreeAdapter(Context context, List<MusicInfo> musicInfo) {
		this.context = context;
		this.musicInfo = musicInfo;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return musicInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return musicInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids stay stable only while the list keeps its
		// order and length.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means a fresh row: it is inflated, and its views are looked up once
		// and kept in a ViewHolder on the row's tag; recycled rows just fetch that holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_info_item, null);
			holder.songName = (TextView) convertView.findViewById(R.id.songName);
			holder.singerName = (TextView) convertView.findViewById(R.id.singerName);
			holder.dinggou = (Button) convertView.findViewById(R.id.dinggou);
			holder.download = (Button) convertView.findViewById(R.id.download);
			holder.shiting = (Button) convertView.findViewById(R.id.shiting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shiting.setTag(Integer.valueOf(position));
		holder.shiting.setText("全曲下载");
		// Listeners are replaced on every bind, so a recycled row acts on the position it was last
		// bound to rather than an earlier one.
		holder.shiting.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// The position is captured at bind time but musicInfo is read at click time, so
				// after setMusicInfo the same index points into the new list.
				FullSongManagerInterface.getFullSongDownloadUrl(context,musicInfo.get(position).getSingerId(), new CMMusicCallback<OrderResult>(){
					@Override
					public void operationResult(OrderResult result) {
						if(result!=null){
							System.out.println("result--->"+result);
							if(result.getDownUrl()!=null && !result.getDownUrl().equals("")){
								new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
							}else if(result.getResMsg()!=null&& !result.getResMsg().equals("")){
								new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(result.getResMsg()).setPositiveButton("确认", null).show();
							}
						}
						
					}});
			}
		});
		holder.download.setText("振铃下载");
		holder.download.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(musicInfo.get(position).getSongName()+ musicInfo.get(position).getMusicId());
				VibrateRingManagerInterface.queryVibrateRingDownloadUrl(context, musicInfo.get(position).getMusicId(), new CMMusicCallback<OrderResult>(){
					@Override
					public void operationResult(OrderResult result) {
						if(result!=null){
							System.out.println("arg0--->"+result);
							if(result.getDownUrl()!=null && !result.getDownUrl().equals("")){
								new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
							}else if(result.getResMsg()!=null&& !result.getResMsg().equals("")){
								new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(result.getResMsg()).setPositiveButton("确认", null).show();
							}
						}
						
					}});
			}
		});
		// Hidden on every bind so recycled rows also lack the order button.
		holder.dinggou.setVisibility(View.GONE);

		holder.songName.setText(musicInfo.get(position).getSongName());
		holder.singerName.setText(musicInfo.get(position).getSingerName());
		//跑马效果
		holder.songName.setSelected(true);
		holder.singerName.setSelected(true);
		return convertView;
	}

	private class ViewHolder {
		TextView songName;
		TextView singerName;
		Button dinggou;
		Button download;
		Button shiting;
	}

	public List<MusicInfo> getMusicInfo() {
		return musicInfo;
	}

	/**
	 * Only swaps the reference; the list view learns of the change through notifyDataSetChanged,
	 * which nothing here calls.
	 */
	public void setMusicInfo(List<MusicInfo> musicInfo) {
		this.musicInfo = musicInfo;
	}

}
