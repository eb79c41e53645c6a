/*
 * Lists flight tasks to pick from when entering faults, backed by the local Task table. On its
 * first view creation it purges tasks scheduled before one day ago along with their linked fault
 * records and picture folders, then either starts DownloadTask to refresh tasks from the server
 * or, when offline, loads local data straight away. DownloadTask writes server results into the
 * database and its onPostExecute always reloads from the local tables, so the list only ever shows
 * database contents. The shownBefore flag limits the purge and download to the first onCreateView;
 * later view recreations just reload local data. Tapping a Task stores it on the activity and
 * pushes FeFailureListFragment.
 */
package com.zaldara.cs.femanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FaultPicture;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.domain.RetainFaultInfo;
import com.zaldara.cs.domain.Task;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.util.DataTransformer;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 故障录入 - 航班选择
 */
public class FeFltChoseFragment extends Fragment {

	private ChoseFltListAdapter cflAdapter = null;
	private FailureEqManagerActivity navigationActivity = null;
	private View mainView = null;
	List<Object> datas = null;

	/**
	 * Base query URL; doInBackground appends empId and, on old API levels, credentials.
	 */
	private String URL = "http://service.example/mobile/flightScheduled_tasksBetween24HoursBeforeAnd24HoursAfter.action?";
	private DownloadTask download = null;
	/**
	 * Becomes true at the end of the first onCreateView, so later view recreations skip the purge
	 * and the download.
	 */
	private boolean shownBefore;

	public FeFltChoseFragment() {
		this.shownBefore = false;
	}

	/**
	 * When this constructor is not used, onCreateView takes the activity from getActivity instead.
	 */
	public FeFltChoseFragment(FailureEqManagerActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
		this.shownBefore = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (navigationActivity == null) {
			navigationActivity = (FailureEqManagerActivity) getActivity();
		}
		navigationActivity.leftButton.setText("返回");
		navigationActivity.leftButton.setVisibility(View.VISIBLE);

		navigationActivity.navigation_hbinfo.setVisibility(View.GONE);
		navigationActivity.rightButton.setVisibility(View.GONE);

		mainView = inflater.inflate(R.layout.fe_fltchose_list, container,
				false);

		// 删除过期航班数据
		if (!shownBefore) {
			long start = System.currentTimeMillis();
			LogUtil.i(".femanager.FeFltChoseFragment.onCreateView", "开始删除过期数据");

			// Cutoff is now minus one day, in a fixed-width yyyy-MM-dd HH:mm:ss form, so the
			// string comparison in the query orders by time as long as schFlightDate uses the same
			// form.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -1);
			Date dt = c.getTime();
			String yestoday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dt);

			ArrayList<Task> pastTask = Task.query(navigationActivity,Task.class, null, "schFlightDate < \"" + yestoday + "\"");
			for (Task t : pastTask) {
				// Linked fault records are matched by a UUID ending in this concatenation of
				// flight number, date and ports.
				String UUID = t.flightNo + t.flightDate + t.depPort + t.arrPort;
				RetainFaultInfo.delete(navigationActivity,RetainFaultInfo.class, "UUID like \"%" + UUID + "\"");

				@SuppressWarnings("unchecked")
				ArrayList<NewFaultInfo> newFault = NewFaultInfo.query(navigationActivity,NewFaultInfo.class, null,"UUID like \"%" + UUID + "\"");
				for (NewFaultInfo fault : newFault) {
					// Each fault's pictures sit in a folder named by its serialNo; the files are
					// deleted first because File.delete does not remove a non-empty directory.
					String imageDir = "/sdcard/csaircabin/femanager/upload/temp/"+ fault.serialNo + "/";
					File dir = new File(imageDir);
					if (dir.isDirectory() && dir.exists()) {
						File[] files = dir.listFiles();
						for (File file : files) {
							file.delete();
						}
						dir.delete();
					}
					// Picture rows are keyed by the fault serialNo, not the flight UUID.
					FaultPicture.delete(navigationActivity,FaultPicture.class,"UUID = \"" + fault.serialNo + "\"");
				}
				NewFaultInfo.delete(navigationActivity,NewFaultInfo.class, "UUID like \"%" + UUID + "\"");
			}
			// Tasks are deleted last because the loop above needs them to find their dependent
			// records.
			Task.delete(navigationActivity,Task.class, "schFlightDate < \"" + yestoday + "\"");
			long end = System.currentTimeMillis();
			LogUtil.i(".femanager.FailureEqManagerActivity.onCreate","过期数据删除完毕 耗时:" + String.valueOf(end - start));
		}

