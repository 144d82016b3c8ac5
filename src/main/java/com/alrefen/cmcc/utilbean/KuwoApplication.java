/*
 * At startup, stores static handles to the private preferences and the application context, loads
 * a native library, and prints what GetPublicKey.getSignInfo returns.
 */
package com.alrefen.cmcc.utilbean;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alrefen.cmcc.GetPublicKey;

public class KuwoApplication  extends Application{
	/**
	 * Both static fields stay null until onCreate has run.
	 */
	public static Context context;
	public static SharedPreferences sp;
	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences(Contant.SP_NAME, Context.MODE_PRIVATE); //初始化preference
		context = getApplicationContext(); //上下文初始化
		//加载so库
		try {
			System.loadLibrary("mg20pbase");
		}catch (Throwable e) {
			e.printStackTrace();
			Log.e("mgpbase", e.toString());
		}
		System.out.println("PublicKey------------" + GetPublicKey.getSignInfo(getApplicationContext()));
	}
}
