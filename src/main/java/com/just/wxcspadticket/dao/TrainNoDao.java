package com.just.wxcspadticket.dao;

import java.util.List;

/**
 * 车次信息
 */
public interface TrainNoDao {

	/**
	 * 获取最新一条车次信息的最新更新时间
	 */
	public String getLastUpdateTime();
	
	/**
	 * 保存车次信息
	 */
	public boolean saveTrainNo(String seqId, String train_code, String start_time, String to_time, String updateTime, String status);
	
	/**
	 * 获取所有车次信息
	 */
	public List getTrainNos();
}
