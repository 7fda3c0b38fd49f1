/*
 * Lists meal products for one train and date, lets the user filter them by meal type, and collects
 * them in a shopping cart. The train code and date come from the intent or the saved state.
 * onRefresh, the list's refresh callback, submits "a006_meal_productlist", and onNetworkChanged
 * installs a ProductListAdapter when the reply succeeds. The cart dialog holds the list from
 * KFApplication and reports back through ShoppingCartCallback, whose methods redraw the price
 * label or move on to order submission. Tapping a product's cart icon adds it and plays a
 * fly-to-cart animation; tapping a row opens the product detail page. The filter grid is a toggled
 * panel that the back icon and the back key close first.
 */
package com.just.kf.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.ListViewExt.IXListViewListener;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.ProductListAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.holder.ProductViewHolder;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ShoppingCartCallback;
import com.just.kf.util.ShoppingCartDialog;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.kf.util.WindowHelper;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.MealTypeDaoImpl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.ext.JSONObject;

/**
 * 套餐服务页面
 */
public class OrderMealServiceActivity extends BasicSherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IXListViewListener, ShoppingCartCallback {
	private ImageView backButton;
	private TextView titleText;
	private ImageView filterToggleButton;
	private GridView productTypeGrid;
	private LinearLayout filterLayout;
	/**
	 * Pull-to-refresh list. Its item positions run one ahead of the adapter's items, which
	 * onItemClick corrects for.
	 */
	ListViewExt productListView;
	private RelativeLayout cartLayout;
	TextView priceText;

	private ViewGroup animLayer;
	/**
	 * Cart dialog whose items are the list held by KFApplication, set in onContentCreated. It
	 * calls back into this activity through ShoppingCartCallback.
	 */
	ShoppingCartDialog cart;
	private String trainCode;
	/**
	 * Travel date. onRefresh sends it as yyyyMMdd, and the detail and order pages receive it as a
	 * Serializable.
	 */
	private Date trainDate;

	/**
	 * Null until the first successful product-list reply. Cart-icon clicks and type-filter taps
	 * read it.
	 */
	private ProductListAdapter productAdapter = null;

	@Override
	@SuppressLint("NewApi")
	protected final void onContentCreated(Bundle bundle) {
		super.onContentCreated(bundle);
		setContentView(R.layout.ac_order_meal_service);
		this.cartLayout = (RelativeLayout) this
				.findViewById(R.id.rl_shopping_cart);
		this.priceText = (TextView) this.findViewById(R.id.tv_price);
		this.filterLayout = (LinearLayout) this.findViewById(R.id.ll_filter);
		this.productTypeGrid = (GridView) this
				.findViewById(R.id.gv_product_types);
		this.cartLayout.setOnClickListener(this);
		
		this.productListView = (ListViewExt) this.findViewById(R.id.lve_product);
		
		this.productListView.setXListViewListener(this);
		// Load-more is switched off; onLoadMore does nothing.
		this.productListView.setPullLoadEnable(false);

		// The cart bar stays hidden until a product list arrives successfully.
		this.cartLayout.setVisibility(View.GONE);
		// 关闭列表的越界滚动效果
		if (Build.VERSION.SDK_INT > 9) {
			this.productListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}

		productListView.setAdapter(null);
		productListView.setOnItemClickListener(this);
		// Posted rather than run now, so it executes after this method returns, by which time
		// trainCode and trainDate below are assigned.
		productListView.post(new OrderMealServiceRefreshRunnable(this));
		this.trainCode = AndroidUtil.getString(bundle, getIntent(), "bk_product_train_code");
		this.trainDate = (Date) AndroidUtil.getSerializable(bundle, getIntent(),
				"bk_product_train_date");
		cart = new ShoppingCartDialog(this);
		cart.setItems(KFApplication.getInstance().getMessageList());
		cart.setCallback(this);

		// Meal types come from the local DAO. Each map's "typename" is shown in the grid and is
		// later used as the filter key in onItemClick.
		MealTypeDaoImpl mealTypeDao = new MealTypeDaoImpl();
		List<Map<String, String>> productTypes = mealTypeDao.getActiveMealTypes();
		SimpleAdapter adapter = new SimpleAdapter(this, productTypes, 
				R.layout.item_product_type, new String[] { "typename" },
				new int[] { R.id.text_item });
		this.productTypeGrid.setAdapter(adapter);
		this.productTypeGrid.setOnItemClickListener(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);

		backButton = createIconView( R.drawable.ic_back );
		backButton.setOnClickListener( this );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension( R.dimen.button_back_left_margin );
		toolbar.addView( backButton, params );

	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout toolbar) {
		super.onSetupCenterToolbar(toolbar);
		titleText = createNavTitle( R.string.order_meal_service_title );
		toolbar.addView( titleText );
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);

