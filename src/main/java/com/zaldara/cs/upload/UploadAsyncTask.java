/*
 * Uploads the collected records to a server in the background, then marks each record on the
 * upload screen as succeeded or failed according to the server's reply. doInBackground builds a
 * command string, DES-encrypts it, Base64-encodes it, zips it and posts it, and the reply goes
 * through the same steps in reverse. onPostExecute parses the reply on the UI thread. When the
 * reply carries per-record errors, upDataError turns them into UploadFailMessage entries, sets
 * flag, uploadflag and uploadnumber on the children of uploadShowDataArray, calls the
 * UploadDBUtilFroDelete helpers and counts successes and failures per group. The caller must set
 * context, uploadData and uploadShowDataArray before execute.
 */
package com.zaldara.cs.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.network.CompressStream;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.DES;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Object parameters given to execute are never read; the result is the decrypted reply text,
 * or null after any network, HTTP or decoding failure.
 */
public class UploadAsyncTask extends AsyncTask<Object, Void, Object>  {

	public NavigationActivity activity;
	/**
	 * Used to stop NetworkMonitor, show the Toast and AlertDialogs and pass to the deletion
	 * helpers, so it must be able to host a dialog.
	 */
	public Context context;
	public int result_countnumber = 0;
	public int result_successnumber = 0;
	public int result_failnumber =0;
	/**
	 * Replaced with an empty list in doInBackground, then with the parsed server errors in
	 * upDataError, then extended by settingFail with one entry for each checked child of the
	 * groups it handles.
	 */
	public ArrayList<UploadFailMessage> fail_list;
	/**
	 * Its fields are read before the try block in uploadJson, so a null here is not caught there
	 * and ends the background work with an exception.
	 */
	public UploadData uploadData;
	/**
	 * Obtained only after the upload returns; its flightOverview.flag decides upgradeLog in
	 * upDataError.
	 */
	private SinglePassengerInfo cache;
	/**
	 * Holds "机上升舱" when the flight flag is "1" and "升舱记录" otherwise; only that one upgrade group
	 * is matched against errors, kept out of settingSuccess and countTime, and counted by
	 * countTimeSpecial.
	 */
	private String upgradeLog;
	/**
	 * The groups shown on the upload screen, each with childData; the result handlers change them
	 * in place.
	 */
	public ArrayList<UploadGroup> uploadShowDataArray;

