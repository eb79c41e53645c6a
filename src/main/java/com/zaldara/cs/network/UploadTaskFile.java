package com.zaldara.cs.network;

import com.zaldara.cs.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传乘务日志图片，并告知服务器要删除的图片。
 * execute(类型如"LOGPIC", 以;分隔的待上传图片完整路径, 以;分隔的待删除图片名)，成功返回"1"，失败返回"0"
 */
public class UploadTaskFile extends UploadE_SignatureImage {

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("type", params[0]);
		dataParams.put("deleteFileNames", params[2]);
		Map<String, File> files = new HashMap<String, File>();
		for (String path : params[1].split(";")) {
			if (path.length() > 0) {
				File file = new File(path);
				files.put(file.getName(), file);
			}
		}
		return upload(Constants.LOG_UPLOAD_PIC, dataParams, files) != null ? "1" : "0";
	}
}
