/*
 * Stores and pages through recent online-booking query messages in a006_online_lastquery on the
 * main database, mapping each row's flag column to a ChatMessage type.
 */
package com.just.wxcspadticket.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;
import com.just.wxcspadticket.po.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线订票最近查询
 */
public final class LastQueryDaoImpl implements LastQueryDao {

	/**
	 * 数据库操作对象
	 */
	private Database db = AppConfig.getInstance().getMainDatabase();

	/**
	 * 记录最近查询
	 * @param lastQueryMsg 记录参数Bean
	 */
	@Override
	public final long insertLastQuery(ChatMessage lastQueryMsg) {
		ContentValues vals = new ContentValues();

		vals.put("flag", lastQueryMsg.getType());
		vals.put("content", lastQueryMsg.getContent());
		vals.put("create_time", lastQueryMsg.getCreateTime());

		// A null nullColumnHack is passed, and the returned row id goes straight back to the
		// caller.
		return db.insert("a006_online_lastquery", null, vals);
	}

	/**
	 * 获取最近20条记录
	 * @param startId 起始ID，为0时从最新记录开始
	 */
	@Override
	public final List findRecentLastQueries(long startId) {
		Cursor _cursor = null;
		String _sql = null;
		List _list = new ArrayList();
		// The inner query takes the 20 highest ids (below startId when it is non-zero) and the
		// outer query sorts them ascending. With ids 1 to 50, startId 0 yields 31 to 50, and
		// passing 31 next yields 11 to 30, so the caller pages backward using the smallest id it
		// holds.
		if (startId == 0) {
			_sql = "SELECT * from (select id,flag,content,create_time from a006_online_lastquery  ORDER BY id desc LIMIT 20) t ORDER BY t.id asc";
			_cursor = db.query(_sql);
		} else {
			_sql = "SELECT * from (select id,flag,content,create_time from a006_online_lastquery where id < ?  ORDER BY id desc LIMIT 20) t ORDER BY t.id asc";
			_cursor = db.queryWithArgs(_sql, new String[] { String.valueOf(startId) });
		}
		try {
			while (_cursor.moveToNext()) {
				ChatMessage msgBean = new ChatMessage();
				msgBean.setId(_cursor.getLong(_cursor.getColumnIndex("id")));
				msgBean.setType(_cursor.getInt(_cursor.getColumnIndex("flag")));
				msgBean.setContent(_cursor.getString(_cursor.getColumnIndex("content")));
				msgBean.setCreateTime(_cursor.getString(_cursor.getColumnIndex("create_time")));
				_list.add(msgBean);
			}

		} catch (Exception e) {
			// 读取出错时返回已读取的记录
		} finally {
			_cursor.close();
		}
		return _list;
	}
}
