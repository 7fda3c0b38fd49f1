/*
 * Keeps a short history of from/to station searches in the a006_zz_history table of the history
 * database that AppConfig supplies when the object is built. saveHistory either inserts a new
 * station pair or moves the newest matching row's create_time forward, getRecentHistory reads back
 * the five newest rows as string maps, and deleteOldHistory trims rows older than that top five.
 * All three order rows by datetime(create_time), so create_time must be text that SQLite's
 * datetime() can parse.
 */
package com.just.wxcspadticket.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;

import java.util.ArrayList;
import java.util.HashMap;

public final class HistoryDao {
	private Database database;

	public HistoryDao() {
		database = AppConfig.getInstance().getHistoryDatabase();
	}

	/**
	 * 获取最近的5条出发站/到达站查询记录
	 * @return 查询记录列表，没有记录时为null
	 */
	public ArrayList getRecentHistory() {
		Cursor c = null;
		ArrayList result = null;
		try {
			String sql = "select * from a006_zz_history order by datetime(create_time) desc limit 0,5";
			c = database.query(sql);
			// Callers get null, not an empty list, when the cursor is null or has no rows, and
			// also when an exception is thrown before the list is created.
			if (c == null || c.getCount() <= 0) return result;
			result = new ArrayList();
			while (c.moveToNext()) {
				HashMap data = new HashMap();
				// The id is turned into a String so every value in the map is a string.
				data.put("id", c.getLong(c.getColumnIndex("id")) + "");
				data.put("from_station", c.getString(c.getColumnIndex("from_station")));
				data.put("to_station", c.getString(c.getColumnIndex("to_station")));
				data.put("create_time", c.getString(c.getColumnIndex("create_time")));
				result.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 保存一条出发站/到达站查询记录
	 * @param from_station 出发站
	 * @param to_station 终点站
	 * @param create_time 创建时间
	 * @return 如果是新创建的或者更新成功返回true，其它情况false
	 */
	public boolean saveHistory(String from_station, String to_station, String create_time) {
		boolean result = false;
		if (TextUtils.isEmpty(from_station) ||
				TextUtils.isEmpty(to_station)) return result;
		Cursor c = null;
		try {
			String sql = "select * from a006_zz_history where from_station = ? and to_station = ? order by datetime(create_time) desc";
			c = database.queryWithArgs(sql, new String[]{from_station, to_station});
			if (c == null || c.getCount() <= 0) {
				String table = "a006_zz_history";
				ContentValues ctv = new ContentValues();
				ctv.put("from_station", from_station);
				ctv.put("to_station", to_station);
				ctv.put("create_time", create_time);
				// The insert returns the new row id, so a result of zero or less counts as
				// failure.
				result = database.insert(table, "id", ctv) <= 0 ? false : true;
			} else {
				// Rows are sorted newest first, so when a pair appears more than once only its
				// newest row gets the new time.
				if (c.moveToFirst()) {
					long _id = c.getLong(c.getColumnIndex("id"));
					String strSql = "update a006_zz_history set create_time = ? where id = ?"; Object[] args = new Object[] { create_time, _id + "" };
					result = database.execute(strSql, args);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 删除最近5条以外的查询记录
	 */
	public void deleteOldHistory() {
		String table = "a006_zz_history";
		// The subquery takes the five newest times and picks the oldest of them, which is the
		// fifth-newest time, and only rows strictly older are deleted. Rows that tie with that
		// time survive, so more than five can remain. With fewer than five rows the subquery
		// returns the oldest row's time and nothing is deleted.
		String whereClause = " datetime(create_time)" +
				" < (select datetime(create_time) " +
				"from ( select create_time from a006_zz_history order by datetime(create_time) desc limit 0, 5 ) temp  " +
				"order by datetime(create_time) asc limit 0,1) ";
		String result = "del ccDb result =" + database.delete(table, whereClause, null);
	}
}
