/*
 * Checks that ShoppingCartDialog writes its lines into the JSONArray given to setItems and merges
 * items that share a productid by raising their count. With prices 12.5, 12.5 and 8, the array
 * holds two lines, the total count is 3 and the total is 12.5 × 2 + 8 = 33.
 */
package com.just.kf.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The meal cart's total and item count, as the product screens fill it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShoppingCartDialogTest {

	/**
	 * Prices are strings, as the product screens pass them, so the cart must parse them to add up
	 * the total.
	 */
	private static JSONObject product(long id, String price) {
		JSONObject p = new JSONObject();
		p.put("productid", id);
		p.put("name", "套餐" + id);
		p.put("price", price);
		return p;
	}

	@Test
	public void sameProductCountsUpAndTotalIsPriceTimesCount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JSONArray shared = new JSONArray();
		ShoppingCartDialog cart = new ShoppingCartDialog(activity);
		cart.setItems(shared);

		cart.addItem(product(1, "12.5"));
		cart.addItem(product(1, "12.5"));
		cart.addItem(product(2, "8"));

		// The two adds of productid 1 become one line with count 2, so the shared array the dialog
		// was given has two entries, not three.
		assertEquals(2, shared.length());
		assertEquals(2, shared.optJSONObject(0).optInt("count"));
		// getCartCount is static and sums the counts over all lines: 2 + 1 = 3.
		assertEquals(3, ShoppingCartDialog.getCartCount());
		assertEquals(33f, cart.getTotalPrice(), 0.001f);
	}
}
