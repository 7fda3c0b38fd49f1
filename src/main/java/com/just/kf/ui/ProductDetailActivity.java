/*
 * Shows one product from a JSON string and lets the user order it directly, add it to a cart
 * shared across screens, like it, or post a comment. onContentCreated parses the JSON, fills the
 * views, and binds the cart dialog to the application's message list. onClick then dispatches on
 * the tapped view. Ordering directly puts the product into the application's other list and opens
 * the submit screen with order type 0, while paying from the cart opens it with type 1.
 * onNetworkChanged handles replies with task id 1 by their function name, and the train code, date
 * and raw JSON string are saved so the screen can be rebuilt.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.ui.BadgeView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ShoppingCartCallback;
import com.just.kf.util.ShoppingCartDialog;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.kf.util.WindowHelper;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.Date;

import org.json.ext.JSONObject;

public class ProductDetailActivity extends BasicSherlockActivity
		implements View.OnClickListener, ShoppingCartCallback {
	protected String tag = "ProductDetailActivity";
	private String trainCode;
	private Date trainDate;
	/**
	 * Kept as the raw string so onSaveInstanceState can store it and a recreated screen can parse
	 * it again.
	 */
	private String productJsonStr;
	private JSONObject productJson;
	private TextView cartPriceView;
	private TextView productNameView;
	private TextView productTypeView;
	private TextView priceView;
	private TextView limitView;
	private TextView storeCountView;
	private TextView unitView;
	private TextView structureView;
	private TextView introduceView;
	EditText countEdit;
	private Button orderNowButton;
	private Button addCartButton;
	private ImageView cartIcon;
	private EditText contentEdit;
	private ImageView recommendIcon;
	private ImageView commentIcon;
	private ImageView backIcon;
	private Button sendButton;
	ImageView productImage;
	/**
	 * Cart dialog bound to the application-wide message list; its total price drives
	 * cartPriceView.
	 */
	ShoppingCartDialog cartManager;
	/**
	 * Overlay created on the first add-to-cart and reused for every later fly-to-cart animation.
	 */
	private ViewGroup cartLayer;
	
	/**
	 * Guards against running before onContentCreated has found the price view and built the cart
	 * dialog, since onResume and the cart callbacks both call this.
	 */
	private void refreshCartPrice(){
		if(cartPriceView != null && cartManager != null){
			cartPriceView.setText(Html.fromHtml("<small>￥</small>" +cartManager.getTotalPrice()));
		}
	}
	
	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_product_detail);

		// Each lookup gets both the saved state and the launching intent, under the same keys that
		// onSaveInstanceState writes.
		trainCode = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_product_train_code");
		trainDate = (Date) AndroidUtil.getSerializable(savedInstanceState,
				getIntent(), "bk_product_train_date");
		productJsonStr = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_json_obj_str");

		// Every later field and request on this screen reads from this parsed object, so
		// productJsonStr must hold a JSON object.
		productJson = new JSONObject(productJsonStr);

		productImage = (ImageView) findViewById(R.id.iv_image);

		productNameView = (TextView) findViewById(R.id.tv_product_name);
		productTypeView = (TextView) findViewById(R.id.tv_product_type);

		priceView = (TextView) findViewById(R.id.tv_price);
		limitView = (TextView) findViewById(R.id.tv_is_limit);
		storeCountView = (TextView) findViewById(R.id.tv_store_count);
		unitView = (TextView) findViewById(R.id.tv_unit);
		structureView = (TextView) findViewById(R.id.tv_structure);
		introduceView = (TextView) findViewById(R.id.tv_introduce);

		countEdit = (EditText) findViewById(R.id.et_count);
		orderNowButton = (Button) findViewById(R.id.btn_order_now);
		addCartButton = (Button) findViewById(R.id.btn_add_cart);
		cartIcon = (ImageView) findViewById(R.id.iv_shopping_cart);
		cartPriceView = (TextView) findViewById(R.id.tv_shopping_cart_price);
		sendButton = (Button) findViewById(R.id.btn_send);
		contentEdit = (EditText) findViewById(R.id.et_content);
		recommendIcon = (ImageView) findViewById(R.id.iv_recommend);

		orderNowButton.setOnClickListener(this);
		addCartButton.setOnClickListener(this);
		cartIcon.setOnClickListener(this);
		recommendIcon.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		productNameView.setText(productJson.optString("name"));
		productTypeView.setText(productJson.optString("type"));

		priceView.setText(Html.fromHtml("<small>￥</small>" + productJson.optString("price")));

		// Only an islimit of exactly 1 counts as limited stock; any other value shows the
		// unlimited label.
		boolean isLimit = productJson.optInt("islimit") == 1 ? true : false;
		limitView.setText(isLimit ? "限量" : "不限量");

		// Remaining stock is shown only for limited products; for example, store_count 5 with
		// unit_name 份 gives 剩余:5份. INVISIBLE keeps the view's space in the layout.
		if (isLimit) {
			storeCountView.setText(String.format("剩余:%d%s", productJson.optInt("store_count"),
					productJson.optString("unit_name")));
			storeCountView.setVisibility(View.VISIBLE);
		} else {
			storeCountView.setVisibility(View.INVISIBLE);
		}

		unitView.setText(productJson.optString("unit_name"));

		String structureStr = productJson.optString("describe");
		String introduceStr = productJson.optString("introduce");

		// Blank or whitespace-only text is replaced by a fixed placeholder so the section never
		// shows empty.
		if (structureStr == null || "".equals(structureStr.trim())) {
			structureStr = "暂无产品构成说明。";
		}

		if (introduceStr == null || "".equals(introduceStr.trim())) {
			introduceStr = "暂无产品介绍。";
		}

		structureView.setText(structureStr);
		introduceView.setText(introduceStr);

		// AQuery loads image_url into productImage with memory and file caching and a target width
		// from the dimension resource. RoundedImageCallback receives the result.
		AQuery aq = new AQuery(productImage);
		int widthDefault = (int) getResources().getDimension(
				R.dimen.product_detail_image_w);// 默认宽度
		int heightDefault = 0;
		aq.image(productJson.getString("image_url"), true, true, widthDefault,
				heightDefault, new RoundedImageCallback(this));

		countEdit.addTextChangedListener(new QuantityTextWatcher(this));
		
		// The dialog shares the application's message list, so added items outlive this screen and
		// ProductSubmitOrderActivity reads the same list for order type 1.
		cartManager = new ShoppingCartDialog(this);
		cartManager.setItems(KFApplication.getInstance().getMessageList());
		cartManager.setCallback(this);
	}
	
	/** 构造顶部返回按钮 */
	@Override
	protected void onSetupLeftToolbar(LinearLayout titleLayout) {
		super.onSetupLeftToolbar(titleLayout);
		// onClick matches this icon by reference, so it must be stored in the field.
		backIcon = this.createIconView(R.drawable.ic_back);
		backIcon.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		titleLayout.addView(backIcon, lp);
	}
	
	@Override
	public void onNetworkChanged(ResponseEvent event, int taskId) {
		super.onNetworkChanged(event, taskId);

		// Only task id 1 is handled here; the function name in the reply header tells whether a
		// comment or a like answered.
		if (taskId == 1) {
			ResponseMessage respMsg = (ResponseMessage) event.resObj;

			if ("a006_comment_add".equals(respMsg.getHeader().getFunc())) {//意见留言
				ToastManager.getInstance().showMessage(this, respMsg.getHeader().getInfo());
				// The comment box is cleared only on status 200, so text that failed to send stays
				// for another try.
				if("200".equals(respMsg.getHeader().getStatus())){
					contentEdit.setText("");
				}
			} else if ("a006_praise_add".equals(respMsg.getHeader().getFunc())) {//点赞
				ToastManager.getInstance().showMessage(this, respMsg.getHeader().getInfo());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back and comment icons are created in code and matched by reference before the
		// switch on layout ids.
		if(backIcon == v){
			finishWithAnimation();
			return;
		}
		if(commentIcon == v){
			Bundle bundle = new Bundle();
			bundle.putString("bk_product_id", productJson.optString("productid"));
			startActivityWithExtras(ProductCommentListActivity.class, bundle);
			return;
		}
		switch(v.getId()){
		case R.id.btn_order_now:
			//直接下单
			KFApplication.getInstance().getOtherList().clear();
			productJson.put("count", Integer.valueOf(countEdit.getText().toString()));
			KFApplication.getInstance().getOtherList().put(productJson);
			Bundle bundle = new Bundle();
			bundle.putInt("bk_product_order_type", 0);
			bundle.putString("bk_product_train_code", trainCode);
			bundle.putSerializable("bk_product_train_date", trainDate);
			startActivityWithExtras(ProductSubmitOrderActivity.class, bundle);
			break;
		case R.id.iv_shopping_cart:
			//购物车
			if(cartManager != null && cartManager.getTotalPrice() >0){
				cartManager.show();
				if(AppPrefs.isFirstShopping(this)){
					ViewGroup overlay = WindowHelper.addOverlayLayer(this, cartManager.getDialog());
					overlay.setOnTouchListener(new ProductDetailTouchListener(this, overlay));
				}
			}
			break;
		case R.id.btn_add_cart:
			//添加购物车
			if(ShoppingCartDialog.getCartCount() >=10){
				ToastManager.getInstance().showMessage(this, "购物车物品数量不能超过10份");
				return;
			}
			cartManager.addItem(productJson);
			cartPriceView.setText(Html.fromHtml("<small>￥</small>" +cartManager.getTotalPrice()));
			if(cartLayer == null){
				cartLayer = TravelOptions.addOverlayLayer(this);
			}
			// The window coordinates of the product image and the cart icon mark where the flying
			// icon starts and ends.
			int[] location = {0, 0};
			productImage.getLocationInWindow(location);
			int[] cart_location = {0, 0};
			cartIcon.getLocationInWindow(cart_location);
			
			final ImageView bookIcon = new ImageView(this);
			// The image's drawing cache is copied into a new bitmap, which is shown as an 18dp
			// icon on the overlay. The same bitmap is handed to the fade listener with the icon.
			productImage.setDrawingCacheEnabled(true);
			productImage.buildDrawingCache(true);
			Bitmap tempBitmap = Bitmap.createBitmap(productImage.getDrawingCache());
			bookIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), tempBitmap));
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AndroidUtil.dip2px(18), AndroidUtil.dip2px(18));
			params.leftMargin = 0;
			params.topMargin = 0;
			cartLayer.addView(bookIcon, params);
			
			// X moves linearly from the image's horizontal centre to the cart icon's left edge.
			// For example, an image at x 40 with a layout width of 200 starts at 140. Y
			// accelerates, so the icon drops along a curve.
			TranslateAnimation translatex = new TranslateAnimation(location[0]+ (productImage.getLayoutParams().width>> 1), cart_location[0], 0, 0);
			translatex.setInterpolator(new LinearInterpolator());
			translatex.setRepeatCount(0);translatex.setFillAfter(true);
			
			TranslateAnimation translatey = new TranslateAnimation(0, 0, location[1]+ (productImage.getLayoutParams().height>> 1), cart_location[1]);
			translatey.setInterpolator(new AccelerateInterpolator());
			translatey.setRepeatCount(0);translatex.setFillAfter(true);
			
			// AnimationSet(false) lets each child keep its own interpolator, while the 600 ms
			// duration applies to both translations.
			AnimationSet set = new AnimationSet(false);
			set.setFillAfter(false);
			set.addAnimation(translatey);
			set.addAnimation(translatex);
			
			set.setDuration(600);
			bookIcon.startAnimation(set);
			
			set.setAnimationListener(new ProductDetailFadeListener(this, bookIcon, tempBitmap));
			break;
		case R.id.iv_recommend:
			//点赞
			JSONObject reqData = RequestParams.buildJson("usernumber", KFApplication.getInstance().getUserNumber(),
					"productId", productJson.optString("productid"));
			ApiRequest request = new ApiRequest("a006_praise_add", reqData, this);
			RequestManager.getInstance().submit(this, request);
			break;
		case R.id.btn_send:
			//发表评论
			String content = contentEdit.getText().toString().trim();
			// An empty or whitespace-only comment shows a hint instead of being sent.
			if(TextUtils.isEmpty(content)){
				ToastManager.getInstance().showResId(this, R.string.order_meal_service_detail_content_hint);
				return;
			}
			reqData = RequestParams.buildJson("usernumber", KFApplication.getInstance().getUserNumber(),
					"productId", productJson.optString("productid"), "content", content,
					"username", KFApplication.getInstance().getUsername());
			request = new ApiRequest("a006_comment_add", reqData, this);
			RequestManager.getInstance().submit(this, request);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cart may have changed on other screens, so the total is redrawn whenever this screen
		// returns.
		refreshCartPrice();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the reads in onContentCreated; the JSON is saved as the original
		// string.
		outState.putString("bk_product_train_code", trainCode);
		outState.putSerializable("bk_product_train_date", trainDate);
		outState.putString("bk_json_obj_str", productJsonStr);
	}
	
	/**构造顶部右侧按钮*/
	@Override
	protected void onSetupRightToolbar(LinearLayout titleLayout) {
		super.onSetupLeftToolbar(titleLayout);
		commentIcon = createIconView(R.drawable.ic_comment);
		commentIcon.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin_20);
		titleLayout.addView(commentIcon, layoutParams);
		
		BadgeView badgeView = new BadgeView(this, titleLayout);
		badgeView.setBackgroundResource(R.drawable.jbf_tips);
		badgeView.setPadding(0, 0, 0, 0);
		badgeView.setGravity(Gravity.CENTER);
		// The badge shows the product's comment_count from the JSON next to the comment icon.
		badgeView.setText(String.valueOf(productJson.optInt("comment_count")));
		badgeView.setBadgePosition(2);
		badgeView.show();
	}
	
	/**构造中间标题*/
	@Override
	protected void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		TextView tv = createNavTitle(R.string.product_detail_title);
		titleLayout.addView(tv);
	}
	
	@Override
	public void onItemRemoved() {
		refreshCartPrice();
	}

	@Override
	public void onClear() {
		refreshCartPrice();
	}

	@Override
	public void onPay() {
		if(cartManager != null){
			cartManager.dismiss();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("bk_product_order_type", 1);
		bundle.putString("bk_product_train_code", trainCode);
		bundle.putSerializable("bk_product_train_date", trainDate);
		startActivityWithExtras(ProductSubmitOrderActivity.class, bundle);
	}
}
