/*
 * Maps Alarm objects to and from rows of a006_alarm in the alarm database taken from AppConfig.
 * Insert and update write the same five columns, and the due query reads them back into Alarm
 * objects. The delete prunes rows by their time column, and each method runs on its own against
 * the shared handle.
 */
package com.just.wxcspadticket.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;

/**
 * 操作闹钟表<a006_alarm>
 */
public final class AlarmDao {

	/**
	 * Fetched once when the DAO is constructed, so every call on this instance uses that same
	 * handle.
	 */
	private Database db = AppConfig.getInstance().getAlarmDatabase();

	/**
	 * 插入闹钟
	 */
	public final long insertAlarm(Alarm alarm) {
		// Stays -1 for a null alarm; otherwise it holds the row id that the insert returns.
		long _flag = -1;
		if (alarm == null) {
			return _flag;
		}
		ContentValues values = new ContentValues();
		values.put("name", alarm.getName());
		values.put("content", alarm.getContent());
		values.put("time", alarm.getTime());
		values.put("update_time", alarm.getUpdateTime());
		values.put("status", alarm.getStatus());
		_flag = db.insert("a006_alarm", "id", values);
		return _flag;
	}

	/**
	 * 获取当前到期的闹钟数据
	 */
	public final ArrayList getDueAlarms() {

		ArrayList _list = null;
		Alarm alarm;
		Cursor _cursor = null;
		try {
			// An alarm is due when its time is at or before the device's local current time and
			// its status is 0. Both sides go through datetime() so that text times compare as
			// instants.
			String sql = "select * from a006_alarm alarm where datetime(alarm.time)<= datetime('now','localtime') and  status = 0 order by id asc";
			_cursor = db.query(sql);
			// With no matching rows the list is never created, so callers get null rather than an
			// empty list; an exception part way through returns the rows read so far.
			if (_cursor != null && _cursor.getCount() > 0) {
				_list = new ArrayList();
				while (_cursor.moveToNext()) {
					alarm = new Alarm();
					alarm.setId(_cursor.getLong(_cursor.getColumnIndex("id")));
					alarm.setName(_cursor.getString(_cursor.getColumnIndex("name")));
					alarm.setContent(_cursor.getString(_cursor.getColumnIndex("content")));
					alarm.setUpdateTime(_cursor.getString(_cursor.getColumnIndex("update_time")));
					alarm.setTime(_cursor.getString(_cursor.getColumnIndex("time")));
					alarm.setStatus(_cursor.getInt(_cursor.getColumnIndex("status")));
					_list.add(alarm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
		}
		return _list;
	}

	/**
	 * 删除指定时间点之前的数据
	 * 
	 * @param timestamp 时间点
	 */
	public final boolean deleteAlarmsBefore(String timestamp) {
		if (TextUtils.isEmpty(timestamp))
			return false;
		// Strict less-than keeps any row whose time equals the cutoff.
		boolean _boolean = db.delete("a006_alarm", "datetime(a006_alarm.time) < datetime(?)", new String[] { timestamp });
		return _boolean;
	}

	/**
	 * 更新闹钟
	 */
	public final boolean updateAlarm(Alarm alarm) {
		// A null alarm or an id below 1 returns true without updating anything.
		boolean _flag = true;
		if (alarm == null || alarm.getId() < 1) {
			return _flag;
		}

		ContentValues values = new ContentValues();
		values.put("name", alarm.getName());
		values.put("content", alarm.getContent());
		values.put("time", alarm.getTime());
		values.put("update_time", alarm.getUpdateTime());
		values.put("status", alarm.getStatus());

		_flag = db.update("a006_alarm", values, "id=?", new String[] { String.valueOf(alarm.getId()) });
		return _flag;
	}
}
