/*
 * Forwards a click on a shopping-cart row's first slide button to the list's own button listener.
 * It first scrolls the row's slide view closed, then reports the button and the row position
 * captured when the row was bound.
 */
package com.just.kf.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.just.basicframework.widget.listview.ListViewCompat;
import com.just.basicframework.widget.listview.SlideView;
import com.just.kf.holder.ShoppingCartViewHolder;

final class DeleteClickListener implements View.OnClickListener {
	
    final ShoppingCartAdapter adapter;
    private final ShoppingCartViewHolder holder;
    private final SlideView slideView;
    private final ViewGroup parent;
    private final int position;

	
    
    DeleteClickListener(ShoppingCartAdapter adapter, SlideView slideView, ShoppingCartViewHolder holder, ViewGroup parent, int position) {
		super();
		this.adapter = adapter;
		this.slideView = slideView;
		this.holder = holder;
		this.parent = parent;
		this.position = position;
	}

	public final void onClick(View view) {
		// Scrolling to (0, 0) closes the slid-open row before the event goes on. The button is
		// then tagged with its holder so the list listener can read the row's views. The parent
		// must be a ListViewCompat, or the cast throws.
		this.slideView.scrollTo(0, 0);
		holder.button1.setTag(holder);
		((ListViewCompat)parent).getOnButtonClickListener().onButton1Click(holder.button1, position);
	}

}
