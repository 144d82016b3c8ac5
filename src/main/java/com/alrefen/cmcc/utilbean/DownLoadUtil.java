/*
 * Fetches a search result's address on a new thread and writes it under Contant.DIR_MUSIC on
 * external storage, named after the song with .mp3 added. The single shared instance keeps one
 * listener. The thread posts SUCCESS or FAILED messages to a handler on the main looper, which
 * calls that listener, so every callback runs on the main thread.
 */
package com.alrefen.cmcc.utilbean;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a search result into external storage + Contant.DIR_MUSIC off the main thread and
 * reports the outcome to the listener on the main thread.
 */
public class DownLoadUtil {
	private static DownLoadUtil instance;
	private OnDownloadListener listener;

	public interface OnDownloadListener {
		void onDownload(String mp3url);

		void onFailed(String error);
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while no listener is set are dropped.
			if (listener == null) {
				return;
			}
			if (msg.what == Contant.SUCCESS) {
				listener.onDownload((String) msg.obj);
			} else if (msg.what == Contant.FAILED) {
				listener.onFailed((String) msg.obj);
			}
		}
	};

	public static synchronized DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	public DownLoadUtil setListener(OnDownloadListener listener) {
		this.listener = listener;
		return this;
	}

	public void download(final SearchResult searchResult) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(searchResult.getUrl())
							.openConnection();
					conn.setRequestProperty("User-Agent", Contant.USER_AGENT);
					// Any status other than 200 fails, with the code in the text, and nothing is
					// written.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						handler.obtainMessage(Contant.FAILED,
								"下载失败：" + conn.getResponseCode()).sendToTarget();
						return;
					}
					File dir = new File(Environment.getExternalStorageDirectory() + Contant.DIR_MUSIC);
					dir.mkdirs();
					File file = new File(dir, searchResult.getMusicname() + ".mp3");
					// The streams close before SUCCESS is sent, so the file is complete when the
					// listener hears of it; SUCCESS carries the source address, not the file path.
					try (InputStream in = conn.getInputStream();
							OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					}
					handler.obtainMessage(Contant.SUCCESS, searchResult.getUrl()).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(Contant.FAILED, "下载失败：" + e.getMessage()).sendToTarget();
				}
			}
		}.start();
	}
}
