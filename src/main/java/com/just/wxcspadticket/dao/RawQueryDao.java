/*
 * Declares raw SQL helpers that return results as a Cursor, a List, a HashMap or a list of maps.
 * It also declares a string lookup by key, a latest update time query and a multi-part save.
 */
package com.just.wxcspadticket.dao;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

/**
 * 原始查询
 */
public interface RawQueryDao {

	/**
	 * 查询结果Cursor
	 */
	public Cursor queryCursor(String sql);

	/**
	 * 查询结果为List
	 */
	public List queryList(String sql);

	/**
	 * 查询结果为Map
	 */
	public HashMap queryMap(String sql);

	/**
	 * 查询结果为List
	 */
	public List queryMapList(String sql);

	/**
	 * 根据key查询相应的字符串数据
	 */
	public String getStringByKey(String key);

	/**
	 * 获取最新一条记录的更新时间
	 */
	public String getLatestUpdateTime();

	public boolean saveRecord(String tableName, String set_SQL, String set_params, String where_SQL, String where_params, String dfltSet_SQL, String dfltWhere_SQL, String dfltWhere_params);

}
