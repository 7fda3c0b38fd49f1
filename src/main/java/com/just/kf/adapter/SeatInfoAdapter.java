/*
 * Turns one train's seat price object and an optional remaining-ticket object into rows of seat
 * class, price and availability. The constructor does all the work: for each seat class in a fixed
 * order it formats the price and skips classes whose price is "0" or empty. For the rest it
 * appends a map with display name, HTML price, remaining count and a float price to items,
 * mirroring the chosen price in seatMap. Sleeper classes join their berth prices into one
 * slash-separated string. getView then renders the HTML price and buckets the remaining count into
 * a text level.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.SeatInfoViewHolder;
import com.just.kf.util.TravelOptions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 票价信息适配器
 *
 */
public final class SeatInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Filled once in the constructor, in the constructor's fixed seat-class order, not in price
	 * order.
	 */
	private JSONArray items = new JSONArray();//列表数组
	/**
	 * LinkedHashMap keeps insertion order, so its keys follow the same seat-class order as items.
	 */
	private LinkedHashMap seatMap = new LinkedHashMap();//座位信息

	public SeatInfoAdapter(Context context, JSONObject seatinfo, JSONObject leftCount) {

		super();
		this.inflater = LayoutInflater.from(context);

		// Any exception, such as Float.valueOf on a price that is not a number, ends the block
		// early: classes already added stay, later ones are dropped, and the trace is printed.
		try {
			
			// 硬座
			String yz = TravelOptions.formatTenth(seatinfo.optString("YZ_price"));
			// Zero and empty prices leave the class out entirely.
			if (!"0".equals(yz) && !"".equals(yz)) {
				
				Map map = new HashMap();
				map.put("name", "硬座");
				// The doubled small tags shrink the currency sign when Html.fromHtml renders the
				// price in getView.
				map.put("price", "<small><small>￥</small></small>" + yz);
				// Without a remaining-ticket object the count is "-1", which getView shows as a
				// dash; with one, a missing key gives an empty string and hides the count column.
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("YZ_num"));
				
				map.put("ticket_price", Float.valueOf(yz));
				items.put(map);
				seatMap.put("硬座", yz);
			}

			// 软座
			String rz = TravelOptions.formatTenth(seatinfo.optString("RZ_price"));
			if (!"0".equals(rz) && !"".equals(rz)) {
				Map map = new HashMap();
				map.put("name", "软座");
				map.put("price", "<small><small>￥</small></small>" + rz);
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("RZ_num"));
				
				map.put("ticket_price", Float.valueOf(rz));
				items.put(map);
				seatMap.put("软座", rz);
			}

			// sb collects berth prices for one sleeper class at a time and is cleared before the
			// next sleeper class.
			StringBuffer sb = new StringBuffer();

			// 硬卧，上
			String ywShang = TravelOptions.formatTenth(seatinfo.optString("YW_Sprice"));
			if (!"0".equals(ywShang) && !"".equals(ywShang)) {
				sb.append("<small><small>￥</small></small>" + ywShang).append("/");
			}
			// 硬卧，中
			String ywZhong = TravelOptions.formatTenth(seatinfo.optString("YW_Zprice"));
			if (!"0".equals(ywZhong) && !"".equals(ywZhong)) {
				sb.append("<small><small>￥</small></small>" + ywZhong).append("/");
			}
			// 硬卧，下
			String ywXia = TravelOptions.formatTenth(seatinfo.optString("YW_Xprice"));
			if (!"0".equals(ywXia) && !"".equals(ywXia)) {
				sb.append("<small><small>￥</small></small>" + ywXia).append("/");
			}
			if (sb.length() > 0) {
				Map map = new HashMap();
				map.put("name", "硬卧");
				// Every appended price ends with a slash, so the last character is cut; berths
				// priced 120.5, 125.5 and 130.5 give three prices joined by two slashes, and
				// ticket_price takes 130.5.
				map.put("price", sb.substring(0, sb.length() - 1));
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("YW_num"));
				// The sort price and the seatMap entry use the lower berth price, or the middle
				// or upper berth price when the lower berth has none.
				String ywPrice = (!"0".equals(ywXia) && !"".equals(ywXia)) ? ywXia
						: ((!"0".equals(ywZhong) && !"".equals(ywZhong)) ? ywZhong : ywShang);
				map.put("ticket_price", Float.valueOf(ywPrice));
				items.put(map);
				seatMap.put("硬卧", ywPrice);
			}
			// Clearing here keeps hard-sleeper prices out of the soft-sleeper text.
			sb.delete(0, sb.length());

			// 软卧，上
			String rwShang = TravelOptions.formatTenth(seatinfo.optString("RW_Sprice"));
			if (!"0".equals(rwShang) && !"".equals(rwShang)) {
				sb.append("<small><small>￥</small></small>" + rwShang).append("/");
			}
			// 软卧，下
			String rwXia = TravelOptions.formatTenth(seatinfo.optString("RW_Xprice"));
			if (!"0".equals(rwXia) && !"".equals(rwXia)) {
				sb.append("<small><small>￥</small></small>" + rwXia).append("/");
			}
			if (sb.length() > 0) {
				Map map = new HashMap();
				map.put("name", "软卧");
				map.put("price", sb.substring(0, sb.length() - 1));
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("RW_num"));
				// Soft sleepers have only upper and lower berths here; the lower price wins when
				// present, otherwise the upper.
				String rwPrice = (!"0".equals(rwXia) && !"".equals(rwXia)) ? rwXia : rwShang;
				map.put("ticket_price", Float.valueOf(rwPrice));
				items.put(map);
				seatMap.put("软卧", rwPrice);
			}

			// 一等座
			String ydz = TravelOptions.formatTenth(seatinfo.optString("ZY_price"));
			if (!"0".equals(ydz) && !"".equals(ydz)) {
				Map map = new HashMap();
				map.put("name", "一等座");
				map.put("price", "<small><small>￥</small></small>" + ydz);
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("ZY_num"));
				map.put("ticket_price", Float.valueOf(ydz));
				items.put(map);
				seatMap.put("一等座", ydz);
			}

			// 二等座
			String edz = TravelOptions.formatTenth(seatinfo.optString("ZE_price"));
			if (!"0".equals(edz) && !"".equals(edz)) {
				Map map = new HashMap();
				map.put("name", "二等座");
				map.put("price", "<small><small>￥</small></small>" + edz);
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("ZE_num"));
				map.put("ticket_price", Float.valueOf(edz));
				items.put(map);
				seatMap.put("二等座", edz);
			}

			sb.delete(0, sb.length());

			// 高软
			String grSpirce = TravelOptions.formatTenth(seatinfo.optString("GR_Sprice"));
			String tmp1 = "高软上：" + grSpirce;
			if (!"0".equals(grSpirce) && !"".equals(grSpirce)) {
				sb.append("<small><small>￥</small></small>" + grSpirce).append("/");
			}
			String grXprice = TravelOptions.formatTenth(seatinfo.optString("GR_Xprice"));
			System.out.println("高软下：" + grXprice);
			if (!"0".equals(grXprice) && !"".equals(grXprice)) {
				sb.append("<small><small>￥</small></small>" + grXprice).append("/");
			}
			if (sb.length() > 0) {
				Map map = new HashMap();
				map.put("name", "高级软卧");
				map.put("price", sb.substring(0, sb.length() - 1));
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("GR_num"));
				// As with soft sleepers, the lower berth price is used when present, otherwise the
				// upper.
				String grPrice = (!"0".equals(grXprice) && !"".equals(grXprice)) ? grXprice : grSpirce;
				map.put("ticket_price", Float.valueOf(grPrice));
				items.put(map);
				seatMap.put("高级软卧", grPrice);
			}

			// 特等座
			String tdz = TravelOptions.formatTenth(seatinfo.optString("TZ_price"));
			if (!"0".equals(tdz) && !"".equals(tdz)) {
				Map map = new HashMap();
				map.put("name", "特等座");
				map.put("price", "<small><small>￥</small></small>" + tdz);
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("TZ_num"));
				map.put("ticket_price", Float.valueOf(tdz));
				items.put(map);
				seatMap.put("特等座", tdz);
			}

			// 观光座
			String ggz = TravelOptions.formatTenth(seatinfo.optString("GG_price"));
			if (!"0".equals(ggz) && !"".equals(ggz)) {
				Map map = new HashMap();
				map.put("name", "观光座");
				map.put("price", "<small><small>￥</small></small>" + ggz);
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("GG_num"));
				map.put("ticket_price", Float.valueOf(ggz));
				items.put(map);
				seatMap.put("观光座", ggz);
			}

			// 一等包厢
			String ybxc = TravelOptions.formatTenth(seatinfo.optString("YB_price"));
			if (!"0".equals(ybxc) && !"".equals(ybxc)) {
				Map map = new HashMap();
				map.put("name", "一等包厢");
				map.put("price", "<small><small>￥</small></small>" + ybxc);
				map.put("yp_count", leftCount == null ? "-1" : leftCount.optString("YB_num"));
				map.put("ticket_price", Float.valueOf(ybxc));
				items.put(map);
				seatMap.put("一等包厢", ybxc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup container) {
		
		JSONObject item = items.optJSONObject(index);
		SeatInfoViewHolder holder = null;

		if (convertView == null) {
			holder = new SeatInfoViewHolder();
			convertView = inflater.inflate(R.layout.item_seatinfo, null);
			holder.labelA = (TextView) convertView.findViewById(R.id.tv_seat_name);
			holder.labelB = (TextView) convertView.findViewById(R.id.tv_seat_price);
			
			holder.labelC = (TextView) convertView.findViewById(R.id.tv_ypinfo);
			convertView.setTag(holder);
		} else {
			holder = (SeatInfoViewHolder) convertView.getTag();
		}

		holder.labelA.setText((CharSequence) item.get("name"));
		// The price string carries HTML, so it goes through Html.fromHtml; the slash-joined
		// sleeper prices render the same way.
		holder.labelB.setText(Html.fromHtml((String) item.get("price")));
		
		String count = item.optString("yp_count");
		// An empty count, from a remaining-ticket object lacking this class's key, hides the
		// availability column.
		if(count != null && count.length() > 0){
			
			holder.labelC.setVisibility(View.VISIBLE);
			
			// Counts map to labels: -1 gives a dash, 0 gives 无, 1 to 29 gives 少量, 30 to 99 gives 有
			// and 100 or more gives 大量; for example 45 shows 有.
			int yp_count = Integer.valueOf(count);
			if(yp_count == -1){
				holder.labelC.setText("-");
			}
			if(yp_count == 0){
				holder.labelC.setText("无");
			}
			if(yp_count < 30 && yp_count > 0){
				holder.labelC.setText("少量");
			}
			if(yp_count >= 30 && yp_count < 100){
				holder.labelC.setText("有");
			}
			if(yp_count >= 100){
				holder.labelC.setText("大量");
			}
		}
		else{
			// Visibility is set in both branches because a recycled row may have had the column
			// hidden or shown.
			holder.labelC.setVisibility(View.GONE);
		}
		return convertView;
	}

}
