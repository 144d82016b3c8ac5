/*
 * Binds a list of MusicInfo to music_info_item rows whose buttons offer online previews and
 * downloads through pop-up choice dialogs. The listen button opens a dialog built from
 * listenItems, and the chosen preview URL goes through onlineListening. That method stores the URL
 * in the static MusicInfoActivity.url, shows the ll_play bar and broadcasts
 * MusicInfoActivity.ACTION_PLAY. The download button gets a DownloadClick whose dialog, built from
 * downloadItems, asks the CMMusic SDK for a full-song or ring URL. A non-empty URL goes to
 * DownloadAsyncTask; otherwise the returned code and message are shown. The list is held by
 * reference and read again when a dialog choice is made.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.norsavel.auctionlite.sing.InfoMessage;
import com.norsavel.auctionlite.sing.MusicInfoActivity;
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import java.util.List;

public class MusicInfoAdapter extends BaseAdapter {

	/**
	 * Index order matters because the dialog handlers switch on it. In listenItems, 0 is the ring
	 * preview and 1 the full-song preview. In downloadItems, 0 is the full-song download and 1 the
	 * ring download.
	 */
	private CharSequence[] listenItems = { "振铃试听", "全曲试听" };
	private CharSequence[] orderItems = { "订购彩铃", "短信订购彩铃", "赠送彩铃" };
	private CharSequence[] downloadItems = { "全曲下载", "振铃下载" };
	private Context context;
	private List<MusicInfo> musicInfo;
	private LayoutInflater inflater;
	/**
	 * Play bar that onlineListening makes visible when a preview starts; nothing in this class
	 * hides it again.
	 */
	private LinearLayout ll_play;
	private MusicPlayer player;

	public MusicInfoAdapter(Context context, List<MusicInfo> musicInfo,
			LinearLayout ll_play, MusicPlayer player) {
		this.context = context;
		this.musicInfo = musicInfo;
		this.ll_play = ll_play;
		this.player = player;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Fresh rows are inflated and their views cached in a ViewHolder on the row tag; recycled
		// rows reuse that holder, so every listener below is reset on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_info_item, null);
			holder.songName = (TextView) convertView
					.findViewById(R.id.songName);
			holder.singerName = (TextView) convertView
					.findViewById(R.id.singerName);
			holder.dinggou = (Button) convertView.findViewById(R.id.dinggou);
			holder.download = (Button) convertView.findViewById(R.id.download);
			holder.shiting = (Button) convertView.findViewById(R.id.shiting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be on the order button's tag before DownloadClick is built, since its
		// constructor reads it from there. Swapping these steps would read the previous bind's
		// position, or null on a fresh row, which throws when unboxed.
		holder.dinggou.setTag(Integer.valueOf(position));
		holder.dinggou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
		// A new DownloadClick per bind fixes its position at construction, so a recycled row
		// downloads the song it now shows.
		holder.download.setOnClickListener(new DownloadClick(holder));
		// The anonymous listener captures the final position, while musicInfo is read only when a
		// choice is made, so a setMusicInfo in between changes which song is previewed.
		holder.shiting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setItems(listenItems,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// With two items, which is 0 or 1; the default branch only makes
								// the switch total.
								switch (which) {
								case 0:
									onlineListening(musicInfo.get(position)
											.getRingListenDir(), "振铃");
									break;
								case 1:
									onlineListening(musicInfo.get(position)
											.getSongListenDir(), "全曲");
									break;
								default:
									break;
								}

							}

						}).create().show();
			}
		});

		holder.songName.setText(musicInfo.get(position).getSongName());
		holder.singerName.setText(musicInfo.get(position).getSingerName());
		// 跑马效果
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

	public void setMusicInfo(List<MusicInfo> musicInfo) {
		this.musicInfo = musicInfo;
	}

	/**
	 * The URL is stored before the broadcast is sent, so it is in place by the time any receiver
	 * of ACTION_PLAY runs, and a later preview overwrites it. A null or empty url shows a message
	 * built around state, the label the caller passes, instead of playing. For example, a song
	 * with a ring preview URL but none for the full song shows that message on the second choice
	 * and leaves ll_play as it was.
	 */
	private void onlineListening(String url, String state) {
		if (url != null && !url.equals("")) {
			MusicInfoActivity.url = url;
			ll_play.setVisibility(View.VISIBLE);
			context.sendBroadcast(new Intent(MusicInfoActivity.ACTION_PLAY));
		} else {
			InfoMessage.showMessage(context, "该歌曲暂无" + state + "资源可供试听");
		}
	}

	/**
	 * Click handler for the download button that keeps the row position it was created for rather
	 * than reading it at click time.
	 */
	class DownloadClick implements View.OnClickListener {
		private int pos;

		public DownloadClick(ViewHolder holder) {
			pos = ((Integer) holder.dinggou.getTag()).intValue();
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			// which indexes downloadItems and pos picks the song; both SDK calls pass getMusicId
			// and report back through a CMMusicCallback.
			dialog.setItems(downloadItems, new DialogInterface.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						FullSongManagerInterface.getFullSongDownloadUrl(
								context, musicInfo.get(pos).getMusicId(), new CMMusicCallback<OrderResult>(){

									@Override
									public void operationResult(
											OrderResult result) {
										// A null result is dropped without feedback. Otherwise an
										// empty or null URL shows the result code and message, and
										// string concatenation prints a missing value as null.
										if (result != null) {

											if (result.getDownUrl() != null
													&& !result.getDownUrl()
															.equals("")) {
												new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
											} else {
												InfoMessage.showMessage(context,
														"返回值:" + result.getResCode() + "\n返回说明:" + result.getResMsg());
											}

										}
										
									}
							
						});
						break;
					case 1:
						VibrateRingManagerInterface.queryVibrateRingDownloadUrl(
								context, musicInfo.get(pos).getMusicId(), new CMMusicCallback<OrderResult>(){

									@Override
									public void operationResult(
											OrderResult result) {
										if (result != null) {
											System.out.println("下载地址---》"+result.getDownUrl());
											if (result.getDownUrl() != null
													&& !result.getDownUrl()
															.equals("")) {
												new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
											} else {
												InfoMessage.showMessage(context, "返回值:" + result.getResCode() + "\n返回说明:" + result.getResMsg());
											}
										
										}
										
									}
							
						});
						break;
					}
				}
			});
			dialog.create();
			dialog.show();
		}

	}

}
