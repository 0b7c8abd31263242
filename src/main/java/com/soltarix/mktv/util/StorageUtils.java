/*
 * Path and file helpers rooted at the external storage directory: joining path pieces with a
 * single separator, reading a whole file into memory, hex-encoding bytes and creating directories.
 * appDir and dbPath are computed once, when the class loads. The private string helpers treat null
 * as empty.
 */
package com.soltarix.mktv.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StorageUtils {

	public static String appDir = Environment.getExternalStorageDirectory() + "/ingbaobeiAgent";
	public static String dbPath = appDir + "/agentClientDB.db";
	
	private static String stripPrefix(final String string, final String prefix) {
		// Only one leading occurrence of the prefix is removed.
		return string.startsWith(prefix) ? substringFrom(charLength(prefix), string) : string;
	}

	private static int charLength(CharSequence cs) {
		return safeLength(cs);
	}

	private static String substringFrom(int fromIndex, String str) {
		if (str == null) {
			return "";
		}
		// An index past the end gives an empty string instead of an exception, and a negative one
		// is clamped to 0.
		if (fromIndex > charLength(str)) {
			return "";
		}

		fromIndex = Math.max(0, fromIndex);
		return str.substring(fromIndex);
	}

	private static int safeLength(CharSequence cs) {
		if (cs == null) {
			return 0;
		}
		return cs.length();
	}
	
	/**
	 * Exactly one slash joins the parts: ("a/", "/b") and ("a", "b") both give "a/b".
	 */
	public static String joinPath(String dir, String file) {
		if (dir.endsWith("/")) {
			return dir + stripPrefix(file, "/");
		}
		return dir + "/" + stripPrefix(file, "/");
	}

	/**
	 * Reads the whole file into memory in 512-byte chunks; any IOException, including a missing
	 * file, gives null.
	 */
	public static byte[] readFileBytes(String fileName) {
		byte[] result = null;
		FileInputStream input = null;
		try {
			input = new FileInputStream(fileName);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.close();
			input.close();
			result = output.toByteArray();
		} catch (IOException e) {
			Log.i("FileTest", e.getMessage());
			result = null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	public static String bytesToHex(byte[] bytes) {
		String result = null;
		if (bytes != null && bytes.length > 0) {
			StringBuilder sb = new StringBuilder("");
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF maps negative bytes to 0–255, and one-digit results get a
				// leading 0, so each byte becomes two lowercase hex digits: 10 becomes "0a". Null
				// or empty input gives null.
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			result = sb.toString();
		}
		return result;
	}

	public static boolean createDir(String path) {
		boolean flag = false;
		// path is appended straight to the storage root, so it needs its own leading slash; a true
		// result only means that path was non-empty, not that mkdir succeeded.
		if (!path.equals("")) {
			File file = Environment.getExternalStorageDirectory();
			file = new File(file.toString() + path);
			file.mkdir();
			flag = true;
		}
		return flag;
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static String getDirPath(String dir) {
		return getDir(dir).getAbsolutePath() + "/";
	}

	public static File getDir(String dir) {
		File f = new File(getStoragePath() + File.separator + dir + File.separator);
		// mkdirs creates every missing parent; its result is not checked, and the File is returned
		// either way.
		f.mkdirs();
		return f;
	}

	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
