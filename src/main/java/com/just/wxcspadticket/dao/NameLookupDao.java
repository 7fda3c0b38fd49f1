/*
 * Declares one lookup that returns a List of results for a name.
 */
package com.just.wxcspadticket.dao;

import java.util.List;

public interface NameLookupDao {

	/**
	 * 根据name值查询数据集合
	 */
	public List findByName(String name);
}
