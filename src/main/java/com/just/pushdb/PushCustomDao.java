/*
 * Static SQL operations on the A004_PUSH_CUSTOM table. Every method closes the database it is
 * given, swallows exceptions and reports failure only through its return value.
 */
package com.just.pushdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.just.util.DateUtil2;
import com.just.po.PushCustomBean;

import java.util.ArrayList;
import java.util.List;

public final class PushCustomDao {

	protected static List queryBefore(int maxId, SQLiteDatabase database, int topNum) {
		List list = new ArrayList();
		try {
			String sql;
			// The inner query takes the topNum highest IDs on the chosen side of maxId, and the
			// outer one re-sorts them ascending. With IDs 1 to 10 and topNum 3, maxId 8 yields 5,
			// 6, 7 and maxId -1 yields 8, 9, 10.
			if (maxId == -1) {
				sql = "select * from (select * from A004_PUSH_CUSTOM WHERE ID > ? ORDER BY ID DESC limit 0," + topNum
						+ ")t ORDER BY t.ID";
			} else {
				sql = "select * from (select * from A004_PUSH_CUSTOM WHERE ID < ? ORDER BY ID DESC limit 0," + topNum
						+ ")t ORDER BY t.ID";
			}
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(maxId) });
			while (cursor.moveToNext()) {
				PushCustomBean entity = new PushCustomBean();
				// Column positions 0, 1 and 2 follow the table's Id, Acceptime, Custom order from
				// PushDbHelper's create statement.
				entity.setId(cursor.getInt(0));
				String acceptime = cursor.getString(1);
				// Parsed with the same pattern insert uses to format, so stored times round-trip.
				entity.setAcceptime(DateUtil2.parseDate(acceptime, "yyyy-MM-dd HH:mm:ss"));
				entity.setCustom(cursor.getString(2));
				list.add(entity);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			String s = "查询最近的3条数据：" + e.getMessage();
		}
		return list;
	}

	protected static boolean deleteById(int id, SQLiteDatabase database) {
		boolean result = true;
		try {
			String sql = "delete from A004_PUSH_CUSTOM where Id= ? ";
			// execSQL reports no row count, so a missing id still returns true.
			database.execSQL(sql, new Object[] { id });
			database.close();
		} catch (Exception e) {
			String s = "删除表A004_PUSH_CUSTOM中的id=：" + id + "数据异常：" + e.getMessage();
			result = false;
		}
		return result;
	}

	protected static boolean deleteAll(SQLiteDatabase database) {
		boolean result;
		try {
			String sql = "delete from A004_PUSH_CUSTOM";
			database.execSQL(sql);
			database.close();
			result = true;
		} catch (Exception e) {
			result = false;
			String s = "删除表A004_PUSH_CUSTOM中所有数据异常：" + e.getMessage();
		}
		return result;
	}

	protected static boolean insert(PushCustomBean entity, SQLiteDatabase database) {
		boolean result = true;
		try {
			String sql = "insert into A004_PUSH_CUSTOM(Acceptime,Custom)values(?,?)";
			database.execSQL(sql, new Object[] { DateUtil2.formatDate(entity.getAcceptime(), "yyyy-MM-dd HH:mm:ss"),
					entity.getCustom() });
			database.close();
		} catch (Exception e) {
			String s = "保存表A004_PUSH_CUSTOM一条数据异常：" + e.getMessage();
			result = false;
		}
		return result;
	}
}
