/*
 * Shows the given message as a long toast in the given context.
 */
package com.norsavel.auctionlite.sing;

import android.content.Context;
import android.widget.Toast;

public class InfoMessage {
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
