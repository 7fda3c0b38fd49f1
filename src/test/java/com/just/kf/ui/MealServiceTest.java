/*
 * Covers meal ordering, product comments and porter booking against the local BackendServer, with
 * a logged-in account and an empty cart and other list before each test. The flows start from
 * home-screen tiles through tile, or build a screen directly from an intent. Lists load
 * asynchronously, so waitForRows polls the adapter under any header wrapper until it reaches an
 * exact count, and names reads one JSON field from every row. Each step takes the intent the last
 * screen started and builds the next activity from it, so the chain of screens must run in order.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.findText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.adapter.OrderDetailAdapter;
import com.just.kf.adapter.OrderListAdapter;
import com.just.kf.adapter.ProductListAdapter;
import com.just.kf.app.KFApplication;
import com.just.stub.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meal ordering against the stand-in: products of a train, the cart, the order and my meal orders. */
@RunWith(RobolectricTestRunner.class)
public class MealServiceTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start(BackendServer.PORT);
		// The logged-in account supplies the mobile number prefilled on the order form.
		KFApplication app = KFApplication.getInstance();
		app.setAccountInfo(new JSONObject("{\"user_number\":\"13800138000\",\"username\":\"张三\"}"));
		app.setUserName("13800138000");
		app.setLoggedIn(true);
		// The message list is the cart that the submit screen reads, so clearing it keeps products
		// from an earlier test out of this one.
		app.getMessageList().clear();
		app.getOtherList().clear();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/** The adapter under the list's header and footer rows, once the list has one. */
	static Adapter inner(ListView list) {
		// Unwraps a HeaderViewListAdapter so counts and items skip header and footer rows;
		// otherwise the adapter is returned as is, which may be null before the list is filled.
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static void waitForRows(final ListView list, final int rows) throws Exception {
		// Polls until the unwrapped adapter exists and holds exactly rows items.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return inner(list) != null && inner(list).getCount() == rows;
			}
		});
		// Asserts the count again, so an ending without the expected rows still fails with the
		// actual count.
		assertEquals(rows, inner(list).getCount());
	}

	static List<String> names(Adapter adapter, String key) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item must be a JSONObject; a missing key gives an empty string in its place.
			out.add(((JSONObject) adapter.getItem(i)).optString(key));
		}
		return out;
	}

	/** The home screen's tile of that name, tapped: what it starts, which must be the screen. */
	static Intent tile(String name, Class<?> screen) {
		// A fresh home screen is built for each call, so the started intent read next comes from
		// this tap alone.
		MainSlidingPanelActivity home = Robolectric.buildActivity(MainSlidingPanelActivity.class).setup().get();
		StartTest.tap(home, name);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The search screen from the home's 列车订餐 with a train code typed in, and the product screen it opens. */
	private OrderMealServiceActivity products(String trainCode) throws Exception {
		// The search screen is built from the intent the home tile started, so the tile and the
		// search screen are checked together.
		OrderMealServiceSearchActivity search = Robolectric.buildActivity(OrderMealServiceSearchActivity.class,
				tile("列车订餐", OrderMealServiceSearchActivity.class)).setup().get();
		((TextView) search.findViewById(R.id.act_train_code)).setText(trainCode);
		search.findViewById(R.id.rl_product_query).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(OrderMealServiceActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OrderMealServiceActivity.class, next).setup().get();
	}

	@Test
	public void mealsOfATrainAreFilteredAddedToTheCartOrderedAndListedInMyOrders() throws Exception {
		// The train code is typed in lower case; the other test types G1001 and gets the same four
		// products.
		final OrderMealServiceActivity meals = products("g1001");
		waitForRows(meals.productListView, 4);
		assertEquals("[红烧牛肉饭, 鱼香肉丝饭, 矿泉水, 鲜榨橙汁]", names(inner(meals.productListView), "name").toString());

		// the type grid comes from the local meal types; 饮料 keeps the two drinks
		GridView types = (GridView) meals.findViewById(R.id.gv_product_types);
		// Stays -1 if no type is named 饮料; when several are, the last one wins.
		int drinks = -1;
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if ("饮料".equals(((java.util.Map<?, ?>) types.getAdapter().getItem(i)).get("typename"))) {
				drinks = i;
			}
		}
		// Position and id are both the grid index, since the grid has no header.
		types.performItemClick(null, drinks, drinks);
		waitForRows(meals.productListView, 2);
		assertEquals("[矿泉水, 鲜榨橙汁]", names(inner(meals.productListView), "name").toString());

		// the cart buttons of both rows (row 0 of the list is its header)
		StartApp.idle();
		for (int row = 1; row <= 2; row++) {
			// getChildAt counts from the first visible row, so the adapter position minus the
			// first visible position gives the child index; positions 1 and 2 are the two drinks
			// under the header.
			meals.productListView.getChildAt(row - meals.productListView.getFirstVisiblePosition())
					.findViewById(R.id.iv_shop_cart).performClick();
		}
		// the total shows when the flying icon reaches the cart
		shadowOf(android.os.Looper.getMainLooper()).idleFor(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		// The price text shows the total of the two drinks, each added once.
		assertEquals("￥15.5", meals.priceText.getText().toString());

		// the cart pays: the order screen takes the cart, and the stand-in prices it
		meals.findViewById(R.id.rl_shopping_cart).performClick();
		// The latest dialog is the cart dialog opened by the cart tap; its pay button starts the
		// order screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_cart_pay).performClick();
		Intent order = shadowOf(meals).getNextStartedActivity();
		final ProductSubmitOrderActivity submit = Robolectric.buildActivity(ProductSubmitOrderActivity.class, order).setup().get();
		((EditText) submit.findViewById(R.id.et_carriage)).setText("5");
		((EditText) submit.findViewById(R.id.et_seat)).setText("12A");
		// The mobile field is prefilled from the logged-in user's number set in setUp.
		assertEquals("13800138000", ((EditText) submit.findViewById(R.id.et_mobile)).getText().toString());
		submit.findViewById(R.id.btn_submit).performClick();
		// The result screen is only started after the order is answered, so this waits for a
		// started intent without consuming it.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(submit).peekNextStartedActivity() != null;
			}
		});
		Intent result = shadowOf(submit).getNextStartedActivity();
		assertEquals(ProductSubmitOrderResultActivity.class.getName(), result.getComponent().getClassName());
		String orderId = result.getStringExtra("bk_product_order_id");
		// The order id itself is the failure message, so a wrong prefix shows the id returned.
		assertTrue(orderId, orderId.startsWith("DC"));
		assertEquals(15.5f, result.getFloatExtra("bk_product_order_total_price", 0), 0.001f);

		// my meal orders, from the personal centre's order types
		OrderTypeListActivity types2 = Robolectric.buildActivity(OrderTypeListActivity.class).setup().get();
		ListView typeList = (ListView) types2.findViewById(R.id.lv_order_type);
		// Row 0 of the order types opens the meal orders screen.
		typeList.performItemClick(null, 0, 0);
		OrderMealOrderActivity orders = Robolectric.buildActivity(OrderMealOrderActivity.class,
				shadowOf(types2).getNextStartedActivity()).setup().get();
		ListView orderList = (ListView) orders.findViewById(R.id.lve_meal_orders);
		waitForRows(orderList, 1);
		assertTrue(inner(orderList) instanceof OrderListAdapter);
		assertEquals(orderId, ((JSONObject) inner(orderList).getItem(0)).optString("orderid"));
		assertEquals("15.5", ((JSONObject) inner(orderList).getItem(0)).optString("total_price"));

		// Position 1 is the single order, under the list's header row.
		orderList.performItemClick(null, 1, 1);
		OrderMealOrderDetailActivity detail = Robolectric.buildActivity(OrderMealOrderDetailActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		ListView items = (ListView) detail.findViewById(R.id.lv_order_detail);
		waitForRows(items, 2);
		assertTrue(inner(items) instanceof OrderDetailAdapter);
		assertEquals("[矿泉水, 鲜榨橙汁]", names(inner(items), "name").toString());
		assertEquals(orderId, ((TextView) detail.findViewById(R.id.tv_order_id)).getText().toString());
	}

	@Test
	public void anOrderWithNoMobileIsRefusedWithItsMessage() throws Exception {
		// Puts one product straight into the cart, so the submit screen can be opened without the
		// product screens.
		KFApplication.getInstance().getMessageList().put(new JSONObject(
				"{\"productid\":\"103\",\"name\":\"矿泉水\",\"type\":\"饮料\",\"price\":\"3\",\"unit_name\":\"瓶\",\"count\":1,"
						+ "\"logo_url\":\"http://127.0.0.1:8050/meal/logo/103.png\"}"));
		// Order type 1 and a train date one day ahead.
		Intent intent = new Intent().putExtra("bk_product_order_type", 1).putExtra("bk_product_train_code", "G1001")
				.putExtra("bk_product_train_date", new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000));
		ProductSubmitOrderActivity submit = Robolectric.buildActivity(ProductSubmitOrderActivity.class,
				intent.setClass(KFApplication.getInstance(), ProductSubmitOrderActivity.class)).setup().get();
		((EditText) submit.findViewById(R.id.et_carriage)).setText("5");
		((EditText) submit.findViewById(R.id.et_seat)).setText("12A");
		((EditText) submit.findViewById(R.id.et_mobile)).setText("");
		submit.findViewById(R.id.btn_submit).performClick();
		StartApp.idle();
		assertEquals(submit.getString(R.string.order_meal_service_submit_mobile_hint), ShadowToast.getTextOfLatestToast());
		// No next screen is started when the order is refused.
		assertNull(shadowOf(submit).getNextStartedActivity());
	}

	@Test
	public void aCommentOnAProductIsListedWithItsComments() throws Exception {
		OrderMealServiceActivity meals = products("G1001");
		waitForRows(meals.productListView, 4);
		// Position 1 is the first product, under the header.
		meals.productListView.performItemClick(null, 1, 1);
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(meals).getNextStartedActivity()).setup().get();
		assertEquals("红烧牛肉饭", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());

		((EditText) detail.findViewById(R.id.et_content)).setText("米饭有点硬");
		detail.findViewById(R.id.btn_send).performClick();
		// Waits for the success toast, which appears only after the comment is sent and answered.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评论成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// the comment icon of the title bar opens the product's comments, newest first
		icon(detail.getWindow().getDecorView(), R.drawable.ic_comment).performClick();
		ProductCommentListActivity list = Robolectric.buildActivity(ProductCommentListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lve_comments);
		waitForRows(rows, 2);
		assertEquals("[米饭有点硬, 牛肉很入味，分量足。]", names(inner(rows), "content").toString());
	}

	@Test
	public void aBookedPorterIsListedInMyPorterOrders() throws Exception {
		RedHatServiceActivity porters = Robolectric.buildActivity(RedHatServiceActivity.class,
				tile("红帽服务", RedHatServiceActivity.class)).setup().get();
		final ListView list = (ListView) porters.findViewById(R.id.lve_red_hat);
		// Waits for the empty-list toast, so the first load has finished before a porter is added.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});

		icon(porters.getWindow().getDecorView(), R.drawable.ic_new_add).performClick();
		Intent addIntent = shadowOf(porters).getNextStartedActivity();
		final RedHatServiceAddActivity add = Robolectric.buildActivity(RedHatServiceAddActivity.class, addIntent).setup().get();
		// the station comes back from the station picker
		add.findViewById(R.id.ll_station_name).performClick();
		// Answers the station picker with the intent the add screen started, so the screen takes
		// it as its own result.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new Intent().putExtra("bk_sel_single_station", "广州南"));
		// the time from the time dialog: 10:30 on the (default) train date
		add.findViewById(R.id.ll_time).performClick();
		android.app.Dialog timeDialog = ShadowDialog.getLatestDialog();
		java.util.Calendar time = java.util.Calendar.getInstance();
		// Two days from now at 10:30, set in the dialog's picker and confirmed with its OK button.
		time.add(java.util.Calendar.DATE, 2);
		time.set(java.util.Calendar.HOUR_OF_DAY, 10);
		time.set(java.util.Calendar.MINUTE, 30);
		((com.just.basicframework.ui.DateTimePicker) timeDialog.findViewById(R.id.dtp_date_time)).setDateTime(time.getTime());
		timeDialog.findViewById(R.id.btn_ok).performClick();
		((EditText) add.findViewById(R.id.et_place)).setText("东广场出口");
		((EditText) add.findViewById(R.id.et_baggage)).setText("两个行李箱");
		// findText looks up the save button by its label in the window's views.
		findText(add.getWindow().getDecorView(), "保存").performClick();
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Gives the porter list the add screen's OK result for the intent it started, after which
		// it loads again.
		shadowOf(porters).receiveResult(addIntent, android.app.Activity.RESULT_OK, null);
		waitForRows(list, 1);
		JSONObject order = (JSONObject) inner(list).getItem(0);
		assertEquals("广州南", order.optString("station_name"));
		// The requested time is the chosen date formatted with a fixed 10:30:00.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd 10:30:00").format(time.getTime()), order.optString("require_time"));
		assertEquals("东广场出口", order.optString("station_address"));
	}

	/** The title-bar icon (an image view with the drawable as background). */
	static View icon(View view, int drawable) {
		// A match is an ImageView whose background was created from that drawable resource;
		// children are searched depth-first, the first match is returned, and null means none.
		if (view instanceof android.widget.ImageView && view.getBackground() != null
				&& shadowOf(view.getBackground()).getCreatedFromResId() == drawable) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = icon(((android.view.ViewGroup) view).getChildAt(i), drawable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
