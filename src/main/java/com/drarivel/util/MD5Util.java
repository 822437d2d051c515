package com.drarivel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {
	/**
	 * The MD5 of the file's bytes as 32 lower-case hex digits, or null when it cannot be read.
	 */
	public static String getFileMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// Reads 8 KB at a time so a large file never sits in memory whole; only the bytes
			// actually read are hashed.
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			in.close();
			// Signum 1 keeps the digest positive, and %032x puts back the leading zeros BigInteger
			// drops.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
