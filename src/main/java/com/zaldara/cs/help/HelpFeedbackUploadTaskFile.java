package com.zaldara.cs.help;

import com.zaldara.cs.Constants;
import com.zaldara.cs.network.UploadE_SignatureImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传意见反馈：先把图片传到Constants.ADVICE_UPLOAD_PIC，再把意见数据(jsonStr)传到Constants.ACTIONUPLOAD。
 * execute(类型如"LOGPIC", 以_分隔的"目录/文件名"(相对/sdcard/csaircabin/feedback/upload/temp/), 意见JSON)，
 * 都成功返回"1"，否则返回"0"
 */
public class HelpFeedbackUploadTaskFile extends UploadE_SignatureImage {

	@Override
	protected String doInBackground(String... params) {
		Map<String, File> files = new HashMap<String, File>();
		for (String name : params[1].split("_")) {
			if (name.length() > 0) {
				File file = new File("/sdcard/csaircabin/feedback/upload/temp/", name);
				files.put(file.getName(), file);
			}
		}
		if (!files.isEmpty()) {
			Map<String, String> picParams = new HashMap<String, String>();
			picParams.put("type", params[0]);
			if (upload(Constants.ADVICE_UPLOAD_PIC, picParams, files) == null) {
				return "0";
			}
		}
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("jsonStr", params[2]);
		return upload(Constants.ACTIONUPLOAD, dataParams, new HashMap<String, File>()) != null ? "1" : "0";
	}
}
