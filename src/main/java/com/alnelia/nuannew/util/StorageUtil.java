/*
 * Reports free internal storage and whether external storage is mounted.
 */
package com.alnelia.nuannew.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

	/**
	 * Free space of internal storage, in MB.
	 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Integer division rounds down: 1.5 MB free reads as 1.
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
