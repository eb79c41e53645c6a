/*
 * Uploads lost-goods records one at a time as multipart POSTs and writes the server's fileNo back
 * to the local database for each accepted record. doInBackground walks the caller-set list, strips
 * the localPhotoName and id keys from each map, and puts the remaining fields into dataParams and
 * the photo name into fileParams. It then calls upload, which reads those two fields, so upload
 * depends on being called from inside that loop. params[0] is the photo directory and params[1] is
 * the upload URL. context must be set before execute because successes are written through it.
 */
package com.zaldara.cs.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 失物管理模块 上传数据
 */
public class PostDataFileDownloadTaskForLGM extends AsyncTask<String, Integer, String> {

	/**
	 * 需传递的参数
	 */
	public HashMap<String,String> dataParams;
	/**
	 * Holds at most one entry, under the key "1", and doInBackground rebuilds it for every record;
	 * upload reads only its values.
	 */
	public HashMap<String,String> fileParams;
	
	public Context context;
	/**
	 * Each map is one record. doInBackground removes its localPhotoName and id keys in place, so
	 * the caller's maps lose those entries, and every key that remains is sent as a form field.
	 */
	public ArrayList<HashMap<String, String>> list;
	
	

	@Override
	protected String doInBackground(String... params) {
		// Stays null when list was never set; an empty list yields the empty string instead.
		String result = null;
		if (list != null) {
			int size = list.size();
			/**
			 *  每条失败结果用&&分割，成功上传的数量用##拼接在最后
			 */
			StringBuilder sb = new StringBuilder();
			int number = 0;
			for (int i = 0; i < size; i ++) {
				dataParams = null;
				fileParams = null;
				// Both values are read before removal, because every key left in the map is sent
				// as a form field.
				String filenames = list.get(i).get("localPhotoName");
				String id = list.get(i).get("id");
				list.get(i).remove("localPhotoName");
				list.get(i).remove("id");
				dataParams = list.get(i);
				HashMap<String,String> map = new HashMap<String,String>();
				// An empty name adds no entry and a missing name adds a null value; in both cases
				// upload sends no file part.
				if (!"".equals(filenames)) {
					map.put("1", filenames);
				}
				fileParams = map;
				String resultTemp = upload(params);
				LogUtil.i("lgm", "lgm simple result " + resultTemp);
				if (resultTemp != null) {
					try {
						JSONObject jsonObject = new JSONObject(resultTemp);
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// An empty result array also reports isNull(0) as true, so it counts as an
						// unknown error.
						if (jsonArray.isNull(0)) {
							// Each failure is written as id@message, followed by && unless the
							// record is last in the list. For example, with ids 7 then 8 where
							// only 8 fails with "bad", the loop writes "8@bad", and "##1" for 7's
							// success is appended after the loop.
							if (i == size - 1) {
								sb.append(id).append("@").append("发生未知错误");
							} else {
								sb.append(id).append("@").append("发生未知错误").append("&&");
							}
						} else {
							String re = jsonArray.getString(0);
							if ("success".equalsIgnoreCase(re)) {
								// If a success reply has no fileNo array, getJSONArray throws and
								// the record is handled by the catch below instead of being
								// counted.
								JSONArray jsonArray_fileNo = jsonObject.getJSONArray("fileNo");
								String fileNo = jsonArray_fileNo.getString(0);
								
								 //对网络提交成功的数据 进行更新
								SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context);
								ContentValues values = new ContentValues();
								StringBuilder where = new StringBuilder();
								values.put("fileNo", fileNo);
								where.append("id = ?");
								// Stores fileNo on the LoseGoodsManager row with this id. number
								// counts the record even when no row matched.
								int updateNumber = database.update("LoseGoodsManager", values, where.toString(),
										new String[] { String.valueOf(id) });
								LogUtil.i("bc", "updateNumber " + updateNumber + " id " + id);
								CreateDbUtil.closeSQLiteDatabase(database);
								number++;
							} else if (re.equals("ERROR")) {
								jsonArray = jsonObject.getJSONArray("errorMsg");
								String errorMsg = jsonArray.getString(0);
								if (i == size -1) {
									sb.append(id).append("@").append(errorMsg);
								} else {
									sb.append(id).append("@").append(errorMsg).append("&&");
								}
							} else {
								if (i == size - 1) {
									sb.append(id).append("@").append("发生未知错误");
								} else {
									sb.append(id).append("@").append("发生未知错误").append("&&");
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						// Falls back to a reply whose errorMsg is a plain top-level string rather
						// than an array. If that is absent too, the record gets the generic
						// unknown-error text.
						try {
							JSONObject jsonObject = new JSONObject(resultTemp);
							String errorMsg = jsonObject.getString("errorMsg");
							if (i == size -1) {
								sb.append(id).append("@").append(errorMsg);
							} else {
								sb.append(id).append("@").append(errorMsg).append("&&");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							if (i == size - 1) {
								sb.append(id).append("@").append("发生未知错误");
							} else {
								sb.append(id).append("@").append("发生未知错误").append("&&");
							}
						}
						
						
					}
				} else {
					if (i == size - 1) {
						sb.append(id).append("@").append("发生未知错误");
					} else {
						sb.append(id).append("@").append("发生未知错误").append("&&");
					}
				}
			}
			
			// An empty builder means no failures, so a fully successful batch returns "" without
			// the success count. Otherwise the count follows ##, e.g. "3@timeout##2".
			if (sb.length() == 0) {
				result = "";
			} else {
				sb.append("##").append(String.valueOf(number));
				result = sb.toString();
			}
			
			
		} 
		return result;
	}

	/**
	 * Sends one multipart/form-data POST built from dataParams and fileParams. Returns the
	 * response body on HTTP 200, or null on any other status or any thrown error, which is only
	 * logged.
	 */
	private String upload(String... params) {
		Map<String, File> files = new HashMap<String, File>();
		for(Map.Entry<String, String> paramsTemp : fileParams.entrySet()) {
			String filename = paramsTemp.getValue();
			if (filename != null && !"".equals(filename)) {
				// Files are resolved as params[0] + "/" + name, and the bare name also becomes the
				// part's filename.
				files.put(filename, new File(new StringBuilder(String.valueOf(params[0])).append("/").append(filename).toString()));
			} else {
				files = null;
			}
		}
		String data = null;
		try {
			// Must match the boundary in the Content-Type header, since it frames every part
			// written below.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINEND = "\r\n";
			String MULTIPART_FROM_DATA = "multipart/form-data";
			String CHARSET = "UTF-8";
			URL uri = new URL(params[1]);
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000); // 读取超时时间
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
					+ ";boundary=" + BOUNDARY);

			// 首先组拼文本类型的参数
			StringBuilder sb = new StringBuilder();
			// Each data entry becomes a text/plain part made of a boundary line, headers, a blank
			// line, the value and a CRLF.
			for (Map.Entry<String, String> entry : dataParams.entrySet()) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINEND);
				sb.append("Content-Type: text/plain; charset=" + CHARSET
						+ LINEND);
				sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
				sb.append(LINEND);
				sb.append(entry.getValue());
				sb.append(LINEND);
			}

			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());

