/*
 * Installs a package named for the map app in Robolectric's package manager, then opens the
 * navigation-style screen with that app's name, package and a target location. Tapping the list's
 * row 1 must start a chooser whose wrapped intent carries a URI with style=0, because row 0 of the
 * list is a header.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.just.kf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Navigation styles: the first row is the first style, though the list adds a header row. */
@RunWith(RobolectricTestRunner.class)
public class MapNaviStyleTest {

	@Test
	public void theFirstRowAsksForTheFirstStyle() {
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Registers the package before the screen starts, so it is present in the package manager
		// when the screen is built.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		Intent intent = new Intent()
				.putExtra("name", "高德地图")
				.putExtra("app_name", RuntimeEnvironment.getApplication().getString(R.string.map_navi_autonavi_app))
				.putExtra("package_name", "com.autonavi.minimap")
				.putExtra("lat", "23.1486").putExtra("lng", "113.2573").putExtra("location_name", "广州火车站售票厅");
		MapNaviStyleActivity styles = Robolectric.buildActivity(MapNaviStyleActivity.class, intent).setup().get();
		ListView list = (ListView) styles.findViewById(R.id.lv_navi_styles);
		// row 1 of the list is the first style, under the header row
		list.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(styles).getNextStartedActivity();
		// The started intent is a chooser; the navigation intent it offers is held in
		// EXTRA_INTENT.
		Intent navi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("0", navi.getData().getQueryParameter("style"));
	}
}
