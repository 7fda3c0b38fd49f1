/*
 * Backs a filterable list of counties from a cursor, starting with no cursor until a filter runs.
 * Each filter pass calls runQueryOnBackgroundThread, which queries the station DAO with the typed
 * text. newView builds a row and its holder, bindView fills it from the cursor, and
 * convertToString supplies the county name as the text of a picked row.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.CityViewHolder;
import com.just.wxcspadticket.dao.RawQueryDao;
import com.just.wxcspadticket.dao.StationDao;

/**
 *         县区适配器
 */
public final class CityCursorAdapter extends CursorAdapter
{
  private LayoutInflater inflater = null;
  private RawQueryDao citySource = null;

  public CityCursorAdapter(Context mContext)
  {
    // The cursor starts as null and the flag is false, so no auto-requery is registered; rows
    // appear only once filtering supplies a cursor.
    super(mContext, null, false);
    inflater = LayoutInflater.from(mContext);
    citySource = new StationDao();
  }

  @Override
  public void bindView(View convertView, Context context, Cursor cursor)
  {
    CityViewHolder holder = (CityViewHolder)convertView.getTag();
    // Each column is looked up by name on every bind, so the query must return county_name,
    // province_name and city_name columns.
    holder.textLabel.setText(cursor.getString(cursor.getColumnIndex("county_name")));
    holder.textValue.setText(cursor.getString(cursor.getColumnIndex("province_name")) + " " + cursor.getString(cursor.getColumnIndex("city_name")));
    
  }
  
  @Override
  public CharSequence convertToString(Cursor cursor)
  {
    // Returns the county name alone, so picking a row puts only the county name in the input
    // field, not the province and city line.
    return cursor.getString(cursor.getColumnIndex("county_name"));
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  { 
    // The holder is attached as the view's tag here, because bindView reads it back with getTag
    // and does not look up the views again.
    View v = inflater.inflate(R.layout.item_take_ticket_sites_city, null);
    CityViewHolder holder = new CityViewHolder();
    holder.textLabel = (TextView)v.findViewById(R.id.tv_country_name);
    holder.textValue = (TextView) v.findViewById(R.id.tv_descr);
    
    v.setTag(holder);
    return v;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint)
  {
     CharSequence str = null;
     // A null or empty constraint becomes "", so the DAO is always handed a non-null string and
     // toString cannot throw.
     if(TextUtils.isEmpty(constraint)){
       str = "";
     }else{
       str = constraint;
     }
     return citySource.queryCursor(str.toString());
  }
}
