/*
 * Drives the network music search screen against a local host. setUp puts three songs on the host
 * and stores the host's address under "baidu_url". Each test then uses search to type a keyword
 * and tap the search button, and waits for the results list or reads the toast. The download tests
 * tap the first result and pick the dialog's first item. They then wait either for the success
 * toast and the saved file, or for the 404 toast once the song is gone from the host.
 */
package com.alrefen.cmcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alrefen.cmcc.utilbean.Contant;
import com.alrefen.cmcc.utilbean.SearchResult;
import com.torvanix.htyyo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.LocalHost;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class NetMusicTest {
	@Rule
	public LocalHost sdk = new LocalHost();
	/**
	 * Kept so a test can delete the 3000-byte song from the host after it has been listed.
	 */
	private File song;

	@Before
	public void setUp() throws Exception {
		sdk.file("晴天 - 林夏.mp3", 100);
		sdk.file("雨天 - 陈远.mp3", 100);
		song = sdk.file("晴朗 - 苏晴.mp3", 3000);
		// Written in setUp so the address is in place before any test builds the screen.
		RuntimeEnvironment.getApplication().getSharedPreferences(Contant.SP_NAME, 0).edit()
				.putString("baidu_url", sdk.host.url()).commit();
	}

	private Tab3Activity search(String key) {
		Tab3Activity activity = Robolectric.buildActivity(Tab3Activity.class).setup().get();
		// Idling the main looper runs work posted during setup before the keyword is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) activity.findViewById(R.id.searchText)).setText(key);
		activity.findViewById(R.id.searchBtn).performClick();
		return activity;
	}

	private static ListView results(Tab3Activity activity) {
		return (ListView) activity.findViewById(R.id.net_listview);
	}

	@Test
	public void searchListsTheSiteMatches() {
		Tab3Activity activity = search("晴天");
		// Results come back asynchronously, so the list is polled until rows appear. Only "晴天 -
		// 林夏.mp3" contains the keyword, so one row is expected, split at " - " into name and
		// artist.
		Wait.until(() -> results(activity).getAdapter().getCount() > 0);
		assertEquals(1, results(activity).getAdapter().getCount());
		SearchResult result = (SearchResult) results(activity).getAdapter().getItem(0);
		assertEquals("晴天", result.getMusicname());
		assertEquals("林夏", result.getArtist());
	}

	@Test
	public void emptyKeywordIsNotSearched() {
		search("  ");
		// A keyword of only spaces is refused at once with a toast, so no waiting is needed.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	/** Searches, taps the first result and picks 下载 in the dialog. */
	private void download(String key, Runnable beforeDownload) {
		Tab3Activity activity = search(key);
		Wait.until(() -> results(activity).getAdapter().getCount() > 0);
		// Runs after the results are listed, so a song can appear in the list yet be missing when
		// it is fetched.
		beforeDownload.run();
		ListView list = results(activity);
		// getView with a null convertView builds a fresh row to pass as the clicked view.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Item 0 of the dialog starts the download. The toast naming the song is checked straight
		// away, so it shows on the pick itself.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("正在下载：晴朗", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadSavesTheSongIntoTheMusicFolder() {
		download("晴朗", () -> {
		});
		Wait.until(() -> "数据下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The song is saved under Contant.DIR_MUSIC on external storage, named by its title alone
		// with ".mp3", and must match the 3000 bytes served.
		File saved = new File(Environment.getExternalStorageDirectory() + Contant.DIR_MUSIC, "晴朗.mp3");
		assertEquals(3000, saved.length());
	}

	@Test
	public void aSongThatTheSiteLacksFailsToDownload() {
		// Deleting the file after the search makes the host answer 404, which the screen reports
		// with that status code.
		download("晴朗", () -> assertTrue(song.delete()));
		Wait.until(() -> "下载失败：404".equals(ShadowToast.getTextOfLatestToast()));
	}
}
