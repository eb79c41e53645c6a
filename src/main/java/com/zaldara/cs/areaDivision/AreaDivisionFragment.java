/*
 * Lists the zone event assignments for the logged-in work number and opens a detail screen for a
 * tapped row. onCreateView wires the views, reads the saved work number and binds the adapter to
 * the shared list. Each onResume then downloads JSON through a UrlDownloadTask, whose
 * onPostExecute refills that list and posts COMPLETED or SHOW_ERROR to the handler. The handler
 * switches between the list and the error text and always closes the progress dialog that
 * onPreExecute opened. onResume needs onCreateView to have run first, because it uses the
 * mContext, pUser and adapter set there.
 */
package com.zaldara.cs.areaDivision;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.DistributionConditionShowVO;
import com.zaldara.cs.domain.PersonVO;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/*
 * 区域事件分配列表界面
*/
public class AreaDivisionFragment extends Fragment {
	private Context mContext;
	private ListView lv_area_division;
	private TextView tv_err_msg;
	private AreaDivisionAdapter adapter;
	/**
	 * The adapter is given this same object and each download refills it in place, so the adapter
	 * shows the new rows once COMPLETED is handled.
	 */
	private ArrayList<DistributionConditionShowVO> list = new ArrayList<DistributionConditionShowVO>();
	private ProgressDialog mDialog;
	/**
	 * Kept so that a download still running when the fragment resumes again can be cancelled
	 * before the next one starts.
	 */
	private UrlDownloadTask task;
	/**
	 * Message codes for the handler. DISMISS_DIALOG has no branch there, so it only leads to the
	 * dialog close that the handler runs for every message.
	 */
	private static final int COMPLETED = 0;
	private static final int SHOW_ERROR = 1;
	private static final int DISMISS_DIALOG = 2;
	private SharedPreferences setting;
	private String pUser;
	private NavigationActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.area_division_fragment,
				container, false);
		lv_area_division = (ListView) view.findViewById(R.id.lv_area_division);
		tv_err_msg = (TextView) view.findViewById(R.id.tv_err_msg);
		activity = (NavigationActivity) getActivity();
		Button leftButton = activity.leftButton;
		Button rightButton = activity.rightButton;
		rightButton.setVisibility(View.GONE);
		leftButton.setText("返回");
		mContext = getActivity();
		setting = mContext.getSharedPreferences("loginMessage",
				Context.MODE_PRIVATE);
		// Empty string when no name was saved; the value is appended unchanged to the request as
		// workNo.
		pUser = setting.getString("remmberName", "");
		adapter = new AreaDivisionAdapter(mContext, list);
		lv_area_division.setAdapter(adapter);
		lv_area_division.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list directly, which matches the adapter rows because the
				// adapter holds this same list.
				DistributionConditionShowVO vo = list.get(position);
				AreaDivisionDetailFragment detailFragment = AreaDivisionDetailFragment
						.newInstance(vo);
				NavigationActivity parentActivity = (NavigationActivity) getActivity();
				parentActivity.pushFragment("划分详情", detailFragment);
			}
		});
		return view;
	}

	/**
	 * 下载数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Without a network no task is started, so no progress dialog opens and only the hint text
		// is shown.
		if ((NetworkMonitor.isNetUnavailable(mContext))) {
			Message msg = new Message();
			// SHOW_ERROR makes the handler show this text in place of the list.
			msg.what = SHOW_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", "请检查您的网络配置。");
			msg.setData(bundle);
			handler.sendMessage(msg);
			return;
		}
		// Cancelling the older task keeps two tasks from filling the list at once; its onCancelled
		// then posts only DISMISS_DIALOG.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
		task = new UrlDownloadTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					// Drops a comma followed only by whitespace and a closing bracket or brace
					// before strict parsing, e.g. {"a":[1,2, ]} becomes {"a":[1,2]}.
					result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
					LogUtil.i("areaDivision", result);
					try {
						// Cleared first so rows from an earlier resume are neither kept nor
						// duplicated.
						list.clear();
						JsonParser jsonParser = new JsonParser();
						JsonElement jsonElement = jsonParser.parse(result);
						JsonObject jsonObject = jsonElement.getAsJsonObject();
						// state is only logged and does not choose the outcome.
						JsonElement stateElement = jsonObject.get("state");
						if (stateElement != null
								&& stateElement.isJsonPrimitive()) {
							int state = stateElement.getAsInt();
							LogUtil.i("areaDivision", "state=" + state);
						}
						JsonElement errorElement = jsonObject
								.get("errorMessage");
						// A non-empty errorMessage is shown as the error text even when the same
						// response also carries a list.
						if (errorElement != null
								&& errorElement.isJsonPrimitive()) {
							String errorMessage = errorElement.getAsString();
							if (errorMessage != null
									&& errorMessage.length() > 0) {
								LogUtil.i("areaDivision", "errorMessage="
										+ errorMessage);

								Message msg = new Message();
								msg.what = SHOW_ERROR;
								Bundle bundle = new Bundle();
								bundle.putString("errorMsg", errorMessage);
								msg.setData(bundle);
								handler.sendMessage(msg);
								return;
							}

						}
						// If this key is absent, get returns null and getAsJsonArray throws, so
						// the catch below shows the parse-failure text.
						JsonArray array = jsonObject.get(
								"distributionConditionShowVOList")
								.getAsJsonArray();
						if (array != null && array.size() > 0) {
							for (int i = 0; i < array.size(); i++) {
								JsonObject obj = array.get(i).getAsJsonObject();
								// 解析数据
								DistributionConditionShowVO vo = new DistributionConditionShowVO();
								// Each field is copied only when it is present as a primitive;
								// otherwise the VO keeps its default value.
								JsonElement element = obj.get("dutyInfoID");
								if (element != null
										&& element.isJsonPrimitive()) {
									vo.setDutyInfoID(element.getAsLong());
								}
								element = obj.get("base");
								if (element != null
										&& element.isJsonPrimitive()) {
									vo.setBase(element.getAsString());
								}
								element = obj.get("fltNum");
								if (element != null
										&& element.isJsonPrimitive()) {
									vo.setFltNum(element.getAsString());
								}
								element = obj.get("fltDate");
								if (element != null
										&& element.isJsonPrimitive()) {
									vo.setFltDate(element.getAsLong());
								}
								// Both person arrays are required on every item; a missing one
								// throws and fails the whole response.
								JsonArray atArr = obj
										.get("personList4AT").getAsJsonArray();
								ArrayList<PersonVO> personList4AT = getPersionListFromJosn(atArr);
								vo.setPersonList4AT(personList4AT);
								JsonArray daArr = obj
										.get("personList4DA").getAsJsonArray();
								ArrayList<PersonVO> personList4DA = getPersionListFromJosn(daArr);
								vo.setPersonList4DA(personList4DA);

								list.add(vo);
							}
							Message msg = new Message();
							msg.what = COMPLETED;
							handler.sendMessage(msg);
							return;
						} else {
							// An empty or missing-size list is reported as a message rather than
							// shown as an empty ListView.
							LogUtil.i("areaDivision", "区域分配列表为空");

							Message msg = new Message();
							msg.what = SHOW_ERROR;
							Bundle bundle = new Bundle();
							bundle.putString("errorMsg", "您好,您没有需要完成的\"区域分配\"。");
							msg.setData(bundle);
							handler.sendMessage(msg);
							return;
						}

					} catch (Exception e) {
						// Any failure reaches here, including a value that getAsInt or getAsLong
						// cannot convert. The list may be partly filled, but SHOW_ERROR hides the
						// ListView.
						LogUtil.i("areaDivision", "解析json出错");
						e.printStackTrace();
						Message msg = new Message();
						msg.what = SHOW_ERROR;
						Bundle bundle = new Bundle();
						bundle.putString("errorMsg", "接口异常－解析区域事件划分列表失败。");
						msg.setData(bundle);
						handler.sendMessage(msg);
						return;
					}
				} else {
					// A null result from the task is reported as a network error.
					LogUtil.i("areaDivision", "result = null");
					Message msg = new Message();
					msg.what = SHOW_ERROR;
					Bundle bundle = new Bundle();
					bundle.putString("errorMsg", "网络错误，请稍候再试。");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				Message msg = new Message();
				msg.what = DISMISS_DIALOG;
				handler.sendMessage(msg);
			}

		};
		// 执行线程.
		task.execute(new String[] { "http://server.example/zoneEventDivide/"
				+ "showZoneEventDivide.action?workNo=" + pUser });
	}

	/**
	 * 从json数组获取PersonList
	 * 
	 * @param dataArr
	 *            人员json数组
	 */
	private ArrayList<PersonVO> getPersionListFromJosn(JsonArray dataArr) {
		// Returns an empty list, never null, for a null or empty array. Each element must be a
		// JSON object, or getAsJsonObject throws into the caller's catch.
		ArrayList<PersonVO> personList = new ArrayList<PersonVO>();
		if (dataArr != null && dataArr.size() > 0) {
			for (int j = 0; j < dataArr.size(); j++) {
				JsonObject personObject = dataArr.get(j).getAsJsonObject();
				PersonVO p = new PersonVO();
				JsonElement jsonElement = personObject.get("staffName");
				if (jsonElement != null && jsonElement.isJsonPrimitive()) {
					p.setStaffName(jsonElement.getAsString());
				}
				jsonElement = personObject.get("staffNum");
				if (jsonElement != null && jsonElement.isJsonPrimitive()) {
					p.setStaffNum(jsonElement.getAsString());
				}
				jsonElement = personObject.get("postName");
				if (jsonElement != null && jsonElement.isJsonPrimitive()) {
					p.setPostName(jsonElement.getAsString());
				}
				personList.add(p);
			}
			return personList;
		} else {
			return personList;
		}
	}

	/**
	 * 界面加载 Handler,更新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				adapter.setDataList(list);
				lv_area_division.setVisibility(View.VISIBLE);
				tv_err_msg.setVisibility(View.GONE);
			} else if (msg.what == SHOW_ERROR) {
				lv_area_division.setVisibility(View.GONE);
				tv_err_msg.setVisibility(View.VISIBLE);
				String errorMsg = msg.getData().getString("errorMsg");
				tv_err_msg.setText(errorMsg);
			}

			// Runs for every message code, including DISMISS_DIALOG.
			closeProgressDialog();
		}

	};

	/**
	 * 
	 * 功能描述: <br>
	 * 显示加载Dialog <br>
	 */
	private void showProgressDialog() {
		// An existing dialog is reused; the dismiss listener below nulls the field so the next
		// call builds a new one.
		if (null == mDialog) {
			// activity is set only in onCreateView, so before then no dialog is shown.
			if (null == activity) {
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			// Back can dismiss the dialog, but the download keeps running and its result is still
			// applied.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});

		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 
	 * 功能描述: <br>
	 * 关闭Dialog <br>
	 */
	private void closeProgressDialog() {
		// Nulling here as well as in the dismiss listener keeps showProgressDialog from reusing a
		// dismissed dialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
