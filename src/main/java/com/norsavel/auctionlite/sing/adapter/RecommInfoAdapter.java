/*
 * Binds a list of MusicInfo to music_info_item rows for a section gated by isOpen, with the order
 * button hidden and the other two buttons turned into download actions. The listen button asks
 * CPManagerInterface.queryCPFullSongDownloadUrl for a full-song URL, and the download button asks
 * queryCPVibrateRingDownloadUrl for a ring URL. Each query passes a service id, a per-row id and
 * "0". Before either query runs, an isOpen value of "no" replaces the request with an alert
 * dialog. Replies arrive in a CMMusicCallback: a non-empty URL starts a DownloadAsyncTask of type
 * "mp3", otherwise a non-empty message is shown in a dialog.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import java.util.List;

public class RecommInfoAdapter extends BaseAdapter {
	private DownloadResult result;
	private Context context;
	private List<MusicInfo> musicInfo;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction. Only the exact text "no" blocks downloads; any other value lets the
	 * queries run, and null makes the click throw a NullPointerException.
	 */
	private String isOpen;

	public RecommInfoAdapter(Context context, List<MusicInfo> musicInfo,
			String isOpen) {
		this.context = context;
		this.musicInfo = musicInfo;
		this.isOpen = isOpen;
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
		// Fresh rows are inflated once and their views cached in a ViewHolder on the row tag;
		// recycled rows reuse it, and the listeners below are replaced on each bind.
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
		holder.shiting.setTag(Integer.valueOf(position));
		holder.shiting.setText("全曲下载");
		holder.shiting.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Checked at click time against the value given to the constructor; with no
				// setter, a changed membership state needs a new adapter.
				if (isOpen.equals("no")) {
					new AlertDialog.Builder(context).setTitle("温馨提示")
							.setMessage("尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲")
							.setPositiveButton("确认", null).show();
				} else {
					// The row id is read from the list when the button is pressed, so a list
					// swapped in by setMusicInfo is the one used.
					CPManagerInterface.queryCPFullSongDownloadUrl(context,
							"YOUR_CP_SERVICE_ID", musicInfo.get(position)
									.getSingerId(), "0",
							new CMMusicCallback<OrderResult>(){
								@Override
								public void operationResult(OrderResult result) {
									// A null result gives no feedback. With a non-empty URL the
									// download starts; otherwise a non-empty message is shown, and
									// if both are empty nothing happens. For example, a reply with
									// an empty URL and a text message shows that text in the
									// dialog.
									if (result != null) {
										System.out.println("result--->"
												+ result);
										if (result.getDownUrl() != null
												&& !result.getDownUrl().equals("")) {
											// The download starts from the URL this callback
											// brings, so no earlier song's URL is used.
											String dlUrl = result.getDownUrl();
											System.out.println("dlUrl--->"+dlUrl);
											new DownloadAsyncTask(context, "mp3").execute(dlUrl);
										} else if (result.getResMsg() != null
												&& !result.getResMsg().equals("")) {
											new AlertDialog.Builder(context)
													.setTitle("温馨提示")
													.setMessage(
															result.getResMsg())
													.setPositiveButton("确认",
															null).show();
										}
									}

								}
								
							});
				}
			}
		});
		holder.download.setText("振铃下载");
		holder.download.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("isOpen--->"+isOpen);
				// Same gate as the full-song button, with the isOpen value printed first.
				if (isOpen.equals("no")) {
					new AlertDialog.Builder(context).setTitle("温馨提示")
							.setMessage("尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲")
							.setPositiveButton("确认", null).show();
				} else {
					System.out.println(musicInfo.get(position).getSongName()
							+ musicInfo.get(position).getMusicId());
					// Unlike the full-song query, this one sends the song's music id rather than
					// its singer id.
					CPManagerInterface.queryCPVibrateRingDownloadUrl(context,
							"YOUR_CP_SERVICE_ID", musicInfo.get(position)
									.getMusicId(), "0",
							 new CMMusicCallback<OrderResult>(){
								@Override
								public void operationResult(OrderResult result) {
									if (result != null) {
										System.out.println("arg0--->" + result);
										if (result.getDownUrl() != null
												&& !result.getDownUrl().equals("")) {
											String dlUrl = result.getDownUrl();
											System.out.println("dlUrl--->"+dlUrl);
											new DownloadAsyncTask(context, "mp3").execute(dlUrl);
										} else if (result.getResMsg() != null
												&& !result.getResMsg().equals("")) {
											new AlertDialog.Builder(context)
													.setTitle("温馨提示")
													.setMessage(
															result.getResMsg())
													.setPositiveButton("确认",
															null).show();
										}
									}
								}

							});
				}

			}
		});
		// Hidden on every bind so recycled rows also lack the order button.
		holder.dinggou.setVisibility(View.GONE);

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

	/**
	 * Only replaces the reference; the list view sees the change after notifyDataSetChanged, which
	 * this class does not call.
	 */
	public void setMusicInfo(List<MusicInfo> musicInfo) {
		this.musicInfo = musicInfo;
	}

	Handler handler = new Handler() {
		// 对message进行处理
		@Override
		public void handleMessage(Message msg) {
			if (result != null) {
				System.out.println("result--->" + String.valueOf(result));
				if (result.getDownUrl() != null
						&& !result.getDownUrl().equals("")) {
					new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
				} else {

					new AlertDialog.Builder(context)
							.setTitle("温馨提示")
							.setMessage(
									"尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲")
							.setPositiveButton("确认", null).show();
				}
			} else {

				new AlertDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage(
								"尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲")
						.setPositiveButton("确认", null).show();
			}

		}
	};
}
