package com.drarivel.fragment.onsite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	/**
	 * Writes the files into one zip, each at its top level under its own name.
	 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		// zipFile must have a parent directory; the directory is created when missing.
		zipFile.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		byte[] buffer = new byte[8192];
		try {
			for (File file : files) {
				// Entries are named by file name alone, so two files with the same name make
				// putNextEntry throw a ZipException.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.closeEntry();
			}
		} finally {
			// Closing writes the zip's directory; without it the file is not a readable zip.
			out.close();
		}
	}
}
