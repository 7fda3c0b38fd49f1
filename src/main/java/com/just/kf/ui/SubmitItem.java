/*
 * Holds an order summary for ProductSubmitOrderActivity: quantity, total price and the selected
 * items, which start as an empty JSONArray.
 */
package com.just.kf.ui;

import org.json.ext.JSONArray;

final class SubmitItem {
	final ProductSubmitOrderActivity activity;
	public int quantity;
	public float totalPrice;
	public JSONArray selectedItems;

	private SubmitItem(
			ProductSubmitOrderActivity productsubmitorderactivity) {
		activity = productsubmitorderactivity;
		selectedItems = new JSONArray();
	}

	/**
	 * The byte argument is ignored, and the constructor only delegates to the private one.
	 */
	SubmitItem(
			ProductSubmitOrderActivity productsubmitorderactivity, byte byte0) {
		this(productsubmitorderactivity);
	}

}
