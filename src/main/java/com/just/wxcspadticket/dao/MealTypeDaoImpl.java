/*
 * Keeps meal product categories in a006_meal_producttype on the main database, keyed by type name.
 * saveMealType upserts one category, getLastUpdateTime reports the largest update_time, and
 * getActiveMealTypes lists the categories whose status is 1. All three close their cursor through
 * closeCursor in a finally block.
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
 * 餐饮产品分类接口实现
 */
public final class MealTypeDaoImpl implements MealTypeDao {

	/**
	 * 数据库操作对象
	 */
	private Database db = AppConfig.getInstance().getMainDatabase();

	/**
	 * 获取最新一条餐饮产品分类的最新更新时间
	 */
	@Override
	public final String getLastUpdateTime() {
		Cursor _cursor = null;

		try {
			// max() compares update_time as stored text, so the result is the latest time only
			// when all values share one sortable format.
			_cursor = db.query("SELECT max(update_time) AS lastUpdateTime from a006_meal_producttype");
			if (_cursor != null) {
				if (_cursor.moveToNext()) {
					return _cursor.getString(_cursor.getColumnIndex("lastUpdateTime"));
				} else {
					return "1970-01-01 00:00:00";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(_cursor);
		}

		// Reached when the cursor is null or the query throws; it is the same fallback used when
		// no row comes back.
		return "1970-01-01 00:00:00";
	}

	/**
	 * 关闭游标对象
	 */
	private static void closeCursor(Cursor _cursor) {
		// Accepts a null or already closed cursor, so every finally block can call it
		// unconditionally.
		if (_cursor != null && !_cursor.isClosed()) {
			_cursor.close();
		}
	}

	/**
	 * 保存餐饮产品分类
	 */
	@Override
	public final boolean saveMealType(String typeName, String status, String seqId, String updateTime) {
		// Starts true and is cleared only by a failed insert or an exception; the update branch
		// does not inspect its outcome.
		boolean okFlag = true;
		String sql = "";
		Object[] params = null;

		Cursor _cursor = null;
		long firstId = 0;
		try {
			sql = "SELECT typename from a006_meal_producttype where typename=?";
			params = new String[] { typeName };
			_cursor = db.queryWithArgs(sql, (String[]) params);
			// An existing row with the same typename is updated in place, so this method never
			// adds a second row for a name.
			if (_cursor != null && _cursor.moveToNext()) {
				// update
				sql = "update a006_meal_producttype set seqid=?, status=?, update_time=? where typename=?";
				// params is reused as Object[] for execute, and its order must match the
				// placeholders: seqid, status, update_time, then typename.
				params = new Object[] { seqId, status, updateTime, typeName };
				db.execute(sql, params);
			} else {
				// insert
				ContentValues vals = new ContentValues();
				vals.put("seqid", seqId);
				vals.put("typename", typeName);
				vals.put("status", status);
				vals.put("update_time", updateTime);

				firstId = db.insert("a006_meal_producttype", null, vals);
				if (firstId <= 0) {
					okFlag = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			okFlag = false;
		} finally {
			closeCursor(_cursor);
		}

		return okFlag;
	}

	/**
	 * 获取所有启用的餐饮产品分类
	 */
	@Override
	public final List getActiveMealTypes() {
		Cursor _cursor = null;

		List resultList = new ArrayList();
		Map rowMap;

		try {
			// Only rows with status 1 are returned, ordered by seqid, and each one becomes a map
			// of four string values.
			_cursor = db.query("SELECT seqid, typename, status, update_time from a006_meal_producttype WHERE status=1 ORDER BY seqid ASC");
			if (_cursor == null) {
				// A null cursor yields the empty list rather than null.
				return resultList;
			}
			while (_cursor.moveToNext()) {
				rowMap = new HashMap();
				rowMap.put("seqid", _cursor.getString(_cursor.getColumnIndex("seqid")));
				rowMap.put("typename", _cursor.getString(_cursor.getColumnIndex("typename")));
				rowMap.put("status", _cursor.getString(_cursor.getColumnIndex("status")));
				rowMap.put("update_time", _cursor.getString(_cursor.getColumnIndex("update_time")));
				resultList.add(rowMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(_cursor);
		}

		return resultList;
	}
}
