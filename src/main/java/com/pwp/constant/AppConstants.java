package com.pwp.constant;

import com.drarivel.zwtzflib.MyApp;

import java.io.File;

/**
 * Search kinds, the app's file directories (under its external files directory, made on first
 * use) and the MIME types files are opened with.
 */
public class AppConstants {
	public static final int SEARCH_NEWS = 1;
	public static final int SEARCH_ONSITE = 2;

	/**
	 * Read once when the class is first used, which has to come after MyApp.singleton is set;
	 * getExternalFilesDir gives null when external storage is unavailable, and this line then
	 * throws.
	 */
	private static final String APP_PATH = MyApp.singleton.getExternalFilesDir(null).getAbsolutePath();
	public static final String APP_JSON_PATH = APP_PATH + "/json";
	public static final String APP_ZIP_PATH = APP_PATH + "/zip";
	public static final String APP_AUDIO_PATH = APP_PATH + "/audio";
	public static final String APP_IMG_PATH = APP_PATH + "/img";
	public static final String APP_TEMP_PATH = APP_PATH + "/temp";
	public static final String APP_VIDEO_PATH = APP_PATH + "/video";
	public static final String APP_FILE_PATH = APP_PATH + "/file";

	static {
		// Made once per process when the class loads; a directory removed later is not made again
		// here.
		for (String dir : new String[] { APP_JSON_PATH, APP_ZIP_PATH, APP_AUDIO_PATH, APP_IMG_PATH,
				APP_TEMP_PATH, APP_VIDEO_PATH, APP_FILE_PATH }) {
			new File(dir).mkdirs();
		}
	}

	/**
	 * Pairs of a lower-case extension with its dot and a MIME type, e.g. ".jpg" with "image/jpeg".
	 */
	public static final String[][] MIME_MapTable = {
			{ ".3gp", "video/3gpp" }, { ".amr", "audio/amr" }, { ".apk", "application/vnd.android.package-archive" },
			{ ".avi", "video/x-msvideo" }, { ".bmp", "image/bmp" }, { ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".gif", "image/gif" }, { ".htm", "text/html" }, { ".html", "text/html" },
			{ ".jpeg", "image/jpeg" }, { ".jpg", "image/jpeg" }, { ".m4a", "audio/mp4" },
			{ ".mp3", "audio/mpeg" }, { ".mp4", "video/mp4" }, { ".pdf", "application/pdf" },
			{ ".png", "image/png" }, { ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".rar", "application/x-rar-compressed" }, { ".txt", "text/plain" }, { ".wav", "audio/x-wav" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".xml", "text/xml" }, { ".zip", "application/zip" } };
}
