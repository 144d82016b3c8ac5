/*
 * Shows a list of music charts and opens the chosen chart's songs. onCreate initializes the SDK,
 * then an AsyncTask sets up the SDK environment, fetches the first 20 charts through getMsg and
 * runs the init check. The list adapter is built on the main thread, or a message is shown if no
 * charts came back. Tapping a row starts MusicInfoActivity with the chart code in "musicInfo" and
 * the name in "name", the extras that activity reads.
 */
package com.norsavel.auctionlite.sing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicListAdapter;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;

import java.util.Hashtable;
import java.util.List;

/**
 * 查询音乐排行榜
 */
public class MusicListActivity extends MusicBaseActivity {
	private ListView music_list;
	private ImageView btn_back;
	private Button btn_menu;
	private TextView tv_title;
	private List<ChartInfo> chartInfo = null;
	private MusicListAdapter adapter = null;
	private ProgressDialog dialog = null;
	private CharSequence[] loginItems = { "登录", "注册" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_list1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);
		setRadioGroupListener(this, false, 0);
		music_list = (ListView) findViewById(R.id.music_list);
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		
		//初始化
		InitCmmInterface.initSDK(MusicListActivity.this);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("音乐榜单");

		ProgressUtils.showDialog(this);
		new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				Hashtable<String, String> init = InitCmmInterface
						.initCmmEnv(MusicListActivity.this);
				System.out.println("init---》" + init);
				// getMsg also assigns the field itself, so it returns the field's previous value
				// when there is no response.
				chartInfo = getMsg();

				//初始化检测管理器
				String ischeck = InitCmmInterface.initCheck(MusicListActivity.this);
				System.out.println("是否成功---》" + ischeck);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A null list means there was no response or no charts; the dialog is dismissed on
				// both paths.
				if (chartInfo != null) {
					adapter = new MusicListAdapter(MusicListActivity.this,
							chartInfo);
					music_list.setAdapter(adapter);
				} else {
					InfoMessage.showMessage(MusicListActivity.this, "暂无数据或者还未登录！");
				}
				ProgressUtils.dismissDialog();
			}
		}.execute();

		// The listener field is set at construction, so it is non-null here.
		music_list.setOnItemClickListener(listener);

	}

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The list has no header, so the row position indexes chartInfo directly.
			String chartCode = chartInfo.get(position).getChartCode();
			String name = chartInfo.get(position).getChartName();
			Intent intent = new Intent(MusicListActivity.this,
					MusicInfoActivity.class);
			intent.putExtra("musicInfo", chartCode);
			intent.putExtra("name", name);

			startActivity(intent);

		}

	};

	private List<ChartInfo> getMsg() {
		// Fetches page 1 with 20 entries per page.
		ChartListRsp chartListRsp = MusicQueryInterface.getChartInfo(this, 1,
				20);
		if (chartListRsp != null) {
			System.out.println("获取列表---》" + chartListRsp.getResCode()
					+ chartListRsp.getResMsg());
			chartInfo = chartListRsp.getChartInfos();
		}
		return chartInfo;
	}

}
