package com.alrefen.cmcc.utilbean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database; no screen keeps a table in it yet.
 */
public class DBhelper extends SQLiteOpenHelper {
	public DBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * No tables are created, and an upgrade changes nothing, so raising the version leaves the
	 * database as it was.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
