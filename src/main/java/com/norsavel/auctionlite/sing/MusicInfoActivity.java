/*
 * Shows the songs of one chart and plays them with a progress bar. The chart code and title come
 * from the launching intent's "musicInfo" and "name" extras. Pages of 30 songs are fetched on an
 * AsyncTask through getMsg, which drops songs with no listen directory. The first page builds the
 * adapter, which also gets the play bar and the player; later pages are appended to the adapter's
 * list. A MusicPlayer tied to the seek bar is driven by the play, pause and stop buttons and by
 * ACTION_PLAY broadcasts, and stopping always swaps in a fresh player.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicInfoAdapter;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicInfoActivity extends Activity implements OnScrollListener {

	private LinearLayout ll_play;
	private RelativeLayout listLayout;
	private TextView tv_title;
	private ListView music_info_list;
	private ImageView btn_back;
	private Button btn_menu;
	/**
	 * Holds the most recently fetched page; getMsg writes it on the worker thread and
	 * onPostExecute reads it on the main thread.
	 */
	private List<MusicInfo> musicInfo;
	private MusicInfoAdapter adapter;
	/**
	 * Set in onScroll to the index of the last visible row, footer included; loadMore uses it to
	 * keep the scroll position.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * Built when the activity is constructed, so runnables posted to it run on the main thread.
	 */
	private Handler handler = new Handler();
	private Button loadMoreButton;
	private View loadMoreView;
	private String musicId;
	private Button btnPlayUrl;
	private Button btnPause;
	private Button btnStop;
	private MusicPlayer player;
	private SeekBar skbProgress;
	private int position;
	/**
	 * The receiver registered in onCreate listens only for this action and plays the static url
	 * when it arrives.
	 */
	public static final String ACTION_PLAY = "com.android.jacoustic.sing.info.ACTION.play";
	/**
	 * 加载的页数，默认本来就加载过一次
	 */
	private int page = 1;
	private CharSequence[] listenItems = { "彩铃试听", "振铃试听", "全曲试听" };
	private int type = 1;

	/**
	 * Static, so every instance shares it; it is read when an ACTION_PLAY broadcast arrives.
	 */
	public static String url;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_PLAY)){
				// Resets the bar before a new track starts so it does not show the old position.
				skbProgress.setProgress(0);
				player.playUrl(url);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);
		music_info_list = (ListView) findViewById(R.id.music_info_list);
		listLayout = (RelativeLayout) findViewById(R.id.ListLayout);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// The footer is added here, before the first page sets the adapter, because older ListView
		// versions reject footers added after setAdapter.
		music_info_list.addFooterView(loadMoreView);
		music_info_list.setOnScrollListener(this);
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same teardown as onBackPressed: reset the bar, stop, replace the player, hide
				// the play bar, then leave.
				skbProgress.setProgress(0);
				player.stop();
				player=new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
				finish();
			}
		});
		
		btn_menu = (Button) findViewById(R.id.rlDel);
		btn_menu.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		String name = getIntent().getStringExtra("name");
		tv_title.setText(name);

		// onPostExecute cannot run until onCreate returns, so ll_play and player below are
		// assigned before the first adapter receives them.
		asynProcessData(page);
		// page is now 2, so the first loadMore requests the second page.
		page++;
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
		
		//设置广播
		IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MusicInfoActivity.ACTION_PLAY);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/*
	 * 为了保证应用程序的响应性能，对于一些较为耗时的操作，我们通常会在一个单独的工作线程中去执行。
	 * 
	 * Android提供了三种方式用于在工作线程中更新UI：
	 * 
	 * 1，Activity.runOnUiThread(Runnable)
	 * 
	 * 2，View.post(Runnnable)
	 * 
	 * 3，View.postDelayed( Runnable, long)
	 * 
	 * 使用方法是把需要执行的代码放入Runnable的实现中。
	 */

	private void asynProcessData(final int page) {
		// The dialog is dismissed in onPostExecute whether or not data arrived.
		ProgressUtils.showDialog(this);
		new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				musicInfo = getMsg(page);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Null means getMsg had no response or no song list. An empty list still takes the
				// adapter path.
				if (musicInfo != null) {
					// The page parameter hides the field. Page 1 creates the adapter; any other
					// page appends to the adapter's own list and refreshes it.
					if (page == 1) {
						adapter = new MusicInfoAdapter(MusicInfoActivity.this,
								musicInfo, ll_play, player);
						music_info_list.setAdapter(adapter);
						listLayout.setVisibility(View.VISIBLE);
					} else {
						adapter.getMusicInfo().addAll(musicInfo);
						adapter.notifyDataSetChanged();
					}
				} else {
					InfoMessage.showMessage(MusicInfoActivity.this, "查询结果为空，数据可能达最大或检查是否已登录");
				}
				ProgressUtils.dismissDialog();
			}
		}.execute();
	}

	/**
	 * Asks for the given page of the chart from the intent, 30 songs per page. It returns null
	 * when there is no response, otherwise the response's list with unplayable entries removed.
	 */
	protected List<MusicInfo> getMsg(int page) {
		String chartCode = getIntent().getStringExtra("musicInfo");
		MusicListRsp musicRsp = MusicQueryInterface.getMusicsByChartId(this,
				chartCode, page, 30);
		if (musicRsp == null) {
			return null;
		}
		// The field now refers to the response's own list, so the removals below change that list
		// in place.
		musicInfo = musicRsp.getMusics();
		if (musicRsp.getMusics() != null) {
			for (int i = 0; i < musicRsp.getMusics().size(); i++) {
				MusicInfo m = musicRsp.getMusics().get(i);
				// A song is removed when all three listen directories are null, or when all three
				// are non-null empty strings. A mix, such as a null crbt directory with empty ring
				// and song directories, is kept.
				if ((m.getCrbtListenDir() == null
						&& m.getRingListenDir() == null && m.getSongListenDir() == null)
						|| ((m.getCrbtListenDir() != null && m
								.getCrbtListenDir().equals(""))
								&& (m.getRingListenDir() != null && m
										.getRingListenDir().equals("")) && (m
								.getSongListenDir() != null && m
								.getSongListenDir().equals("")))) {
					// Removing shifts later items left, so i steps back to recheck the slot.
					musicInfo.remove(i);
					i--;
				}
			}
		}
		return musicInfo;
	}

	/**
	 * Wraps the URL in an ACTION_VIEW intent and starts it from a new Timer's thread after 1 ms.
	 */
	private void onlineListening(String url) {
		Uri uri = Uri.parse(url);
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				startActivity(it);
			}
		};
		timer.schedule(task, 1L);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Does not call super; it does the same player teardown as the back button and finishes
		// explicitly.
		skbProgress.setProgress(0);
		player.stop();
		player=new MusicPlayer(skbProgress);
		ll_play.setVisibility(View.GONE);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list's scroll state under "music_info_list" for onRestoreInstanceState.
		outState.putParcelable("music_info_list", music_info_list.onSaveInstanceState());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// If the value under that key is not the type ListView expects, the activity finishes
			// instead of restoring.
			music_info_list.onRestoreInstanceState(savedInstanceState.getParcelable("music_info_list"));
		} catch (ClassCastException e) {
			finish();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, with row 10 first and 8 rows visible, the last visible index is 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		// getCount() counts songs only, so this equals the footer's position. With 30 songs the
		// footer is row 30, and the check passes when scrolling stops with the footer as the last
		// visible row.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 滚动停止在列表底部时
			Log.i("LOADMORE", "loading...");
		}
	}

	/**
	 * Takes a View so it can be bound as a click handler. The fetch it starts finishes later, in
	 * onPostExecute.
	 */
	public void loadMore(View view) {
		loadMoreButton.setText("加载中...");
		handler.post(new Runnable() {
			public void run() {
				asynProcessData(page);
				page++;
				adapter.notifyDataSetChanged();
				music_info_list
						.setSelection(visibleLastIndex - visibleItemCount + 1);
				loadMoreButton.setText("加载更多");
			}
		});
	}

	/**
	 * One class serves all three buttons and tells them apart by reference.
	 */
	class ClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnPause) {
				player.pause();
			} else if (v == btnPlayUrl) {
				player.play();
			} else if (v == btnStop) {
				skbProgress.setProgress(0);
				player.stop();
				player=new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
			}
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position to milliseconds: with max 100, progress 25 and a duration
			// of 200000, it stores 50000. This also runs for progress set in code, not only by the
			// user.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens only when the finger lifts, not on every step of the drag.
			player.mediaPlayer.seekTo(progress);
		}
	}
	
}
