/*
 * Opens the local push database at version 1 and creates its single table when the database file
 * is first created.
 */
package com.just.pushdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PushDbHelper extends SQLiteOpenHelper {

	public static String databaseName = "JustMsgPushDb";
	public static int databaseVersion = 1;

	public PushDbHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		try {
			String sql = "CREATE TABLE A004_PUSH_CUSTOM (Id integer primary key autoincrement,Acceptime datetime,Custom varchar(1024));";
			database.execSQL(sql);
		} catch (Exception e) {
			String s = "创建数据库错误：" + e.getMessage();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

}
