/*
 * Tests the ticket-site screens against the backend stub under Robolectric, with a shadow geocoder
 * that places every address at one point. The first test lists a county's sites from the device
 * location. The second walks the full flow: a county suggestion, then its site list, then the map
 * activity launched from that list with one marker per site, then a marker tap, the info window
 * and the navigation app picker.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.findText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.just.kf.R;
import com.just.kf.adapter.CityCursorAdapter;
import com.just.stub.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Ticket sale sites: a county's agencies, then the map with a marker per site and the distance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TicketSitesTest.SiteGeocoder.class)
public class TicketSitesTest {

	/** The device's geocoder: every place is in 广州市越秀区, every address lies at the 广州 railway station. */
	@Implements(Geocoder.class)
	public static class SiteGeocoder extends StartApp.CityGeocoder {
		/**
		 * Ignores the name and returns one address, so every site geocodes to the same coordinates
		 * and each distance check below has a fixed answer.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLatitude(23.1486);
			address.setLongitude(113.2573);
			return Collections.singletonList(address);
		}

		/**
		 * The listener overload answers at once on the calling thread with the same single
		 * address, so asynchronous callers also get a result without waiting.
		 */
		@Implementation
		protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
			listener.onGeocode(getFromLocationName(locationName, maxResults));
		}
	}

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh backend, and tearDown stops it so no test sees another's server.
		TimetableTest.startServer();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/**
	 * Sets the GPS provider's last known fix on the shadow LocationManager, which is the position
	 * the activities read when they start.
	 */
	private static void standAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void theDeviceLocationListsTheSitesOfItsCounty() throws Exception {
		standAt(23.1291, 113.2644);
		Intent intent = new Intent().putExtra("is_query", true);
		TakeTicketSitesActivity sites = Robolectric.buildActivity(TakeTicketSitesActivity.class, intent).setup().get();
		final ListView list = (ListView) sites.findViewById(R.id.lv_sites);
		// The site rows arrive after setup returns, so this polls until the adapter exists and
		// holds at least one row before counting.
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
		// a site's phone number shows; 北京路's row, which has none, shows no phone
		TextView phone = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_tel);
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals("020-61357222", phone.getText().toString());
		// Row 2 is 北京路; its phone view is GONE, not merely empty.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.tv_tel).getVisibility());
	}

	@Test
	public void aCountyListsItsSitesAndTheMapShowsOneMarkerPerSite() throws Exception {
		final TakeTicketSitesActivity sites = Robolectric.buildActivity(TakeTicketSitesActivity.class).setup().get();
		final AutoCompleteTextView county = (AutoCompleteTextView) sites.findViewById(R.id.act_city);
		// the county suggestions the adapter finds in the station data for "越秀"
		CityCursorAdapter suggestions = (CityCursorAdapter) county.getAdapter();
		// Runs the cursor query directly and swaps it in, so the suggestion rows exist at once
		// without the filter's background pass.
		suggestions.changeCursor(suggestions.runQueryOnBackgroundThread("越秀"));
		assertEquals(1, suggestions.getCount());
		// picking it from the drop-down list queries its sites
		ListView dropDown = new ListView(sites);
		dropDown.setAdapter(suggestions);
		sites.onItemClick(dropDown, null, 0, 0);
		final ListView list = (ListView) sites.findViewById(R.id.lv_sites);
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("广州火车站售票厅", ((JSONObject) list.getAdapter().getItem(0)).optString("agency_name"));

		// the user stands at 广州南; "地图模式" opens the map
		standAt(22.9899, 113.2693);
		findText(sites.getWindow().getDecorView(), "地图模式").performClick();
		// The click only queues an intent; the map activity is built here from that intent, which
		// carries the site list.
		Intent next = shadowOf(sites).getNextStartedActivity();
		assertEquals(TakeTicketSitesMapActivity.class.getName(), next.getComponent().getClassName());

		final TakeTicketSitesMapActivity map = Robolectric.buildActivity(TakeTicketSitesMapActivity.class, next).setup().get();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the map moves its camera onto the sites once the first one is geocoded (after 300 ms)
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				// Each poll advances the main looper 100 ms; the loop ends once the camera
				// target's latitude drops below 30, which the geocoded point at 23.1486 satisfies.
				return map.aMap.getCameraPosition().target.latitude < 30;
			}
		});
		// Lets the geocoding and marker work still queued on the main looper finish before markers
		// are counted.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// zoomed out, the whole county is on the screen: one marker per site
		map.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(map.aMap.getCameraPosition().target, 12));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		List<Marker> siteMarkers = new ArrayList<Marker>();
		for (Marker marker : map.aMap.getMapScreenMarkers()) {
			// Only markers carrying an Integer object count as sites; markers with any other
			// object or none are left out.
			if (marker.getObject() instanceof Integer) {
				siteMarkers.add(marker);
			}
		}
		assertEquals(3, siteMarkers.size());
		// tapping a site's marker shows how far away it is
		Marker station = null;
		for (Marker marker : siteMarkers) {
			if ("广州火车站售票厅".equals(marker.getTitle())) {
				station = marker;
			}
		}
		assertNotNull(station);
		assertFalse(map.findViewById(R.id.ll_map_bottom_bar).isShown());
		map.onMarkerClick(station);
		String distance = ((TextView) map.findViewById(R.id.tv_line_distance)).getText().toString();
		// Worked example: from 22.9899, 113.2693 to 23.1486, 113.2573 is about 0.1587° of latitude
		// (about 17.6 km) plus 0.012° of longitude (about 1.2 km), about 17.7 km, so the text must
		// show a five-digit figure in metres starting with 1.
		assertTrue(distance, distance.matches("距离约1[0-9]{4}米"));
		assertTrue(map.findViewById(R.id.ll_map_bottom_bar).isShown());

		// its info window names the site; its navigation icon offers the map apps, and the
		// installed one opens its navigation styles
		station.showInfoWindow();
		View window = map.getInfoWindow(station);
		assertEquals("广州火车站售票厅", ((TextView) window.findViewById(R.id.tv_sites_name)).getText().toString());
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Installing this package puts one navigation app on the shadow package manager for the
		// picker to offer.
		shadowOf(map.getPackageManager()).installPackage(amap);
		window.findViewById(R.id.iv_sites_navi).performClick();
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_selection);
		// Picking the first entry must start the navigation-style screen named after the tapped
		// site.
		apps.performItemClick(null, 0, 0);
		Intent styles = shadowOf(map).getNextStartedActivity();
		assertEquals(MapNaviStyleActivity.class.getName(), styles.getComponent().getClassName());
		assertEquals("广州火车站售票厅", styles.getStringExtra("location_name"));

		// a package whose name only holds Baidu Map's is not Baidu Map
		PackageInfo other = new PackageInfo();
		other.packageName = "com.baidu.BaiduMap.pad";
		shadowOf(map.getPackageManager()).installPackage(other);
		window.findViewById(R.id.iv_sites_navi).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_selection)).performItemClick(null, 1, 1);
		// getNextStartedActivity removes the intent it returns, so the styles intent read above is
		// gone and null here means the second pick, at position 1, started nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
