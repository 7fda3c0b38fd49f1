/*
 * Reads city rows (id, name, code, letter) from city_weather in the city database into HashMaps.
 * It returns either the first row whose name contains a given text or every row sorted by letter.
 */
package com.just.wxcspadticket.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 天气预报数据库操作
 */
public final class CityWeatherDao {

	/**
	 * 数据库对象
	 */
	private Database db = AppConfig.getInstance().getCityDatabase();

	/**
	 * 根据名称查找城市
	 */
	public final HashMap findCityByName(String cityName) {
		if (TextUtils.isEmpty(cityName))
			return null;
		// The input is wrapped in % wildcards, so "an" matches any name containing "an"; only the
		// first row the cursor yields is used.
		Cursor _cursor = db.queryWithArgs("select _id, name, code, letter from city_weather where name like ?", new String[] { "%" + cityName + "%" });

		// An empty map, not null, comes back when nothing matches; null is returned only for an
		// empty name.
		HashMap rowMap = new HashMap();
		try {
			if (_cursor != null && _cursor.getCount() > 0) {
				if (_cursor.moveToNext()) {
					rowMap.put("_id", _cursor.getLong(_cursor.getColumnIndex("_id")));
					rowMap.put("name", _cursor.getString(_cursor.getColumnIndex("name")));
					rowMap.put("code", _cursor.getString(_cursor.getColumnIndex("code")));
					rowMap.put("letter", _cursor.getString(_cursor.getColumnIndex("letter")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}
		return rowMap;
	}

	/**
	 * 获取数据库里所有的城市
	 */
	public final List getAllCities() {
		// Each row becomes its own map, and an empty table yields an empty list, never null.
		Cursor _cursor = db.query("select _id, name, code, letter from city_weather order by letter asc");

		HashMap rowMap = null;
		List list = new ArrayList();
		try {
			if (_cursor != null && _cursor.getCount() > 0) {
				while (_cursor.moveToNext()) {
					rowMap = new HashMap();
					rowMap.put("_id", _cursor.getLong(_cursor.getColumnIndex("_id")));
					rowMap.put("name", _cursor.getString(_cursor.getColumnIndex("name")));
					rowMap.put("code", _cursor.getString(_cursor.getColumnIndex("code")));
					rowMap.put("letter", _cursor.getString(_cursor.getColumnIndex("letter")));
					list.add(rowMap);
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
}
