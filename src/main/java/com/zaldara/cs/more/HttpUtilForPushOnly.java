package com.zaldara.cs.more;

import com.zaldara.cs.Constants;
import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 推送注册专用：把 eid、deviceToken、deviceType、deviceId 以表单 POST 到推送注册（register 为 true）或注销地址，
 * 返回服务器的回复；出错时返回 null（调用方只记录结果，且可能在界面线程上调用，所以不抛出）。
 */
public class HttpUtilForPushOnly {

	public static String sendPostMessage(Map<String, String> params, String encode, boolean register) {
		String url = register ? Constants.PUSH_REGISTER : Constants.PUSH_UNREGISTER;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(entry.getKey()).append('=').append(URLEncoder.encode(value, encode));
			}
			byte[] data = body.toString().getBytes(encode);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					try {
						byte[] buffer = new byte[1024];
						int len;
						while ((len = in.read(buffer)) != -1) {
							result.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					return new String(result.toByteArray(), encode);
				}
				LogUtil.i("uploadPushParam", "推送注册失败 " + conn.getResponseCode());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtil.e("uploadPushParam", "推送注册失败", e);
		}
		return null;
	}
}