		ListView list = (ListView) mainView.findViewById(R.id.fe_fltchose);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setBackgroundColor(Color.WHITE);
		list.setDivider(new ColorDrawable(Color.WHITE));
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Adapter starts without data; loadDataFromLocal fills it later.
		cflAdapter = new ChoseFltListAdapter(navigationActivity,navigationActivity.workNo);
		list.setAdapter(cflAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// String items get no action; every other item is treated as a Task.
				Object _clickItem = parent.getAdapter().getItem(position);

				if (_clickItem instanceof String) {

				} else {

					// Stored on the activity so the next fragment can read the selected flight.
					navigationActivity.task = ((Task) _clickItem);

					FeFailureListFragment fflFragment = new FeFailureListFragment(navigationActivity);
					navigationActivity.pushFragment("未解决故障", fflFragment);

				}

			}
		});

		// 判断当前网络是否通
		if (!shownBefore && !NetworkMonitor.isNetUnavailable(navigationActivity)) {
			// workNo becomes params[0], the empId of the request.
			download = new DownloadTask();
			download.execute(navigationActivity.workNo);
		} else {
			// First offline showing warns and passes the "error" flag; later showings reload
			// quietly.
			if (!shownBefore) {
				Toast.makeText(navigationActivity, "当前网络不通，无法获取最新保留故障信息", Toast.LENGTH_SHORT).show();
				loadDataFromLocal(navigationActivity, "error");
			} else {
				loadDataFromLocal(navigationActivity, "");
			}
		}
		shownBefore = true;
		return mainView;
	}

	/**
	 * Reads every stored task, shows the notice only when at least one exists, hides the progress
	 * bar and hands the error flag to the adapter.
	 */
	private void loadDataFromLocal(Context context, String error) {
		List<Object> localDatas = Task.query(navigationActivity,Task.class);
		TextView fltchoseNotice = (TextView) mainView.findViewById(R.id.fe_fltnotice);
		if(localDatas.size() != 0){
			fltchoseNotice.setVisibility(View.VISIBLE);
		}
		ListView list = (ListView) mainView.findViewById(R.id.fe_fltchose);
		mainView.findViewById(R.id.progressbar).setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		cflAdapter.setDatas(localDatas,error);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling prevents a finished download from touching views of a destroyed fragment.
		if (download != null && download.getStatus() == AsyncTask.Status.RUNNING) {
			// The task is currently running so we've to cancel
			download.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 从服务器获取航班并存入数据库
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			// Checks the outer download field, which refers to this same task instance.
			if (!download.isCancelled()) {
				mainView.findViewById(R.id.progressbar).setVisibility(View.GONE);
				if ("error".equals(result)) {
					Toast.makeText(navigationActivity, "当前网络不通，无法获取最新保留故障信息",
							Toast.LENGTH_SHORT).show();
					loadDataFromLocal(navigationActivity, "error");
				} else {
					loadDataFromLocal(navigationActivity, "");
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Returns only "success" or "error"; every failure, including any thrown Throwable,
			// maps to "error".
			HttpURLConnection conn = null;
			try {
				CookieManage cm = null;
				if (navigationActivity != null) {
					cm = new CookieManage(navigationActivity);
				}
				String urlString = URL + "empId=" + params[0];
				cm.setEncryptNamePwd();
				// Up to API 10 the encrypted name and password travel in the query string; newer
				// versions rely on the cookie alone.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					urlString += "&user=" + cm.getEncryptName() + "&pass=" + cm.getEncryptPwd();
				}
				CookieManager cookiemanager = CookieManager.getInstance();
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(20 * 1000);
				conn.setReadTimeout(20 * 1000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/plain");
				// Sends the session cookie held by the WebView CookieManager for this URL.
				conn.addRequestProperty("Cookie",
						cookiemanager.getCookie(urlString));

				boolean netflag = conn.getResponseCode() == HttpURLConnection.HTTP_OK;

				if (netflag) {
					// Copies the body in 1024-byte chunks into memory before parsing.
					byte[] temp = new byte[1024];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					try {
						int len;
						while ((len = is.read(temp)) != -1) {
							baos.write(temp, 0, len);
						}
					} finally {
						is.close();
					}
					// Decoded with the platform default charset.
					String jsonData = new String(baos.toByteArray());

					JSONObject result = new JSONObject(jsonData);

					// The server reports failure through an "error" key in an otherwise valid JSON
					// object.
					if (result.has("error")) {
						LogUtil.e("femanager download_task error", "error="
								+ result.getString("error").toString());
						return "error";
					}
					// 保存航班任务进数据库
					DataTransformer.putTaskResult2DB(navigationActivity,jsonData, "tasksBetween24HoursBeforeAnd24HoursAfter", "task");

					// Reached only after the JSON was written to the task table.
					return "success";
				} else
					return "error";
			} catch (Throwable e) {
				// getTag is the enclosing fragment's tag.
				LogUtil.e(getTag(), e.getMessage(), e);
				return "error";
			} finally {
				// Disconnect runs on every path, including early returns and exceptions.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

}