	@Override
	protected Object doInBackground(Object... params) {
		// Reset on each run so failures from an earlier run are not carried over.
		fail_list = new ArrayList<UploadFailMessage>();
		String result = uploadJson(uploadData);
		cache = SinglePassengerInfo.newInstance();
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, which the Toast and AlertDialog calls in the handlers need.
		handleJsonReturnData((String) result);
	}
	
	 
	private String uploadJson(UploadData uploadData){ 
		// The command joins three parts with the literal separator wagstdk: json_UPLOAD, then
		// jsonDataString, then jsonDataString again.
		String cmd = "";
		cmd = cmd + uploadData.json_UPLOAD;
		cmd = cmd +"wagstdk";
		cmd = cmd + uploadData.jsonDataString;
		cmd = cmd + "wagstdk";
		cmd = cmd + uploadData.jsonDataString;

		String data = null;
		HttpURLConnection conn = null;
		try {
			
			// Encrypts the UTF-8 bytes with the key shared with DownloadTask; the reply is
			// decrypted with the same key below.
			byte[] en_data = DES.encrypt(cmd.getBytes("UTF-8"),com.zaldara.cs.network.DownloadTask.KEY);

			char[] encodeBase64 = Base64Coder.encode(en_data);
			String des_data = new String(encodeBase64);
			
				
			// Compression is applied to the Base64 text, so the body is zipped text, and the reply
			// must be unzipped before it is Base64-decoded.
			byte[] zip_data = CompressStream.zip(des_data.getBytes());
			
			URL uploadUrl = new URL(
					"http://upload.example/PASSPDAServer?");

			
			conn = (HttpURLConnection) uploadUrl
					.openConnection();
			conn.setUseCaches(false);
			
			conn.setConnectTimeout(UploadStaticVariables.TIMEOUTCONNECTION);// 设置连接超时
			conn.setReadTimeout(UploadStaticVariables.TIMEOUTSOCKET);// 设置读取超时，如果项目大，需要加大读取时间
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			
			conn.setRequestProperty("Content-Type", "text/plain");
			// The length is that of the zipped bytes, which is exactly what the write below sends.
			conn.setRequestProperty("Content-Length",
					String.valueOf(zip_data.length));
			OutputStream outStream = conn.getOutputStream();

			outStream.write(zip_data,0,zip_data.length);
			outStream.flush();
			outStream.close();
			
			// A reply longer than this capacity makes put throw, and the Throwable catch then
			// turns it into a null result.
			ByteBuffer contentBuffer = ByteBuffer.allocate(1024000);
			

			 LogUtil.i("text", "conn.getResponseCode() "+conn.getResponseCode());

			// Any status other than 200 skips reading and returns null, which handleJsonReturnData
			// treats like a network failure.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inStream, 50 * 1024);

				byte[] buffer = new byte[10240];
				int len=0;

				while ((len=bis.read(buffer)) != -1) {
					// Cancelling only stops the reading; the bytes already read are still decoded
					// below.
					if(isCancelled()){
						break;
					}
					contentBuffer.put(buffer, 0, len);
				}

				bis.close();
		
				// Reverses the send path in the opposite order: unzip, then Base64 decode, then
				// DES decrypt.
				byte[] unzip_data = CompressStream.unzip(contentBuffer.array());
				
				byte[] decodeBase64 = Base64Coder.decode(new String(unzip_data));		
	
				byte[] de_data = DES.decrypt(decodeBase64,com.zaldara.cs.network.DownloadTask.KEY);
	
				data = new String(de_data);
				return data;
			}else{
				return data;
			}

		} catch (Throwable e) {
			LogUtil.e("Download", "failz null null", e);
			// Because Throwable is caught, every failure in this block, including errors thrown by
			// the codec helpers, becomes a null result.
			return null;
		} finally {
			// Runs on success, on a non-200 status and on failure, so the connection is released
			// in all three cases.
			if (conn != null) {
				conn.disconnect();
			}
		}		
	}
	
	/**
	 * Returns true only when the reply parses and its status is "ok"; onPostExecute ignores the
	 * value. A null result, a non-ok status and a parse failure all stop the network monitor.
	 */
	private boolean handleJsonReturnData(String result) {
		LogUtil.i("newupload", "第一次上传返回的结果 result "+result);
		boolean isSuccess = true;
		// 解析
		if (result != null) {
			JSONObject jsonObject ;
			try {
				jsonObject = new JSONObject(result);
				
				// get throws JSONException when there is no status key, so a reply without one,
				// such as a bare PDALogger error report, goes to the catch below.
				String status = jsonObject.get("status").toString();
				LogUtil.i("newupload", "第一次上传返回的结果 result "+status.equals("ok"));
				if(status.equals("ok")){
					// ok  全部传送至服务器成功
				}else{
					// 传输过程出错，建议重新发送
					NetworkMonitor.stopMonitor(context);
					// A status other than "ok" only stops the monitor and shows nothing to the
					// user.
					isSuccess = false;
				}
			} catch (Exception e) {
				NetworkMonitor.stopMonitor(context);
				LogUtil.i("newupload", "第一次上传返回的结果 Exception "+e);
				// This catch is the only place where per-record error handling starts; upDataError
				// gets the raw reply, which may not be JSON at all, and in that case it shows a
				// dialog instead.
				upDataError(result);
				isSuccess  = false;
			}
		} else {
			// 当前上传网络错误
			NetworkMonitor.stopMonitor(context);
			// A null result comes from a network error, a non-200 status or a decoding failure.
			Toast.makeText(context, "可能网络出现问题，请重新检测网络连接或者分批上传！", Toast.LENGTH_LONG).show() ;
			isSuccess  = false;
		}
		return isSuccess;
	}
	
	/**
	 * 解析服务器返回的失败信息，更新各分组的上传状态并删除上传成功的数据
	 * @param result
	 */
	private void upDataError(String result) {
		try {
		// Drops commas that come right before a closing bracket or brace so that JSONObject
		// accepts the text; for example {"a":[1,2,],} becomes {"a":[1,2]}.
		result = result
		.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
		JSONObject jsonObject = new JSONObject(result);
		LogUtil.d("newupload", "第一次上传失败  result = "+result);
		String count;
		JSONArray dataArray;

		// rowcount is only logged; nothing else uses it.
		count = jsonObject.getJSONObject("PDALogger").get(
				"rowcount").toString();

		dataArray = jsonObject.getJSONObject(
				"PDALogger").getJSONArray("data");

		LogUtil.d("newupload", "第一次上传失败  count = "+count+" dataArray = "+ dataArray.toString());

		// Each data row becomes one UploadFailMessage; the loops below look up these entries by
		// groupcategory and id.
		fail_list = getErrorInfo(dataArray);

		// cache was set at the end of doInBackground, so it is ready here in onPostExecute.
		upgradeLog = "1".equals(cache.flightOverview.flag) ? "机上升舱" : "升舱记录";

		// setting幅 成功
		settingSuccess();

		// setting幅 失败
		settingFail("木棉童飞");
		// The order matters: settingSuccess marks the checked children of ordinary groups as
		// succeeded, these calls mark the checked children of two groups as failed, and the loop
		// below then sets matched children back to failed.
		settingFail("遗失物品");

		// Taken after settingFail has appended its entries, so they are scanned too, but their
		// categories match no group handled in this loop.
		int failistsize = fail_list.size();
		int groupsize = uploadShowDataArray.size();
		for (int i = 0; i < groupsize; i++) {
			String groupname = uploadShowDataArray.get(i).groupname;
			// Passenger rows get their own matching, because their childid can carry two ids.
			if (groupname.equals("旅客信息")) {
				// 进行信息处理
				int childsize = uploadShowDataArray.get(i).childData
						.size();
				for (int j = 0; j < childsize; j++) {
					for (int k = 0; k < failistsize; k++) {
						String groupcategory = fail_list.get(k).groupcategory;
						if (groupcategory
								.equals("旅客信息")) {
							String childid = uploadShowDataArray
									.get(i).childData.get(j).childid;
							
							String failid = fail_list.get(k).id;
							// childid holds comma-separated ids, and failid may match the first or
							// the second; for example, childid "A1,B7" with failid "B7" marks that
							// child as failed. If childid has no comma and the first part does not
							// match, id[1] throws and the outer catch shows a dialog.
							String[] id = childid.split(",");
							if (failid.equals(id[0])) {
								// A failed child is set to uploadflag 0 and uploadnumber 1 and
								// stays checked (flag 1); the fail message takes the child's name
								// for display.
								uploadShowDataArray.get(i).childData
										.get(j).uploadflag = 0;
								uploadShowDataArray.get(i).childData
										.get(j).uploadnumber = 1;
								uploadShowDataArray.get(i).childData
										.get(j).flag = 1;
								fail_list.get(k).groupname = uploadShowDataArray
										.get(i).childData.get(j).childname;
							} else if(failid.equals(id[1])){
								uploadShowDataArray.get(i).childData
								.get(j).uploadflag = 0;
								uploadShowDataArray.get(i).childData
										.get(j).uploadnumber = 1;
								uploadShowDataArray.get(i).childData
										.get(j).flag = 1;
								fail_list.get(k).groupname = uploadShowDataArray
										.get(i).childData.get(j).childname;
							}
						}

					}
				}
			} else if(groupname.equals("乘务号位")) {
				// Cabin-number errors all carry the id "CABINNO", so they are matched without
				// setting a name, because getErrorInfo already named them.
				setDataForUploadCABINNO(i, failistsize,"乘务号位");
			}else if (groupname.equals("乘务日志")) {
				setDataForUpload(i, failistsize,"乘务日志");
			}  else if (groupname.equals(upgradeLog)) {
				// The upgrade group is matched under whichever name upgradeLog chose, so CBDIUNO
				// or CBUPID errors apply only when their category equals that name.
				setDataForUpload(i, failistsize, upgradeLog);
			} else if (groupname.equals("乘务日志评分")) {
				setDataForUpload(i, failistsize,
						"乘务日志评分");
			} else if (groupname.equals("旅客事件")) {
				setDataForUpload(i, failistsize,
						"旅客事件");
			} else if (groupname.equals("服务单")) {
				setDataForUpload(i, failistsize,
						"服务单");
			} else if (groupname.equals("旅客信用评价")) {
				setDataForUpload(i, failistsize,
						"旅客信用评价");
			} else if (groupname.equals("快速入会")) {
				setDataForUpload(i, failistsize,
						"快速入会");
			}
		}

		// 删除成功的数据
		UploadDBUtilFroDelete.deleteDataFromDB(context, uploadShowDataArray);
		// These helpers run after all flags above are final and before counting, and each receives
		// the same group list.
		UploadDBUtilFroDelete.deleteDataFromDBFroCabinScoreInfo(context, uploadShowDataArray);
		// 删除升舱成功的数据
		UploadDBUtilFroDelete.deleteDataFromDBFroUpgrade(context, uploadShowDataArray);
		// 删除M2M成功的数据
		UploadDBUtilFroDelete.deleteDataFromDBFroMMTF(context, uploadShowDataArray);
		// 删除LGM成功的数据
		UploadDBUtilFroDelete.deleteDataFromDBFroLGM(context, uploadShowDataArray);
		// 统计成功条数、失败条数
		countTime();

		// The four groups that countTime skips are counted here one by one; only the upgrade group
		// chosen by the flight flag is counted.
		countTimeSpecial("乘务日志");
		if("1".equals(cache.flightOverview.flag)){
			countTimeSpecial("机上升舱");
		}else{
			countTimeSpecial("升舱记录");
		}
		countTimeSpecial("木棉童飞");
		countTimeSpecial("遗失物品");
		} catch (Exception e) {
			LogUtil.e("newupload", "第一次上传失败 ", e);
			String status = "";
			try {
				// result may already hold the comma-stripped text; if it cannot be parsed, status
				// stays "" and the branch below is taken.
				status = new JSONObject(result).get("status").toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (!status.equals("ok")) {
				// 全部失败
				String error_msg = "服务器繁忙，请稍后再试！";
				try {
					// The server's own error text replaces the default message when the reply has
					// an error key.
					error_msg = new JSONObject(result).get("error")
							.toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				AlertDialog.Builder builder01 = new AlertDialog.Builder(context);
				builder01.setMessage(error_msg);
				builder01.setTitle("提示");
				builder01.setPositiveButton("确定", null);
				builder01.show();
			} else {
				// The status is "ok", but the per-record processing threw, so a generic retry
				// message is shown.
				String error_msg = "上传过程出错，请重新再试！";
				AlertDialog.Builder builder01 = new AlertDialog.Builder(context);
				builder01.setMessage(error_msg);
				builder01.setTitle("提示");
				builder01.setPositiveButton("确定", null);
				builder01.show();
			}
		}
	}
	/**
	 * 数据错误处理类，此处将后台返回的数据转化为{@link UploadFailMessage},并且给类设置值
	 * @param dataArray
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<UploadFailMessage> getErrorInfo(JSONArray dataArray)
			throws JSONException {
		// Each element of dataArray is an array of [id, message, type code], and the type code
		// chooses the group category; rows with an unknown code are dropped.
		ArrayList<UploadFailMessage> ufms = new ArrayList<UploadFailMessage>();
		UploadFailMessage ufm;
		int size = dataArray.length();
		boolean isCABINNO = true;
		for (int i = 0; i < size; i++) {
			JSONArray jsonArray = dataArray.getJSONArray(i);
			// A non-string element throws ClassCastException here, which upDataError's catch also
			// handles.
			String failid = (String) jsonArray
					.get(0);
			String message = (String) jsonArray
					.get(1);
			String failtype = (String) jsonArray
					.get(2);
			LogUtil.i("newupload", "上传失败 type = " + failid + " message = "
					+ message + " typeId = " + failtype);

			if (failtype != null) {
				if (failtype.equals("UID")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "旅客信息";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				}  else if (failtype
						.equals("CABINNO")) {

					// Only the first CABINNO row is used: it adds one message for each child of
					// the "乘务号位" group with that row's message, and later CABINNO rows are
					// ignored.
					if (isCABINNO) {
						int groupsize = uploadShowDataArray.size();
						for (int j = 0; j < groupsize; j++) {
							if (uploadShowDataArray.get(j).groupname
									.equals("乘务号位")) {
								int size_CABINNO = uploadShowDataArray
										.get(j).childData.size();
								for (int k = 0; k < size_CABINNO; k++) {
									ufm = new UploadFailMessage();
									ufm.groupcategory = "乘务号位";
									ufm.id = "CABINNO";
									ufm.message = message;
									ufm.groupname = uploadShowDataArray
											.get(j).childData.get(k).childname;
									ufms.add(ufm);
								}
							}
						}
						isCABINNO = false;
					}
				} else if (failtype
						.equals("CABINLOG")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "乘务日志";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype
						.equals("CABINSCORE")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "乘务日志评分";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype
						.equals("CBUPID")) {
					ufm = new UploadFailMessage();
					// CBUPID errors belong to "升舱记录" and CBDIUNO errors to "机上升舱"; upgradeLog
					// decides which of the two is applied.
					ufm.groupcategory = "升舱记录";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype
						.equals("SCCSOIID")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "服务单";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype
						.equals("PSGFBID")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "旅客事件";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype
						.equals("SCCFLSUG")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "旅客信用评价";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				} else if (failtype
						.equals("QENO")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "快速入会";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				}else if (failtype
						.equals("CBDIUNO")) {
					ufm = new UploadFailMessage();
					ufm.groupcategory = "机上升舱";
					ufm.id = failid;
					ufm.message = message;
					ufms.add(ufm);
				}
			}
		}
		return ufms;
	}
	/**
	 * 所有上传成功的信息
	 */
	private void settingSuccess() {

		// Every group is marked as uploaded, and the checked children of groups other than the
		// log, upgrade, "木棉童飞" and "遗失物品" groups start with uploadflag 1; failures found later
		// overwrite this default.
		int size = uploadShowDataArray.size();
		for (int i = 0; i < size; i++) {
			boolean notLog,notUpgrade,notCotton,notLost;
			String groupname = uploadShowDataArray.get(i).groupname;
			uploadShowDataArray.get(i).isupload = true;
			int childsize = uploadShowDataArray.get(i).childData.size();
			notLog = true;
			notUpgrade = true;
			notCotton = true;
			notLost = true;
			
			if (groupname.equals("乘务日志")) {
				notLog = false;
			}
			if (groupname.equals(upgradeLog)) {
				notUpgrade = false;
			}
			if (groupname.equals("木棉童飞")) {
				notCotton = false;
			}
			if (groupname.equals("遗失物品")) {
				notLost = false;
			}

			// Children of the four excluded groups keep their earlier uploadflag here; only the
			// error matching or settingFail changes it.
			if (notLog && notUpgrade && notCotton && notLost) {
				for (int j = 0; j < childsize; j++) {
					if (uploadShowDataArray.get(i).childData.get(j).flag == 1) {
						uploadShowDataArray.get(i).childData.get(j).uploadflag = 1;
					}
				}
			}
		}
	}


	/**
	 * setting 失败
	 */
	private void settingFail(String groupName) {
		// Counts every checked child of the named group as failed, with an empty id and a generic
		// message, without looking at the server reply; successnumber is therefore always 0.
		int groupsize = uploadShowDataArray.size();
		int successnumber = 0;
		int failnumber = 0;
		for (int i = 0; i < groupsize; i++) {
			String groupname = uploadShowDataArray.get(i).groupname;
			// isupload is set on every group, not only on the named one.
			uploadShowDataArray.get(i).isupload = true;
			int childsize = uploadShowDataArray.get(i).childData.size();
			if (groupname.equals(groupName)) {
				for (int j = 0; j < childsize; j++) {
					int childflag = uploadShowDataArray.get(i).childData
							.get(j).flag;
					int uploadflag = uploadShowDataArray.get(i).childData
							.get(j).uploadflag;
					int childuploadnumber = uploadShowDataArray.get(i).childData
							.get(j).uploadnumber;
					// Unchecked children only get their uploadnumber raised by one.
					if (childflag == 0) {
						// 未勾选的数据，上传记录数加一
						uploadShowDataArray.get(i).childData.get(j).uploadnumber = childuploadnumber + 1;
					}
					if (childflag == 1) {
							// 选中状态的数据，此时则记录为失败数
							uploadShowDataArray.get(i).childData
									.get(j).flag = 1;
							uploadShowDataArray.get(i).childData
							.get(j).uploadflag = 0;
							uploadShowDataArray.get(i).childData
							.get(j).uploadnumber = 1;
							failnumber++;
							// 添加到失败List中
							UploadFailMessage ufm = new UploadFailMessage();
							// id type groupcategory groupname
							ufm.id = "";
							ufm.groupcategory = groupName;
							ufm.groupname = uploadShowDataArray.get(i).childData.get(j).childname;
							ufm.message = "发生未知错误";
							fail_list.add(ufm);
					}
				}
				uploadShowDataArray.get(i).successnumber = successnumber;
				uploadShowDataArray.get(i).failnumber = failnumber;
			}
		}
	}
	
	/**
	 * 匹配错误信息
	 * 
	 * @param i
	 *            第一层list坐标
	 * @param failistsize
	 *            错误list长度
	 * @param groupName
	 *            第一层list分组名
	 */
	private void setDataForUpload(int i, int failistsize, String groupName) {
		// Compares each child with each failure of the given category; an exact id match marks the
		// child as failed and copies its name into the message, and unmatched children keep the
		// flags they already have.
		int childsize = uploadShowDataArray.get(i).childData.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				if (fail_list.get(k).groupcategory
						.equals(groupName)) {
					String childid = uploadShowDataArray.get(i).childData.get(j).childid;
					if (fail_list.get(k).id.equals(childid)) {
						uploadShowDataArray.get(i).childData.get(j).uploadflag = 0;
						uploadShowDataArray.get(i).childData.get(j).uploadnumber = 1;
						uploadShowDataArray.get(i).childData.get(j).flag = 1;
						fail_list.get(k).groupname = uploadShowDataArray.get(i).childData.get(j).childname;
					}
				}

			}
		}
	}
	/**
	 * 匹配错误信息(乘务号位)
	 * 
	 * @param i
	 * @param failistsize
	 * @param groupName
	 */
	private void setDataForUploadCABINNO(int i, int failistsize,
			String groupName) {

		// Same matching as setDataForUpload, but without naming the message, because every CABINNO
		// message already has a name; a child matches only if its childid equals "CABINNO".
		int childsize = uploadShowDataArray.get(i).childData
				.size();
		for (int j = 0; j < childsize; j++) {
			for (int k = 0; k < failistsize; k++) {
				if (fail_list.get(k).groupcategory
						.equals(groupName)) {
					String childid = uploadShowDataArray
							.get(i).childData.get(j).childid;
					if (fail_list.get(k).id.equals(childid)) {
						uploadShowDataArray.get(i).childData
								.get(j).uploadflag = 0;
						uploadShowDataArray.get(i).childData
								.get(j).uploadnumber = 1;
						uploadShowDataArray.get(i).childData
								.get(j).flag = 1;
					}
				}
			}
		}
	
	}


	/**
	 * 统计成功条数、失败条数
	 */
	private void countTime() {
		// Counts each ordinary group from the flags set above. For example, checked children with
		// uploadflag 1, 0, 1 and one unchecked child with uploadnumber 2 give successnumber 2 and
		// failnumber 1, and the unchecked child ends with uploadnumber 3.
		int groupsize = uploadShowDataArray.size();

		for (int i = 0; i < groupsize; i++) {
			int childflag;
			int uploadflag;
			int childuploadnumber;

			boolean notLog,notUpgrade,notCotton,notLost;
			String groupname = uploadShowDataArray.get(i).groupname;
			uploadShowDataArray.get(i).isupload = true;
			int childsize = uploadShowDataArray.get(i).childData.size();
			
			notLog = true;
			notUpgrade = true;
			notCotton = true;
			notLost = true;

			if (groupname.equals("乘务日志")) {
				notLog = false;
			}
			if (groupname.equals(upgradeLog)) {
				notUpgrade = false;
			}
			if (groupname.equals("木棉童飞")) {
				notCotton = false;
			}
			if (groupname.equals("遗失物品")) {
				notLost = false;
			}

			if (notLog && notUpgrade && notCotton && notLost) {
				int successnumber = 0;
				int failnumber = 0;
				for (int j = 0; j < childsize; j++) {

					childflag = uploadShowDataArray.get(i).childData
							.get(j).flag;
					uploadflag = uploadShowDataArray.get(i).childData
							.get(j).uploadflag;
					
					childuploadnumber = uploadShowDataArray.get(i).childData
							.get(j).uploadnumber;
					if (childflag == 0) {
						// 未勾选的数据，上传记录数加一
						uploadShowDataArray.get(i).childData.get(j).uploadnumber = childuploadnumber + 1;
					}
					// A succeeded child is unchecked (flag 0), while a failed one stays checked; a
					// checked child still at uploadflag 2 is counted in neither total.
					if (childflag == 1) {
						if(uploadflag == 0){
							// 选中状态的数据，此时则记录为失败数
							uploadShowDataArray.get(i).childData
									.get(j).flag = 1;
							failnumber++;
						}
						else if (uploadflag == 1) {
							// 选中状态的数据，此时则记录为成功数
							uploadShowDataArray.get(i).childData
							.get(j).flag = 0;
							successnumber++;
						} 
						// Every checked child ends with uploadnumber 1, whatever its outcome.
						uploadShowDataArray.get(i).childData
						.get(j).uploadnumber = 1;
					}
				}
				uploadShowDataArray.get(i).successnumber = successnumber;
				uploadShowDataArray.get(i).failnumber = failnumber;
			}
		}
	}

	/**
	 * 统计指定分组的成功条数、失败条数
	 * @param groupName
	 */
	private void countTimeSpecial(String groupName) {
		// Applies the same counting as countTime, but only to the named group; selectNumber counts
		// the checked children over all groups with that name.
		int groupsize = uploadShowDataArray.size();
		int selectNumber = 0;
		for (int i = 0; i < groupsize; i++) {
			String groupname = uploadShowDataArray.get(i).groupname;
			uploadShowDataArray.get(i).isupload = true;
			int childsize = uploadShowDataArray.get(i).childData.size();
			int childflag;
			int uploadflag;
			int childuploadnumber;

			// Groups with other names are still marked as uploaded but are not counted.
			if (groupname.equals(groupName)) {
				int successnumber = 0;
				int failnumber = 0;
				for (int j = 0; j < childsize; j++) {
					
					childflag = uploadShowDataArray.get(i).childData
							.get(j).flag;
					uploadflag = uploadShowDataArray.get(i).childData
							.get(j).uploadflag;
					
					childuploadnumber = uploadShowDataArray.get(i).childData
							.get(j).uploadnumber;
					if (childflag == 0) {
						// 未勾选的数据，上传记录数加一
						uploadShowDataArray.get(i).childData.get(j).uploadnumber = childuploadnumber + 1;
					}
					if (childflag == 1) {
						if(uploadflag == 0){
							// 选中状态的数据，此时则记录为失败数
							uploadShowDataArray.get(i).childData
									.get(j).flag = 1;
							failnumber++;
						}
						else if (uploadflag == 1) {
							// 选中状态的数据，此时则记录为成功数
							uploadShowDataArray.get(i).childData
							.get(j).flag = 0;
							successnumber++;
						}
						uploadShowDataArray.get(i).childData
								.get(j).uploadnumber = 1;
						selectNumber++;
					}
				}
				uploadShowDataArray.get(i).successnumber = successnumber;
				uploadShowDataArray.get(i).failnumber = failnumber;
				int lgmSuccess = 0;
				if (groupName.equals("遗失物品")&&lgmSuccess>0) {
					uploadShowDataArray.get(i).successnumber = lgmSuccess;
					uploadShowDataArray.get(i).failnumber = selectNumber - lgmSuccess;
				}
			}
		}
	}
	

}
