/*
 * Checks crash reporting from start to finish. An exception that escapes a new thread must leave
 * exactly one crash*.txt in AppConfig.crashDir, which the app then posts to BackendServer and
 * deletes. crashAndWait raises the crash and then polls the directory, idling the main looper so
 * that posted work can run. The directory is emptied before each test and the server is stopped
 * after each one, so failedUploadKeepsTheFile, which never starts the server, sees the upload
 * fail.
 */
package com.just.kf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.just.stub.BackendServer;
import com.just.wxcspadticket.config.AppConfig;

import java.io.File;
import java.io.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception is written to crash*.txt, uploaded, and the file removed only on success. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

	@Before
	public void clearOldCrashes() {
		for (File f : crashFiles()) {
			f.delete();
		}
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	private static File[] crashFiles() {
		File[] files = new File(AppConfig.crashDir).listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getName().startsWith("crash") && f.getName().endsWith(".txt");
			}
		});
		// listFiles returns null when the directory is missing or unreadable, so an empty array
		// keeps the length checks working.
		return files == null ? new File[0] : files;
	}

	private static void crashAndWait() throws Exception {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom in worker");
			}
		});
		worker.start();
		worker.join();
		// join returns only once the worker has ended, and its uncaught-exception handling runs
		// before then, so the crash file must already exist.
		assertEquals(1, crashFiles().length);
		// Polls up to 200 times at 10 ms, about 2 s, and stops as soon as the directory is empty.
		for (int i = 0; i < 200 && crashFiles().length > 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void crashIsUploadedThenDeleted() throws Exception {
		BackendServer.start(BackendServer.PORT);
		crashAndWait();
		assertEquals(0, crashFiles().length);
		assertEquals(1, BackendServer.table("a006_crash").size());
		assertTrue(BackendServer.table("a006_crash").get(0).optString("crash_content").contains("boom in worker"));
	}

	@Test
	public void failedUploadKeepsTheFile() throws Exception {
		crashAndWait();
		assertEquals(1, crashFiles().length);
	}
}
