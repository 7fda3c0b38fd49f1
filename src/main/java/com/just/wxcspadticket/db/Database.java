/*
 * Wraps one SQLiteDatabase handle and forwards queries, inserts, updates, deletes and raw
 * statements to it. Update and delete return true only when at least one row was affected. execute
 * reports an SQLException as false instead of throwing it. Callers own the cursors that the query
 * methods return.
 */
package com.just.wxcspadticket.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 一个本地SQLite数据库文件上的查询和更新
 */
public final class Database {

	private final SQLiteDatabase db;

	public Database(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 查询，调用者关闭返回的Cursor
	 */
	public Cursor query(String sql) {
		return db.rawQuery(sql, null);
	}

	/**
	 * 带参数查询，调用者关闭返回的Cursor
	 */
	public Cursor queryWithArgs(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	/**
	 * 插入一行，返回新行的id，失败为-1
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	/**
	 * 更新，有行被更新时为true
	 */
	public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// A where clause that matches no row gives 0 and so false, which callers cannot tell apart
		// from any other no-op.
		return db.update(table, values, whereClause, whereArgs) > 0;
	}

	/**
	 * 删除，有行被删除时为true
	 */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs) > 0;
	}

	/**
	 * 执行一条不返回数据的SQL，执行成功为true
	 */
	public boolean execute(String sql, Object[] args) {
		try {
			// Only SQLException is caught; it is printed and reported as false, while other
			// exceptions still propagate.
			db.execSQL(sql, args);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void close() {
		// Closes the underlying handle; the wrapper cannot be reopened, so AppConfig.open builds
		// new ones.
		db.close();
	}
}
