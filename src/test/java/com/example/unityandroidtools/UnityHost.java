package com.example.unityandroidtools;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The Unity host example (Unity itself can't be had here): launches the activity that -Dactivity
 * names, makes each call of the file that -Dcalls names (a method name and its String arguments,
 * tab-separated) as Unity's AndroidJavaObject.Call does, and prints what Unity received and each
 * activity that a call started. External storage is target/sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		// Pictures and other external storage paths resolve under target/sdcard.
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target/sdcard").toAbsolutePath());
		// When -Dactivity is not given, the run launches com.cyrolin.mj.MainActivity.
		Class<? extends Activity> type = Class.forName(System.getProperty("activity", "com.cyrolin.mj.MainActivity")).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		int seen = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// A limit of -1 keeps trailing empty fields. For example, "Log\t" gives ["Log", ""],
			// which is one empty argument.
			String[] call = line.split("\t", -1);
			Object[] args = Arrays.copyOfRange(call, 1, call.length);
			Method method = null;
			// Methods are matched by name and argument count only, since every argument is a
			// String. Among overloads of equal count, the last one found wins.
			for (Method m : type.getMethods())
				if (m.getName().equals(call[0]) && m.getParameterCount() == args.length)
					method = m;
			if (method == null) {
				System.out.println("no such call: " + line);
				continue;
			}
			method.invoke(activity, args);
			// This delivers posted messages before the log is read.
			shadowOf(getMainLooper()).idle();
			List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag("Unity");
			// seen carries across calls, so each received message is printed once.
			for (; seen < received.size(); seen++)
				System.out.println("Unity received " + received.get(seen).msg);
			// This drains every activity the call started, not just the first.
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
				System.out.println("started " + i.getComponent().getClassName() + " " + i.getExtras());
		}
	}
}
