/*
 * Serializes access to PushCustomDao. Each call takes one static lock shared by all instances,
 * opens a database through PushDbHelper and passes it to a DAO method, which closes it.
 */
package com.just.pushdb;

import android.content.Context;

import com.just.po.PushCustomBean;

import java.util.List;

public final class CustomDbHelper {

	private static final byte lock[] = new byte[0];
	private PushDbHelper dbHelper;

	public CustomDbHelper(Context context) {
		dbHelper = new PushDbHelper(context);
	}

	public final boolean save(PushCustomBean entity) {
		boolean result;
		synchronized (lock) {
			PushCustomDao customDao = new PushCustomDao();
			result = customDao.insert(entity, dbHelper.getWritableDatabase());
		}
		return result;
	}

	public final boolean deleteById(int id) {
		boolean result;
		synchronized (lock) {
			PushCustomDao customDao = new PushCustomDao();
			result = customDao.deleteById(id, dbHelper.getWritableDatabase());
		}
		return result;
	}

	public final boolean clearAll() {
		boolean result;
		synchronized (lock) {
			PushCustomDao customDao = new PushCustomDao();
			result = customDao.deleteAll(dbHelper.getWritableDatabase());
		}
		return result;
	}

	public final List queryRecent(int pointId) {
		List list;
		synchronized (lock) {
			PushCustomDao customDao = new PushCustomDao();
			// Returns up to 3 rows with ID below pointId, in ascending ID order; a pointId of -1
			// yields the 3 newest rows.
			list = customDao.queryBefore(pointId, dbHelper.getReadableDatabase(), 3);
		}
		return list;
	}

	public final List queryLatest(int maxId) {
		List list;
		synchronized (lock) {
			PushCustomDao customDao = new PushCustomDao();
			// The same query capped at 1 row: the single row just below maxId, or the newest row
			// when maxId is -1.
			list = customDao.queryBefore(maxId, dbHelper.getReadableDatabase(), 1);
		}
		return list;
	}
}
