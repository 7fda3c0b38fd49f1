/*
 * Opens AppSettingActivity, sets the installed versionName through the shadow package manager and
 * clicks ll_upgrade to ask the server for the latest version. With "1.0" installed, a SimpleDialog
 * shows the release notes, and its OK starts an intent wrapping a view of the apk's download
 * address. With "1.1" only a toast appears and no SimpleDialog is shown.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.basicframework.ViewIds;
import com.just.kf.R;
import com.just.stub.BackendServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置 → 检查更新: a newer version is offered for download, the current one only gets a note. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

	@Before
	public void startServer() throws Exception {
		BackendServer.start(BackendServer.PORT);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	private static AppSettingActivity checkUpdate(String installed) throws Exception {
		AppSettingActivity screen = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		// The package info is edited and reinstalled through the shadow before the click, so the
		// version check reads the changed versionName.
		PackageInfo info = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0);
		info.versionName = installed;
		shadowOf(screen.getPackageManager()).installPackage(info);
		screen.findViewById(R.id.ll_upgrade).performClick();
		return screen;
	}

	@Test
	public void newerVersionIsOffered() throws Exception {
		final AppSettingActivity screen = checkUpdate("1.0");
		// The dialog appears only once the server has answered, so the test waits until the latest
		// dialog is a SimpleDialog.
		TimetableTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增天气信息\n2. 修正已知问题", ((TextView) dialog.findViewById(ViewIds.dialogMessage)).getText().toString());

		((Button) dialog.findViewById(ViewIds.dialogOk)).performClick();
		// The OK click starts an intent that carries the download intent in EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent download = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1:8050/download/kf-1.1.apk", download.getDataString());
	}

	@Test
	public void currentVersionStaysQuiet() throws Exception {
		checkUpdate("1.1");
		TimetableTest.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone is expected, so no update dialog may have been shown.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SimpleDialog);
	}
}
