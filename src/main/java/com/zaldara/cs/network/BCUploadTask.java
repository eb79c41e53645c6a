/*
 * Uploads a batch of JSON strings one at a time, each as its own POST to the URL in params[0].
 * Each record the server accepts is marked through BCDBUtil.updateSuccess. uploadList and context
 * must be assigned before execute. A record counts as accepted only when the server answers 200
 * with a JSON object whose "result" is "Y". An error on one record is printed and the loop moves
 * on. The return value is the body of the last 200 response, or null if there was none.
 */
package com.zaldara.cs.network;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldara.cs.beforeCollaboration.BCDBUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BCUploadTask extends AsyncTask<String, Integer, String> {
	private static final int timeoutConnection = 180000;
	private static final int timeoutSocket = 180000;
	/**
	 * Each entry is one request body, and the same string is passed unchanged to
	 * BCDBUtil.updateSuccess when that upload is accepted.
	 */
	public ArrayList<String> uploadList = null;

	/**
	 * Used only as the argument to BCDBUtil.updateSuccess.
	 */
	public Context context;

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String data = null;

		int size = uploadList.size();
		for (int i = 0; i < size; i++) {
			// Checked before each record, so records already marked stay marked and the remaining
			// ones are skipped.
			if (isCancelled()) {
				LogUtil.i("bc", "cancel upload bc  " + i);
				return null;
			}
			String json = uploadList.get(i);
			LogUtil.i("bc","json " + json);
			// Encoded with the default charset; this byte count also sets Content-Length.
			byte[] byteArray = json.getBytes();
			HttpURLConnection conn = null;
			try {
				URL _url = new URL(url);

				conn = (HttpURLConnection) _url
						.openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(timeoutConnection);
				conn.setReadTimeout(timeoutSocket);
				conn.setRequestMethod("POST"); // 设置请求方法为post
				conn.setDoOutput(true);

				conn.setRequestProperty("Content-Type", "text/plain");
				conn.setRequestProperty("Content-Length",
						String.valueOf(byteArray.length));
				OutputStream outStream = conn.getOutputStream();

				outStream.write(byteArray);// 写入数据
				outStream.flush();
				outStream.close();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] temp = new byte[1024];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int len = 0;

					InputStream is = conn.getInputStream();
					try {
						while ((len = is.read(temp)) != -1) {
							baos.write(temp, 0, len);
						}
					} finally {
						is.close();
					}
					data = new String(baos.toByteArray());
					baos.flush();
					baos.close();
					String uploadSucceed = "";
					try {
						JSONObject result_JsonObject = new JSONObject(data);
						LogUtil.i("bc", "data " + data);
						// A missing "result" gives "N", and a body that is not JSON leaves the
						// value empty; both count as not accepted.
						uploadSucceed = result_JsonObject
								.optString("result", "N");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Y".equals(uploadSucceed)) {
						// This check comes after the server has accepted the record, so a cancel
						// here leaves that record sent but not marked.
						if (isCancelled()) {
							LogUtil.i("bc", "cancel upload bc success "
									+ uploadSucceed);
							return null;
						}
						BCDBUtil.updateSuccess(context, json);
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// data keeps the last 200 body; later failed records do not clear it.
		return data;
	}
}
