/*
 * Helpers over lists of PushCustomBean and Custom. filterArticles keeps only beans whose JSON
 * msgtype is "articles" and converts them through ArticlesParser. minId finds the smallest bean
 * id, and countItems totals the parsed entries plus their child articles.
 */
package com.just.util;

import com.just.po.Custom;
import com.just.po.PushCustomBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ArticleListUtil图文列表工具类
 * 用于处理推送消息中的图文信息，包括过滤、解析和统计等功能
 */
public final class ArticleListUtil {
    /**
     * 过滤并解析图文消息
     * @param beanList 推送消息列表
     * @return 解析后的图文对象列表
     */
    public static List filterArticles(List beanList) {
        List articles = new ArrayList();
        // 遍历消息列表，过滤出图文消息并解析
        for (int i = 0; i < beanList.size(); i++) {
            try {
                // 将json字符串转成json格式
                JSONObject json = new JSONObject(((PushCustomBean) beanList.get(i))
                        .getCustom());
                // getString throws when msgtype is absent, so such beans are skipped by the catch
                // below. Beans whose custom text is not a JSON object are skipped the same way.
                String msgType = json.getString("msgtype");
                // 如果是图文消息类型，则调用ArticlesParser解析
                if (msgType != null && msgType.trim().equals("articles")) {
                    Custom articlesEntity = ArticlesParser
                            .parseArticles((PushCustomBean) beanList.get(i));
                    articles.add(articlesEntity);
                }
            } catch (Exception e) {
                // 捕获异常但不处理
                String errorMsg = "PushCustomBean转换Custom出错：" + e.getMessage();
            }
        }
        return articles;
    }

    /**
     * 获取消息列表中最小的ID值
     * @param datas 消息列表
     * @return 最小的消息ID，如果列表为空则返回0
     */
    public static int minId(List datas) {
        int minID = 0;
        // 如果列表为空或长度为0，返回0
        if (datas == null || datas.size() == 0) {
            return minID;
        }
        // 初始化最小ID为第一个消息的ID
        minID = ((PushCustomBean) datas.get(0)).getId();
        // 遍历所有消息，找出最小ID
        for (int i = 0; i < datas.size(); i++) {
            // Example: ids 5, 3 and 9 give 3. The first element is compared with itself, which
            // changes nothing.
            int id = ((PushCustomBean) datas.get(i)).getId();
            if (minID > id) {
                minID = id;
            }
        }
        return minID;
    }

    /**
     * 计算图文列表中所有项目的总数
     * @param listDatas 图文列表
     * @return 包含子列表在内的图文项目总数
     */
    public static int countItems(List listDatas) {
        int count = 0;
        // 如果列表为空，返回0
        if (listDatas == null) {
            return count;
        }
        // 遍历列表，统计每个主图文对象及其子列表的数量
        for (int i = 0; i < listDatas.size(); i++) {
            // Each entry counts itself plus its children; entries with 3 and 0 children give 1+3 +
            // 1+0 = 5.
            count++;// 主图文对象算1个
            // 加上子列表的数量
            count += ((Custom) listDatas.get(i)).getList().size();
        }
        return count;
    }
}
