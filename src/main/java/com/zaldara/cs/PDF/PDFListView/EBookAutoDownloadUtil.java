package com.zaldara.cs.PDF.PDFListView;

import android.os.Environment;
import android.os.StatFs;

/**
 * 电子书能否自动下载
 */
public class EBookAutoDownloadUtil {

	/**
	 * 存储卡剩余空间不小于100M
	 */
	private static final long MIN_FREE = 100L * 1024 * 1024;

	/**
	 * 存储卡可用且剩余空间不小于100M时为true
	 */
	public static boolean isAutoDownload() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return statFs.getAvailableBytes() >= MIN_FREE;
	}
}
