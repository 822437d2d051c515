package com.drarivel.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Writes the text as UTF-8 to dir/name, making the directory when it is missing; an existing
	 * file is replaced.
	 */
	public static void inputContentToFile(String dir, String name, String content) {
		// mkdirs on an existing directory does nothing.
		new File(dir).mkdirs();
		try {
			// Opening without append empties an existing file first.
			OutputStream out = new FileOutputStream(new File(dir, name));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// A failure is only logged, so the caller cannot tell that nothing was written.
			e.printStackTrace();
		}
	}

	/**
	 * A frame of the video scaled to width x height, or null when no frame can be read; kind is
	 * a MediaStore.Images.Thumbnails kind.
	 */
	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, kind);
		// OPTIONS_RECYCLE_INPUT frees the full-size frame once the scaled copy exists.
		return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * Only MP4 videos can be reported.
	 */
	public static boolean isVideo(String path) {
		// Case-insensitive, so "A.MP4" counts; null is not a video.
		return path != null && path.toLowerCase().endsWith(".mp4");
	}
}
