package com.just.kf.util;

/**
 * 购物车弹出框的回调。
 */
public interface ShoppingCartCallback {

	/** 删除了一件商品 */
	void onItemRemoved();

	/** 清空了购物车 */
	void onClear();

	/** 点了去结算 */
	void onPay();
}
