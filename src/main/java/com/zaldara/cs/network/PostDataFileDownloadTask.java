package com.zaldara.cs.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传一条数据和它的图片（PostDataFileDownloadTaskForLGM的单条形式）。
 * 先设dataParams和fileParams，再execute(图片目录前缀, url)，返回服务器的应答，失败为null
 */
public class PostDataFileDownloadTask extends UploadE_SignatureImage {

	/**
	 * 需传递的参数
	 */
	public HashMap<String, String> dataParams;
	public HashMap<String, String> fileParams;

	@Override
	protected String doInBackground(String... params) {
		Map<String, File> files = new HashMap<String, File>();
		for (String filename : fileParams.values()) {
			if (filename != null && !"".equals(filename)) {
				File file = new File(params[0] + "/" + filename);
				files.put(file.getName(), file);
			}
		}
		return upload(params[1], dataParams, files);
	}
}
