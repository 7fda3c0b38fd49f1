/*
 * Reads complaint types from the local database one level at a time. queryTypes returns the
 * children of a parent code, ordered by seqid, as maps holding code and name. The db field is read
 * from AppConfig when the DAO is constructed, so the databases must be loaded before then.
 */
package com.just.wxcspadticket.dao;

import android.database.Cursor;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投诉类型<a006_complaint_type>
 */
public final class ComplaintTypeDao {

	/**
	 * 数据库对象
	 */
	private Database db = AppConfig.getInstance().getMainDatabase();

	/**
	 * 查询某一上级类型下的投诉类型，按顺序号排列
	 * @param parentCode 上级类型代码，"0"为第一级
	 * @return 类型列表，每项有code和name
	 */
	public final List queryTypes(String parentCode) {
		List list = new ArrayList();
		// The parent code is bound as an argument rather than joined into the SQL; when nothing
		// matches, the list comes back empty.
		Cursor _cursor = db.queryWithArgs("select code, name from a006_complaint_type where parent_code = ? order by seqid asc", new String[] { parentCode });
		try {
			while (_cursor.moveToNext()) {
				HashMap map = new HashMap();
				map.put("code", _cursor.getString(_cursor.getColumnIndex("code")));
				map.put("name", _cursor.getString(_cursor.getColumnIndex("name")));
				list.add(map);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a column throws.
			_cursor.close();
		}
		return list;
	}
}
