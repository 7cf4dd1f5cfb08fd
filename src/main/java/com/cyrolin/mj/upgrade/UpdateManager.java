/*
 * Runs an in-app update and reports only by posting the "what" codes to the Handler it was given,
 * so acting on them falls to the handler's owner. checkUpdate posts SHOW_NOTICE or NO_UPDATE.
 * Accepting the notice shows a progress dialog and downloads apkUrl on a new thread into
 * update.apk in the app's external files directory. While downloading it posts DOWNLOAD whenever
 * mProgress changes and DOWNLOAD_FINISH at the end, which leads to installApk. Declining, or a
 * failed download, posts NO_UPDATE.
 */
package com.cyrolin.mj.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

	// The "what" values MainActivity's handler switches on
	public static final int DOWNLOAD = 11;
	public static final int DOWNLOAD_FINISH = 12;
	public static final int SHOW_NOTICE = 13;
	public static final int NO_UPDATE = 14;

	private Context mContext;
	private Handler mHandler;
	private String mApkUrl;
	private File mApkFile;
	private int mProgress;
	private ProgressDialog mDownloadDialog;

	public UpdateManager(Context context, Handler parentHandler){
		mContext = context;
		mHandler = parentHandler;
	}

	//检查更新：settings含versionCode(最新版本)和apkUrl(安装包地址)
	public void checkUpdate(JSONObject settings) throws JSONException{
		// A missing or mistyped versionCode or apkUrl throws JSONException before any message is
		// posted.
		int versionCode = settings.getInt("versionCode");
		mApkUrl = settings.getString("apkUrl");
		// Only a strictly greater versionCode offers an update. For example, 2 against an
		// installed 1 posts SHOW_NOTICE, while 1 against 1 posts NO_UPDATE.
		mHandler.sendEmptyMessage(versionCode > getVersionCode() ? SHOW_NOTICE : NO_UPDATE);
	}

	private int getVersionCode(){
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// Returning 0 makes any positive versionCode in the settings count as newer.
			return 0;
		}
	}

	//询问是否更新
	public void showNoticeDialog(){
		new AlertDialog.Builder(mContext)
			.setTitle("Update")
			.setMessage("A new version is available. Update now?")
			.setCancelable(false)
			.setPositiveButton("Update", (dialog, which) -> showDownloadDialog())
			.setNegativeButton("Later", (dialog, which) -> mHandler.sendEmptyMessage(NO_UPDATE))
			.show();
	}

	private void showDownloadDialog(){
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMessage("Downloading");
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		new Thread(this::downloadApk).start();
	}

	private void downloadApk(){
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
			// Any status but 200 takes the same failure path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			int length = conn.getContentLength();
			mApkFile = new File(mContext.getExternalFilesDir(null), "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(mApkFile);
			byte[] buf = new byte[1024];
			long count = 0;
			int n;
			while ((n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				// This is the whole percent of bytes read so far. For example, 2048 of 5000 bytes
				// gives 2048*100/5000 = 40. count is a long, so count*100 stays exact for large
				// files.
				int progress = (int) (count * 100 / length);
				// Posting only when the whole percent changes caps the handler at about 100
				// DOWNLOAD messages, however many reads occur.
				if (progress != mProgress) {
					mProgress = progress;
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
			}
			fos.close();
			is.close();
			// This is posted after both streams close, so update.apk is complete when installApk
			// hands it on.
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
		} catch (IOException e) {
			// A failed download thus ends like a declined update: the dialog goes away and the
			// caller gets NO_UPDATE.
			mDownloadDialog.dismiss();
			Log.e("UpdateManager", "download failed: " + mApkUrl, e);
			mHandler.sendEmptyMessage(NO_UPDATE);
		}
	}

	//更新进度条
	public void setProgress(){
		mDownloadDialog.setProgress(mProgress);
	}

	//安装下载的包
	public void installApk(){
		// This needs the dialog that showDownloadDialog created and the mApkFile that downloadApk
		// set. NEW_TASK lets mContext start the installer even if it is not an Activity.
		mDownloadDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