		filterToggleButton = createIconView(R.drawable.ic_conversation_title_right_btn);
		filterToggleButton.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
		toolbar.addView(filterToggleButton, params);
	}

	@Override
	public final void onPay() {
		// Closes the cart, then opens order submission with order type 1 plus the train code and
		// date.
		cart.dismiss();
		Bundle bundle = new Bundle();
		bundle.putInt("bk_product_order_type", 1);
		bundle.putString("bk_product_train_code", this.trainCode);
		bundle.putSerializable("bk_product_train_date", this.trainDate);
		startActivityWithExtras(ProductSubmitOrderActivity.class, bundle);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int tag) {
		super.onNetworkChanged(event, tag);
		
		// Tag 1 carries a response message; tag 2 only resets the list view.
		if (tag == 1) {
			ResponseMessage innerMessage = (ResponseMessage) event.resObj;
			String funcType = innerMessage.getHeader().getFunc();
			if ("a006_meal_productlist".equals(funcType)) {

				// Success needs status "200" and datatype 1. The filter toggle, hidden in
				// onRefresh, becomes visible again only here.
				if ("200".equals(innerMessage.getHeader().getStatus())
						&& innerMessage.getHeader().getDatatype() == 1) {
					this.filterToggleButton.setVisibility(View.VISIBLE);
					this.cartLayout.setVisibility(View.VISIBLE);
					productAdapter = new ProductListAdapter(this,
							innerMessage.getBody().optJSONArray("list"));
					productListView.setAdapter(productAdapter);
					productListView.setRefreshTime(DateUtil.getLongDate());
				} else {
					this.cartLayout.setVisibility(View.GONE);
					ToastManager.getInstance().showMessage(this,
							innerMessage.getHeader().getInfo());
				}
				// Runs on both success and failure, so the refresh always ends.
				this.productListView.stopRefresh();
				return;
			}
		} else if (tag == 2) {
			if(productListView != null) {
				productListView.reset();
			}
		}
	}

	@Override
	public final void onClear() {
		// Redraws the total from the cart in the same small-yen format used by onItemRemoved and
		// onResume.
		this.priceText.setText(Html.fromHtml("<small>￥</small>"
				+ cart.getTotalPrice()));
	}

	@Override
	public final void onItemRemoved() {
		this.priceText.setText(Html.fromHtml("<small>￥</small>"
				+ cart.getTotalPrice()));

	}

	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View v) {
		// While the filter panel is open, back closes it through the toggle instead of leaving the
		// page.
		if( backButton == v ) {
			if( filterToggleButton.isSelected() ) {
				filterToggleButton.performClick();
			} else {
				finishWithAnimation();
			}
			return;
		} else if( filterToggleButton == v) {
			// The toggle's selected state records whether the panel is open. Visibility, title,
			// animation and selection all switch together to keep that state in step.
			if (filterToggleButton.isSelected()) {
				this.filterLayout.setVisibility(View.GONE);
				titleText.setText( R.string.order_meal_service_title );
				Animation pushUpOutAnim = AnimationUtils.loadAnimation(this,
						R.anim.push_top_out);
				this.filterLayout.startAnimation(pushUpOutAnim);
				filterToggleButton.setSelected(false);
			} else {
				this.filterLayout.setVisibility(View.VISIBLE);
				titleText.setText( R.string.order_meal_service_filter_title );
				Animation pushTopInAnim = AnimationUtils.loadAnimation(this,
						R.anim.push_top_in);
				this.filterLayout.startAnimation(pushTopInAnim);
				filterToggleButton.setSelected(true);
			}
		}
		// The switch still runs after the toggle branches, but it only matches the cart bar and
		// the cart icon.
		switch (v.getId()) {
		case R.id.rl_shopping_cart:

			// The cart dialog opens only when the total is above zero.
			if (this.cart.getTotalPrice() > 0) {
				this.cart.show();

				// 第一次显示时添加遮罩层
				if (AppPrefs.isFirstShopping(this)) {
					ViewGroup overlayLayer = WindowHelper.addOverlayLayer(this,
																			cart.getDialog());
					View.OnTouchListener listener = new OrderMealTouchListener(this, overlayLayer);
					overlayLayer.setOnTouchListener(listener);
				}
			}
			break;

		case R.id.iv_shop_cart:
			// With ten or more items already counted, the add is refused.
			if (ShoppingCartDialog.getCartCount() >= 10) {
				ToastManager.getInstance().showMessage(this,
						"购物车物品数量不能超过10份");
			} else {
				// 购物车+1
				ProductViewHolder holder = (ProductViewHolder) v.getTag();
				JSONObject item = productAdapter.getProducts().optJSONObject(
						holder.position);
				cart.addItem(item);

				// 开始执行动画
				if (animLayer == null) {
					animLayer = TravelOptions.addOverlayLayer(this);
				}
				final ProductViewHolder row = (ProductViewHolder) v.getTag();
				int[] startLoc = new int[2];
				v.getLocationInWindow(startLoc);
				int[] endLoc = new int[2];
				cartLayout.getLocationInWindow(endLoc);
				final ImageView fly = new ImageView(this);

				// Snapshots the row's logo through the drawing cache and copies it into a new
				// Bitmap that becomes the flying image.
				row.logo.setDrawingCacheEnabled(true);
				row.logo.buildDrawingCache(true);
				Bitmap cache = Bitmap.createBitmap(row.logo.getDrawingCache());
				BitmapDrawable drawable = new BitmapDrawable(getResources(),
						cache);

				fly.setBackgroundDrawable(drawable);

				// The flying view is an 18dp square at the layer's origin; the translations below
				// carry it from the icon to the cart.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						AndroidUtil.dip2px(18),
						AndroidUtil.dip2px(18)
				);
				lp.leftMargin = 0;
				lp.topMargin = 0;
				animLayer.addView(fly, lp);

				// X moves at a constant speed while Y accelerates, so over 600 ms the image
				// travels a curved path between the two window positions.
				TranslateAnimation xTranslate = new TranslateAnimation(
						startLoc[0], endLoc[0], 0, 0);
				xTranslate.setInterpolator(new LinearInterpolator());

				xTranslate.setRepeatCount(0);
				xTranslate.setFillAfter(true);
				TranslateAnimation yTranslate = new TranslateAnimation(0, 0,
						startLoc[1], endLoc[1]);
				yTranslate.setInterpolator(new AccelerateInterpolator());

				yTranslate.setRepeatCount(0);
				xTranslate.setFillAfter(true);

				// false keeps each child's own interpolator instead of sharing one.
				AnimationSet xySet = new AnimationSet(false);
				xySet.setFillAfter(false);
				xySet.addAnimation(yTranslate);
				xySet.addAnimation(xTranslate);
				xySet.setDuration(600);
				fly.startAnimation(xySet);
				// The listener receives the flying view, the copied bitmap and the row.
				xySet.setAnimationListener(new OrderMealFadeListener(this, fly, cache, row));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == this.productListView) {
			// Position 0 is skipped and position - 1 is used because list positions run one ahead
			// of adapter items.
			if (position > 0) {
				JSONObject jo = (JSONObject) productAdapter.getItem(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("bk_product_train_code", this.trainCode);
				bundle.putSerializable("bk_product_train_date", this.trainDate);
				bundle.putString("bk_json_obj_str", jo.toString());
				startActivityWithExtras(ProductDetailActivity.class, bundle);
			}
		} else {
			// A tap on the type grid first closes the panel, then filters products by the tapped
			// type's name.
			this.filterToggleButton.performClick();
			Map<String, String> map = (Map<String, String>) productTypeGrid
					.getAdapter().getItem(position);
			String typeCode = map.get("typename");
			productAdapter.getFilter().filter(typeCode);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back on key-down closes an open filter panel and consumes the key; otherwise default
		// handling applies.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				if (filterToggleButton.isSelected()) {
					filterToggleButton.performClick();
					isConsumed = true;
				}
			}
		}
		return isConsumed ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh(View view) {
		// Hides the filter toggle while loading; a successful reply shows it again.
		this.filterToggleButton.setVisibility(View.GONE);
		// The request carries the date in the yyyyMMdd pattern, the train code and productid "-1".
		JSONObject body = RequestParams.buildJson("trainDate",
				DateUtil.getFormatString("yyyyMMdd", trainDate), "trainCode",
				this.trainCode, "productid", "-1");
		ApiRequest request = new ApiRequest(
				"a006_meal_productlist", body, this);
		request.markDone();
		RequestManager.getInstance().submit(this, request);
	}

	@Override
	public void onLoadMore(View view) {
		// unsupport
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys onContentCreated reads back.
		outState.putString("bk_product_train_code", this.trainCode);
		outState.putSerializable("bk_product_train_date", this.trainDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws the total every time the page returns to the foreground, so cart changes made
		// elsewhere show. The null check covers fields that are not yet set.
		if(priceText != null && cart != null) {
			priceText.setText(Html.fromHtml("<small>￥</small>" + cart.getTotalPrice()));
		}
	}
	
}
