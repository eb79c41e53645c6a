package com.zaldara.cs.flightDynamic.mbp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaldara.cs.Executable;

/**
 * 航班动态的提示对话框
 */
public class DialogUtil {

	/**
	 * 只有"确定"按钮的提示框；title为空时不显示标题
	 */
	public static void showDialog(Context context, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", null);
		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/**
	 * 确认框：okText按钮执行ok，"取消"按钮执行cancel（可为null）
	 */
	public static void showDialog(Context context, String title, String msg, String okText,
			final Executable ok, final Executable cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ok != null) {
							ok.execute();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancel != null) {
							cancel.execute();
						}
					}
				});
		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}
}
