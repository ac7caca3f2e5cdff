/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.galvevio.anycheckclient.tools;

import android.os.Environment;

public class CommonUtils {
	/**
	 * SD卡是否可用
	 */
	public static boolean existSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
