/*
 * Shared upload constants: the three group names that UploadTransformer matches to pick a JSON
 * section, connection and socket timeouts in milliseconds, a separator and a key.
 */
package com.zaldara.cs.cabinlog.upload;

public class UploadStaticVariables {
	/**	 定义三个组名常量 */
	public static final String CABIN_NO = "乘务号位";
	public static final String CABIN_LOG = "乘务日志";
	public static final String CABIN_LOG_SCORE = "乘务日志评分";
	public static final int TIMEOUTCONNECTION = 300000;//连接时间300秒
	public static final int TIMEOUTSOCKET = 300000;//传输时间300秒
	/**	 数据格式化成字符串时使用的分隔符 */
	public static final String SEPARATO = "wagstdk";
	public static final String KEY = "REPLACE_WITH_SECRET_KEY";
}
