/*
 * Local music list screen hosted in a Tab2Activity. It loads tracks from MediaUtils into an
 * adapter and plays a tapped row through the host's PlayService, using the row's position. It
 * offers play/pause, next and previous buttons, plus a context menu to share or delete a track.
 * The service is bound in onResume and unbound in onPause, so the handlers that use playService
 * rely on the connection having arrived. changeUIstateOnplay refreshes the title, artist, album
 * art and play button for a given position.
 */
package com.alrefen.cmcc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.auctionlite.sing.MusicListActivity;
import com.torvanix.htyyo.R;
import com.alrefen.cmcc.adapter.MyMusicListAdapter;
import com.alrefen.cmcc.utilbean.MediaUtils;
import com.alrefen.cmcc.utilbean.Mp3Info;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyMusicListFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ArrayList<Mp3Info> mp3Infos;
	private MyMusicListAdapter musicListAdapter;
	private ImageView img_go, img_back, img_begin, image_cd; // 设置按钮
	private TextView textmusic, textsinger;
	private ListView listView_mymusic;
	private ImageView migu_img;
	private Tab2Activity tab2Activity;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Tab2Activity; its service, preferences and context are used by every
		// handler below.
		tab2Activity = (Tab2Activity) activity;
	}

	public static MyMusicListFragment newInstance() {
		return new MyMusicListFragment();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_listview, container, false);
		listView_mymusic = (ListView) view.findViewById(R.id.listview_mymusic);
		image_cd = (ImageView) view.findViewById(R.id.image_cd);
		img_back = (ImageView) view.findViewById(R.id.imageButton_back);
		img_begin = (ImageView) view.findViewById(R.id.imageButton_begin);
		img_go = (ImageView) view.findViewById(R.id.imageButton_go);
		textmusic = (TextView) view.findViewById(R.id.textmusic);
		textsinger = (TextView) view.findViewById(R.id.textsinger);
		listView_mymusic.setOnItemClickListener(this);
		img_begin.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_go.setOnClickListener(this);
		image_cd.setOnClickListener(this);
		// Filling the list here sets mp3Infos before changeUIstateOnplay reads its size.
		loadData();
		listView_mymusic
		.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("选择操作");
				// Item ids 0, 1 and 2 are matched in onContextItemSelected; 2 (cancel) falls
				// through to the default branch.
				menu.add(0, 0, 0, "分享");
				menu.add(0, 1, 0, "删除");
				menu.add(0, 2, 0, "取消");
			}
		});
		migu_img = (ImageView) view.findViewById(R.id.migu_img);
		migu_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MusicListActivity.class));
			}
		});
		return view;
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();// 返回与此菜单项关联的额外菜单信息。
		// The row id the adapter reports for the pressed row is passed as a string to sharemusic.
		// For delete it is parsed back to an int and used as a list index.
		String id = String.valueOf(menuInfo.id);
		switch (item.getItemId()) {
		case 0:
			Log.i("aa", id);
			tab2Activity.sharemusic(id);
			break;
		case 1:
			Log.i("bb", id);
			deletemusic(getActivity(), Integer.parseInt(id));
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * 根据列表中的位置取出id来删除文件和记录
	 * 
	 * @param context
	 * @param id
	 */
	public void deletemusic(Context context, int id) {
		// Reloads the list first so the index matches the current media store order; for example,
		// id 3 picks the fourth Mp3Info and its media store _ID.
		mp3Infos = MediaUtils.getMp3Infos(tab2Activity);
		long music_id = mp3Infos.get(id).getId();// 得到媒体库中的id值
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media._ID + "=" + music_id, null,
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		String url = null;
		// Reads the DATA column, the file path, from the first matching row; if no row matches,
		// url stays null.
		if (cursor.moveToNext()) {
			url = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		}
		cursor.close();
		System.out.println(url);
		File musicfile = new File(url);
		if (musicfile.exists()) {
			musicfile.delete();
			Toast.makeText(context, "文件删除成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(tab2Activity.getApplicationContext(), "文件不存在",
					Toast.LENGTH_LONG).show();
		}
		ContentResolver resolver = context.getContentResolver();
		// Removes the media store record by the same _ID, whether or not the file was found.
		resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media._ID + "=?",
				new String[] { music_id + "" });
		Toast.makeText(context, "记录删除成功", Toast.LENGTH_LONG).show();
		// Rescans the external storage root so the media library catches up with the removed file.
		MediaScannerConnection.scanFile(tab2Activity.getApplicationContext(),
				new String[] { Environment.getExternalStorageDirectory()
						.getAbsolutePath() }, null, null);
		loadData();// 删除后重新加载列表
	}

	public void onResume() {
		super.onResume();
		
		tab2Activity.bindplayService();
	}

	public void onPause() {
		super.onPause();
		tab2Activity.unbindplayService();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	private void loadData() {
		mp3Infos = MediaUtils.getMp3Infos(tab2Activity);
		musicListAdapter = new MyMusicListAdapter(tab2Activity, mp3Infos);
		listView_mymusic.setAdapter(musicListAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is passed to play unchanged, so the list and the service must index
		// tracks in the same order.
		tab2Activity.playService.play(position);
	}

	// 根据position改变UI状态
	public void changeUIstateOnplay(int position) {
		// Positions outside the loaded list, such as -1 or mp3Infos.size(), leave the UI
		// unchanged.
		if (position >= 0 && position < mp3Infos.size()) {
			Mp3Info mp3Info = mp3Infos.get(position);
			textmusic.setText(mp3Info.getTitle());
			textsinger.setText(mp3Info.getArtist());
			Bitmap albumBitmap = MediaUtils.getArtwork(tab2Activity,
					mp3Info.getId(), mp3Info.getAlbumId(), true, true);
			image_cd.setImageBitmap(albumBitmap);
			// The button shows pause while playing and begin otherwise, matching what a tap on it
			// would do next.
			if (tab2Activity.playService.isplaying()) {
				img_begin.setImageResource(R.drawable.pause);
			} else
				img_begin.setImageResource(R.drawable.begin);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_cd:
			Intent intent1 = new Intent(tab2Activity, PlayActivity.class);
			startActivity(intent1);
			break;
		case R.id.imageButton_go:
			tab2Activity.playService.next();
			break; 
		case R.id.imageButton_begin:
			// There are three states: playing leads to pause, paused leads to start (resume), and
			// anything else plays the position saved under "currentposition", falling back to the
			// service's current position.
			if (tab2Activity.playService.isplaying()) {
				img_begin.setImageResource(R.drawable.begin);
				tab2Activity.playService.pause();
			} else if (tab2Activity.playService.ispause()){
				img_begin.setImageResource(R.drawable.pause);
				tab2Activity.playService.start();
			}
			else {
				tab2Activity.playService.play(tab2Activity.sp.getInt("currentposition",
						tab2Activity.playService.getCurrentPosition()));
			}
			break;
		case R.id.imageButton_back:
			tab2Activity.playService.prev();
			break;
		default:
			break;
		}

	}

}
