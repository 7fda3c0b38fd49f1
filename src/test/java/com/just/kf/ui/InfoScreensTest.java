/*
 * Tests the weather, news, broadcast, image viewer and lost-and-found screens against a local
 * BackendServer. Before each test the user city and saved city list are reset to 广州 alone, and any
 * weather stored for 深圳 is removed, so the city tests start from the same state. The weather test
 * walks from the weather pages to the city manager and the city picker and back again. Each result
 * intent is fed to the previous activity with receiveResult. The other tests check list paging and
 * item clicks, the URLs handed to the web viewer, and the image viewer's page indicator.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.findText;
import static com.just.kf.ui.MealServiceTest.inner;
import static com.just.kf.ui.MealServiceTest.names;
import static com.just.kf.ui.MealServiceTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.ViewIds;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.CityPrefs;
import com.just.stub.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Weather cities, news, lost and found against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	/**
	 * Set in setUp. It serves as context for the preference helpers and, in the lost-and-found
	 * test, to read the claim page address.
	 */
	private KFApplication app;

	@Before
	public void setUp() throws Exception {
		BackendServer.start(BackendServer.PORT);
		app = KFApplication.getInstance();
		AppPrefs.setUserCity(app, "广州");
		List<HashMap<String, Object>> cities = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> guangzhou = new HashMap<String, Object>();
		guangzhou.put("cityName", "广州");
		cities.add(guangzhou);
		// Saved cities are maps keyed by cityName. The empty-name case further down relies on the
		// same form.
		CityPrefs.saveCityList(app, cities);
		CityPrefs.removeWeather(app, "深圳");
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	@Test
	public void anAddedCityGetsItsWeatherPage() throws Exception {
		final WeatherInfo2Activity weather = Robolectric.buildActivity(WeatherInfo2Activity.class).setup().get();
		// One weather page per saved city, so a single page at the start.
		assertEquals(1, weather.viewPager.getAdapter().getCount());

		// the city manager, its add cell, and the city list where 深圳 is typed
		weather.findViewById(R.id.iv_menu_manager).performClick();
		Intent managerIntent = shadowOf(weather).getNextStartedActivity();
		final WeatherCityActivity manager = Robolectric.buildActivity(WeatherCityActivity.class, managerIntent).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gv_citys);
		// With one city saved, position 1 is the cell after it, which carries the add control.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_wc_add).performClick();
		Intent pickIntent = shadowOf(manager).getNextStartedActivity();
		CityWeatherListActivity pick = Robolectric.buildActivity(CityWeatherListActivity.class, pickIntent).setup().get();
		StartApp.idle();
		((EditText) pick.findViewById(R.id.act_city)).setText("深圳");
		// findText finds the view showing 完成 anywhere in the picker's window.
		findText(pick.getWindow().getDecorView(), "完成").performClick();
		assertTrue(pick.isFinishing());
		assertEquals("深圳", shadowOf(pick).getResultIntent().getStringExtra("bk_city_name"));

		// back in the manager the city is stored and its weather asked for
		shadowOf(manager).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		// The result makes the manager store the city and fetch its weather in the background.
		// Polling stops once weather JSON for 深圳 has been saved.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CityPrefs.getWeather(manager, "深圳").isEmpty();
			}
		});
		// The existing city keeps first place and the new one is appended after it.
		assertEquals("广州,深圳", String.join(",", CityPrefs.getCityList(manager)));
		assertEquals("深圳", new JSONObject(CityPrefs.getWeather(manager, "深圳")).optJSONArray("results")
				.optJSONObject(0).optString("currentCity"));

		// tapping the new city goes back to the weather pages, which move to it
		grid.performItemClick(null, 1, 1);
		// The manager finishes with result code 11. That code and its result intent are then
		// handed to the weather screen.
		assertEquals(11, shadowOf(manager).getResultCode());
		shadowOf(weather).receiveResult(managerIntent, 11, shadowOf(manager).getResultIntent());
		// idleFor runs main-looper work due within the next 600 ms, giving the pager time to
		// rebuild with the new city and move to it.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		assertEquals(2, weather.viewPager.getAdapter().getCount());
		// Index 1 is the second city, the one just added.
		assertEquals(1, weather.viewPager.getCurrentItem());
		final WeatherInfoFragment page = (WeatherInfoFragment) weather.fragments.get(1);
		assertEquals("深圳", page.getCityName());
		// The page's city text appears only after its weather loads, so this polls before the
		// temperature is read.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getView() != null
						&& "深圳".equals(((TextView) page.getView().findViewById(R.id.tv_weather_city)).getText().toString());
			}
		});
		assertEquals("24℃", ((TextView) page.getView().findViewById(R.id.tv_temperature)).getText().toString());
	}

	@Test
	public void refreshingAllCitiesUnlocksTheManagerEvenWhenTheLastCityHasNoWeather() throws Exception {
		// A second saved city makes the refresh run through two cities, and per the test name the
		// last one has no weather.
		CityPrefs.addCity(app, "北京");
		final WeatherCityActivity manager = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
		manager.findViewById(R.id.iv_menu_refresh).performClick();
		// delete mode is refused while the refresh runs, and taken once it has gone through both cities
		final View delete = manager.findViewById(R.id.iv_menu_delete);
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Delete mode is tried again on every poll. It is taken only once the refresh has
				// finished, which also ends the wait.
				delete.performClick();
				return delete.isSelected();
			}
		});
		assertTrue(delete.isSelected());
		assertTrue(!CityPrefs.getWeather(manager, "广州").isEmpty());
	}

	@Test
	public void withNoSavedCityTheManagerStillOffersItsAddCell() throws Exception {
		// no city saved yet: an unnamed entry leaves CityPrefs' list empty
		HashMap<String, Object> unnamed = new HashMap<String, Object>();
		unnamed.put("cityName", "");
		CityPrefs.saveCityList(app, Collections.singletonList(unnamed));
		// An entry with an empty name leaves getCityList returning null rather than an empty list.
		assertNull(CityPrefs.getCityList(app));
		WeatherCityActivity manager = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gv_citys);
		// With no city, the grid holds only the add cell, at position 0.
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_wc_add).performClick();
		assertEquals(CityWeatherListActivity.class.getName(),
				shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCityAlreadyInTheListIsRefusedWithItsMessage() throws Exception {
		CityWeatherListActivity pick = Robolectric.buildActivity(CityWeatherListActivity.class).setup().get();
		StartApp.idle();
		((EditText) pick.findViewById(R.id.act_city)).setText("广州");
		findText(pick.getWindow().getDecorView(), "完成").performClick();
		assertEquals(pick.getString(R.string.weather_info_city_already_selected), ShadowToast.getTextOfLatestToast());
		assertTrue(!pick.isFinishing());
		// The input field is cleared after the refusal.
		assertEquals("", ((EditText) pick.findViewById(R.id.act_city)).getText().toString());
	}

	@Test
	public void newsOfATabPagesOnAndOpensItsPage() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		final ListView list = news.typeZeroFragment.listView;
		waitForRows(list, 10);
		// inner unwraps the list's adapter, and names collects the title field of its rows.
		assertEquals("小红帽服务预约", names(inner(list), "title").get(0));

		// the footer pages on from the last row's rowid; past the end the stand-in says 309
		list.findViewById(ViewIds.listFooterContent).performClick();
		waitForRows(list, 12);
		assertEquals("广州南站新增自助取票机", names(inner(list), "title").get(11));

		// Position 12 of the list is inner item 11, because one leading row comes first. It is the
		// last row loaded.
		list.performItemClick(null, 12, 12);
		Intent page = shadowOf(news).getNextStartedActivity();
		assertEquals(WebViewerActivity.class.getName(), page.getComponent().getClassName());
		// The expected URL is read from the same row's desc_url field rather than written out.
		String url = ((JSONObject) inner(list).getItem(11)).optString("desc_url");
		assertEquals(url, page.getStringExtra("bk_web_viewer_url"));
		WebViewerActivity viewer = Robolectric.buildActivity(WebViewerActivity.class, page).setup().get();
		WebView web = (WebView) viewer.findViewById(R.id.wv_client);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the page's title becomes the text its share button sends
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "小红帽服务预约");
		MealServiceTest.icon(viewer.getWindow().getDecorView(), R.drawable.share_selector).performClick();
		Intent share = shadowOf(viewer).getNextStartedActivity();
		// The share button starts a chooser, and the actual send intent travels inside it under
		// EXTRA_INTENT.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("小红帽服务预约"));
	}

	@Test
	public void theBroadcastPageIsTheSettingsAddressAndListsTheBroadcasts() throws Exception {
		CantonBroadcastActivity broadcast = Robolectric.buildActivity(CantonBroadcastActivity.class).setup().get();
		String url = broadcast.getString(R.string.broadcast_url);
		assertEquals(url, shadowOf(broadcast.webView).getLastLoadedUrl());
		// Fetches the same address directly and checks the served page's markup and content.
		String page = new String(AccountDriver.fetch(url), "UTF-8");
		assertTrue(page, page.contains("<div id=\"wx_single\"><div>") && page.contains("广铁播报：新线开通"));
	}

	@Test
	public void theImageViewerCountsItsPages() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			urls.add("http://127.0.0.1:8050/photos/" + i + ".jpg");
		}
		Intent intent = new Intent(app, ImageViewerActivity.class).putStringArrayListExtra("bk_image_urls", urls)
				.putExtra("bk_image_idx_sel", 1);
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
		TextView indicator = (TextView) viewer.findViewById(R.id.tv_indicator);
		assertEquals("2/3", indicator.getText().toString());
		((ViewPager) viewer.findViewById(R.id.vp_images)).setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
	}

	@Test
	public void lostAndFoundFilteredByTrainListsOnlyThatTrainsGoods() throws Exception {
		// the base info, with the claim notice page, comes at the start
		Robolectric.buildActivity(SplashActivity.class).setup();
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app.getHtmlUrl1().isEmpty();
			}
		});
		LostAndFoundActivity lost = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
		ListView list = (ListView) lost.findViewById(R.id.lve_lost_and_found);
		// Four goods without a filter. Querying k9001 in lower case leaves the two rows of train
		// K9001.
		waitForRows(list, 4);

		((EditText) lost.findViewById(R.id.et_train_code)).setText("k9001");
		lost.findViewById(R.id.btn_query).performClick();
		waitForRows(list, 2);
		assertEquals("[K9001, K9001]", names(inner(list), "train_code").toString());

		// a row's detail opens the claim notice page the base info names
		list.performItemClick(null, 1, 1);
		LostAndFoundDetailActivity detail = Robolectric.buildActivity(LostAndFoundDetailActivity.class,
				shadowOf(lost).getNextStartedActivity()).setup().get();
		assertEquals("红色雨伞", ((TextView) detail.findViewById(R.id.tv_feature)).getText().toString());
		detail.findViewById(R.id.btn_claim_to_know).performClick();
		assertEquals("http://127.0.0.1:8050/rmip_a006/html/claim.html",
				shadowOf(detail).getNextStartedActivity().getStringExtra("bk_web_viewer_url"));
	}
}
