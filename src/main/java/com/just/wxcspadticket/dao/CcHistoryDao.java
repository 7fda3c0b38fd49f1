/*
 * Keeps a short history of train codes in a006_cc_history on the history database. saveHistory
 * either refreshes the timestamp of an existing code or inserts a new row. getRecentHistory
 * returns the five newest rows as string maps, and deleteOldHistory trims rows older than the
 * fifth newest. Every ordering uses datetime(create_time), so stored times must be in a form
 * SQLite's datetime() can parse.
 */
package com.just.wxcspadticket.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询车次历史表
 */
public final class CcHistoryDao {

	/**
	 * 数据库对象
	 */
	private Database db = AppConfig.getInstance().getHistoryDatabase();

	/**
	 * 获取数据库最近数据
	 */
	public final ArrayList getRecentHistory() {
		Cursor _cursor = null;
		ArrayList list = null;
		HashMap map = null;
		try {
			// limit 0,5 means offset 0 and five rows, newest first; the list stays null when the
			// table is empty.
			String sql = "select * from a006_cc_history order by datetime(create_time) desc limit 0,5";
			_cursor = db.query(sql);
			if (_cursor != null && _cursor.getCount() > 0) {
				list = new ArrayList();
				while (_cursor.moveToNext()) {
					map = new HashMap();
					map.put("id", _cursor.getLong(_cursor.getColumnIndex("id")) + "");
					map.put("train_code", _cursor.getString(_cursor.getColumnIndex("train_code")));
					map.put("create_time", _cursor.getString(_cursor.getColumnIndex("create_time")));
					list.add(map);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}
		return list;
	}

	/**
	 * 保存数据到数据库
	 */
	public final boolean saveHistory(String trainCode, String date) {
		if (TextUtils.isEmpty(trainCode)) {
			return false;
		}
		Cursor _cursor = null;
		String sql;
		boolean _flag = false;
		try {
			// Ordered newest first so that, if several rows share the code, only the most recent
			// one has its time refreshed.
			sql = "select * from a006_cc_history where train_code = ? order by datetime(create_time) desc";
			_cursor = db.queryWithArgs(sql, new String[] { trainCode });
			if (_cursor != null && _cursor.getCount() > 0) {
				// 数据库中已经存在键为trainCode的数据，只需更新时间
				long id = 0;
				if (_cursor.moveToFirst()) {
					id = _cursor.getLong(_cursor.getColumnIndex("id"));
					sql = "update a006_cc_history set create_time = ? where id = ?";
					// The flag takes whatever execute reports for this update.
					_flag = db.execute(sql, new String[] { date, id + "" });
				}
			} else {
				// 数据库中不存在键为trainCode的数据，直接插入
				ContentValues values = new ContentValues();
				values.put("train_code", trainCode);
				values.put("create_time", date);
				long primaryKey = db.insert("a006_cc_history", "id", values);
				_flag = primaryKey > 0 ? true : false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}
		return _flag;
	}

	/**
	 * 删除数据库多余数据，数据库中只需保留五条数据
	 */
	public final void deleteOldHistory() {
		// The inner query takes the five newest create_time values and the outer one picks the
		// oldest of them as the cutoff. With seven rows, the two older than the fifth newest are
		// deleted. Rows tied with the cutoff survive, and with five rows or fewer nothing is older
		// than the cutoff, so nothing is removed.
		String sql = " datetime(create_time) < (select"
			+ " datetime(create_time) from ( select create_time"
			+ " from a006_cc_history order by  datetime(create_time) "
			+ "desc limit 0, 5 ) temp  order by datetime(create_time) asc limit 0,1) ";
		boolean _boolean = db.delete("a006_cc_history", sql, null);
		String _result = "del ccDb result =" + _boolean;
	}

}
