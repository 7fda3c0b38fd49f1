/*
 * Shows a fixed two-row list of order types and opens the matching order screen when a row is
 * tapped. Each row is a map whose "icon" and "name" entries SimpleAdapter binds to the row's image
 * and text views. onItemClick chooses the screen by row position, so the order in which the maps
 * are added must match the position checks there.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.just.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:订单类型activity
 */
public class OrderTypeListActivity extends BasicSherlockActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView orderTypeListView ;
	private ImageView backButton;
	
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		this.setContentView(R.layout.ac_order_type);
		this.orderTypeListView = (ListView) this.findViewById(R.id.lv_order_type);
		this.orderTypeListView.setOnItemClickListener(this);
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.ic_orders);
		map1.put("name", "餐饮订单");
		datas.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.ic_orders);
		map2.put("name", "小红帽订单");
		datas.add(map2);
		
		// The key array and the view-id array are paired by index: "icon" fills iv_icon with the
		// drawable id, and "name" fills tv_order_type.
		SimpleAdapter adapter = new SimpleAdapter(this,
				datas,
				R.layout.item_order_types,
				new String[]{"icon","name"},
				new int[] { R.id.iv_icon, R.id.tv_order_type });
		this.orderTypeListView.setAdapter(adapter);

	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		this.backButton = this.createIconView(R.drawable.ic_back);
		this.backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = (int) this.getResources().getDimension(R.dimen.button_back_left_margin);
		container.addView(this.backButton, layout);
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout container) {
		super.onSetupCenterToolbar(container);
		container.addView(this.createNavTitle(R.string.personal_center_my_orders_tittle));
	}

	@Override
	public void onClick(View v) {
		if (this.backButton == v) {
			this.finishWithAnimation();
		}
				
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		//餐饮订单
		if (0 == position) {
			// Position 0 is the first map added above; reordering the list means changing these
			// checks.
			this.startActivity2(OrderMealOrderActivity.class);
		}//小红帽订单
		else if(1 == position){
			Bundle extras = new Bundle();
            extras.putBoolean("bk_comm_add_flag", false);
			// Only this entry passes extras, with "bk_comm_add_flag" set to false.
			this.startActivityWithExtras(RedHatServiceActivity.class, extras);
		}
		
	}
}
