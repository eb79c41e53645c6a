/*
 * Carries one upload payload, a JSON data string, with a fixed "UPLOAD" label.
 */
package com.zaldara.cs.upload;

/**
 * 上传的所有数据
 *
 */
public class UploadData {
	
	public String json_UPLOAD="UPLOAD";

	public String jsonDataString;
	private String upgradeLog;
}
