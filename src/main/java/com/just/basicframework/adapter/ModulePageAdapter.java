/*
 * Renders a list of ModuleUnit entries from one layout resource, showing each unit's icon and name
 * and a badge attached to the row's container. Views are recycled through a ModuleHolder stored as
 * the row's tag, so view lookups and badge creation happen once per inflated row.
 */
package com.just.basicframework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.DrawableIds;
import com.just.basicframework.ViewIds;
import com.just.basicframework.holder.ModuleHolder;
import com.just.basicframework.ui.BadgeView;
import com.just.basicframework.ui.ModuleUnit;

import java.util.List;

public class ModulePageAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private List           data;

    private int            resId;
    
    private static final int droidGreen =  Color.parseColor("#A4C639");

    public ModulePageAdapter(final Context context, final List data, final int resId)
    {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.resId = resId;
    }

    public int getCount()
    {
        // A null list counts as empty, so the adapter can be built before data exists.
        return (data == null) ? 0 : data.size();
    }

    public Object getItem(final int i)
    {
        return null;
    }

    public long getItemId(final int i)
    {
        return i;
    }

    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // Every element of data must be a ModuleUnit, or this cast throws ClassCastException.
        final ModuleUnit unit = (ModuleUnit) data.get(position);
        ModuleHolder holder;
        if (convertView == null)
        {
            holder = new ModuleHolder();
            convertView = inflater.inflate(resId, null);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.iconView);
            holder.title = (TextView) convertView.findViewById(ViewIds.titleView);

            holder.container = (LinearLayout) convertView.findViewById(ViewIds.containerView);

            // The badge is created once per inflated row, bound to the container view, and reused
            // when the row is recycled.
            holder.badge = new BadgeView(inflater.getContext(), holder.container);
            holder.badge.setBackgroundResource(DrawableIds.badgeBackground);
            holder.badge.setPadding(0, 0, 0, 0);
            holder.badge.setGravity(17);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ModuleHolder) convertView.getTag();
        }
        holder.icon.setImageResource(unit.getIconId());
        holder.title.setText(unit.getName());
        
        String tipsInfo=unit.getTipsInfo();
        // The badge is shown only for non-blank tips: "  3 " displays as "3", while "   " or null
        // hides it. Hiding is needed because a recycled row may still show the previous unit's
        // badge.
        if(tipsInfo!=null&&tipsInfo.trim().length()>0){
        	holder.badge.setText(tipsInfo.trim());
    		holder.badge.show();
        }else{
        	holder.badge.hide();
        }
        
        return convertView;
    }

    
}
