/*
 * Holds shared markers for the meal feature: single-letter strings for update state and for
 * downloaded or cancelled items, and distinct int codes for download begin, update, finish,
 * failure and cancel events.
 */
package com.zaldara.cs.foodAndWine;

public class EMealStaticVariables {
	// 标识是否有更新
	public static final String UPDATE = "Y";
	public static final String SAME = "N";
	public static final String NEW = "U";

	// 下载标识 已下载，为下载分开
	public static final String DOWNLOAD_TAG = "D";
	public static final String CANCEL_TAG = "C";

	// 下载开始、更新、完成、失败、取消
	public static final int DOWN_BEGIN = 11;
	public static final int DOWN_UPDATE = 22;
	public static final int DOWN_FINISH = 33;
	public static final int DOWN_FIALED = 44;
	public static final int DOWN_CANCEL = 55;

}
