package com.just.wxcspadticket.dao;

import java.util.List;

/**
 * 餐饮产品分类
 */
public interface MealTypeDao {

	/**
	 * 获取最新一条餐饮产品分类的最新更新时间
	 */
	public String getLastUpdateTime();
	
	/**
	 * 保存餐饮产品分类
	 */
	public boolean saveMealType(String typeName, String status, String seqId, String updateTime);
	
	/**
	 * 获取所有启用的餐饮产品分类
	 */
	public List getActiveMealTypes();
}
