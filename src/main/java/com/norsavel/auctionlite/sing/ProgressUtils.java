package com.norsavel.auctionlite.sing;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog that the screens show while they load.
 */
public class ProgressUtils {
	private static ProgressDialog dialog;

	public static void showDialog(Context context) {
		// An earlier dialog is dismissed first, so a second show never leaves the first on screen
		// with no way to close it.
		dismissDialog();
		dialog = ProgressDialog.show(context, null, "加载中...");
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was no longer showing.
		dialog = null;
	}
}
