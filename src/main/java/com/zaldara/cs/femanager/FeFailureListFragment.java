/*
 * Shows one flight task's reserved faults and its locally entered new faults in one list,
 * downloads the plane's reserved faults on first display, and uploads pending new faults with
 * their pictures. onCreateView builds a task key from the host activity's work number and flight
 * fields, and that key filters both database queries in searchDBandDisplay. DownloadTask and
 * UploadTask do their network work off the UI thread, and each ends by calling searchDBandDisplay
 * to refresh the adapter. UploadTask posts a fault's text first to obtain a work order, then calls
 * uploadImage, which sends that fault's pictures under the work order and flags the fault uploaded
 * only when no picture failed.
 */
package com.zaldara.cs.femanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FaultPicture;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.domain.RetainFaultInfo;
import com.zaldara.cs.util.DataTransformer;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FeFailureListFragment extends Fragment {
	/**
	 * Host activity that supplies the task, the navigation bar buttons and fragment navigation; it
	 * is set by the second constructor or taken from getActivity in onCreateView.
	 */
	FailureEqManagerActivity navigationActivity = null;
	List<String> reservedFailure = null;
	List<String> newFailure = null;

	View mainView = null;
	ListView list = null;
	FailureListAdapter failureListAdapter = null;

	private ProgressDialog mypDialog;

	/**
	 * The URL already ends with '?', so DownloadTask appends its query parameter directly.
	 */
	private final String DOWNLOADURL = "http://fault.example/faultdevicemanage/RetainFault.action?";
	private final String UPLOAD_INFO_URL = "http://fault.example/faultdevicemanage/FaultBasicInfo.action";
	private final String UPLOAD_PICTURE_URL = "http://fault.example/faultdevicemanage/FaultPic.action";

	/**
	 * Task key made by joining workNo, flightNo, flightDate, depPort and arrPort with no
	 * separator, so "A1", "B2", "C3", "D" and "E" give "A1B2C3DE"; rows whose UUID column equals
	 * it belong to this task.
	 */
	private String UUID;
	/**
	 * Limits the download to the first onCreateView of this instance; later view creations read
	 * the database only.
	 */
	private boolean shownBefore;

	public FeFailureListFragment() {
		shownBefore = false;
	}

	public FeFailureListFragment(FailureEqManagerActivity navigationActivity) {
		super();
		this.navigationActivity = navigationActivity;
		shownBefore = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The no-argument constructor leaves this null, so the attached activity is used, and the
		// cast throws if it is not a FailureEqManagerActivity.
		if (navigationActivity == null) {
			navigationActivity = (FailureEqManagerActivity) getActivity();
		}

		navigationActivity.leftButton.setText("返回");
		navigationActivity.leftButton.setVisibility(View.VISIBLE);
		navigationActivity.leftButton.setOnClickListener(navigationActivity);
		// The key must be set before any query or task below runs, because all of them filter on
		// it.
		UUID = navigationActivity.workNo + navigationActivity.task.flightNo
				+ navigationActivity.task.flightDate
				+ navigationActivity.task.depPort
				+ navigationActivity.task.arrPort;

		setHeadInfo();


		mainView = inflater.inflate(R.layout.fe_failure_list, container, false);

		list = (ListView) mainView.findViewById(R.id.fe_failure_list);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setBackgroundColor(Color.WHITE);
		list.setDivider(new ColorDrawable(Color.WHITE));
		// A transparent selector, so touched rows show no highlight.
		list.setSelector(new ColorDrawable(0x00));

		failureListAdapter = new FailureListAdapter(navigationActivity);
		// The adapter hands this listener to its upload button, so each upload starts through
		// UploadButtonOnClickListner.
		failureListAdapter
				.setUploadButtonOnClickListener(new UploadButtonOnClickListner());
		list.setAdapter(failureListAdapter);

		// 设置列表条目监听器
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Object item = failureListAdapter.getItem(position);
				// String rows ignore clicks; getListType returns 0 for a reserved fault and 1 for
				// a new fault, and any other value does nothing.
				if (!(item instanceof String)) {
					switch (failureListAdapter.getListType(position)) {
						case 0:
							// 点击保留故障的listrow对应的操作
							navigationActivity.retainFaultInfo = (RetainFaultInfo) item;
							FailureDetailFragment nextRetainFragment = new FailureDetailFragment(
									navigationActivity);
							navigationActivity.pushFragment("故障详情",
									nextRetainFragment);
							break;
						case 1:
							// 点击新增故障的listrow对应的操作
							navigationActivity.newFailureInfo = (NewFaultInfo) item;

							// Mode 0 is used here and mode 1 from the "+" button, so the same
							// fragment class serves both paths.
							FeAddFailureFragment nextFragment = new FeAddFailureFragment(
									navigationActivity, 0);
							navigationActivity.pushFragment("故障详情", nextFragment);
							break;
					}
				}
			}
		});
		// 监听长按事件，长按新增故障则弹出是否删除对话框
		list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				FailureListAdapter adapter = (FailureListAdapter) parent
						.getAdapter();

				// Header and upload rows hold strings; only a new fault can be deleted.
				if (adapter.getItem(position) instanceof NewFaultInfo) {
					final NewFaultInfo newFaultInfo = (NewFaultInfo) adapter
							.getItem(position);
					// 只有可编辑的故障才可以进行删除
					if ("Y".equals(newFaultInfo.canEdit)) {
						AlertDialog notice = new AlertDialog.Builder(
								navigationActivity)
								.setTitle("提示")
								.setMessage("是否删除该条记录？")
								.setPositiveButton(
										"是的",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The row is deleted first and the list is
												// requeried, so the removed fault disappears from
												// the display.
												newFaultInfo.delete();
												searchDBandDisplay();
											}
										})
								.setNegativeButton("取消", null).create();
						notice.setCanceledOnTouchOutside(false);
						notice.show();
					}
				}
				// Returning true consumes the long press, so onItemClick does not also fire for
				// the same touch.
				return true;
			}
		});
		// The download happens only on the first show with a network; otherwise cached rows are
		// shown at once, and the toast appears only when the first show has no network.
		if (!shownBefore && !NetworkMonitor.isNetUnavailable(navigationActivity)) {
			// 首次进入时下载保留故障，否则直接读数据库
			DownloadTask req = new DownloadTask();
			req.execute(navigationActivity.task.planeId);
		} else {
			if (!shownBefore) {
				Toast.makeText(navigationActivity, "当前网络不通，无法获取最新保留故障信息",
						Toast.LENGTH_SHORT).show();
			}
			searchDBandDisplay();
		}
		// Set whatever the outcome, so a failed first download is not retried when the view is
		// recreated.
		shownBefore = true;
		return mainView;

	}

	/**
	 * 查询新增故障表和保留故障表，并实时更新当前ListView
	 */
	private void searchDBandDisplay() {
		// 查询保留故障表，UUID精确匹配
		List<Object> retainFaultsList = RetainFaultInfo.query(
				navigationActivity, RetainFaultInfo.class, null, new String(
						"UUID = " + quoteValue(this.UUID)));
		// 查询新增的故障表，UUID精确匹配
		List<Object> newFaultsList = NewFaultInfo.query(navigationActivity,
				NewFaultInfo.class, null, new String("UUID = "
						+ quoteValue(this.UUID)));
		// The progress bar stays visible until this first runs, which after a download is
		// DownloadTask.onPostExecute.
		mainView.findViewById(R.id.progressbar).setVisibility(View.GONE);
		failureListAdapter.setDatas(retainFaultsList, newFaultsList);
		failureListAdapter.notifyDataSetChanged();
	}

	/**
	 * 将字符串值转为SQL中带引号的字面量，内部引号加倍转义
	 */
	private static String quoteValue(String value) {
		// Wraps the value in double quotes and doubles inner quotes, so a"b becomes "a""b"; a null
		// value becomes the quoted text "null".
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	public void getRightButton(Context context) {
		// When isDA is false, this method leaves the right button unchanged.
		if (navigationActivity.isDA()) {
			Button btn = navigationActivity.rightButton;
			btn.setText("+");
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FeAddFailureFragment nextFragment = new FeAddFailureFragment(
							navigationActivity, 1);
					navigationActivity.pushFragment("录入故障", nextFragment);
				}
			});
		}
	}

	private void setHeadInfo() {
		LinearLayout hbinfoLayout = (LinearLayout) navigationActivity.navBar
				.findViewById(R.id.head_now_fight_info_id);
		hbinfoLayout.setVisibility(View.VISIBLE);
		navigationActivity.navigation_hbinfo.setVisibility(View.VISIBLE);
		// The navigation bar shows the airline code joined directly to the flight number, then a
		// space and the flight date.
		String hbinfo = navigationActivity.task.alnCd
				+ navigationActivity.task.flightNo + " "
				+ navigationActivity.task.flightDate;
		navigationActivity.navigation_hbinfo.setText(hbinfo);
	}

	/**
	 * 上传故障信息按钮单击事件
	 *
	 */
	class UploadButtonOnClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The spinner is not cancelable, so the user must wait until UploadTask.onPostExecute
			// dismisses it.
			if (!NetworkMonitor.isNetUnavailable(navigationActivity)) {
				mypDialog = new ProgressDialog(navigationActivity);
				mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mypDialog.setMessage("正在上传...");
				mypDialog.setIndeterminate(false);
				mypDialog.setCancelable(false);
				mypDialog.show();
				UploadTask uploadTask = new UploadTask();
				// The current task key becomes params[0] of doInBackground.
				uploadTask.execute(UUID);
			} else {
				new AlertDialog.Builder(navigationActivity).setTitle("提示")
						.setMessage("当前网络连接存在问题，无法上传故障设备信息")
						.setPositiveButton("确定", null).create().show();
			}
		}
	}

	/**
	 * 下载保留故障信息任务类
	 *
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPostExecute(String result) {
			// Even on failure the cached rows are still displayed.
			if ("error".equals(result)) {
				Toast.makeText(navigationActivity, "当前网络不通，无法获取最新保留故障信息",
						Toast.LENGTH_SHORT).show();
			}
			searchDBandDisplay();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				// The plane id is appended without URL encoding as the fltTailNo value.
				String urlString = DOWNLOADURL + "fltTailNo=" + params[0];
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(20 * 1000);// 设置超时间为20秒
				conn.setReadTimeout(20 * 1000);// 设置读取请求时间为20秒
				// Any status other than 200 yields "error" without reading the body.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] temp = new byte[1024];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					int len;
					try {
						while ((len = is.read(temp)) != -1) {
							baos.write(temp, 0, len);
						}
					} finally {
						is.close();
					}
					// The bytes are decoded with the platform default charset.
					String result = new String(baos.toByteArray());// 根据得到的输入流生成一个字符串

					JSONObject jsonObject = new JSONObject(result);
					// The server can report failure inside a 200 response through an "error" key,
					// and then nothing is stored.
					if (jsonObject.has("error")) {
						LogUtil.e("femanager download_retainfault error",
								"error="
										+ jsonObject.getString("error")
										.toString());
						return "error";
					}
					DataTransformer.putResult2DB(navigationActivity, result,
							"RetainFaultInfo", "retainfaultinfo");
					// Every row whose UUID is still null is stamped with this task's key, so the
					// filter in searchDBandDisplay finds it.
					List<RetainFaultInfo> list = RetainFaultInfo.query(
							navigationActivity, RetainFaultInfo.class, null,
							"UUID is null");
					for (RetainFaultInfo item : list) {
						item.UUID = UUID;
						item.save();
					}
					return "success";
				} else {
					return "error";
				}

			} catch (Throwable e) {
				// Throwable also covers timeouts and JSON parse errors, so every failure comes
				// back as "error".
				LogUtil.e(getTag(), e.getMessage(), e);
				return "error";
			} finally {
				// The finally block disconnects on every path, including the early returns.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

	}

	class UploadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPostExecute(String result) {
			// Closes the spinner that the click listener opened; result is the message text to
			// show.
			mypDialog.dismiss();
			new AlertDialog.Builder(navigationActivity).setTitle("提示")
					.setMessage(result).setPositiveButton("好的", null).create()
					.show();
			searchDBandDisplay();
		}

		@Override
		protected String doInBackground(String... params) {
			String resultStr = "";
			try {
				// Only faults of this task with uploadFlag "N" are selected, so faults that were
				// fully uploaded are not sent again.
				ArrayList<NewFaultInfo> uploadList = NewFaultInfo.query(
						navigationActivity, NewFaultInfo.class, null, "UUID = "
								+ quoteValue(params[0]) + " and uploadFlag = \"N\"");
				for (NewFaultInfo item : uploadList) {
					// The fault is locked before any network call, so it stays non-editable and
					// non-deletable even if its upload then fails.
					item.canEdit = "N";
					item.save();
					// A non-empty workOrder means the text was accepted on an earlier attempt, so
					// only the pictures are retried.
					if (item.workOrder != null && !"".equals(item.workOrder)) {

						// 文字已经上传，继续上传图片
						if (!uploadImage(item)) {
							resultStr += item.faultType + ",";
						}
					} else {
						// 把当前对象转化为json格式的数据，启动httpclient，single
						List<NewFaultInfo> list = new ArrayList<NewFaultInfo>();
						list.clear();
						list.add(item);
						// A one-element list is serialized with just the named fields.
						JSONObject jsonObject = DataTransformer.getJsonFromList(
								"FaultBasicInfo", list, new String[] {
										"serialNo", "workNo", "fltTailNo",
										"fltNo", "fltDate", "recordTime",
										"faultType", "description" },
								"description");
						String upload_str = jsonObject.toString();
						HttpPost httpPost = new HttpPost(UPLOAD_INFO_URL);
						List<NameValuePair> uploadParams = new ArrayList<NameValuePair>();
						// The JSON text is sent as the single form field "params", encoded as
						// UTF-8.
						uploadParams.add(new BasicNameValuePair("params",
								upload_str));
						httpPost.setEntity(new UrlEncodedFormEntity(
								uploadParams, HTTP.UTF_8));
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpPost);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(httpResponse
									.getEntity()); // 上传成功之后会返回一个工单号
							JSONObject object = new JSONObject(result);
							if (object.has("error")) {
								LogUtil.e("femanager upload_newfaultinfo error",
										"serialNo=" + item.serialNo + "\n"
												+ " error="
												+ object.getString("error")
												.toString());

								// Each failed fault adds its faultType and a comma to the summary.
								resultStr += item.faultType + ",";
							} else {
								// The work order is saved at once, so a later retry skips the text
								// upload even if the pictures fail now.
								item.workOrder = object.get("workOrder")
										.toString();
								item.save();

								// 信息上传成功，把图片也上传上去
								if (!uploadImage(item)) {
									resultStr += item.faultType + ",";
								}
							}
						} else {
							// 上传出现问题
							resultStr += item.faultType + ",";
						}
					}
				}

			} catch (Exception e) {
				// Any exception abandons the remaining faults; faults processed before it keep
				// what was already saved.
				LogUtil.e("upload text", "error", e);
				return "当前网络连接存在问题，无法上传故障设备信息";
			}

			if (resultStr.equals("")) {
				return "上传成功";
			} else {
				// The trailing comma is dropped, so "A,B," becomes "A,B 故障信息上传失败。".
				return resultStr.substring(0, resultStr.length() - 1)
						+ " 故障信息上传失败。";
			}

		}
	}

	/**
	 * Pictures are linked to a fault through their UUID column holding its serialNo, and pending
	 * ones have a null workOrder; returns true only when no picture failed.
	 */
	private boolean uploadImage(NewFaultInfo newFaultInfo) {
		boolean resultFlag = true;
		try {
			// 首先读数据库，查询所有尚未上传的图片
			ArrayList<FaultPicture> uploadList = FaultPicture.query(
					navigationActivity, FaultPicture.class, null, "UUID = "
							+ quoteValue(newFaultInfo.serialNo)
							+ " and workOrder is null");
			// Without pending pictures the fault is flagged here, and because resultFlag stays
			// true the end of the method flags it again.
			if (uploadList.isEmpty()) {
				LogUtil.e("uploadImage", "list is empty");
				// 没有待上传的图片，直接标记为已上传
				newFaultInfo.uploadFlag = "Y";
				newFaultInfo.save();
			}
			for (FaultPicture item : uploadList) {
				// 检查该图片是否已经完成上传，即是否含有工单号，有就代表已经上传完毕了
				if (item.workOrder != null && !"".equals(item.workOrder)) {
					continue;
				}
				// The file path comes from a fixed directory, the fault's serialNo and the picture
				// name.
				String path = "/sdcard/csaircabin/femanager/upload/temp/" + newFaultInfo.serialNo + "/"
						+ item.picName;
				File picture = new File(path);
				if (!picture.exists()) {
					// 图片不存在，文件可能已经被用户删除，则数据库中相应的修改也删除
					LogUtil.i("femanager uploadpicture pictureNotFound", "path="
							+ path + "\n");
					// A missing file deletes its picture row and does not count as a failure.
					item.delete();
					continue;
				}
				// The multipart body is built by hand: a workOrder text part, a file part header,
				// the raw file bytes and a closing boundary.
				String BOUNDARY = "AaB03x";
				String PREFIX = "--";
				String LINEND = "\r\n";
				String MULTIPART_FROM_DATA = "multipart/form-data";
				HttpURLConnection conn = (HttpURLConnection) new URL(
						UPLOAD_PICTURE_URL).openConnection();

				// line 1:
				StringBuilder sb_workOrder = new StringBuilder();
				sb_workOrder.append(PREFIX).append(BOUNDARY).append(LINEND);
				sb_workOrder.append(
						"Content-Disposition:form-data;name=\"workOrder\"")
						.append(LINEND);
				sb_workOrder.append(LINEND).append(newFaultInfo.workOrder)
						.append(LINEND);
				// line 2:
				StringBuilder sb_bitmap = new StringBuilder();
				sb_bitmap.append(PREFIX).append(BOUNDARY).append(LINEND);
				sb_bitmap.append(
						"Content-Disposition:form-data;name=\"faultPic\";filename=\"")
						.append(item.picName).append("\"").append(LINEND);
				sb_bitmap.append("Content-Type: image/jpeg").append(LINEND);
				sb_bitmap.append(LINEND);
				// line 3:
				StringBuilder sb_end = new StringBuilder();
				sb_end.append(LINEND).append(PREFIX).append(BOUNDARY)
						.append(PREFIX).append(LINEND);

				// The length is the sum of the three text parts' bytes plus the file size; for
				// example, headers of 120 and 90 bytes, a 50000-byte file and the 14-byte closing
				// part give 50224.
				Long content_lenght = (long) (sb_workOrder.toString()
						.getBytes().length
						+ sb_bitmap.toString().getBytes().length
						+ picture.length() + sb_end.toString().getBytes().length);
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setReadTimeout(20 * 1000);
				conn.setConnectTimeout(20 * 1000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
						+ ";boundary=" + BOUNDARY);
				conn.setRequestProperty("Content-Length",
						Long.toString(content_lenght));

				DataOutputStream out = new DataOutputStream(
						conn.getOutputStream());
				// line 1:
				out.write(sb_workOrder.toString().getBytes());
				// line 2:
				out.write(sb_bitmap.toString().getBytes());
				// line 3:
				FileInputStream fis = new FileInputStream(picture);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = fis.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					fis.close();
				}

				// line 4:
				out.write(sb_end.toString().getBytes());
				out.flush();
				out.close();

				// Reading the response code completes the request.
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpStatus.SC_OK) {
					String result = "";
					InputStream is = conn.getInputStream();
					BufferedReader read = new BufferedReader(
							new InputStreamReader(is));
					String tempStr;
					try {
						while ((tempStr = read.readLine()) != null) {
							result += tempStr;
						}
					} finally {
						read.close();
						conn.disconnect();
					}

					JSONObject object = new JSONObject(result);
					// A server error on one picture marks failure but still moves on to the next
					// picture.
					if (object.has("error")) {
						LogUtil.e("femanager uploadpicture error", "path="
								+ path + "\n error="
								+ object.getString("error"));
						resultFlag = false;
						continue;
					}

					LogUtil.i(
							"femanager uploadpicture success",
							"path="
									+ path
									+ "\n workOrder="
									+ object.getString("workOrder").toString());
					// The returned work order is stored on the picture so it is not sent again.
					item.workOrder = object.getString("workOrder").toString();
					item.save();
				} else {
					// A non-200 status stops the remaining pictures, which stay pending for the
					// next upload.
					resultFlag = false;
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.e("femanager uploadpicture", "error", e);
			resultFlag = false;
		}
		// When a picture failed, the fault keeps uploadFlag "N" and the next UploadTask run
		// selects it again.
		if (resultFlag) {
			newFaultInfo.uploadFlag = "Y";
			newFaultInfo.save();
		}
		return resultFlag;
	}
}
