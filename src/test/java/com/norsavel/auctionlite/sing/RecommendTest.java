/*
 * Covers the recommendation screens. The home buttons open the package screen and the
 * selected-songs screen. The package screen keeps refusing entry until ordering succeeds. The two
 * song lists fetch download addresses and save the full song and the ring under music on external
 * storage. MusicServer.setPaid switches the paid state, and the assertions show it decides whether
 * ordering and address requests succeed. latestAlertText joins the alert's title and message as
 * "title:message" so each check compares one string.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicServer;
import com.torvanix.htyyo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.LocalHost;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	@Rule
	public LocalHost sdk = new LocalHost();

	/**
	 * Returns null while no alert dialog exists, so a Wait.until condition keeps polling instead
	 * of throwing.
	 */
	private static String latestAlertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle() + ":" + shadowOf(dialog).getMessage();
	}

	/**
	 * Expected title and message of the alert shown when the package is opened without an order,
	 * joined by latestAlertText.
	 */
	private static final String NOT_SUBSCRIBED =
			"温馨提示:尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲";

	@Test
	public void homeOpensThePackageAndTheSelectedSongs() {
		RecommActivity activity = Robolectric.buildActivity(RecommActivity.class).setup().get();
		activity.findViewById(R.id.btn_to1).performClick();
		assertEquals(Recomm1Activity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btn_free).performClick();
		assertEquals(FreeListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void packageIsOrderedOnceAndThenOpensItsSongs() {
		Recomm1Activity activity = Robolectric.buildActivity(Recomm1Activity.class).setup().get();
		activity.findViewById(R.id.btn_new).performClick();
		// The refusal alert arrives asynchronously after the tap, so it is polled for.
		Wait.until(() -> NOT_SUBSCRIBED.equals(latestAlertText()));

		// The order button swaps the info panel for the order panel.
		activity.findViewById(R.id.btn_order).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_info).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_order).getVisibility());
		activity.findViewById(R.id.btn_order1).performClick();
		// An unpaid order is reported in a toast as code 302001 with its description.
		assertEquals("返回值:302001\n返回说明:支付未完成，订购失败", ShadowToast.getTextOfLatestToast());

		MusicServer.setPaid(true);
		activity.findViewById(R.id.btn_order1).performClick();
		assertEquals("订购成功!", ShadowToast.getTextOfLatestToast());
		// Once ordered, a repeat order is refused with a toast instead of being placed again.
		activity.findViewById(R.id.btn_order1).performClick();
		assertEquals("尊敬的用户，您已订购此业务，无需重复订购", ShadowToast.getTextOfLatestToast());
		// btn_order2 brings the info panel back and hides the order panel.
		activity.findViewById(R.id.btn_order2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_info).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_order).getVisibility());

		activity.findViewById(R.id.btn_new).performClick();
		// With the package ordered, the same button now opens the song list after an asynchronous
		// check, so the started activity is polled for.
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommListActivity.class.getName(), intent.getComponent().getClassName());
		// The list is opened with isOpen set to "yes", the same extra
		// packageSongsDownloadWhenAnAddressComesBack passes in directly.
		assertEquals("yes", intent.getStringExtra("isOpen"));
	}

	/**
	 * Builds a fresh row for position with a null convertView, so its buttons belong to that
	 * position.
	 */
	private static View row(android.app.Activity activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.lv);
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void packageSongsDownloadWhenAnAddressComesBack() throws Exception {
		MusicServer.setPaid(true);
		sdk.file("music/600907000004449780.mp3", 6000);
		sdk.file("music/600907000004449780_ring.mp3", 5000);
		// Passes the same isOpen extra that Recomm1Activity sends once the package is ordered.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommListActivity.class)
				.putExtra("isOpen", "yes");
		RecommListActivity activity = Robolectric.buildActivity(RecommListActivity.class, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv);
		// Seventeen songs are listed, and the second row (index 1) is the one downloaded below.
		assertEquals(17, lv.getAdapter().getCount());
		View second = row(activity, 1);
		assertEquals("弱小的孩子", ((TextView) second.findViewById(R.id.songName)).getText().toString());
		assertEquals("杜梦莉", ((TextView) second.findViewById(R.id.singerName)).getText().toString());

		// the full song is asked for by the song's second id, the ring by its first; neither tap
		// holds the screen while the address comes back
		long start = System.currentTimeMillis();
		second.findViewById(R.id.shiting).performClick();
		// Finishing well under 2000 ms shows the click returned without waiting for the address or
		// the file.
		assertTrue(System.currentTimeMillis() - start < 2000);
		File full = new File(Environment.getExternalStorageDirectory(), "music/600907000004449780.mp3");
		// The file grows while it downloads, so the test polls until it reaches the 6000 bytes
		// served.
		Wait.until(() -> full.length() == 6000);
		start = System.currentTimeMillis();
		second.findViewById(R.id.download).performClick();
		assertTrue(System.currentTimeMillis() - start < 2000);
		File ring = new File(Environment.getExternalStorageDirectory(), "music/600907000004449780_ring.mp3");
		Wait.until(() -> ring.length() == 5000);

		// once no address comes back, only the message shows: the last song is not downloaded again
		MusicServer.setPaid(false);
		// Row 2 is tapped after payment is switched off, so its address request is refused.
		row(activity, 2).findViewById(R.id.shiting).performClick();
		assertEquals("温馨提示:未付费，无法获取下载地址", latestAlertText());
		// The latest dialog being the alert itself shows that no later dialog, such as download
		// progress, opened after the refusal.
		assertEquals(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
	}

	@Test
	public void selectedSongsDownloadOnlyForAPayingAccount() throws Exception {
		sdk.file("music/63296000170.mp3", 7000);
		sdk.file("music/63296000170_ring.mp3", 4000);
		// This screen needs no extra and lists twelve songs.
		FreeListActivity activity = Robolectric.buildActivity(FreeListActivity.class).setup().get();
		assertEquals(12, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());
		View third = row(activity, 2);
		assertEquals("爱别离", ((TextView) third.findViewById(R.id.songName)).getText().toString());
		// On this screen the shiting button is labelled for full-song download.
		assertEquals("全曲下载", ((TextView) third.findViewById(R.id.shiting)).getText().toString());
		third.findViewById(R.id.shiting).performClick();
		// Without payment no address comes back, so the alert shows and nothing is saved.
		assertEquals("温馨提示:未付费，无法获取下载地址", latestAlertText());

		MusicServer.setPaid(true);
		third.findViewById(R.id.shiting).performClick();
		File full = new File(Environment.getExternalStorageDirectory(), "music/63296000170.mp3");
		// After payment the same row's buttons save the full song (7000 bytes) and the ring (4000
		// bytes); each is polled until complete.
		Wait.until(() -> full.length() == 7000);
		third.findViewById(R.id.download).performClick();
		File ring = new File(Environment.getExternalStorageDirectory(), "music/63296000170_ring.mp3");
		Wait.until(() -> ring.length() == 4000);
	}
}
