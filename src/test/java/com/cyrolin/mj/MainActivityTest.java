/*
 * Robolectric tests of com.cyrolin.mj.MainActivity, each on a fresh activity built in launch.
 * Results are read back through unity(), which lists the messages UnitySendMessage logged under
 * the tag "Unity" and is also imported by the other two test classes. The tests cover the Wi-Fi
 * BSSID report, the Log passthrough, and saving Base64 images into a Pictures album folder.
 */
package com.cyrolin.mj;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	/** What Unity received, as the UnityPlayer stand-in logs it. */
	public static List<String> unity() {
		// Messages come back in logging order. Tests that expect an empty list rely on the log
		// starting empty in each test.
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void deviceStateSendsBssidAndLeavesWifiOff() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("01:23:45:67:89:ab");
		shadowOf(wifi).setConnectionInfo(info);
		// The first call runs with Wi-Fi on and a BSSID set, the second with Wi-Fi off. The test
		// expects a JSON with wifiBSSID and then an empty object, and Wi-Fi must still be off
		// afterwards.
		activity.getDeviceState("Go", "OnState", "OnError");
		wifi.setWifiEnabled(false);
		activity.getDeviceState("Go", "OnState", "OnError");
		// Idling the main looper runs any posted callbacks before the log is read.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("Go.OnState({\"wifiBSSID\":\"01:23:45:67:89:ab\"})", "Go.OnState({})"), unity());
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void logReachesOspNative() {
		activity.Log("x");
		assertEquals(Arrays.asList("OSPNative.Log(x)"), unity());
	}

	/**
	 * This is the expected location of the saved file, inside the album folder of the given name
	 * under public Pictures.
	 */
	private File album(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + "/shot.png");
	}

	@Test
	public void saveToAlbumWritesBytesAndScans() throws Exception {
		// The bytes begin like a PNG header and include 0 and 1, so the check shows raw bytes
		// survive the Base64 round trip unchanged.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1 };
		activity.SaveToAlbum(Base64.encodeToString(png, Base64.DEFAULT), "shot.png", "相册", "Album");
		assertArrayEquals(png, Files.readAllBytes(album("Album").toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album("Album").getAbsolutePath()));
	}

	@Test
	@Config(qualifiers = "zh")
	public void saveToAlbumUsesChineseName() {
		activity.SaveToAlbum("aGVsbG8=", "shot.png", "相册", "Album");
		assertTrue(album("相册").exists());
	}

	@Test
	public void saveToAlbumDropsBadImage() {
		// Neither invalid Base64 nor an empty string may leave shot.png behind.
		activity.SaveToAlbum("*not base64*", "shot.png", "相册", "Album");
		activity.SaveToAlbum("", "shot.png", "相册", "Album");
		assertFalse(album("Album").exists());
	}
}
