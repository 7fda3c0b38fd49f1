/*
 * Reads and writes the station database that AppConfig supplies: a prefix search over counties,
 * lookups by station name or TelCode, bureau lists, bureau-filtered station lists, an
 * insert-or-update of station records, station marking, and updates to Levels. Station rows come
 * back as HashMaps with string values under fixed keys, where category is the first letter of the
 * trimmed ShortKey unless the caller supplies one. The bureau-filtered methods splice the caller's
 * bureau string directly into an "in" clause, and an empty string switches to an unfiltered query.
 * The list and map readers close their cursor in finally and silently return whatever they had
 * collected when an error occurs.
 */
package com.just.wxcspadticket.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;
import com.just.wxcspadticket.po.BureauInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StationDao implements RawQueryDao {
	/**
	 * The single parameter is used four times as a prefix match against ShortKey, city_pinyin,
	 * county_name and city_name. Grouping by county_name gives one row per county name. Ordering
	 * is by city_code, then Levels from highest to lowest. The _id alias is the column name
	 * Android's CursorAdapter expects.
	 */
	private String countySearchSql = "select distinct(county.ID) _id,county.bureau,county.county_name, county.city_name, province.province_name, Bureau.Bureau_name, county.city_code from county,province,Bureau  where ((county.ShortKey LIKE ? OR county.city_pinyin LIKE ? OR county.county_name LIKE ? OR county.city_name LIKE ?)  AND county.province_code=province.province_code and county.bureau=Bureau.Bureau_code) group by county.county_name order by county.city_code asc, county.Levels DESC, county.county_name";
	private String selectTelCodeSql = "select TelCode from Stations where Name = ?";
	private String selectNameSql = "select Name from Stations where TelCode = ?";
	/**
	 * Gives the newest UpdateTime across all stations.
	 */
	private String lastUpdateSql = "SELECT max(UpdateTime) AS lastUpdateTime from Stations";
	private Database database;

	public StationDao () {
		database = AppConfig.getInstance().getStationDatabase();
	}

	@Override
	public Cursor queryCursor(String param) {
		// The trimmed input gets a trailing %, so "nj" becomes "nj%" and matches any of the four
		// columns that start with "nj". The caller owns the returned cursor and must close it.
		Cursor cur = database.queryWithArgs(countySearchSql, new String[] {param.toString().trim() + "%",
				param.toString().trim() + "%", param.toString().trim() + "%", param.toString().trim() + "%" });
		return cur;
	}

	@Override
	public String getLatestUpdateTime() {
		Cursor c = database.query(lastUpdateSql);
		// An aggregate query without GROUP BY always yields one row, so on an empty table this
		// branch is taken and returns null instead of the fallback.
		if (c.moveToNext()) {
			return c.getString(c.getColumnIndex("lastUpdateTime"));
		} else {
			return "1970-01-01 00:00:00";
		}
	}

	@Override
	public String getStringByKey(String key) {
		// Maps a TelCode to its station Name, returning an empty string when there is no match or
		// when reading fails.
		Cursor c = database.queryWithArgs(selectNameSql, new String[] { key });
		try {
			return c.moveToNext() ? c.getString(c.getColumnIndex("Name")) : "";
		} catch (Exception e) {
			return "";
		} finally {
			c.close();
		}
	}

	@Override
	public List queryList(String key) {
		// The key is placed inside the parentheses as is, so it must be a comma-separated list of
		// quoted letters. For example, "'A','B'" selects every bureau whose code starts with A or
		// B. The bureau coded Q is always excluded.
		String sql = "select Bureau_code, Bureau_name from Bureau where substr(Bureau_code,1,1) in (" + key + ") and Bureau_code<>'Q' ORDER BY Bureau_code";
		Cursor c = database.query(sql);
		List list = new ArrayList();
		try {
			while (c.moveToNext()) {
				BureauInfo p = new BureauInfo();
				p.setBureauCode(c.getString(c.getColumnIndex("Bureau_code")));
				p.setBureauName(c.getString(c.getColumnIndex("Bureau_name")));
				list.add(p);
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}

		return list;
	}

	@Override
	public HashMap queryMap(String key) {
		HashMap map = null;
		// Looks up a station by its exact name. The left join keeps stations that have no bureau,
		// and their Bureau_name is then null. When several stations share a name, the one with the
		// highest Levels comes first and is the only one read. The method returns null when no
		// station matches.
		Cursor c = database.queryWithArgs("select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name, TelCode,areaCode,city_name "
							+ "from Stations s left join Bureau b on s.Bureau_code = b.Bureau_code where s.name=? "
							+ " order by Levels desc", new String[] { key });
		try {
			if (c.moveToNext()) {
				map = new HashMap();
				map.put("category", c.getString(c.getColumnIndex("category")));
				map.put("Bureau_name", c.getString(c.getColumnIndex("Bureau_name")));
				map.put("name", c.getString(c.getColumnIndex("Name")));
				map.put("areaCode", c.getString(c.getColumnIndex("AreaCode")));
				map.put("ShortKey", c.getString(c.getColumnIndex("ShortKey")));
				map.put("TelCode", c.getString(c.getColumnIndex("TelCode")));
				map.put("city_name", c.getString(c.getColumnIndex("city_name")));
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}

		return map;
	}

	@Override
	public List queryMapList(String key) {
		// When the key is not empty it must be a whole parenthesised list such as "('A','B')", and
		// the inner join limits results to those bureaus. When the key is empty this string is
		// replaced by the unfiltered left-join query below.
		String sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name,  TelCode,areaCode, Levels,ismark,marktime "
					+ "from Stations s  , Bureau b where " + (TextUtils.isEmpty(key)? "" : " b.bureau_code in  " + key + "  and s.Bureau_code = b.Bureau_code") + " order by Levels desc";

		if (TextUtils.isEmpty(key))	{
			sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name, TelCode,areaCode, Levels,ismark,marktime  "
					+ "from Stations s left join Bureau b on s.Bureau_code = b.Bureau_code order by Levels desc";
		}

		Cursor c = database.query(sql);
		List list = new ArrayList();
		try {
			while (c.moveToNext()) {
				HashMap map = new HashMap();
				map.put("category", c.getString(c.getColumnIndex("category")));
				map.put("Bureau_name", c.getString(c.getColumnIndex("Bureau_name")));
				map.put("name", c.getString(c.getColumnIndex("Name")));
				map.put("areaCode", c.getString(c.getColumnIndex("AreaCode")));
				map.put("ShortKey", c.getString(c.getColumnIndex("ShortKey")));
				map.put("TelCode", c.getString(c.getColumnIndex("TelCode")));
				map.put("Levels", c.getString(c.getColumnIndex("Levels")));
				map.put("ismark",c.getString(c.getColumnIndex("ismark")));
				map.put("marktime",c.getString(c.getColumnIndex("marktime")));

				list.add(map);
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}

		return list;
	}

	@Override
	public boolean saveRecord(String TelCode, String Name, String Bureau_code, String ShortKey, String AreaCode, String Levels, String UpdateTime, String city_name) {
		boolean result = true;

		// Runs an insert-or-update keyed on TelCode. An existing row has every other column
		// overwritten. On that update path the result stays true whatever execute returns, so
		// false comes only from a failed insert or an exception.
		Cursor c = database.queryWithArgs("SELECT TelCode from stations where TelCode=?", new String[] { TelCode });

		try {
			if (c.moveToNext()) {
				database.execute("update stations set Name=?, Bureau_code=?, ShortKey=?, AreaCode=?,Levels=?,UpdateTime=?,city_name=?  where TelCode=?", new Object[] { Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name,TelCode });
			} else {
				ContentValues dtev = new ContentValues();
				dtev.put("Name", Name);
				dtev.put("Bureau_code", Bureau_code);
				dtev.put("ShortKey", ShortKey);
				dtev.put("AreaCode", AreaCode);
				dtev.put("Levels", Levels);
				dtev.put("UpdateTime", UpdateTime);
				dtev.put("TelCode", TelCode);
				dtev.put("city_name", city_name);
				long index = database.insert("stations", null, dtev);

				if (index <= 0) {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			c.close();
		}

		return result;
	}

	/**
	 * 标记/取消标记站点
	 * @param telCode 站点三字码
	 * @param isMark 是否标记
	 * @param markTime 标记时间
	 * @return 标记成功/取消标记成功为true，其它为false
	 */
	public boolean markStation(String telCode, boolean isMark, String markTime) {
		if (!TextUtils.isEmpty(telCode)) {
			// The mark is stored as 1 or 0. Unmarking still writes markTime. The result is
			// whatever execute reports, and an empty telCode returns false without touching the
			// database.
			return database.execute("update stations set ismark=? , marktime=?  where TelCode=?", new Object[] { isMark ? 1 : 0, markTime, telCode});
		}

		return false;
	}

	/**
	 * 获取已标记的站点数量
	 * @return 已标记站点数量
	 */
	public int countMarkedStations() {
		Cursor cursor = null;
		int result = 0;
		try {
			// count() always returns exactly one row, so the result is 0 when no station is
			// marked.
			cursor = database.query("select count(ismark) from stations "
								+" where ismark=1");
			if (cursor == null) return result;
			if (cursor.getCount() <= 0) return result;
			if(cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 按标记时间降序查询已标记的站点，最多10个
	 * @param bureauCodes 路局代码范围，为空时不限路局
	 * @param defaultCategory 结果中填入的分类
	 * @return 已标记站点列表
	 */
	public List getMarkedStations(String bureauCodes, String defaultCategory) {
		// Only marked stations are returned, newest marktime first, capped at 10. Even without a
		// bureau filter this keeps an inner join to Bureau, so marked stations with no matching
		// bureau are left out. The category column is replaced by defaultCategory in each map.
		String sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name,  TelCode,areaCode, Levels, ismark,marktime  "
					+ "from Stations s  , Bureau b where s.ismark=1 and " + (TextUtils.isEmpty(bureauCodes)? "" : " b.bureau_code in  " + bureauCodes + "  and s.Bureau_code = b.Bureau_code") + " order by marktime desc limit 0,10";

		if (TextUtils.isEmpty(bureauCodes))	{
			sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name,  TelCode,areaCode, Levels, ismark,marktime  "
					+ "from Stations s  , Bureau b where  s.ismark=1  and s.Bureau_code = b.Bureau_code order by marktime desc limit 0,10";
		}

		Cursor c = database.query(sql);
		List list = new ArrayList();
		try {
			while (c.moveToNext()) {
				HashMap map = new HashMap();
				map.put("category", defaultCategory);
				map.put("Bureau_name", c.getString(c.getColumnIndex("Bureau_name")));
				map.put("name", c.getString(c.getColumnIndex("Name")));
				map.put("areaCode", c.getString(c.getColumnIndex("AreaCode")));
				map.put("ShortKey", c.getString(c.getColumnIndex("ShortKey")));
				map.put("TelCode", c.getString(c.getColumnIndex("TelCode")));
				map.put("Levels", c.getString(c.getColumnIndex("Levels")));
				map.put("ismark",c.getString(c.getColumnIndex("ismark")));
				map.put("marktime",c.getString(c.getColumnIndex("marktime")));

				list.add(map);
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}

		return list;
	}

	/**
	 * 按站点等级降序查询站点，最多10个
	 * @param bureauCodes 路局代码范围，为空时不限路局
	 * @param defaultCategory 结果中填入的分类
	 * @return 等级降序站点列表
	 */
	public List getStationsByBureauCodes(String bureauCodes, String defaultCategory) {
		// Returns the ten stations with the highest Levels. With an empty bureau string a left
		// join is used, so stations without a bureau are still counted. Each map's category is set
		// to defaultCategory.
		String sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name,  TelCode,areaCode, Levels,ismark,marktime "
					+ "from Stations s  , Bureau b where " + (TextUtils.isEmpty(bureauCodes)? "" : " b.bureau_code in  " + bureauCodes + "  and s.Bureau_code = b.Bureau_code") + " order by Levels desc limit 0,10";

		if (TextUtils.isEmpty(bureauCodes))	{
			sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name, TelCode,areaCode, Levels,ismark,marktime  "
					+ "from Stations s left join Bureau b on s.Bureau_code = b.Bureau_code order by Levels desc limit 0,10";
		}

		Cursor c = database.query(sql);
		List list = new ArrayList();
		try {
			while (c.moveToNext()) {
				HashMap map = new HashMap();
				map.put("category", defaultCategory);
				map.put("Bureau_name", c.getString(c.getColumnIndex("Bureau_name")));
				map.put("name", c.getString(c.getColumnIndex("Name")));
				map.put("areaCode", c.getString(c.getColumnIndex("AreaCode")));
				map.put("ShortKey", c.getString(c.getColumnIndex("ShortKey")));
				map.put("TelCode", c.getString(c.getColumnIndex("TelCode")));
				map.put("Levels", c.getString(c.getColumnIndex("Levels")));
				map.put("ismark",c.getString(c.getColumnIndex("ismark")));
				map.put("marktime",c.getString(c.getColumnIndex("marktime")));

				list.add(map);
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}

		return list;
	}

	/**
	 * 按分类升序、等级降序、站点名称排序查询站点
	 * @param bureauCodes 路局代码范围，为空时不限路局
	 * @return 排序后的站点列表
	 */
	public List getStationsSortedByCategory(String bureauCodes) {
		// Sorting by category, then Levels from highest to lowest, then name groups stations under
		// their ShortKey initial, with the most important stations first in each group. The result
		// has no row limit.
		String sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name,  TelCode,areaCode, Levels , ismark,marktime "
				+ "from Stations s  , Bureau b where " + (TextUtils.isEmpty(bureauCodes)? "" : " b.bureau_code in  " + bureauCodes + "  and s.Bureau_code = b.Bureau_code") + " order by category asc,levels desc,name";

		if (TextUtils.isEmpty(bureauCodes))	{
			sql = "select substr(trim(ShortKey),1,1) AS category,trim(ShortKey) as ShortKey,name, Bureau_name, TelCode,areaCode, Levels , ismark,marktime "
					+ "from Stations s left join Bureau b on s.Bureau_code = b.Bureau_code order by category asc,levels desc,name";
		}

		Cursor c = database.query(sql);
		List list = new ArrayList();
		try {
			while (c.moveToNext()) {
				HashMap map = new HashMap();
				map.put("category", c.getString(c.getColumnIndex("category")));
				map.put("Bureau_name", c.getString(c.getColumnIndex("Bureau_name")));
				map.put("name", c.getString(c.getColumnIndex("Name")));
				map.put("areaCode", c.getString(c.getColumnIndex("AreaCode")));
				map.put("ShortKey", c.getString(c.getColumnIndex("ShortKey")));
				map.put("TelCode", c.getString(c.getColumnIndex("TelCode")));
				map.put("Levels", c.getString(c.getColumnIndex("Levels")));
				map.put("ismark", c.getString(c.getColumnIndex("ismark")));
				map.put("marktime",c.getString(c.getColumnIndex("marktime")));

				list.add(map);
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}

		return list;
	}

	/**
	 * 更新站点权值
	 * @param telCode 站点三字码
	 * @param levels 站点权值
	 * @return 数据库执行成功为true，其它为false
	 */
	public boolean updateLevels(String telCode, String levels) {
		boolean isUpDateSuccess = false;
		// levels must be a non-empty string of digits. For example, "12" passes, while "-1" and
		// "1.5" are rejected before any database call.
		if(TextUtils.isEmpty(telCode) ||
				TextUtils.isEmpty(levels) ||
				!TextUtils.isDigitsOnly(levels)){
			return isUpDateSuccess;
		}
		String strSql="update stations set Levels=? where TelCode=?";
		isUpDateSuccess = database.execute(strSql, new Object[] { levels, telCode});
		return isUpDateSuccess;
	}

}
