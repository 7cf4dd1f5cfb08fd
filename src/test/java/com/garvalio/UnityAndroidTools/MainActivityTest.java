/*
 * Robolectric tests for com.garvalio.UnityAndroidTools.MainActivity and YXEntryActivity. They
 * check that a crash is written to the "crash" folder and passed on once, and that StartActivity
 * opens TestAcitivity with the given text. They also check the Log passthrough, read with unity(),
 * and that the entry activity finishes as it is created.
 */
package com.garvalio.UnityAndroidTools;

import static com.cyrolin.mj.MainActivityTest.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.cyteTix.yxapi.YXEntryActivity;

import com.example.unityandroidtools.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void crashIsReportedThenHandedOnOnce() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// A recording handler becomes the previous default, and the finally block restores the
		// real one so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// Setting up two activities initialises the handler twice. The crash must still be
			// passed on exactly once, which needs init to avoid recording itself as the previous
			// default.
			Robolectric.buildActivity(MainActivity.class).setup();
			Robolectric.buildActivity(MainActivity.class).setup();
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(Arrays.asList(crash), handedOn);
			File[] reports = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "crash").listFiles();
			// Exactly one report file must exist for the single crash.
			assertEquals(1, reports.length);
			String report = new String(Files.readAllBytes(reports[0].toPath()));
			assertTrue(report.contains("java.lang.RuntimeException: boom"));
			// The report must contain this test's own stack frames, showing the full trace was
			// written.
			assertTrue(report.contains("at " + getClass().getName()));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void startActivityShowsName() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The started Intent is replayed into a real TestAcitivity to check that the text arrives
		// in the helloworld view.
		activity.StartActivity("hello");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestAcitivity.class.getName(), started.getComponent().getClassName());
		TestAcitivity test = Robolectric.buildActivity(TestAcitivity.class, started).setup().get();
		assertEquals("hello", ((TextView) test.findViewById(R.id.helloworld)).getText().toString());
	}

	@Test
	public void logReachesOspNative() {
		Robolectric.buildActivity(MainActivity.class).setup().get().Log("x");
		assertEquals(Arrays.asList("OSPNative.Log(x)"), unity());
	}

	@Test
	public void yixinEntryFinishes() {
		Intent fromYixin = new Intent().putExtra("message", "hi");
		// The entry activity must already be finishing once setup completes.
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class, fromYixin).setup().get().isFinishing());
	}
}
