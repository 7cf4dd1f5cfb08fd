/*
 * Decodes a Base64 image and writes it as fileName into a folder under the shared Pictures
 * directory, named with appChineseName when the device language is "zh" and appEnglishName
 * otherwise. It then asks the media scanner to index the new file. Any failure deletes the file
 * and logs it.
 */
package com.cyrolin.mj.nativetool;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class AlbumTool {

	//保存图片到相册：Pictures下以应用名命名的文件夹，中文系统用中文名
	public static void saveImageToAlbum(Context context, String base64img, String fileName, String appChineseName, String appEnglishName){
		boolean chinese = "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), chinese ? appChineseName : appEnglishName);
		File file = new File(dir, fileName);
		try {
			byte[] bytes = Base64.decode(base64img, Base64.DEFAULT);
			// Invalid Base64 throws from decode, and an empty string decodes to nothing. Both
			// therefore fail before mkdirs, so no folder or file is created.
			if (bytes.length == 0)
				throw new IllegalArgumentException("empty image");
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		} catch (Exception e) {
			file.delete();
			Log.e("AlbumTool", "save failed: " + fileName, e);
		}
	}
}
