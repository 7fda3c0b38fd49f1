package com.just.crypto;

import com.just.wxcspadticket.dao.StationDao;

/**
 * 名称解析类
 * 通过StationDao按键查询对应的字符串
 */
public final class StationNameResolver {
    /**
     * 按键查询对应的字符串
     * @param stationId 查询键
     * @return StationDao返回的查询结果
     */
    public static String resolveName(String stationId) {
        // A new StationDao is built on every call; nothing is cached between lookups.
        StationDao stationDao = new StationDao();
        return stationDao.getStringByKey(stationId);
    }
}
