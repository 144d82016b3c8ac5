/*
 * Shared base for the music screens. On creation it opens the app's preferences and a database
 * helper for music.db. It binds to PlayService through the application context, and a flag turns
 * repeated bind or unbind calls into no-ops. Once the connection arrives, it registers a listener
 * that forwards progress and song-change callbacks to the subclass's publish and change.
 */
package com.alrefen.cmcc.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alrefen.cmcc.utilbean.Contant;
import com.alrefen.cmcc.utilbean.DBhelper;

public abstract class BaseActivity extends Activity {
	protected PlayService playService;
	protected SharedPreferences sp;
	protected MyMusicListFragment musicListFragment;
	protected NetBDMusicFragment netBDMusicFragment;
	protected DBhelper helper;
	/**
	 * Set true when bindService is requested, not when the connection arrives, so playService can
	 * still be null while this is true.
	 */
	private boolean isbound = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(Contant.SP_NAME, MODE_PRIVATE);
		helper = new DBhelper(getBaseContext(), "music.db", null, 5);
	}

	protected ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			Log.i("connection", "service is not connected");
			playService = null;// 释放Service资源
			isbound = false;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("connection", "service is connected");
			PlayService.PlayBinder playBinder = (PlayService.PlayBinder) service;
			playService = playBinder.getPlayService();
			// 音乐更新的相关操作
			playService.setMusicUpdateListener(musicUpdateListener);
			// Pushes the current position to change() at once, so the subclass can show the
			// playing song without waiting for the next track switch.
			musicUpdateListener.onChange(playService.getCurrentPosition());// 调用初始化UI方法
		}
	};

	private PlayService.MusicUpdateListener musicUpdateListener = new PlayService.MusicUpdateListener() {

		public void onPublish(int progress) {
			publish(progress);// 调用抽象方法publish，通知进度更新时需要做的事
		}

		public void onChange(int position) {
			change(position);// 调用抽象方法change，通知切换歌曲的时候要作的事情
		}
	};

	public abstract void publish(int progress);

	public abstract void change(int position);

	public void bindplayService() {
		if (!isbound) {
			Intent intent = new Intent(this, PlayService.class);
			// Binding through the application context ties the connection to the app rather than
			// this activity, so unbinding must use the same context, as unbindplayService does.
			getApplicationContext().bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			Log.i("bind", "服务绑定");
			isbound = true;
		}
	}

	public void unbindplayService() {
		if (isbound) {
			getApplicationContext().unbindService(serviceConnection);
			Log.i("unbind", "服务解绑");
			isbound = false;
		}
	}
}
