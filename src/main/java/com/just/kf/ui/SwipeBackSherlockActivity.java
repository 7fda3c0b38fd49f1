/*
 * Adds swipe-to-go-back to a Sherlock fragment activity by delegating to SwipeBackActivityHelper,
 * which is created in onCreate after the base call and finished in onPostCreate. findViewById and
 * getSwipeBackLayout both go through the helper, so neither may run before onCreate.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackSherlockActivity extends SherlockFragmentActivity {
	private SwipeBackActivityHelper swipeHelper;

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		// Views missing from the activity's own hierarchy are looked up through the helper.
		if (view == null) {
			return this.swipeHelper.findViewById(id);
		}
		return view;
	}

	public final SwipeBackLayout getSwipeBackLayout() {
		return this.swipeHelper.getSwipeBackLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.swipeHelper = new SwipeBackActivityHelper(this);
		this.swipeHelper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.swipeHelper.onPostCreate();
	}
}
