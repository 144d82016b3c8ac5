/*
 * Entry screen for music recommendations with two paths. One button opens Recomm1Activity, where
 * the monthly package is checked and ordered. The other opens FreeListActivity. The back image
 * closes the screen.
 */
package com.norsavel.auctionlite.sing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanix.htyyo.R;

/**
 * 音乐推荐首页
 */
public class RecommActivity extends MusicBaseActivity {
	private ImageView btn_back;
	private Button btn_free,btn_to1;
	private TextView tv_title;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_recomm);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);
		// Passes the same arguments as Recomm1Activity.
		setRadioGroupListener(this, false, 2);
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("音乐推荐");

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		btn_to1=(Button)findViewById(R.id.btn_to1);
		btn_free=(Button)findViewById(R.id.btn_free);
		// Neither button finishes this activity, so pressing back returns here.
		btn_to1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecommActivity.this, Recomm1Activity.class));
			}
		});
		
		btn_free.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecommActivity.this, FreeListActivity.class));
			}
		});
		


	}

}
