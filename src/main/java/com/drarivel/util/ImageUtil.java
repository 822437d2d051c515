package com.drarivel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	// compressed pictures are brought under this size
	private static final int MAX_KB = 100;

	/**
	 * Saves the bitmap as a JPEG of full quality.
	 */
	public static void bitmap2File(Bitmap bitmap, File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Full quality, so the file may be large; compressBmpToFile caps the size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		write(out, file);
	}

	/**
	 * Saves the bitmap as a JPEG, lowering the quality in steps of 10 until the file is under
	 * 100 KB or the quality is down to 10.
	 */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 80;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Integer division: 103,000 bytes gives 100 and stops, 103,500 gives 101 and retries.
		// Quality runs 80, 70 … 10, at most seven retries.
		while (out.size() / 1024 > MAX_KB && quality > 10) {
			// Each attempt starts from an empty buffer, so only the last JPEG is written.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		write(out, file);
	}

	/**
	 * The video frame with the play icon drawn over its centre, or the play icon alone when there
	 * is no frame.
	 */
	public static Bitmap compoundVideoThumbnail(Bitmap frame, Bitmap playIcon) {
		if (frame == null) {
			return playIcon;
		}
		// Canvas needs a mutable bitmap; the copy leaves the caller's frame untouched.
		Bitmap result = frame.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// Centred; e.g. a 320x240 frame with a 64x64 icon draws it at (128, 88).
		canvas.drawBitmap(playIcon, (result.getWidth() - playIcon.getWidth()) / 2f,
				(result.getHeight() - playIcon.getHeight()) / 2f, null);
		return result;
	}

	private static void write(ByteArrayOutputStream out, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			out.writeTo(fos);
			fos.close();
		} catch (IOException e) {
			// Only logged; a failure can leave the file missing or partly written.
			e.printStackTrace();
		}
	}
}
