package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 上传目录下的文件（电子签名图片、日志文件）。
 * execute(以;分隔的文件名, 目录, url)，返回服务器的应答，失败为null
 */
public class UploadE_SignatureImage extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		Map<String, File> files = new HashMap<String, File>();
		String[] fileName = params[0].split(";");
		for (int i = 0; i < fileName.length; i++) {
			File file = new File(params[1], fileName[i]);
			if (fileName[i].length() > 0 && file.exists()) {
				files.put(fileName[i], file);
			}
		}
		return upload(params[2], new HashMap<String, String>(), files);
	}

	/**
	 * multipart/form-data上传：文本参数，加上字段名为upload的文件
	 * 
	 * @return 应答内容，失败为null
	 */
	protected String upload(String url, Map<String, String> dataParams, Map<String, File> files) {
		LogUtil.i("newupload", url + " " + files.keySet());
		HttpURLConnection conn = null;
		try {
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINEND = "\r\n";
			String CHARSET = "UTF-8";
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

			// 文本参数
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : dataParams.entrySet()) {
				sb.append(PREFIX).append(BOUNDARY).append(LINEND);
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
				sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
				sb.append(LINEND);
				sb.append(entry.getValue()).append(LINEND);
			}
			outStream.write(sb.toString().getBytes(CHARSET));

			// 文件
			for (Map.Entry<String, File> file : files.entrySet()) {
				StringBuilder sb1 = new StringBuilder();
				sb1.append(PREFIX).append(BOUNDARY).append(LINEND);
				sb1.append("Content-Disposition: form-data; name=\"upload\"; filename=\""
						+ file.getKey() + "\"" + LINEND);
				sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
				sb1.append(LINEND);
				outStream.write(sb1.toString().getBytes(CHARSET));
				InputStream is = new FileInputStream(file.getValue());
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					is.close();
				}
				outStream.write(LINEND.getBytes());
			}

			// 请求结束标志
			outStream.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
			outStream.flush();
			String data = null;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream is = conn.getInputStream();
				byte[] temp = new byte[1024];
				int len;
				while ((len = is.read(temp)) != -1) {
					baos.write(temp, 0, len);
				}
				is.close();
				data = baos.toString(CHARSET);
			}
			outStream.close();
			conn.disconnect();
			return data;
		} catch (Throwable e) {
			LogUtil.e("newupload", "upload failed " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
