/*
 * Drives the account screens through AccountDriver helpers against a local BackendServer that is
 * started before and stopped after each test. Tests type into fields and click buttons, then wait
 * for a toast, a started intent or a change in KFApplication's login state. Some tests read server
 * tables directly, such as a006_sms_code, to get values a user would receive by message. Covered
 * are sign-up by email and by mobile, refused input, wrong and empty passwords, password change
 * and reset, profile and signature editing, the text editor's length limit, and logout from
 * settings.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.click;
import static com.just.kf.ui.AccountDriver.clickBarRight;
import static com.just.kf.ui.AccountDriver.dialogMessage;
import static com.just.kf.ui.AccountDriver.dialogOk;
import static com.just.kf.ui.AccountDriver.idle;
import static com.just.kf.ui.AccountDriver.login;
import static com.just.kf.ui.AccountDriver.open;
import static com.just.kf.ui.AccountDriver.openNext;
import static com.just.kf.ui.AccountDriver.toast;
import static com.just.kf.ui.AccountDriver.type;
import static com.just.kf.ui.AccountDriver.waitFor;
import static com.just.kf.ui.AccountDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login, registration, password and profile screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/** The stand-in's seeded user (stubs/server/account-data.json). */
	static final String USER = "13800138000";
	/**
	 * Paired with USER by the tests that need a logged-in account.
	 */
	static final String PASSWORD = "123456";

	@Before
	public void startServer() throws Exception {
		BackendServer.start(BackendServer.PORT);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/**
	 * The application singleton whose login state and profile values the tests assert on.
	 */
	private static KFApplication app() {
		return KFApplication.getInstance();
	}

	@Test
	public void registerByEmailThenLogIn() throws Exception {
		final RegisterActivity reg = open(RegisterActivity.class);
		idle();
		type(reg, R.id.et_mobile_by_email, "13900139000");
		type(reg, R.id.et_email_by_email, "li@example.com");
		type(reg, R.id.et_password_by_email, "abc123");
		type(reg, R.id.et_confirm_password_by_email, "abc123");
		click(reg, R.id.btn_submit_by_email);
		// The submit reaches the server off the main thread, so this polls until the screen has
		// started its next activity. peek leaves that intent in place for getNextStartedActivity
		// to take on the next line.
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Intent success = shadowOf(reg).getNextStartedActivity();
		assertEquals(RegSuccessActivity.class.getName(), success.getComponent().getClassName());
		// The success screen receives the registered email in the bk_email extra.
		assertEquals("li@example.com", success.getStringExtra("bk_email"));

		// Logs in with the email, not the mobile number. getUserNumber below shows the account
		// info returned by the server still carries the mobile number.
		LoginActivity login = login("li@example.com", "abc123");
		assertTrue(app().isLoggedIn());
		assertEquals("13900139000", app().getUserNumber());
		assertTrue(login.isFinishing());
		// Login also persists the account in the account_info preferences: the name typed, the
		// login flag, and the raw account string.
		SharedPreferences saved = app().getSharedPreferences("account_info", Context.MODE_PRIVATE);
		assertEquals("li@example.com", saved.getString("account_info_username", ""));
		assertTrue(saved.getBoolean("account_info_is_login", false));
		assertTrue(saved.getString("account_info_string", "").contains("13900139000"));
	}

	@Test
	public void registerByMobileWithTheSmsCode() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		idle();
		type(reg, R.id.et_mobile_by_mobile, "13700137000");
		click(reg, R.id.btn_checkcode_by_mobile);
		assertTrue(waitForToast("验证码已发送，请注意查收"));
		// The code button stays disabled after a send, so a second request cannot be made at once.
		assertFalse(reg.findViewById(R.id.btn_checkcode_by_mobile).isEnabled());
		// No message is delivered in a test, so the code is read from the first row of the
		// server's a006_sms_code table.
		String code = BackendServer.table("a006_sms_code").get(0).optString("code");
		type(reg, R.id.et_checkcode_by_mobile, code);
		type(reg, R.id.et_email_by_mobile, "wang@example.com");
		type(reg, R.id.et_password_by_mobile, "abc123");
		type(reg, R.id.et_confirm_password_by_mobile, "abc123");
		click(reg, R.id.btn_submit_by_mobile);
		assertTrue(waitForToast("注册成功"));
		assertTrue(reg.isFinishing());
		login("13700137000", "abc123");
		assertTrue(app().isLoggedIn());
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		idle();
		type(reg, R.id.et_mobile_by_email, "12345");
		click(reg, R.id.btn_submit_by_email);
		// A five-digit mobile number fails local validation and shows the reg_mobile_v text as a
		// toast.
		assertEquals(reg.getString(R.string.reg_mobile_v), toast());

		type(reg, R.id.et_mobile_by_email, "13900139000");
		type(reg, R.id.et_email_by_email, "li@example.com");
		type(reg, R.id.et_password_by_email, "abc123");
		// The confirmation differs from the password by its last character, so the
		// confirm-password check fires.
		type(reg, R.id.et_confirm_password_by_email, "abc124");
		click(reg, R.id.btn_submit_by_email);
		assertEquals(reg.getString(R.string.reg_confirm_password_v), toast());
		// The sleep and idle give any request that was sent anyway time to land. The user table
		// must then not have grown past one row, and no next activity may have started.
		Thread.sleep(300);
		idle();
		assertTrue(BackendServer.table("a006_user").size() <= 1);
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		login(USER, "654321");
		assertTrue(waitForToast("密码错误"));
		assertFalse(app().isLoggedIn());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
		// A one-element array, because a lambda can only capture effectively final locals but may
		// change an array's contents.
		final int[] calls = { 0 };
		final BackendServer.Route real = BackendServer.ROUTES.get("a006_userlogin");
		// Replaces the login route with a wrapper that counts calls and still answers through the
		// original route. The finally block puts the original back even when an assertion fails.
		BackendServer.ROUTES.put("a006_userlogin", c -> {
			calls[0]++;
			return real.handle(c);
		});
		try {
			LoginActivity login = open(LoginActivity.class);
			type(login, R.id.et_username, USER);
			type(login, R.id.et_password, "");
			click(login, R.id.btn_login);
			assertEquals(login.getString(R.string.login_pass_v), toast());
			Thread.sleep(300);
			idle();
			// Zero calls after the wait shows the empty password was refused on the device, before
			// any request.
			assertEquals(0, calls[0]);
			assertFalse(app().isLoggedIn());
		} finally {
			BackendServer.ROUTES.put("a006_userlogin", real);
		}
	}

	@Test
	public void modifyPasswordThenLogInWithTheNewOneLandsOnHome() throws Exception {
		login(USER, PASSWORD);
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
		type(modify, R.id.et_old_pwd, PASSWORD);
		type(modify, R.id.et_new_pwd, "888888");
		type(modify, R.id.et_confirm_password, "888888");
		click(modify, R.id.rl_modify);
		// A successful change logs the user out, as the next assertion checks.
		assertTrue(waitForToast("密码修改成功，请重新登录"));
		assertFalse(app().isLoggedIn());

		// openNext builds the LoginActivity that the modify screen started next.
		final LoginActivity login = openNext(modify, LoginActivity.class);
		type(login, R.id.et_username, USER);
		type(login, R.id.et_password, "888888");
		click(login, R.id.btn_login);
		waitFor(() -> app().isLoggedIn());
		assertTrue(app().isLoggedIn());
		// A successful login from this screen goes on to MainSlidingPanelActivity.
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainSlidingPanelActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void profileAndSignatureShowOnThePersonalCentreAndComeBackAtLogin() throws Exception {
		login(USER, PASSWORD);
		AccountManager account = open(AccountManager.class);
		type(account, R.id.et_username, "李四");
		type(account, R.id.et_city, "深圳");
		// Presses the right-hand button of the screen's title bar, which sends the profile to the
		// server.
		clickBarRight(account);
		assertTrue(waitForToast("保存成功"));

		final PersonalSignatureActivity sign = open(PersonalSignatureActivity.class);
		type(sign, R.id.et_signature, "一路平安");
		clickBarRight(sign);
		waitFor(() -> sign.isFinishing());

		PersonalCenterActivity centre = open(PersonalCenterActivity.class);
		assertEquals("李四", ((TextView) centre.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("一路平安", ((TextView) centre.findViewById(R.id.tv_signature)).getText().toString());

		// Logging out and in again shows that the name, city and signature come back from the
		// server.
		app().logout();
		login(USER, PASSWORD);
		assertEquals("李四", app().getUsername());
		assertEquals("深圳", app().getCity());
		assertEquals("一路平安", app().getSign());
	}

	@Test
	public void introRowOpensTheTextEditor() throws Exception {
		login(USER, PASSWORD);
		AccountManager account = open(AccountManager.class);
		click(account, R.id.ll_intro);
		// The intro row starts the editor for a result. receiveResult then plays back an OK result
		// carrying bk_comm_output_text, as if the editor had returned it.
		Intent editor = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(CommInputTextActivity.class.getName(), editor.getComponent().getClassName());
		shadowOf(account).receiveResult(editor, android.app.Activity.RESULT_OK,
				new Intent().putExtra("bk_comm_output_text", "喜欢坐火车"));
		assertEquals("喜欢坐火车", ((TextView) account.findViewById(R.id.tv_introduce)).getText().toString());
	}

	@Test
	public void theTextEditorCutsTextOnlyWhenItsLimitIsOn() {
		// The islimit flag turns the limit on and limit_count sets it to 3. The four characters
		// set next are cut to the first three, while an editor without these extras keeps all
		// four.
		Intent limited = new Intent().putExtra("bk_comm_input_text_islimit", true).putExtra("bk_comm_input_text_limit_count", 3);
		CommInputTextActivity editor = Robolectric.buildActivity(CommInputTextActivity.class, limited).setup().get();
		editor.contentEdit.setText("一路平安");
		assertEquals("一路平", editor.contentEdit.getText().toString());
		editor = Robolectric.buildActivity(CommInputTextActivity.class).setup().get();
		editor.contentEdit.setText("一路平安");
		assertEquals("一路平安", editor.contentEdit.getText().toString());
	}

	@Test
	public void smsPasswordResetIsRecognised() throws Exception {
		final FindPasswordActivity find = open(FindPasswordActivity.class);
		idle();
		type(find, R.id.et_mobile, USER);
		click(find, R.id.btn_checkcode);
		assertTrue(waitForToast("验证码已发送，请注意查收"));
		String code = BackendServer.table("a006_sms_code").get(0).optString("code");
		type(find, R.id.et_checkcode, code);
		click(find, R.id.rl_find_by_msg);
		String success = find.getString(R.string.find_password_find_password_success_by_msg2);
		// dialogMessage may fail with an AssertionError while no dialog is showing yet, so that
		// case counts as not done and polling continues.
		waitFor(() -> {
			try {
				return success.equals(dialogMessage());
			} catch (AssertionError e) {
				return false;
			}
		});
		assertEquals(success, dialogMessage());
		// Confirming the success dialog finishes the reset screen.
		dialogOk();
		assertTrue(find.isFinishing());
	}

	@Test
	public void logoutFromTheSettingsExitDialogClearsTheAccount() throws Exception {
		login(USER, PASSWORD);
		AppSettingActivity settings = open(AppSettingActivity.class);
		click(settings, R.id.ll_exit);
		ListView actions = (ListView) settings.exitDialog.findViewById(R.id.lv_list_selection);
		// Clicking position 0 of the exit dialog's list clears the login, the user number and the
		// settings screen, as the asserts show.
		actions.performItemClick(null, 0, 0);
		assertFalse(app().isLoggedIn());
		assertNull(app().getUserNumber());
		assertTrue(settings.isFinishing());
	}
}
