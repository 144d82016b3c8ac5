/*
 * Shows a fixed list of recommended songs under a custom title bar. onCreate builds one MusicInfo
 * per index from four parallel static arrays and hands that list to RecommInfoAdapter for the
 * ListView, together with the isOpen extra from the launching intent. The back image only finishes
 * the activity.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.RecommInfoAdapter;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.data.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommListActivity extends Activity {
	private ImageView btn_back;
	private TextView tv_title;
	private ListView lv;

	private RecommInfoAdapter adapter;
	private List<MusicInfo> list = new ArrayList<MusicInfo>();
	/**
	 * Replaced in onCreate by the intent's isOpen extra, which is null when the launcher did not
	 * put one. It is passed to the adapter without any check.
	 */
	private String isOpen = "";
	/**
	 * Entry i of musicId, singerId, songName and singerName together describe the i-th row, so the
	 * four arrays must stay in the same order. Each array holds 17 entries.
	 */
	private static String[] musicId = { "600907000004449776",
			"600907000004449780", "600907000004449784", "600907000004449788",
			"600907000004449792", "600907000004449796", "600907000004449800",
			"600907000004449804", "600907000004449808", "600907000004449816",
			"600907000004449820", "600907000004449824", "600907000004449828",
			"600907000004449832", "600907000004449836", "600907000004449840",
			"600907000004449844" };
	private static String[] singerId = { "600907000004449777",
			"600907000004449781", "600907000004449785", "600907000004449789",
			"600907000004449793", "600907000004449797", "600907000004449801",
			"600907000004449805", "600907000004449809", "600907000004449817",
			"600907000004449821", "600907000004449825", "600907000004449829",
			"600907000004449833", "600907000004449837", "600907000004449841",
			"600907000004449845" };
	private static String[] songName = { "世界生命都有", "弱小的孩子", "我们在哭泣", "我坚信的",
			"我都想念着你", "是忧是喜", "深秋的露水", "生命的光芒", "铁皮车厢", "属于我也属于你",
			"一朵茉莉花", "一盏花茶的思绪", "依恋终将沉醉", "再次微笑", "发送我的思念", "另一种宿命",
			"只是一首太温柔的歌" };
	private static String[] singerName = { "杜梦莉", "杜梦莉", "杜梦莉", "杜梦莉", "杜梦莉",
			"杜梦莉", "杜梦莉", "杜梦莉", "杜梦莉", "丁云蒙", "丁云蒙", "丁云蒙", "丁云蒙", "丁云蒙",
			"丁云蒙", "丁云蒙", "丁云蒙" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and filled with setFeatureInt
		// after it. Requesting a window feature once content is set throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_recommlist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("推荐歌曲");
		isOpen = getIntent().getStringExtra("isOpen");
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		// Loop bound comes from singerName, so a shorter musicId, singerId or songName array throws
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < singerName.length; i++) {
			MusicInfo minfo = new MusicInfo();
			minfo.setMusicId(musicId[i]);
			minfo.setSingerId(singerId[i]);
			minfo.setSongName(songName[i]);
			minfo.setSingerName(singerName[i]);
			list.add(minfo);
		}
		// The adapter receives the same list object that the loop filled.
		adapter = new RecommInfoAdapter(RecommListActivity.this, list, isOpen);
		lv.setAdapter(adapter);
	}
}
