/*
 * Holds a city database handle from AppConfig and exposes no operations on it.
 */
package com.just.wxcspadticket.dao;

import com.just.wxcspadticket.config.AppConfig;
import com.just.wxcspadticket.db.Database;

/**
 * 闲置资源
 */
public final class SpareDao {

	/**
	 * 数据库
	 */
	private Database db = AppConfig.getInstance().getCityDatabase();

	public SpareDao() {
		super();
	}

}
