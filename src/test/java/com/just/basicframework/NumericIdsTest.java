/*
 * Checks under Robolectric that the numeric resource ids in DimenIds, MiscResIds and ViewIds2
 * resolve. Two dimensions must equal 60 dp and 50 dp converted at the current density, and one id
 * must have the resource type anim. Four view ids must be found inside a freshly built ListViewExt
 * or SlideView.
 */
package com.just.basicframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.widget.listview.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The resource ids written as numbers in the code (res/values/public.xml) name real resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumericIdsTest {

	@Test
	public void numericIdsNameTheFrameworkResources() {
		Application app = RuntimeEnvironment.getApplication();
		Resources res = app.getResources();
		float density = res.getDisplayMetrics().density;
		// The expected pixels truncate dp × density, e.g. 60 × 1.5 = 90.
		assertEquals((int) (60 * density), res.getDimensionPixelSize(DimenIds.firstDimenId));
		assertEquals((int) (50 * density), res.getDimensionPixelSize(DimenIds.secondDimenId));
		assertEquals("anim", res.getResourceTypeName(MiscResIds.resourceId));

		// Built without attributes; the first three view ids must resolve to views inside it, and
		// the fourth inside a SlideView.
		ListViewExt list = new ListViewExt(app, null);
		assertNotNull(list.findViewById(ViewIds2.firstViewId));
		assertNotNull(list.findViewById(ViewIds2.secondViewId));
		assertNotNull(list.findViewById(ViewIds2.thirdViewId));
		assertNotNull(new SlideView(app).findViewById(ViewIds2.fourthViewId));
	}
}
