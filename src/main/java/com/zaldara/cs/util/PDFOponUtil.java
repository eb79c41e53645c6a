package com.zaldara.cs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 用第三方应用打开文件
 */
public class PDFOponUtil {

	/**
	 * 能打开该类型文件的应用个数，0为没有安装
	 */
	public static int getAppSize(String mimeType, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file:///"), mimeType);
		return context.getPackageManager().queryIntentActivities(intent, 0).size();
	}

	/**
	 * 打开PDF文件的Intent
	 */
	public static Intent getFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		return intent;
	}
}
