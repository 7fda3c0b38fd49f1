/*
 * Opens AboutActivity, checks the version label, then clicks the phone number and the first view
 * of the right toolbar. Each click starts an intent that wraps the real one in EXTRA_INTENT: first
 * a tel: URI, then an ACTION_SEND whose text is built from app_name.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.kf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 关于: the version, the service number dialled, the app shared. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsVersionDialsAndShares() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());

		about.findViewById(R.id.tv_tel).performClick();
		// getNextStartedActivity removes the intent it returns, so the share check below reads
		// only the intent started after it.
		Intent dial = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tel:02012306", dial.getDataString());

		((LinearLayout) about.topBar.findViewById(R.id.jbf_layout_toolbar_right)).getChildAt(0).performClick();
		Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("推荐使用“" + about.getString(R.string.app_name) + "”", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
