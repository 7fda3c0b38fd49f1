package com.just.wxcspadticket.dao;

import com.just.wxcspadticket.po.ChatMessage;

import java.util.List;

/**
 * 在线订票最近查询接口
 */
public interface LastQueryDao {

	/**
	 * 记录最近查询
	 * @param lastQueryMsg 记录参数Bean
	 */
	public long insertLastQuery(ChatMessage lastQueryMsg);
	
	/**
	 * 获取最近20条记录
	 * @param startId 起始ID，为0时从最新记录开始
	 */
	public List findRecentLastQueries(long startId);
}
