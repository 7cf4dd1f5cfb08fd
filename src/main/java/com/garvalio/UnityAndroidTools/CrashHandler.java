package com.garvalio.UnityAndroidTools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The app's uncaught-exception handler: writes a crash report to the "crash" folder of the app's
 * external files directory, then hands the exception to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * The instance is created eagerly, and init supplies the context before it is used.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(){
	}

	public static CrashHandler getInstance(){
		return instance;
	}

	public void init(Context context){
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// On a second init the current handler is already this one. Keeping it would make
		// uncaughtException call itself without end.
		if (current != this)
			mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex){
		try {
			File dir = new File(mContext.getExternalFilesDir(null), "crash");
			dir.mkdirs();
			long time = System.currentTimeMillis();
			// Each report is named by its crash time in milliseconds, so separate crashes keep
			// separate files.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println(new Date(time));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "writing the crash report failed", e);
		}
		// The crash is logged even when writing the report fails. With no earlier handler, it goes
		// no further.
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
