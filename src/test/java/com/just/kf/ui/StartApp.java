package com.just.kf.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.kf.app.KFApplication;
import com.just.stub.BackendServer;
import com.just.stub.PushServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher would, for a look at it (README "Start"; not part of the test
 * suite, run with -Dtest=StartApp): the stand-in servers, then SplashActivity from the launcher
 * intent, on through the guide (a fresh install) to the home screen. Prints the texts each screen
 * shows and saves the home screen as target/start/home.png. The device stands in Guangzhou.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.CityGeocoder.class)
public class StartApp {

	/** The device's geocoder: every place is in 广州市. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Reports a geocoder as present, so code that checks Geocoder.isPresent() goes on to use
		 * it.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Any coordinates resolve to one address in 广州市 越秀区 that carries the given coordinates
		 * back. maxResults is not looked at, so callers always get exactly one result.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("广州市");
			address.setSubLocality("越秀区");
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			return Collections.singletonList(address);
		}
	}

	@Test
	public void start() throws Exception {
		// Must be up before run(), which waits for the app's server time to arrive.
		BackendServer.start(BackendServer.PORT);
		PushServer push = null;
		// A push server that fails to start is reported and left out, and the start goes on
		// without it. push then stays null, so the finally block skips it.
		try {
			push = new PushServer().start();
		} catch (Exception e) {
			System.out.println("push stand-in not started: " + e);
		}
		try {
			Context app = RuntimeEnvironment.getApplication();
			// The last known GPS fix, at 23.1291 N 113.2644 E, timed now. CityGeocoder turns it
			// into 广州市.
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(23.1291);
			here.setLongitude(113.2644);
			here.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

			Activity home = run(app);
			// basedir falls back to the working directory when the property is unset.
			File png = new File(System.getProperty("basedir", "."), "target/start/home.png");
			save(home, png);
			System.out.println("home screen saved: " + png.getAbsolutePath());
			// Checked after saving, so the picture is written even when another screen came up.
			assertTrue(home instanceof MainSlidingPanelActivity);
		} finally {
			if (push != null) {
				push.stop();
			}
			BackendServer.stop();
		}
	}

	/** Splash → (guide) → home, printing each screen; returns the home screen. */
	static Activity run(Context app) throws Exception {
		// the host's one-time setup for decoding from a file descriptor, done before the app's picture threads race to it
		FileInputStream picture = new FileInputStream(new File(System.getProperty("basedir", "."), "stubs/server/pictures/ad/old.png"));
		BitmapFactory.decodeFileDescriptor(picture.getFD());
		picture.close();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		print("启动页 SplashActivity", splash);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the app's server time no longer begins with 1970.
				return !KFApplication.getInstance().getServerTime().startsWith("1970");
			}
		});
		// Three seconds of main-looper time lets the splash start its next screen on either path.
		// StartTest uses 1 s to reach the guide and 3 s to reach home.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// This is null, and the next line fails, if the splash has started nothing yet.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		if (screen instanceof GuideActivity) {
			ViewPager pager = (ViewPager) screen.findViewById(com.just.kf.R.id.viewpager);
			// Each page is shown without a scroll animation and idled, so it is laid out before
			// its texts are read.
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				idle();
				print("引导页 GuideActivity " + (i + 1) + "/" + pager.getAdapter().getCount(), screen);
			}
			// The loop ends on the last page, and only a swipe there leaves the guide. A swipe on
			// the first page starts nothing.
			swipeLeft(pager);
			next = shadowOf(screen).getNextStartedActivity();
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		final Activity home = screen;
		// the home screen's requests: ads, update check, sales period, news count, data sync, weather
		waitFor(new Callable<Boolean>() {
			// The screen counts as loaded when no progress dialog is showing and the weather panel
			// is visible. After 20 s without that, printing goes on with what is there.
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
						return false;
					}
				}
				return home.findViewById(com.just.kf.R.id.rl_weather_info).getVisibility() == View.VISIBLE;
			}
		});
		// a second of frames, so the screen is laid out with what came in
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		print("首页 " + home.getClass().getSimpleName(), home);
		// Only the latest toast is printed, with its line breaks flattened.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("==== 提示 " + ShadowToast.getTextOfLatestToast().replace('\n', ' '));
		}
		// getShownDialogs keeps dismissed dialogs too, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("==== 对话框 " + dialog.getClass().getSimpleName());
				for (String text : texts(dialog.getWindow().getDecorView())) {
					System.out.println("  " + text);
				}
			}
		}
		return home;
	}

	/** A finger drag from right to left across the view. */
	static void swipeLeft(View view) {
		// For a 720 px wide view: down at 576, ten moves of 43.2 px every 20 ms to 144, then up
		// there at 400 ms.
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.8f - 0.06f * i), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the request threads answer), at most 20 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 2000 polls 10 ms apart, about 20 s plus the idles. On timeout it returns without
		// failing, and the caller's own checks then fail.
		for (int i = 0; i < 2000 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static void print(String title, Activity activity) {
		System.out.println("==== " + title);
		for (String text : texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}

	/** The texts of the shown text views, in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view hides its whole subtree, so none of its texts are collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Blank texts are skipped and line breaks become spaces, so each text prints on one
			// line.
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	static void save(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the screen must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/start when it is missing.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
