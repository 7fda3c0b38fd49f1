/*
 * Feeds an expandable list in which each group is one Custom push and its children are that push's
 * Articles. Group rows show the receive time. Child rows pick one of three layouts from the push's
 * article count and the child's position. Images load through AQuery only when an icon address is
 * present. Every view is built fresh on each call and convertView is ignored, and ids are plain
 * positions, which is why hasStableIds returns false.
 */
package com.just.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.po.Articles;
import com.just.po.Custom;
import com.just.util.ArticleListUtil;
import com.just.util.DateUtil2;
import com.just.view.PushId;
import com.just.view.PushSdkGroup;
import com.just.view.PushSdkItem1;
import com.just.view.PushSdkItem2;
import com.just.view.PushSdkItem3;

import java.util.List;

/**
 * description:图文消息列表适配器<br>
 * 分组为一次推送（接收时间），子项为该次推送的文章：
 * 只有一篇时用PushSdkItem1，多篇时第一篇用PushSdkItem2（大图），其余用PushSdkItem3
 */
public class CompoundAdapter extends BaseExpandableListAdapter {

    /**
     * A raw list whose elements every getter casts to Custom, so an element of any other type
     * throws ClassCastException when it is read.
     */
    private List customs;
    private Context context;

    public CompoundAdapter(List customs, Context context) {
        this.customs = customs;
        this.context = context;
    }

    public List getCustoms() {
        return customs;
    }

    // 分组与文章的总行数
    public int getCount() {
        // Not part of the expandable adapter contract; it combines group and article rows through
        // ArticleListUtil instead of this adapter's own counts.
        return ArticleListUtil.countItems(customs);
    }

    @Override
    public int getGroupCount() {
        return customs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((Custom) customs.get(groupPosition)).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return customs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((Custom) customs.get(groupPosition)).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since child 0 of every group has id 0. This is
        // acceptable only because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group view is inflated on every call, so scrolling through many groups creates a
        // view each time.
        View view = new PushSdkGroup(context).getView();
        Custom custom = (Custom) getGroup(groupPosition);
        TextView time = (TextView) view.findViewById(PushId.title_time1);
        // The group row shows the time to the minute, in year-month-day hour:minute order.
        time.setText(DateUtil2.formatDate(custom.getAcceptime(), "yyyy-MM-dd HH:mm"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Custom custom = (Custom) getGroup(groupPosition);
        Articles articles = (Articles) getChild(groupPosition, childPosition);
        View view;
        // With one article the full card layout is used. With three articles, child 0 gets the
        // large-image layout and children 1 and 2 the small title-and-image row.
        if (custom.getList().size() == 1) {
            // 单篇图文：标题、时间、图片、摘要、查看全文
            view = new PushSdkItem1(context).getView();
            ((TextView) view.findViewById(PushId.item1title)).setText(articles.getTitle());
            ((TextView) view.findViewById(PushId.item1time)).setText(
                    DateUtil2.formatDate(custom.getAcceptime(), "MM月dd日"));
            ((TextView) view.findViewById(PushId.item1text)).setText(articles.getText());
            ((TextView) view.findViewById(PushId.item1seetext)).setText("查看全文");
            loadIcon((ImageView) view.findViewById(PushId.item1icon), articles.getIcon());
        } else if (childPosition == 0) {
            // 多篇图文的第一篇：大图，标题压在图片底部
            view = new PushSdkItem2(context).getView();
            ((TextView) view.findViewById(PushId.image_title1)).setText(articles.getTitle());
            loadIcon((ImageView) view.findViewById(PushId.image_1), articles.getIcon());
        } else {
            // 多篇图文的其余各篇：标题与小图
            view = new PushSdkItem3(context).getView();
            ((TextView) view.findViewById(PushId.image_title2)).setText(articles.getTitle());
            loadIcon((ImageView) view.findViewById(PushId.image_2), articles.getIcon());
        }
        return view;
    }

    // 图片从网络加载，加载不到时保留占位背景
    private void loadIcon(ImageView img, String icon) {
        // A null or empty icon skips loading altogether, so the image keeps whatever its layout
        // shows.
        if (!TextUtils.isEmpty(icon)) {
            // The two true flags are AQuery's memory-cache and file-cache options.
            new AQuery(img).image(icon, true, true);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every article row can be clicked.
        return true;
    }
}
