/*
 * Drives the local player end to end under Robolectric. A fake media store holds three songs, one
 * real PlayService is built and bound for every screen, and each test launches the launcher screen
 * and checks what it lists, plays, shares and deletes. setUp adds the songs before the service is
 * made and registers that service's binder, so the tests can query the same instance for its
 * playing and paused states. The main looper is idled after each tap, so posted work has run
 * before the asserts.
 */
package com.alrefen.cmcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrefen.cmcc.utilbean.Contant;
import com.alrefen.cmcc.utilbean.KuwoApplication;
import com.alrefen.cmcc.utilbean.Mp3Info;
import com.norsavel.auctionlite.sing.MusicListActivity;
import com.torvanix.htyyo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The device's media store: songs in a table, as the platform's provider keeps them. */
	public static class MediaStoreProvider extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, new for each provider and so for each test.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT,"
					+ " artist TEXT, album_id INTEGER, duration INTEGER, _data TEXT, is_music INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("audio", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("audio", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private Application app;
	private PlayService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		addSong("Alpha", "Ann", 185000);
		addSong("Beta", "Bob", 200000);
		addSong("Gamma", "Cy", 90000);
		// Made after the songs exist, since onCreate reads the song list and the saved position.
		service = Robolectric.setupService(PlayService.class);
		// Any bindService for PlayService now receives this service's binder, so the screens and
		// the tests share one instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				service.onBind(null));
	}

	private void addSong(String title, String artist, long duration) throws Exception {
		File file = folder.newFile(title + ".mp3");
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("title_key", title);
		values.put("artist", artist);
		values.put("album_id", 1);
		values.put("duration", duration);
		values.put("_data", file.getPath());
		values.put("is_music", 1);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// Gives the shadow player each file's length with no preparation delay, so setDataSource,
		// prepare and start succeed for these paths.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo((int) duration, 0));
	}

	private Tab2Activity launch() {
		Tab2Activity activity = Robolectric.buildActivity(Tab2Activity.class).setup().get();
		// Runs what the launch posted to the main thread before the test looks at any views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String text(Tab2Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherStartsTheAppAndListsTheDeviceSongs() {
		Tab2Activity activity = launch();
		assertNotNull(KuwoApplication.sp);
		ListView list = (ListView) activity.findViewById(R.id.listview_mymusic);
		// Three songs, ordered by title; 185000 ms is 185 s, which formatTime shows as 3:05.
		assertEquals(3, list.getAdapter().getCount());
		TextView row = (TextView) list.getChildAt(0).findViewById(R.id.t_title);
		assertEquals("Alpha", row.getText().toString());
		assertEquals("3:05", ((TextView) list.getChildAt(0).findViewById(R.id.t_time)).getText()
				.toString());
	}

	private void tap(Tab2Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int shownImage(Tab2Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappedSongPlaysAndTheBarPausesResumesAndSkips() {
		Tab2Activity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.listview_mymusic);
		// Position 1 in title order is Beta.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(service.isplaying());
		assertEquals("Beta", text(activity, R.id.textmusic));
		assertEquals("Bob", text(activity, R.id.textsinger));
		assertNotNull(((ImageView) activity.findViewById(R.id.image_cd)).getDrawable());
		assertEquals(R.drawable.pause, shownImage(activity, R.id.imageButton_begin));

		// The first tap pauses; the second resumes from the pause rather than restarting.
		tap(activity, R.id.imageButton_begin);
		assertTrue(service.ispause());
		assertFalse(service.isplaying());
		assertEquals(R.drawable.begin, shownImage(activity, R.id.imageButton_begin));
		tap(activity, R.id.imageButton_begin);
		assertTrue(service.isplaying());

		// From Beta, next gives Gamma, next again wraps to Alpha, and back from Alpha wraps to
		// Gamma, whose saved position is 2.
		tap(activity, R.id.imageButton_go);
		assertEquals("Gamma", text(activity, R.id.textmusic));
		tap(activity, R.id.imageButton_go);
		assertEquals("after the last comes the first", "Alpha", text(activity, R.id.textmusic));
		tap(activity, R.id.imageButton_back);
		assertEquals("before the first comes the last", "Gamma", text(activity, R.id.textmusic));
		assertEquals(2, app.getSharedPreferences(Contant.SP_NAME, 0).getInt("currentposition", -1));
	}

	@Test
	public void playButtonPlaysTheSavedSongWhenNothingPlayedYet() {
		// commit stores the value at once, before the screen is launched; with nothing played yet,
		// the play button starts the song at position 2, Gamma.
		app.getSharedPreferences(Contant.SP_NAME, 0).edit().putInt("currentposition", 2).commit();
		Tab2Activity activity = launch();
		tap(activity, R.id.imageButton_begin);
		assertTrue(service.isplaying());
		assertEquals("Gamma", text(activity, R.id.textmusic));
	}

	@Test
	public void nowPlayingShowsTheSongItsProgressAndControlsIt() {
		Tab2Activity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.listview_mymusic);
		list.performItemClick(list.getChildAt(0), 0, 0);
		tap(activity, R.id.image_cd);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());

		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		// Moves the clock 2.2 s; the progress loop reports every 500 ms and formatTime drops the
		// fraction, so the elapsed time reads 0:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		assertEquals("Alpha - Ann", ((TextView) play.findViewById(R.id.title)).getText().toString());
		assertEquals("3:05", ((TextView) play.findViewById(R.id.end_time)).getText().toString());
		assertEquals("0:02", ((TextView) play.findViewById(R.id.begin_time)).getText().toString());

		// The song is playing, so this tap pauses it; next then plays Beta from its start.
		play.findViewById(R.id.begin).performClick();
		assertTrue(service.ispause());
		play.findViewById(R.id.go).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Beta - Bob", ((TextView) play.findViewById(R.id.title)).getText().toString());
		play.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alpha - Ann", ((TextView) play.findViewById(R.id.title)).getText().toString());
	}

	/** Long-presses the row at position and picks the context menu's item. */
	private void contextMenu(Tab2Activity activity, int position, int item) {
		ListView list = (ListView) activity.findViewById(R.id.listview_mymusic);
		list.showContextMenuForChild(list.getChildAt(position));
		// Robolectric shows the context menu as an AlertDialog; the tests use item 0 to share and
		// item 1 to delete.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareOffersTheSongFileToOtherApps() {
		Tab2Activity activity = launch();
		// Row 1 is Beta, so the chooser wraps a send of Beta.mp3's file address.
		contextMenu(activity, 1, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(folder.getRoot(), "Beta.mp3")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteRemovesTheFileAndItsRowEvenWhenTheFileIsGone() {
		Tab2Activity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.listview_mymusic);
		contextMenu(activity, 0, 1);
		assertFalse(new File(folder.getRoot(), "Alpha.mp3").exists());
		assertTrue(ShadowToast.showedToast("文件删除成功"));
		assertEquals(2, list.getAdapter().getCount());

		// Beta is now row 0; removing its file first checks that the row still goes when the file
		// is already missing.
		assertTrue(new File(folder.getRoot(), "Beta.mp3").delete());
		contextMenu(activity, 0, 1);
		assertTrue(ShadowToast.showedToast("文件不存在"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Gamma", ((Mp3Info) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void miguImageOpensTheMusicService() {
		Tab2Activity activity = launch();
		tap(activity, R.id.migu_img);
		assertEquals(MusicListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
