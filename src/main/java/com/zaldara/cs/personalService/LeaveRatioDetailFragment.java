/*
 * Shows a list of leave applications for one date and post, fetched from a portal endpoint and
 * parsed into ApplyPlanVO rows. newInstance stores a CalendarVo in the arguments. onCreateView
 * reads it along with the saved login name, shows the host activity's header with the date, wires
 * the adapter to an empty list and calls initData. initData runs a UrlDownloadTask whose
 * onPostExecute parses the JSON into the shared list and posts a message to the handler, which
 * either shows the list or an error text and then closes the progress dialog. onDestroyView hides
 * the header again.
 */
package com.zaldara.cs.personalService;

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
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.ApplyPlanVO;
import com.zaldara.cs.domain.CalendarVo;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class LeaveRatioDetailFragment extends Fragment{
	/**
	 * Message codes for handler: COMPLETED shows the list, SHOW_ERROR shows the text from the
	 * errorMsg bundle key, and DISMISS_DIALOG matches neither branch, so it only closes the
	 * progress dialog.
	 */
	private static final int COMPLETED = 0;
	private static final int SHOW_ERROR = 1;
	private static final int DISMISS_DIALOG = 2;
	/**
	 * Bundle key under which newInstance stores the CalendarVo that onCreateView reads back.
	 */
	private static final String ARG = "arg";
	private LeaveRatioDetailAdapter adapter;
	private ListView listView;
	/**
	 * The same instance is given to the adapter and filled by onPostExecute; the COMPLETED message
	 * then passes it to setDataList.
	 */
	private ArrayList<ApplyPlanVO> list;
	private ProgressDialog mDialog;
	/**
	 * Kept so a later initData call can cancel a fetch that is still running.
	 */
	private UrlDownloadTask task;
	private String pUser;
	private SharedPreferences setting;
	private TextView tv_error_msg;
	private Context mContext;
	private CalendarVo calendarVo;
	private NavigationActivity activity;
	
	/**
	 * Created on the main thread, so every message is handled there; each branch ends in
	 * closeProgressDialog, so every outcome that posts a message also removes the spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				adapter.setDataList(list);
				tv_error_msg.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else if (msg.what == SHOW_ERROR){
				String errorMsg = msg.getData().getString("errorMsg");
				tv_error_msg.setText(errorMsg);
				tv_error_msg.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			closeProgressDialog();
		}

	};
	
	/**
	 * The CalendarVo travels in the arguments bundle, so it is restored with the fragment rather
	 * than held only in a field.
	 */
	public static LeaveRatioDetailFragment newInstance(CalendarVo arg) {
		LeaveRatioDetailFragment fragment = new LeaveRatioDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG, arg);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leave_ratio_detail_fragment, container, false);
		mContext = getActivity();
		setting = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		// Saved login name, empty when none is stored; it is sent as the staffNum query parameter.
		pUser = setting.getString("remmberName", "");
		activity = (NavigationActivity) getActivity();
		calendarVo = (CalendarVo) getArguments().getSerializable(ARG);
		String postName = calendarVo.getPostName();
		// Dashes are removed for the request, so a yyyy-MM-dd value becomes yyyyMMdd; the header
		// below still shows the dashed form.
		String date = calendarVo.getDate().replace("-", "");
		activity.navigation_hbinfo.setText(calendarVo.getDate());
		// Shown here and hidden again in onDestroyView; the cast above requires the host to be a
		// NavigationActivity.
		View headFlightInfoView = activity.findViewById(R.id.head_now_fight_info_id);
		headFlightInfoView.setVisibility(View.VISIBLE);
		listView = (ListView) view.findViewById(R.id.listView1);
		tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
		// The list starts empty so the ListView has an adapter before any data arrives.
		list = new ArrayList<ApplyPlanVO>();
		adapter = new LeaveRatioDetailAdapter(mContext, list);
		listView.setAdapter(adapter);
		initData(date, postName);
		return view;
	}
	
	private void initData(String date, String postName) {
		// With no network, no task is started and the error goes straight through the handler,
		// whose closeProgressDialog finds no dialog to close.
		if (NetworkMonitor.isNetUnavailable(mContext)) {
			Message msg = new Message();
			msg.what = SHOW_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", "请检查您的网络配置。");
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			// A previous fetch still running is cancelled first; its onCancelled posts
			// DISMISS_DIALOG, so its dialog is closed rather than left open.
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
				task = null;
			}
			task = new UrlDownloadTask(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog();
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						//返回的结果中有可能出现  [{},{},{},],该情况是json数组中最后一项加入了逗号"," 导致解析出错，需要特殊处理
						String r = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						LogUtil.i("LeaveRatioDetail", r);
						try {
							JsonParser jsonParser = new JsonParser();  
							JsonElement jsonElement = jsonParser.parse(r);
							JsonObject jsonObject = jsonElement.getAsJsonObject();
							JsonElement jsonValue = jsonObject.get("statusCode");
							// Only a primitive statusCode is read; getAsInt accepts a number or a
							// numeric string, and anything that fails to convert lands in the
							// catch below.
							if (jsonValue != null && jsonValue.isJsonPrimitive()) {
								int statusCode = jsonValue.getAsInt();
								LogUtil.i("LeaveRatioDetail", "statusCode=" + statusCode);
								if (statusCode == 200) {
									jsonElement = jsonObject.get("applyPlanVOList");
									JsonArray array = jsonElement.getAsJsonArray();
									// An empty array is treated as no data rather than success, so
									// the user sees a message instead of a blank list.
									if (array != null && array.size() > 0) {
										for (int i = 0; i < array.size(); i++) {
											// Each field is copied only when present and
											// primitive; absent or JSON null fields leave the VO's
											// default, so one partial row does not abort the
											// parse.
											JsonObject obj = array.get(i).getAsJsonObject();
											ApplyPlanVO vo = new ApplyPlanVO();
											jsonValue = obj.get("staffNum");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setStaffNum(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("staffName");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setStaffName(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("daysCount");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setDaysCount(jsonValue.getAsInt());
											}
											
											jsonValue = obj.get("startDate");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setStartDate(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("endDate");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setEndDate(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("postName");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setPostName(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("compName");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setCompName(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("deptName");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setDeptName(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("subDeptName");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setSubDeptName(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("rank");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setRank(jsonValue.getAsInt());
											}
											
											jsonValue = obj.get("applyDate");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setApplyDate(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("currentActivityName");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setCurrentActivityName(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("enabled");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setEnabled(jsonValue.getAsString());
											}
											
											jsonValue = obj.get("currentActivityStatus");
											if (jsonValue != null && jsonValue.isJsonPrimitive()) {
												vo.setCurrentActivityStatus(jsonValue.getAsString());
											}
											// Rows are appended to the list the adapter already
											// holds; the UI refresh happens when the handler
											// receives COMPLETED.
											list.add(vo);
										}
										Message msg = new Message();
										msg.what = COMPLETED;
										handler.sendMessage(msg);
									} else {
										LogUtil.i("LeaveRatioDetail", "休假比例查询数据为空");
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg", "您好，暂时没有找到相关数据！");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else {
									// For a status other than 200, the server's errorMsg is shown
									// if it is a non-empty string; otherwise a fixed message is
									// shown.
									jsonValue = jsonObject.get("errorMsg");
									if (jsonValue != null && jsonValue.isJsonPrimitive()) {
										String errorMsg = jsonValue.getAsString();
										if (errorMsg != null && errorMsg.length() > 0) {
											LogUtil.i("LeaveRatioDetail", "errorMsg=" + errorMsg);
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg", errorMsg);
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg", "休假比例详细信息获取接口异常");
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									}  else {
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg", "休假比例详细信息获取接口异常");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}	
								}
							} else {
								Message msg = new Message();
								msg.what = SHOW_ERROR;
								Bundle bundle = new Bundle();
								// With no usable statusCode, the response's errorMsg is used if
								// the key exists, else the fixed message.
								bundle.putString("errorMsg", jsonObject.has("errorMsg") ? jsonObject.get("errorMsg").getAsString() : "休假比例详细信息获取接口异常");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							LogUtil.i("LeaveRatioDetail", "解析json出错");
							e.printStackTrace();
							Message msg = new Message();
							msg.what = SHOW_ERROR;
							Bundle bundle = new Bundle();
							bundle.putString("errorMsg", "休假比例详细信息获取接口异常");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						// A null result is treated as a network failure.
						LogUtil.i("LeaveRatioDetail", "result = null");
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
			task.execute("http://crew-portal.example/vacation/applyRatioDetail.action" +
					"?staffNum=" + pUser +
					"&date=" + date +
					"&postName=" + postName
				);
		}
	}

	private void showProgressDialog() {
		// Built lazily; with no activity, nothing is shown. The dismiss listener clears mDialog,
		// so a dialog closed with the back key (it is cancelable) is rebuilt on the next call.
		if(mDialog == null){
			if (activity == null) {
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
		}
		// This guard keeps a second show from stacking on a dialog that is already visible.
		if(!mDialog.isShowing()){
			mDialog.show(); 
		}
	}
	
	private void closeProgressDialog(){
		// Clearing the field here as well means the next showProgressDialog builds a fresh dialog.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}	
	}
	
	@Override
	public void onDestroyView() {
		// Undoes the header visibility set in onCreateView before the view is torn down.
		View headFlightInfoView = activity.findViewById(R.id.head_now_fight_info_id);
		headFlightInfoView.setVisibility(View.GONE);
		super.onDestroyView();
	}
}