			LogUtil.i("newupload", sb.toString());
			outStream.write(sb.toString().getBytes());
			// 发送文件数据
			if (files != null) {
				// Every file part is named "upload" and labelled image/jpeg whatever its contents,
				// and the file is streamed in 1024-byte chunks.
				for (Map.Entry<String, File> file : files.entrySet()) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINEND);
					sb1.append("Content-Disposition: form-data; name=\"upload\"; filename=\""
							+ file.getKey() + "\"" + LINEND);
					sb1.append("Content-Type: image/jpeg" + LINEND);
					sb1.append(LINEND);
					outStream.write(sb1.toString().getBytes());

					LogUtil.i("newupload", sb1.toString());
					InputStream is = new FileInputStream(file.getValue());
					try {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					outStream.write(LINEND.getBytes());

				}
			}

			// 请求结束标志
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			// The closing delimiter is the boundary with -- on both sides; it tells the server
			// that the body has ended.
			outStream.write(end_data);
			outStream.flush();
			// 得到响应码
			int res = conn.getResponseCode();
			// Reads the whole body into memory and returns it at once. The close and disconnect
			// below run only on the non-200 path.
			if (res == 200) {
				byte[] temp = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = 0;
				InputStream is = conn.getInputStream();
				while ((len = is.read(temp)) != -1) {
					baos.write(temp, 0, len);
				}
				is.close();
				baos.close();
				data = new String(baos.toByteArray());
				return data;
			} else {
				data = null;
			}
			outStream.close();
			conn.disconnect();
		} catch (Throwable e) {
			LogUtil.e("newupload", "failz", e);
		}
		return data;
	}

}
