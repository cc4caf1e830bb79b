/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder. Both operations walk the folder tree recursively. Sizes are summed in
 * bytes and then formatted by getFormatSize.
 */
package app.hj.cn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * A null or missing file counts 0 and a plain file counts its length. A folder whose listing
	 * fails counts 0 for its contents.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes everything below dir but keeps dir itself. Each child's contents go first, since a
	 * folder must be empty before delete succeeds. Results of delete are not checked.
	 */
	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}

	/** Bytes as KB, MB or GB with one decimal at most, e.g. "12.5KB". */
	public static String getFormatSize(double size) {
		String[] units = { "KB", "MB", "GB" };
		// Sizes are always shown in KB or larger: 512 bytes give "0.5KB", 12800 give "12.5KB" and
		// 3145728 give "3MB". Values past GB stay in GB.
		double value = size / 1024;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.#").format(value) + units[unit];
	}
}
