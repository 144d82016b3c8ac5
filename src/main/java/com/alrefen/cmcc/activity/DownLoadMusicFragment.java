/*
 * Shows a two-item dialog for one search result. The first item starts a download through the
 * DownLoadUtil singleton and reports the start, failure or success with toasts; the second item
 * dismisses the dialog. The host must be a Tab3Activity. The result is kept only in a field set by
 * newInstance, and show adds a fresh instance carrying that result rather than adding this
 * fragment.
 */
package com.alrefen.cmcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.alrefen.cmcc.utilbean.DownLoadUtil;
import com.alrefen.cmcc.utilbean.SearchResult;

public class DownLoadMusicFragment extends DialogFragment {

	private SearchResult searchResult;
	private String items[];
	private Tab3Activity tab3Activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a Tab3Activity; every toast and the dialog
		// builder use this reference.
		tab3Activity = (Tab3Activity) getActivity();
		items = new String[] { "下载", "取消" };
	}

	public static DownLoadMusicFragment newInstance(SearchResult searchResult) {
		DownLoadMusicFragment downLoadMusicFragment = new DownLoadMusicFragment();
		downLoadMusicFragment.searchResult = searchResult;
		return downLoadMusicFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tab3Activity);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items: 0 is download and 1 is cancel.
				switch (which) {
				case 0:
					downloadMusic();
					break;
				case 1:
					dialog.dismiss();
					break;
				}
			}

		});
		return builder.show();
	}

	protected void downloadMusic() {
		Toast.makeText(tab3Activity, "正在下载：" + searchResult.getMusicname(),
				Toast.LENGTH_SHORT).show();
		// The callbacks are installed on the shared instance before download is called with this
		// result, so both outcomes reach the toasts.
		DownLoadUtil.getInstance()
				.setListener(new DownLoadUtil.OnDownloadListener() {

					@Override
					public void onFailed(String error) {
						Toast.makeText(tab3Activity, error, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onDownload(String mp3url) {
						Toast.makeText(tab3Activity, "数据下载成功",
								Toast.LENGTH_SHORT).show();
					}
				}).download(searchResult);

	}

	// 通过事务添加一个新的实例来显示对话框
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction fTransaction = manager.beginTransaction();
		// Only the new instance made from searchResult is added and committed; this fragment
		// object itself is never shown.
		fTransaction.add(newInstance(searchResult), tag);
		fTransaction.commit();
	}
}
