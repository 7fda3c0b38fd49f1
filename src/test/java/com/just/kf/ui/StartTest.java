/*
 * Runs the app's start with Robolectric against the BackendServer, which is started before and
 * stopped after each test, with 广州 saved as the user city. afterSplash builds SplashActivity,
 * waits for the server time, runs the main looper for a given span and returns the intent the
 * splash started. home builds MainSlidingPanelActivity and waits until weather, news count, ads,
 * the update dialog and a toast have all arrived, so its assertions see every answer. The
 * remaining tests cover the first-use guide, tiles gated by login, the push count broadcast and
 * the menu rows. tap and find reach a tile by walking the view tree for its text.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.findText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.just.basicframework.ui.ModulePageView;
import com.just.basicframework.ui.ModuleUnit;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.stub.BackendServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.ext.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, guide on first use, and the home screen filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The RuntimeEnvironment application, used for shared preferences and for sending broadcasts.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		BackendServer.start(BackendServer.PORT);
		app = RuntimeEnvironment.getApplication();
		// the city an earlier location fix saved; the device reports no location here
		AppPrefs.setUserCity(app, "广州");
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/**
	 * Returns what the splash started after the given span; the tests pass 3000 ms for a returning
	 * user and 1000 ms for first use.
	 */
	private Intent afterSplash(long millis) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A server time still in 1970 is taken as not yet received from the server.
				return !KFApplication.getInstance().getServerTime().startsWith("1970");
			}
		});
		// The splash moves on from work run by the main looper; idleFor advances the looper clock
		// so delayed posts inside the span run before the next started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	private MainSlidingPanelActivity home(final String weatherCity) throws Exception {
		final MainSlidingPanelActivity home = Robolectric.buildActivity(MainSlidingPanelActivity.class).setup().get();
		// StartApp.waitFor gives up after 2000 rounds of 10 ms without failing, so a response that
		// never comes shows up as a failed assertion in the caller.
		StartApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView city = (TextView) home.findViewById(R.id.tv_weather_city);
				// Module 0 is the one whose tip carries the news count.
				ModuleUnit news = (ModuleUnit) ((ModulePageView) home.findViewById(R.id.mmv_modules)).getModules().get(0);
				return weatherCity.equals(city.getText().toString()) && news.getTipsInfo() != null
						&& !AppPrefs.getAdInfo(home).isEmpty() && updateDialog() != null
						&& ShadowToast.getLatestToast() != null;
			}
		});
		return home;
	}

	/** The update prompt, if shown. */
	private static SimpleDialog updateDialog() {
		// getShownDialogs also keeps dialogs that were later dismissed, so this still returns the
		// prompt after it closes; laterOnTheUpdateDialogIsRemembered relies on that to check
		// isShowing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SimpleDialog) {
				return (SimpleDialog) dialog;
			}
		}
		return null;
	}

	/** Taps the tile or menu row showing the text. */
	static void tap(Activity activity, String text) {
		// Only the first GridView under mmv_modules is searched, and each cell is matched on its
		// first TextView; a text with no cell throws AssertionError.
		GridView grid = find(activity.findViewById(R.id.mmv_modules), GridView.class);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (text.equals(find(grid.getChildAt(i), TextView.class).getText().toString())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	/**
	 * Depth-first and in child order, starting with the view itself; returns null when no view of
	 * the type is found.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startReachesTheHomeScreenFilledFromTheStandIn() throws Exception {
		// Marks the install as used before, so the splash forwards to the home screen rather than
		// the guide.
		app.getSharedPreferences("pref_first", 0).edit().putBoolean("isFirstUse", false).putInt("version_code", 1).commit();

		Intent next = afterSplash(3000);
		assertEquals(MainSlidingPanelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Q", KFApplication.getInstance().getDpBureau());

		MainSlidingPanelActivity home = home("广州");
		// banner: the stand-in's three live ads in seqid order
		JSONArray ads = new JSONArray(AppPrefs.getAdInfo(home));
		// Three ads are expected, with 春运购票指南 first.
		assertEquals(3, ads.length());
		assertEquals("春运购票指南", ads.optJSONObject(0).optString("title"));
		// modules, with the news count (all 15 notices of the news tabs, none read) on the first
		ModulePageView modules = (ModulePageView) home.findViewById(R.id.mmv_modules);
		assertEquals(10, modules.getModules().size());
		// The first module's tip holds the unread news count as a string.
		assertEquals("15", ((ModuleUnit) modules.getModules().get(0)).getTipsInfo());
		// weather of the saved city, dated today by the stand-in
		assertEquals("22℃", ((TextView) home.findViewById(R.id.tv_weather_temp)).getText().toString());
		assertEquals("多云", ((TextView) home.findViewById(R.id.tv_weather_status)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_weather_info).getVisibility());
		// data sync: the stand-in's stations are newer than those of the shipped file
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("条站名信息"));
		// the stand-in's 1.1 is newer than the app's 1.0
		assertTrue(StartApp.texts(updateDialog().getWindow().getDecorView()).contains("发现新版本"));
	}

	@Test
	public void laterOnTheUpdateDialogIsRemembered() throws Exception {
		MainSlidingPanelActivity home = home("广州");
		// Taps the dialog's 下次再说 button, found by its text.
		findText(updateDialog().getWindow().getDecorView(), "下次再说").performClick();
		assertTrue(AppPrefs.isUpdateAppCanceled(home));
		assertFalse(updateDialog().isShowing());
	}

	@Test
	public void firstUseGoesThroughTheGuide() throws Exception {
		// No preferences are written here, so the splash treats this as first use and forwards to
		// GuideActivity.
		Intent next = afterSplash(1000);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// A swipe on the first of the four pages starts nothing; only a swipe past the last page
		// (index 3) opens the home screen.
		StartApp.swipeLeft(pager);
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(3, false);
		StartApp.idle();
		StartApp.swipeLeft(pager);

		assertEquals(MainSlidingPanelActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Passing the guide clears isFirstUse, so the next start skips it.
		assertFalse(app.getSharedPreferences("pref_first", 0).getBoolean("isFirstUse", true));
	}

	@Test
	public void tilesOpenTheirScreensAndLoginOnlyTilesTheLoginScreen() throws Exception {
		// No wait for requests: tile navigation works without server data.
		MainSlidingPanelActivity home = Robolectric.buildActivity(MainSlidingPanelActivity.class).setup().get();
		assertFalse(KFApplication.getInstance().isLoggedIn());

		tap(home, "失物招领");
		assertEquals(LostAndFoundActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home, "重点旅客");
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Logging in on the same home instance switches the gate, so the same tile now opens its
		// own screen.
		KFApplication.getInstance().setLoggedIn(true);
		tap(home, "重点旅客");
		assertEquals(ImportancePassengerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushCountReachesTheMessageTipAndTheMenuBadge() throws Exception {
		MainSlidingPanelActivity home = Robolectric.buildActivity(MainSlidingPanelActivity.class).setup().get();
		// Runs pending main-looper work before the broadcast is sent.
		StartApp.idle();
		// what PushMessageNotifier broadcasts when a push message arrives
		app.sendBroadcast(new Intent("com.just.kf.recevier.action.push.message.count").putExtra("tips", 3));
		// Broadcast delivery runs on the main looper, so the receivers update the tip and badge
		// only after this idle.
		StartApp.idle();
		assertEquals("您有3条新消息", ((TextView) home.findViewById(R.id.tv_my_message_tip)).getText().toString());
		assertEquals("3", home.menuFragment.badgeView.getText().toString());
		assertEquals(View.VISIBLE, home.menuFragment.badgeView.getVisibility());
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		MainSlidingPanelActivity home = Robolectric.buildActivity(MainSlidingPanelActivity.class).setup().get();
		// The test never logs in, so the reminder row leads to LoginActivity.
		home.findViewById(R.id.rl_regularly_remind).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.rl_app_setting).performClick();
		assertEquals(AppSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
