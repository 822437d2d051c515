package com.drarivel.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarivel.zwtzflib.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * The file behind a picked or captured item: the path of a file: uri, else the data column
	 * of the provider's row (null when there is none).
	 */
	public static String getPath(Context context, Uri uri) {
		// A file: uri already carries the path, so only other uris are looked up in their
		// provider.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			// An empty cursor leaves path null, and the data column itself may be null too.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * The text of one of the app's own files, or null when it does not exist.
	 */
	public static String getContentByFileName(String name) {
		// Needs MyApp.singleton to be set; the same directory is written by
		// inputContentByFileName.
		File file = new File(MyApp.singleton.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// Decoded as UTF-8, the charset inputContentToFile writes.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces the text of one of the app's own files.
	 */
	public static void inputContentByFileName(String name, String content) {
		// Writes into the files directory that getContentByFileName reads, so the two round-trip.
		FileUtils.inputContentToFile(MyApp.singleton.getFilesDir().getPath(), name, content);
	}
}
