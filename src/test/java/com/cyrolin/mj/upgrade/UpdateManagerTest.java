/*
 * Tests MainActivity.checkUpdate, with Go.OnContinue as the callback. A loopback HttpServer on a
 * free port serves a 5000-byte package filled with 7 at /app.apk. The tests press dialog buttons
 * and idle the main looper so that handler messages are delivered. Because the download runs on
 * its own thread, await polls until a condition holds. They cover installing a newer version,
 * continuing on the same version or after declining, staying silent on bad settings, and
 * continuing after a failed download.
 */
package com.cyrolin.mj.upgrade;

import static android.os.Looper.getMainLooper;
import static com.cyrolin.mj.MainActivityTest.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cyrolin.mj.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** checkUpdate as Unity calls it on com.cyrolin.mj.MainActivity, the package served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private final byte[] apk = new byte[5000];
	private HttpServer server;
	private MainActivity activity;

	@Before
	public void serve() throws Exception {
		Arrays.fill(apk, (byte) 7);
		// Port 0 picks a free port, which checkUpdate reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", ex -> {
			// Declaring the exact length gives the downloader the Content-Length it divides by for
			// its percent.
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void checkUpdate(int versionCode, String path) {
		activity.checkUpdate("{\"versionCode\":" + versionCode + ",\"apkUrl\":\"http://127.0.0.1:"
				+ server.getAddress().getPort() + path + "\"}", "Go", "OnContinue");
		shadowOf(getMainLooper()).idle();
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// This polls up to 500 times at 10 ms, about 5 seconds, and idles the looper on each pass
		// so posted messages run. It returns silently on timeout, leaving the following asserts to
		// fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		checkUpdate(2, "/app.apk");
		press(AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent[] install = new Intent[1];
		// The install Intent is kept inside the poll, because getNextStartedActivity removes it
		// from the queue.
		await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
		// The bar reaches 100 only if the last DOWNLOAD message was applied before installing. An
		// empty unity() shows that success sends no continue callback.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertTrue(unity().isEmpty());
	}

	@Test
	public void sameVersionOrLaterContinues() {
		checkUpdate(1, "/app.apk");
		assertEquals(Arrays.asList("Go.OnContinue()"), unity());
		// Version 1 gave OnContinue at once with no dialog. Version 2 shows the dialog, and
		// pressing Later must send the second OnContinue.
		checkUpdate(2, "/app.apk");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("Go.OnContinue()", "Go.OnContinue()"), unity());
	}

	@Test
	public void badSettingsGiveNoCallback() {
		activity.checkUpdate("not json", "Go", "OnContinue");
		// Neither unparsable JSON nor settings without apkUrl may produce a callback.
		activity.checkUpdate("{\"versionCode\":1}", "Go", "OnContinue");
		shadowOf(getMainLooper()).idle();
		assertTrue(unity().isEmpty());
	}

	@Test
	public void failedDownloadContinues() throws Exception {
		// No context is registered for /missing.apk, so the server answers 404 and the download
		// fails.
		checkUpdate(2, "/missing.apk");
		press(AlertDialog.BUTTON_POSITIVE);
		await(() -> !unity().isEmpty());
		// The latest dialog is the progress dialog, which the failure path must have dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("Go.OnContinue()"), unity());
	}
}
