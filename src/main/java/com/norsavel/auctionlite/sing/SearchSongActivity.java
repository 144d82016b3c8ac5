/*
 * Searches songs by keyword through MusicQueryInterface and lists them 30 per page, with a footer
 * for more pages and a bottom play bar driven by MusicPlayer. The search button resets page to 1.
 * asynProcessData then runs getMsg on an AsyncTask, and getMsg overwrites the shared list field.
 * onPostExecute either builds a new SearchSongAdapter for page 1 or appends to the adapter's own
 * list. Playback starts when an ACTION_PLAY broadcast arrives and reads the static url field, so
 * url must be set before the broadcast is sent. Back and home both stop the player, swap in a
 * fresh MusicPlayer and hide the play bar before finishing.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.auctionlite.sing.adapter.SearchSongAdapter;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索音乐并点播
 */
public class SearchSongActivity extends MusicBaseActivity implements
		OnScrollListener {
	private EditText edit_song;
	private Button search;
	private ListView song_list;
	private ImageView btn_home;
	private TextView tv_title;
	private List<MusicInfo> list;
	private String musicId;
	private Button btn_login;
	private int position;
	/**
	 * Read by the ACTION_PLAY receiver as the address to play.
	 */
	public static String url;
	private Button btnPlayUrl;
	private Button btnPause;
	private Button btnStop;
	private SeekBar skbProgress;
	private MusicPlayer player;
	private LinearLayout ll_play;

	private Handler handler = new Handler();
	private Button loadMoreButton;
	private View loadMoreView;
	private SearchSongAdapter adapter;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * The next page number to request. After a search it is 2, so the first load more asks for
	 * page 2.
	 */
	private int page = 1;
	/**
	 * The order here matches the switch in the item dialog: 0 ringback preview, 1 ringtone
	 * preview, 2 full song.
	 */
	private CharSequence[] listenItems = { "彩铃试听", "振铃试听", "全曲试听" };
	private CharSequence[] loginItems = { "登录", "注册" };

	public static final String ACTION_PLAY = "com.android.jacoustic.sing.search.ACTION.play";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_song);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);
		setRadioGroupListener(SearchSongActivity.this, false, 1);
		btn_home = (ImageView) findViewById(R.id.rlreturn);
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// skbProgress, player and ll_play are assigned further down in onCreate. By the
				// time a click can arrive they are already set.
				skbProgress.setProgress(0);
				player.stop();
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("搜索歌曲");
		initView();
		registerListener();

		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		btnPlayUrl = (Button) findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());

		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());

		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new ClickEvent());
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		player = new MusicPlayer(skbProgress);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_PLAY);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 注册点击事件
	 */
	private void registerListener() {
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edit_song.getText().toString().trim().equals("")) {
					Toast.makeText(SearchSongActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A search starts again from page 1 and then advances page, so 加载更多 asks for
					// the next page of 30.
					page = 1;
					asynProcessData(page);
					page++;
				}

			}
		});
	}

	/**
	 * 获取数据，去掉没有试听地址的歌曲
	 */
	private List<MusicInfo> getMsg(int page) {
		String keyWord = edit_song.getText().toString();
		// Reset first so that a null response leaves list null. onPostExecute treats null as a
		// request to log in.
		list = null;
		MusicListRsp music = MusicQueryInterface.getMusicsByKey(this,
				URLEncoder.encode(keyWord), "", page, 30);
		if (null != music) {
			list = music.getMusics();
			// Drops a song when all three listen addresses are null, or when all three are empty
			// strings; a mix such as null plus empty strings is kept. list is the same object that
			// getMusics returns, so i-- re-checks the element that shifted into slot i. For
			// example, with three songs, removing index 1 makes i 0, and the loop then checks the
			// former index 2 at index 1.
			for (int i = 0; i < music.getMusics().size(); i++) {
				MusicInfo musicInfo = music.getMusics().get(i);
				if ((musicInfo.getCrbtListenDir() == null
						&& musicInfo.getRingListenDir() == null && musicInfo
						.getSongListenDir() == null)
						|| ((musicInfo.getCrbtListenDir() != null && musicInfo
								.getCrbtListenDir().equals(""))
								&& (musicInfo.getRingListenDir() != null && musicInfo
										.getRingListenDir().equals("")) && (musicInfo
								.getSongListenDir() != null && musicInfo
								.getSongListenDir().equals(""))))

				{
					list.remove(i);
					i--;
				}

			}
		}
		return list;
	}

	/*
	 * 请求数据
	 */
	private void asynProcessData(final int page) {

		// The environment is initialised on the UI thread before every request, page 1 and later
		// pages alike.
		InitCmmInterface.initCmmEnv(this);

		ProgressUtils.showDialog(this);

		new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				getMsg(page);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread and reads the list field that getMsg set on the background
				// thread.
				if (null != list) {
					// Page 1 replaces the adapter, which discards earlier results. Later pages
					// append to the adapter's list instead.
					if (page == 1) {
						adapter = new SearchSongAdapter(
								SearchSongActivity.this, list, ll_play, player);
						song_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {

						adapter.getList().addAll(list);
						adapter.notifyDataSetChanged();
					}

				} else {
					InfoMessage.showMessage(SearchSongActivity.this, "请先登录！");
				}
				ProgressUtils.dismissDialog();
			}
		}.execute();
	}

	/**
	 * 通过ID找控件
	 */
	private void initView() {
		edit_song = (EditText) findViewById(R.id.edit_song);
		search = (Button) findViewById(R.id.search);
		song_list = (ListView) findViewById(R.id.song_list);
		// The footer is inflated without a parent. It is added before any adapter is set, as older
		// Android versions require for addFooterView.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		song_list.addFooterView(loadMoreView);    // 设置列表底部视图
		song_list.setOnScrollListener(this);
		registerForContextMenu(song_list);
	}

	/**
	 * 单击ListView里为item项添加点击事件
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position is stored on the activity so the dialog callback can read it later.
			SearchSongActivity.this.position = position;
			musicId = list.get(position).getMusicId();
			new AlertDialog.Builder(SearchSongActivity.this)
					.setItems(listenItems, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// which follows the order of listenItems: 0 ringback preview, 1 ringtone
							// preview, 2 full song.
							switch (which) {
							case 0:
								onlineListening(list.get(SearchSongActivity.this.position).getCrbtListenDir());
								break;
							case 1:
								onlineListening(list.get(SearchSongActivity.this.position).getRingListenDir());
								break;
							case 2:
								onlineListening(list.get(SearchSongActivity.this.position).getSongListenDir());
								break;
							}
						}
					}).create().show();
		}

	};

	/**
	 * 试听
	 * 
	 * @param url
	 */
	private void onlineListening(String url) {
		// The view intent is started from a Timer thread after 1 ms. Uri.parse receives whichever
		// listen address was chosen.
		Uri uri = Uri.parse(url);
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 要执行的定时器事件
				startActivity(it);
			}
		};
		timer.schedule(task, 1);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, which pairs with the registerReceiver call in
		// onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		skbProgress.setProgress(0);
		player.stop();
		player = new MusicPlayer(skbProgress);
		ll_play.setVisibility(View.GONE);
		finish();
	}

	/**
	 * 接收歌曲地址
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_PLAY)) {

				skbProgress.setProgress(0);
				player.playUrl(url);
			}
		}
	};

	/** 记录可见项 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last row on screen. For example, if the first visible row is 5 and 10 rows
		// are visible, it is 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/** 处理改变 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// With 30 songs, itemsLastIndex is 29 and the footer sits at 30. The log fires only when
		// scrolling stops with the footer as the last visible row.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码	
			Log.i("LOADMORE", "loading...");
		}
	}

	/**
	 * Takes a View so it can serve as a click handler for the footer button. The posted Runnable
	 * runs on the main thread after the current event.
	 */
	public void loadMore(View v) {
		loadMoreButton.setText("加载中...");
		handler.post(new Runnable() {
			public void run() {
				asynProcessData(page);
				page++;			
				adapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
				// Keeps the same first row on screen. With a last visible index of 14 and 10 rows
				// visible, 14 - 10 + 1 gives 5.
				song_list.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项
				loadMoreButton.setText("加载更多");
			}
		});
	}

	/**
	 * One listener is shared by the three buttons, which are told apart by identity.
	 */
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == btnPause) {
				player.pause();
			} else if (v == btnPlayUrl) {
				player.play();
			} else if (v == btnStop) {
				skbProgress.setProgress(0);
				player.stop();
				// Stopping does not reuse the player. A new MusicPlayer bound to the same seek bar
				// takes its place, and the next play uses that one.
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
			}
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		// 拖动条进度改变时调用
		// seekBar就表示拖动条本身，progress表示当前的拖动到的位置值
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position into milliseconds of the track. For example, 50 of a max
			// of 100 on a 200000 ms track gives 100000.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// SeekBar停止拖动时，跳转到对应的播放位置
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to the value saved by the last onProgressChanged call.
			player.mediaPlayer.seekTo(progress);
		}
	}
}
