/*
 * Activity that adds nothing beyond the base activity's creation.
 */
package com.just.kf.ui;

import android.os.Bundle;

@Deprecated
public class Activity3 extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
