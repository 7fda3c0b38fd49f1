/*
 * Reads the "articles" JSON array of a push payload into Articles objects. parseArticles wraps
 * them in a Custom that carries the bean's id and accept time. hasArticles runs the same
 * extraction only to report whether the array has at least one entry. Both methods turn any
 * parsing failure into their fallback result, null or false.
 */
package com.just.util;

import com.just.po.Articles;
import com.just.po.Custom;
import com.just.po.PushCustomBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章解析器类
 * 用于解析包含推送消息的JSON数据，提取文章相关信息
 */
public final class ArticlesParser {
    /**
     * 解析PushCustomBean对象中的文章信息
     * @param pushCustomBean 包含原始推送消息JSON的对象
     * @return 解析后的Custom对象，包含文章列表信息
     */
    public static Custom parseArticles(PushCustomBean pushCustomBean) {
        try {
            Custom articles = new Custom();
            JSONObject json = new JSONObject(pushCustomBean.getCustom());
            // 设置基本属性
            articles.setAcceptime(pushCustomBean.getAcceptime());
            // msgtype is set to "articles" without reading the payload's own msgtype field.
            articles.setMsgtype("articles");
            articles.setId(pushCustomBean.getId());
            List list = new ArrayList();
            // The cast requires "articles" to be a JSON array. A missing key or any other value
            // type throws, and the method returns null.
            JSONArray jsonArray = (JSONArray) json.get("articles");
            // 遍历文章数组，解析每篇文章的详细信息
            for (int i = 0; i < jsonArray.length(); i++) {
                Articles child = new Articles();
                // 提取文章各项属性
                String title = jsonArray.getJSONObject(i).optString("title",
                        null);
                // optString with a null fallback yields null for a missing field, so that setter
                // is skipped. Present values are stored trimmed.
                if (title != null) {
                    child.setTitle(title.trim());
                }
                String text = jsonArray.getJSONObject(i).optString("text", null);
                if (text != null) {
                    child.setText(text.trim());
                }
                String url = jsonArray.getJSONObject(i).optString("url", null);
                if (url != null) {
                    child.setUrl(url.trim());
                }
                String icon = jsonArray.getJSONObject(i).optString("icon", null);
                if (icon != null) {
                    child.setIcon(icon.trim());
                }
                // An entry with none of the four fields still adds an empty Articles object to the
                // list.
                list.add(child);
            }
            articles.setList(list);
            String setListSize = "setListSize:" + articles.getList().size();
            return articles;
        } catch (Exception e) {
            // 捕获异常并生成错误信息
            String errorMsg = "解析图文json数据错误:" + e.getMessage();
        }
        return null;
    }

    /**
     * 检查JSON字符串是否包含文章信息
     * @param pushCustomCon JSON格式的字符串
     * @return 如果包含文章信息则返回true，否则返回false
     */
    public static boolean hasArticles(String pushCustomCon) {
        try {
            // 将json字符串转成json格式
            JSONObject json = new JSONObject(pushCustomCon);
            List list = new ArrayList();
            JSONArray jsonArray = (JSONArray) json.get("articles");
            // 遍历文章数组，解析每篇文章的详细信息
            for (int i = 0; i < jsonArray.length(); i++) {
                Articles child = new Articles();
                // 提取文章各项属性
                String title = jsonArray.getJSONObject(i).optString("title",
                        null);
                if (title != null) {
                    child.setTitle(title.trim());
                }
                String text = jsonArray.getJSONObject(i).optString("text", null);
                if (text != null) {
                    child.setText(text.trim());
                }
                String url = jsonArray.getJSONObject(i).optString("url", null);
                if (url != null) {
                    child.setUrl(url.trim());
                }
                String icon = jsonArray.getJSONObject(i).optString("icon", null);
                if (icon != null) {
                    child.setIcon(icon.trim());
                }
                list.add(child);
            }
            // Example: an empty array gives false; one entry holding only a url gives true.
            return list.size() != 0;
        } catch (Exception e) {
            // 发生异常时忽略，返回false
        }
        // Reached for invalid JSON, a missing or non-array "articles" value, or a non-object
        // entry.
        return false;
    }
}
