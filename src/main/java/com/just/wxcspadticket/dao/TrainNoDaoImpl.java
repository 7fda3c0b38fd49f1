/*
 * Keeps train number records in a006_trainno on the main database, keyed by train_code. It offers
 * an upsert, a lookup of the latest update_time, and a full listing as string maps sorted by train
 * code.
 */
package com.just.wxcspadticket.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车次信息
 */
public final class TrainNoDaoImpl implements TrainNoDao {

	/**
	 * 数据库操作
	 */
	private Database db = AppConfig.getInstance().getMainDatabase();

	/**
	 * 获取最新一条车次信息的最新更新时间
	 */
	@Override
	public final String getLastUpdateTime() {
		// max(update_time) compares the stored text, so it finds the newest time only if all
		// values share one sortable format.
		Cursor _cursor = db.query("SELECT max(update_time) AS lastUpdateTime from a006_trainno");
		if (_cursor.moveToNext()) {
			return _cursor.getString(_cursor.getColumnIndex("lastUpdateTime"));
		}
		// Returned when the cursor yields no row.
		return "1970-01-01 00:00:00";// 默认
	}

	/**
	 * 保存车次信息
	 */
	@Override
	public final boolean saveTrainNo(String seqId, String train_code, String start_time, String to_time, String updateTime, String status) {
		boolean okFlag = true;

		String sql = "";
		String param = "";

		// train_code is the lookup key: a match updates that row, and otherwise a new row is
		// inserted.
		sql = "SELECT train_code from a006_trainno where train_code=?";
		param = train_code;
		// The query runs before the try, so a failure here reaches the caller instead of becoming
		// a false result.
		Cursor _cursor = db.queryWithArgs(sql, new String[] { param, });
		long firstId = 0;
		try {
			if (_cursor.moveToNext()) {
				// update
				sql = "update a006_trainno set seqid=?, status=?, update_time=?, start_time=?, to_time=? where train_code=?";
				// The placeholder order is seqid, status, update_time, start_time, to_time, then
				// train_code for the where clause.
				db.execute(sql, new Object[] { seqId, status, updateTime, start_time, to_time, train_code });
			} else {
				// insert
				ContentValues vals = new ContentValues();
				vals.put("seqid", seqId);
				vals.put("train_code", train_code);
				vals.put("status", status);
				vals.put("update_time", updateTime);
				vals.put("start_time", start_time);
				vals.put("to_time", to_time);

				// A row id of 0 or less clears okFlag.
				firstId = db.insert("a006_trainno", null, vals);
				if (firstId <= 0) {
					okFlag = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in either branch makes the method return false, and the cursor is
			// still closed in finally.
			okFlag = false;
		} finally {
			_cursor.close();
		}

		return okFlag;
	}

	/**
	 * 查询车次数据集合
	 */
	@Override
	public final List getTrainNos() {

		// All rows are returned, not only active ones; status is read as a column rather than
		// filtered on.
		String sql = "select seqid,train_code,start_time,to_time,update_time,status from a006_trainno order by train_code asc";

		Cursor _cursor = db.query(sql);

		// The list is empty, never null, when the table has no rows.
		List resultList = new ArrayList();
		Map rowMap;
		try {
			while (_cursor.moveToNext()) {
				rowMap = new HashMap();
				rowMap.put("seqid", _cursor.getString(_cursor.getColumnIndex("seqid")));
				rowMap.put("train_code", _cursor.getString(_cursor.getColumnIndex("train_code")));
				rowMap.put("start_time", _cursor.getString(_cursor.getColumnIndex("start_time")));
				rowMap.put("to_time", _cursor.getString(_cursor.getColumnIndex("to_time")));
				rowMap.put("update_time", _cursor.getString(_cursor.getColumnIndex("update_time")));
				rowMap.put("status", _cursor.getString(_cursor.getColumnIndex("status")));
				resultList.add(rowMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_cursor.close();
		}

		return resultList;
	}

}
