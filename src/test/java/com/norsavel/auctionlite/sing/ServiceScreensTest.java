/*
 * Exercises the chart list, chart, search and tab-bar screens against the local host and
 * MusicServer's paid flag. songs unwraps the HeaderViewListAdapter that these lists hold to reach
 * the song adapter. chart opens a chart screen from a code and a title. clickRow builds one row
 * and clicks a button in it, and pick chooses an item in the latest alert and then idles the main
 * looper. The tests cover listing, paging, recreation, empty results, preview playback with its
 * seek bar, and downloads, including a cancelled one and two failures. cutShortHost stands up a
 * one-shot server whose answer ends early.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicServer;
import com.torvanix.htyyo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.LocalHost;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
	@Rule
	public LocalHost sdk = new LocalHost();

	/**
	 * The cast expects the list's adapter to be a HeaderViewListAdapter, as it is when header or
	 * footer views are added. getWrappedAdapter returns the song adapter inside, whose counts
	 * leave out those extra rows.
	 */
	private static Adapter songs(Activity activity, int list) {
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(list)).getAdapter())
				.getWrappedAdapter();
	}

	/**
	 * Sends the chart code as "musicInfo" and the title as "name", the same extras the chart list
	 * sends on a tap.
	 */
	private static MusicInfoActivity chart(String code, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicInfoActivity.class)
				.putExtra("musicInfo", code).putExtra("name", name);
		return Robolectric.buildActivity(MusicInfoActivity.class, intent).setup().get();
	}

	/** Builds the row at position of the list's adapter and clicks its button. */
	private static void clickRow(Activity activity, int list, int position, int button) {
		// A fresh row is built with a null convertView, so the button clicked belongs to that
		// position.
		songs(activity, list).getView(position, null, (ListView) activity.findViewById(list))
				.findViewById(button).performClick();
	}

	private static void pick(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the dialog item with a null view, using item as both position and id.
		dialog.getListView().performItemClick(null, item, item);
		// Idling runs whatever the pick posted to the main looper before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chartsAreListedAndATapOpensTheChart() {
		MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.music_list);
		// The chart list fills asynchronously, so the adapter is polled for before counting.
		Wait.until(() -> list.getAdapter() != null);
		// Three charts are listed. Row 1 is the one whose tap sends code "new" and its displayed
		// name.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("新歌榜", ((TextView) row.findViewById(R.id.chartName)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MusicInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("new", intent.getStringExtra("musicInfo"));
		assertEquals("新歌榜", intent.getStringExtra("name"));
	}

	@Test
	public void chartShowsPlayableSongsAndLoadsTheNextPage() {
		MusicInfoActivity activity = chart("hot", "热歌榜");
		Wait.until(() -> ((ListView) activity.findViewById(R.id.music_info_list)).getAdapter() != null);
		assertEquals("热歌榜", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		Adapter songs = songs(activity, R.id.music_info_list);
		// 30 songs less three without any preview, two of them in a row
		assertEquals(27, songs.getCount());
		for (int i = 0; i < songs.getCount(); i++) {
			String name = ((com.cmsc.cmmusic.common.data.MusicInfo) songs.getItem(i)).getSongName();
			assertFalse(name, name.equals("远方来信") || name.equals("风吹麦浪") || name.equals("青春纪念"));
		}
		// The next page goes into the same adapter, so songs is polled until the count grows from
		// 27 to 31.
		activity.findViewById(R.id.loadMoreButton).performClick();
		Wait.until(() -> songs.getCount() == 31);
	}

	@Test
	public void chartStaysOpenWhenTheScreenIsRecreated() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicInfoActivity.class)
				.putExtra("musicInfo", "hot").putExtra("name", "热歌榜");
		ActivityController<MusicInfoActivity> controller =
				Robolectric.buildActivity(MusicInfoActivity.class, intent).setup();
		Wait.until(() -> ((ListView) controller.get().findViewById(R.id.music_info_list)).getAdapter() != null);
		// recreate destroys the activity and builds a new one from the same intent. The chart must
		// reload rather than close.
		controller.recreate();
		assertFalse(controller.get().isFinishing());
		// The new instance loads its list again, so its adapter is polled for before the 27 songs
		// are counted.
		Wait.until(() -> ((ListView) controller.get().findViewById(R.id.music_info_list)).getAdapter() != null);
		assertEquals(27, songs(controller.get(), R.id.music_info_list).getCount());
	}

	@Test
	public void unknownChartSaysTheResultIsEmpty() {
		chart("nope", "?");
		// showedToast matches any toast shown so far, not only the latest one, so a later toast
		// cannot hide it.
		Wait.until(() -> ShadowToast.showedToast("查询结果为空，数据可能达最大或检查是否已登录"));
	}

	@Test
	public void searchNeedsAKeywordAndListsTheMatchesOfTheLatestKeyword() {
		SearchSongActivity activity = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
		// Tapping search before any text is typed gives the empty-keyword toast.
		activity.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		((TextView) activity.findViewById(R.id.edit_song)).setText("林夏");
		activity.findViewById(R.id.search).performClick();
		ListView list = (ListView) activity.findViewById(R.id.song_list);
		Wait.until(() -> list.getAdapter() != null);
		Adapter songs = songs(activity, R.id.song_list);
		assertEquals(7, songs.getCount());
		// a new keyword lists its own matches from the first page
		((TextView) activity.findViewById(R.id.edit_song)).setText("陈远");
		activity.findViewById(R.id.search).performClick();
		// A new keyword installs a new adapter, so the test waits until the wrapped adapter is a
		// different instance. The 8 matches then replace the 7 earlier ones instead of being added
		// to them.
		Wait.until(() -> songs(activity, R.id.song_list) != songs);
		assertEquals(8, songs(activity, R.id.song_list).getCount());
	}

	@Test
	public void previewPlaysInTheBarWhichPausesSeeksAndStops() {
		MusicInfoActivity activity = chart("hot", "热歌榜");
		Wait.until(() -> ((ListView) activity.findViewById(R.id.music_info_list)).getAdapter() != null);
		String url = sdk.host.url() + "/music/6000000001.mp3";
		// Registers a 100000 ms track with no preparation delay for this URL with the shadow media
		// player, so playback can advance in looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 0));
		clickRow(activity, R.id.music_info_list, 0, R.id.shiting);
		// Item 1 picks the full-song preview, whose address is kept in the static
		// MusicInfoActivity.url.
		pick(1);
		assertEquals(url, MusicInfoActivity.url);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_play).getVisibility());
		SeekBar bar = (SeekBar) activity.findViewById(R.id.skbProgress);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// For a 100 s track, 10 s of looper time moves the bar to 10.
		assertEquals(10, bar.getProgress());

		activity.findViewById(R.id.btnPause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// While paused, another 10 s leaves the bar at 10.
		assertEquals(10, bar.getProgress());
		activity.findViewById(R.id.btnPlayUrl).performClick();
		// Simulates a user drag to 50 followed by a release, which seeks. Two more seconds of play
		// then give 52.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(52, bar.getProgress());

		activity.findViewById(R.id.btnStop).performClick();
		// Stopping resets the bar to 0 and hides the player bar.
		assertEquals(0, bar.getProgress());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_play).getVisibility());
	}

	@Test
	public void songWithoutThatPreviewSaysSo() {
		MusicInfoActivity activity = chart("hot", "热歌榜");
		Wait.until(() -> ((ListView) activity.findViewById(R.id.music_info_list)).getAdapter() != null);
		// 无声告白 has no ring preview; three songs before it are left out
		clickRow(activity, R.id.music_info_list, 8, R.id.shiting);
		pick(0);
		// Item 0 asks for the ring preview. The song has none, so a toast shows and the player
		// stays hidden.
		assertEquals("该歌曲暂无振铃资源可供试听", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_play).getVisibility());
	}

	@Test
	public void unpaidDownloadShowsTheCodeAndMessage() {
		MusicInfoActivity activity = chart("hot", "热歌榜");
		Wait.until(() -> ((ListView) activity.findViewById(R.id.music_info_list)).getAdapter() != null);
		clickRow(activity, R.id.music_info_list, 0, R.id.download);
		pick(0);
		// Without payment the download is refused, and the toast shows code 302001 and its
		// description.
		assertEquals("返回值:302001\n返回说明:未付费，无法获取下载地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidDownloadSavesTheSongAndCanBeCancelled() throws Exception {
		MusicServer.setPaid(true);
		File song = sdk.file("music/6000000001.mp3", 30000);
		// The 20,000,000-byte ring is large enough that the cancel below comes before it can
		// finish.
		sdk.file("music/6000000001_ring.mp3", 20000000);
		MusicInfoActivity activity = chart("hot", "热歌榜");
		Wait.until(() -> ((ListView) activity.findViewById(R.id.music_info_list)).getAdapter() != null);
		File saved = new File(Environment.getExternalStorageDirectory(), "music/6000000001.mp3");
		clickRow(activity, R.id.music_info_list, 0, R.id.download);
		pick(0);
		// The download completes in the background. Success is marked by an alert titled "下载完成",
		// and the saved length must match the file on the host.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "下载完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals(song.length(), saved.length());

		File ring = new File(Environment.getExternalStorageDirectory(), "music/6000000001_ring.mp3");
		clickRow(activity, R.id.music_info_list, 0, R.id.download);
		// picked and cancelled at once, before the 20 MB ring can arrive
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Dialog wait = ShadowDialog.getLatestDialog();
		// The progress dialog starts at 0% for the freshly picked ring download.
		assertEquals("下载中...0%", ((TextView) wait.findViewById(R.id.tv_wait)).getText().toString());
		wait.findViewById(R.id.btn_load_canle).performClick();
		assertFalse(wait.isShowing());
		AtomicBoolean ended = new AtomicBoolean();
		// A marker task on AsyncTask's serial executor runs only after the tasks queued there
		// before it. Waiting for it lets the cancelled download wind down before the file is
		// checked.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
		Wait.until(ended::get);
		// After the cancel, no ring file may be left behind.
		assertFalse(ring.exists());

		// a file that can't be made, or a song cut short, is reported and not announced as saved
		sdk.file("music/6000000002.mp3", 3000);
		// A directory made at the song's own path means the file can't be created, so the download
		// fails.
		new File(Environment.getExternalStorageDirectory(), "music/6000000002.mp3").mkdirs();
		// Reset so showedToast sees only toasts raised by this step.
		ShadowToast.reset();
		clickRow(activity, R.id.music_info_list, 1, R.id.download);
		pick(0);
		Wait.until(() -> ShadowToast.showedToast("网络连接错误"));
		ShadowToast.reset();
		// Points the "server" entry of the "cmmusic" preferences at the truncating server for the
		// third song's download.
		RuntimeEnvironment.getApplication().getSharedPreferences("cmmusic", 0).edit()
				.putString("server", cutShortHost()).commit();
		clickRow(activity, R.id.music_info_list, 2, R.id.download);
		pick(0);
		Wait.until(() -> ShadowToast.showedToast("网络连接错误"));
	}

	/** Answers one request with a song announced as 100000 bytes, sends 1000 and closes. */
	private static String cutShortHost() throws Exception {
		// Port 0 takes any free port. The backlog of 1 and the loopback address suit the single
		// request this server answers.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// try-with-resources closes the socket and server after writing, so the client reaches
			// end of stream after 1000 of the 100000 announced bytes.
			try (ServerSocket s = server; Socket client = s.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Reads request lines up to the blank line that ends the headers before answering.
				while (!request.readLine().isEmpty()) {
				}
				OutputStream out = client.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
				out.write(new byte[1000]);
			} catch (Exception e) {
			}
		}).start();
		// The address carries the port the system chose, so it must be read after binding.
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	@Test
	public void tabBarMarksTheScreenAndOpensAnother() {
		Class<?>[] screens = { MusicListActivity.class, SearchSongActivity.class, RecommActivity.class,
				Recomm1Activity.class, MusicAgentActivity.class };
		// marked[i] is the tab index highlighted on screens[i]. Both recommendation screens mark
		// tab 2, and the client download screen marks tab 3.
		int[] marked = { 0, 1, 2, 2, 3 };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			RadioGroup group = (RadioGroup) activity.findViewById(R.id.main_radio);
			for (int tab = 0; tab < 4; tab++) {
				// Each tab is checked by the drawable resource its background was created from:
				// main_rb_bg2 for the marked tab, main_rb_bg for the other three.
				assertEquals(tab == marked[i] ? R.drawable.main_rb_bg2 : R.drawable.main_rb_bg,
						shadowOf(group.getChildAt(tab).getBackground()).getCreatedFromResId());
			}
		}
		MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		// Opening another tab starts that screen and finishes the current one, so the two do not
		// stack.
		activity.findViewById(R.id.radio_button1).performClick();
		assertEquals(SearchSongActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
