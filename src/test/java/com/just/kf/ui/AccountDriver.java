package com.just.kf.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.just.basicframework.ViewIds;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.app.KFApplication;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the account and complaint screens in the tests: typing, clicks, waiting for replies. */
final class AccountDriver {

	/**
	 * Holds static helpers only.
	 */
	private AccountDriver() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first text view under view that shows text. */
	static View findText(View view, String text) {
		// Matches the whole text exactly. The view is checked before its children, depth first, so
		// the first match in layout order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (the request threads answer), at most 10 s. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Allows 1000 × 10 ms ≈ 10 s. The condition is checked before each sleep, so one that
		// already holds returns at once. It is checked once more after the last idle.
		for (int i = 0; i < 1000; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
			idle();
		}
		return condition.call();
	}

	/** The body the stand-in answers a GET of the URL with. */
	static byte[] fetch(String url) throws Exception {
		// Blocks the calling thread. try-with-resources closes the stream even when the read
		// fails.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the screen the given one started last, with the intent it was started with. */
	static <T extends Activity> T openNext(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second call would see the one started
		// after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null intent means nothing was started, and the message then reads "got null".
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		// Built with the started intent so that its extras reach the new screen.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The view with the id, which must be on the screen where the user can see it. */
	static View shown(Activity screen, int id) {
		View view = screen.findViewById(id);
		// isShown is false when the view or any of its ancestors is not visible.
		if (!view.isShown()) {
			throw new AssertionError(screen.getResources().getResourceEntryName(id) + " is hidden");
		}
		return view;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void type(Activity activity, int id, String text) {
		// Searching from the decor view finds fields anywhere in the window.
		type(activity.getWindow().getDecorView(), id, text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The toolbar view (left, center or right container) at index. */
	static View bar(BasicSherlockActivity activity, int containerId, int index) {
		return ((ViewGroup) activity.topBar.findViewById(containerId)).getChildAt(index);
	}

	/** The right toolbar's first view: save, submit, done or add. */
	static void clickBarRight(BasicSherlockActivity activity) {
		bar(activity, R.id.jbf_layout_toolbar_right, 0).performClick();
	}

	static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		// Gives null when no toast has been shown since the last reset.
		return text == null ? null : text.toString();
	}

	/** Waits for a toast with the given text. */
	static boolean waitForToast(final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The simple dialog shown last. */
	static SimpleDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first and skips dialogs that were shown but have since been dismissed.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof SimpleDialog && shown.get(i).isShowing()) {
				return (SimpleDialog) shown.get(i);
			}
		}
		throw new AssertionError("no dialog shown");
	}

	static String dialogMessage() {
		return ((TextView) dialog().findViewById(ViewIds.dialogMessage)).getText().toString();
	}

	static void dialogOk() {
		dialog().findViewById(ViewIds.dialogOk).performClick();
		// Idles so that work posted by the button has run before the caller checks the result.
		idle();
	}

	static void dialogCancel() {
		dialog().findViewById(ViewIds.dialogCancel).performClick();
		idle();
	}

	/** Logs in through the login screen, waiting for the login or the server's message. */
	static LoginActivity login(String user, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		// Reset so the wait below cannot end on a toast left over from earlier.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		// Ends on either outcome: logged in, or any toast (the server's message or a local check).
		// The result is not asserted here, so callers must check which one happened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return KFApplication.getInstance().isLoggedIn() || ShadowToast.shownToastCount() > 0;
			}
		});
		return login;
	}
}
