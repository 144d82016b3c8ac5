/*
 * Stand-in for the music SDK com.cmsc.cmmusic: its sign-in part. There is no operator network here, so
 * it signs nobody in and only reports that the SDK is ready, which lets the app go on.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class InitCmmInterface {
	public static void initSDK(Context context) {
		Log.i("InitCmmInterface", "SDK stand-in ready");
	}

	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put("code", "0");
		env.put("desc", "stand-in");
		return env;
	}

	public static String initCheck(Context context) {
		return "0";
	}
}
