/*
 * Tests the client download button and the DownloadServices run it starts. tapDownload stores the
 * client address under "client_url", builds the screen and taps the button. runService then builds
 * and starts the service from the intent the screen queued. A full run ends with an install intent
 * for the saved apk. When a DownloadServices instance is already listed as running, the tap is
 * refused. A path missing on the host ends in a failure toast.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alrefen.cmcc.utilbean.Contant;
import com.landador.updatelib.download.DownloadServices;
import com.torvanix.htyyo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import testsupport.LocalHost;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MusicAgentActivityTest {
	@Rule
	public LocalHost sdk = new LocalHost();
	/**
	 * Shared by the helpers and tests for preferences, the activity manager and started
	 * activities.
	 */
	private Application app = RuntimeEnvironment.getApplication();

	/** Taps the download button with the client's address pointed at path on the local host. */
	private MusicAgentActivity tapDownload(String path) {
		// Written before the activity is built, so each test's tap uses the path it passes in.
		app.getSharedPreferences(Contant.SP_NAME, Context.MODE_PRIVATE).edit()
				.putString("client_url", sdk.host.url() + path).commit();
		MusicAgentActivity activity = Robolectric.buildActivity(MusicAgentActivity.class).setup().get();
		activity.findViewById(R.id.btn_download).performClick();
		return activity;
	}

	/** Runs the service for the intent that the activity started. */
	private void runService(MusicAgentActivity activity) {
		// Consumes the queued intent and checks that it targets DownloadServices before the
		// service is run.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the service is built from the
		// same intent and given start command flags 0 and start id 1.
		Robolectric.buildService(DownloadServices.class, started).create().startCommand(0, 1);
	}

	@Test
	public void downloadRunsTheServiceWhichSavesTheClientAndOpensTheInstaller() throws Exception {
		sdk.file("dl/client.apk", 40000);
		MusicAgentActivity activity = tapDownload("/dl/client.apk");
		assertEquals("咪咕客户端开始下载,请稍后!", ShadowToast.getTextOfLatestToast());
		// peek leaves the intent queued, so runService can still take it afterwards.
		Intent started = shadowOf(activity).peekNextStartedService();
		// file_path carries the directory with a trailing slash. The saved file takes the URL's
		// last segment, so "/dl/client.apk" becomes client.apk there.
		String dir = Environment.getExternalStorageDirectory().getPath() + "/download/";
		assertEquals(sdk.host.url() + "/dl/client.apk", started.getStringExtra("url"));
		assertEquals(dir, started.getStringExtra("file_path"));
		assertEquals("咪咕客户端", started.getStringExtra("title"));

		runService(activity);
		// The download finishes off the main thread, so the test polls until the installer
		// activity has been started.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(dir, "client.apk")), install.getData());
		assertEquals(40000, new File(dir, "client.apk").length());
	}

	@Test
	public void aSecondTapWhileDownloadingIsRefused() {
		// Listing a DownloadServices component in the shadow activity manager makes the screen see
		// a download already in progress.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, DownloadServices.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		MusicAgentActivity activity = tapDownload("/dl/client.apk");
		assertEquals("咪咕客户端正在下载中,请勿重复点击!", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no service intent may be queued at all.
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void aFailedDownloadIsReported() {
		// No file is placed on the host for this path, so the request fails.
		MusicAgentActivity activity = tapDownload("/dl/missing.apk");
		runService(activity);
		Wait.until(() -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
