/*
 * Shows the details of one leave application: it downloads JSON for one application ID and the
 * stored staff number, parses it, and fills a form of text fields plus a list of progress and
 * detail rows. Control runs from newInstance, which puts the ID in the arguments, to onCreateView,
 * which binds the views, reads the ID back and starts initData. The download task shows a spinner,
 * parses the reply in onPostExecute into the shared fields vo and list, then posts a COMPLETED or
 * SHOW_ERROR message to the handler. The handler renders through fillData or an alert and then
 * closes the spinner. onDestroyView cancels the task and drops queued messages so nothing later
 * touches the destroyed views.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.LeaveApplyLogVO;
import com.zaldara.cs.domain.LeaveApplyProgressVO;
import com.zaldara.cs.domain.LeaveDetailVO;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class LeaveProcessDetailFragment extends Fragment{

	private NavigationActivity activity;
	private Context mContext;
	private SharedPreferences setting;
	private String pUser;
	private UrlDownloadTask task;
	/**
	 * Message codes for the handler's what field. DISMISS_DIALOG has no branch of its own and
	 * works only through the closeProgressDialog call that ends every message.
	 */
	private static final int COMPLETED = 0;
	private static final int SHOW_ERROR = 1;
	private static final int DISMISS_DIALOG = 2;
	private ProgressDialog mDialog;
	/**
	 * Bundle key under which newInstance stores the application ID and onCreateView reads it back.
	 */
	private static final String ARG = "arg";
	
	/**
	 * Written by the parser in onPostExecute and read by fillData only after the COMPLETED message
	 * arrives, so it is null until the first successful load.
	 */
	LeaveApplyLogVO vo;
	private long leaveApplyID;
	private TextView tv_leave_type;
	private TextView tv_year;
	private TextView tv_apply_start;
	private TextView tv_apply_end;
	private TextView tv_exam_start;
	private TextView tv_exam_end;
	private TextView tv_month_permit;
	private TextView tv_ranking;
	private TextView tv_leave_start;
	private TextView tv_leave_end;
	private TextView tv_daycount;
	private TextView tv_apply_date;
	private TextView tv_lowest_ranking_date;
	private TextView tv_lowest_ranking;
	private TextView tv_lowest_proportion_date;
	private TextView tv_lowest_proportion;
	private TextView tv_current_link;
	private TextView tv_state;
	private TextView tv_result;
	private TextView tv_next_link;
	private TextView tv_remark_log;
	private TextView tv_error_msg;
	private ScrollView sv;
	
	private ListViewForScrollView listView;
	private LeaveProgressAdapter adapter;
	/**
	 * A mixed list holding a section-title String, the LeaveApplyProgressVO rows, a second title
	 * String, then the LeaveDetailVO rows; each successful parse replaces it with a new list.
	 */
	ArrayList<Object> list = new ArrayList<Object>();
	
	/**
	 * Built with the no-argument constructor during fragment construction, so it uses the looper
	 * of the creating (main) thread. Each message is therefore handled on the UI thread one loop
	 * turn after it is sent.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == COMPLETED){
				fillData();
				sv.setVisibility(View.VISIBLE);
				tv_error_msg.setVisibility(View.GONE);
			}else if(msg.what == SHOW_ERROR){
				// Every sender puts the text under the key "errorMsg", and this lookup must use
				// the same key.
				String errorMsg = msg.getData().getString("errorMsg");
				sv.setVisibility(View.GONE);
				new AlertDialog.Builder(mContext)
				.setTitle("温馨提示")
				.setMessage(errorMsg)
				.setPositiveButton("确定", null)
				.show();
			}
			// Runs for every message code, so a success, an error and a cancellation all remove
			// the spinner.
			closeProgressDialog();
		}
	};
	
	/**
	 * The argument is unboxed by putLong, so passing null throws a NullPointerException here
	 * rather than later.
	 */
	public static LeaveProcessDetailFragment newInstance(Long leaveApplyID) {  
        LeaveProcessDetailFragment fragment = new LeaveProcessDetailFragment();  
        Bundle args = new Bundle();  
        args.putLong(ARG, leaveApplyID);  
        fragment.setArguments(args);  
        return fragment;  
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leave_process_detail, null);
		initView(view);
		// The ID must be read before initData, because initData builds the request query from
		// leaveApplyID.
		leaveApplyID = getArguments().getLong(ARG);
		initData();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling makes the task call onCancelled instead of onPostExecute, so no parsing or
		// rendering runs against the views that are about to be destroyed.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		// Clears any COMPLETED or SHOW_ERROR message still queued, which would otherwise call
		// fillData or build an AlertDialog after the view is gone.
		handler.removeCallbacksAndMessages(null);
		closeProgressDialog();
		super.onDestroyView();
	}
	
	private void initView(View view){
		mContext = getActivity();
		// The staff number comes from the "loginMessage" preferences with an empty-string default.
		// It is sent as staffNum in the request.
		setting = mContext.getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
		pUser = setting.getString("remmberName", "");
		// The host activity must be a NavigationActivity or this cast throws ClassCastException.
		// showProgressDialog needs this reference to build its dialog.
		activity = (NavigationActivity) getActivity();
		sv = (ScrollView) view.findViewById(R.id.scrollView1);
		sv.smoothScrollTo(0, 0);
		tv_error_msg = (TextView)view.findViewById(R.id.tv_error_msg);
		tv_leave_type = (TextView)view.findViewById(R.id.tv_leave_type);
		tv_year = (TextView)view.findViewById(R.id.tv_year);
		tv_apply_start = (TextView)view.findViewById(R.id.tv_apply_start);
		tv_apply_end = (TextView)view.findViewById(R.id.tv_apply_end);
		tv_exam_start = (TextView)view.findViewById(R.id.tv_exam_start);
		tv_exam_end = (TextView)view.findViewById(R.id.tv_exam_end);
		tv_month_permit = (TextView)view.findViewById(R.id.tv_month_permit);
		tv_ranking = (TextView)view.findViewById(R.id.tv_ranking);
		tv_leave_start = (TextView)view.findViewById(R.id.tv_leave_start);
		tv_leave_end = (TextView)view.findViewById(R.id.tv_leave_end);
		tv_daycount = (TextView)view.findViewById(R.id.tv_daycount);
		tv_apply_date = (TextView)view.findViewById(R.id.tv_apply_date);
		tv_lowest_ranking_date = (TextView)view.findViewById(R.id.tv_lowest_ranking_date);
		tv_lowest_ranking = (TextView)view.findViewById(R.id.tv_lowest_ranking);
		tv_lowest_proportion_date = (TextView)view.findViewById(R.id.tv_lowest_proportion_date);
		tv_lowest_proportion = (TextView)view.findViewById(R.id.tv_lowest_proportion);
		tv_current_link = (TextView)view.findViewById(R.id.tv_current_link);
		tv_state = (TextView)view.findViewById(R.id.tv_state);
		tv_result = (TextView)view.findViewById(R.id.tv_result);
		tv_next_link = (TextView)view.findViewById(R.id.tv_next_link);
		tv_remark_log = (TextView)view.findViewById(R.id.tv_remark_log);
		
		listView = (ListViewForScrollView)view.findViewById(R.id.listView1);
		// The adapter starts with the empty initial list. fillData later hands it the parsed list,
		// because parsing creates a new list object.
		adapter = new LeaveProgressAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.bindLinearLayout();
		
	}
	
	private void initData(){
		// With no network, an error message is queued and no task starts, so the spinner never
		// appears and the handler's closeProgressDialog has nothing to close.
		if(NetworkMonitor.isNetUnavailable(mContext)){
			Message msg = new Message();
			msg.what = SHOW_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", "请检查您的网络配置。");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}else{
			// A download still running is cancelled before the new task replaces it. Only one task
			// is referenced at a time, so only that one can be cancelled from onDestroyView.
			if (task != null
					&& task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
				task = null;
			}
			task = null;
			task = new UrlDownloadTask() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The spinner opens on the UI thread before the request starts, and the
					// handler closes it once the outcome is known.
					showProgressDialog();
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						// Removes a comma that stands before a closing bracket or brace, with any
						// whitespace in between, so that strict parsing accepts the reply. For
						// example {"a":[1,2,]} becomes {"a":[1,2]}.
						String json = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})","");
						LogUtil.i("LeaveProcessDetailFragment", json);
						// 解析json数据
						try {
							JsonParser jsonParser = new JsonParser();
							JsonElement jsonElement = jsonParser.parse(json);
							JsonObject jsonObject = jsonElement
									.getAsJsonObject();
							
							// A missing or non-primitive statusCode goes to the error branch at
							// the end. A value of 200 leads to parsing, and any other number reads
							// errorMsg.
							JsonElement element = jsonObject.get("statusCode");
							int statusCode = 0;
							if (element != null && element.isJsonPrimitive()) {
								statusCode = element.getAsInt();
								LogUtil.i("LeaveProcessDetailFragment", "statusCode=" + statusCode);
								if (statusCode == 200) {
									//获取返回对象
									JsonObject obj = jsonObject.get("leaveApplyLogVO").getAsJsonObject();
									vo = new LeaveApplyLogVO();
									// A fresh list is built, so a repeated load cannot stack rows
									// on top of the previous result.
									list = new ArrayList<Object>();

									element = obj.get("leaveApplyID");
									if(element != null && element.isJsonPrimitive())
										vo.setLeaveApplyID(element.getAsLong());
									
									element = obj.get("configID");
									if(element != null && element.isJsonPrimitive())
										vo.setConfigID(element.getAsLong());
									
									element = obj.get("leaveType");
									if(element != null && element.isJsonPrimitive())
										vo.setLeaveType(element.getAsString());
									
									element = obj.get("year");
									if(element != null && element.isJsonPrimitive())
										vo.setYear(element.getAsString());
									
									element = obj.get("currentLink");
									if(element != null && element.isJsonPrimitive())
										vo.setCurrentLink(element.getAsString());
									
									element = obj.get("state");
									if(element != null && element.isJsonPrimitive())
										vo.setState(element.getAsString());
									
									// An empty string or a missing key becomes "--". A JSON null
									// is neither primitive nor a missing key, so it leaves result
									// unset.
									element = obj.get("result");
									if(element != null && element.isJsonPrimitive()) {
										if (element.getAsString() != null && !element.getAsString().equals("")) {
											vo.setResult(element.getAsString());
										}else {
											vo.setResult("--");
										}
									} else if (element == null) {
										vo.setResult("--");
									}
									
									element = obj.get("optType");
									if(element != null && element.isJsonPrimitive())
										vo.setOptType(element.getAsString());
									
									element = obj.get("monthPermit");
									if(element != null && element.isJsonPrimitive())
										vo.setMonthPermit(element.getAsString());
									
									element = obj.get("leaveStart");
									if(element != null && element.isJsonPrimitive())
										vo.setLeaveStart(element.getAsString());
									
									element = obj.get("leaveEnd");
									if(element != null && element.isJsonPrimitive())
										vo.setLeaveEnd(element.getAsString());
									
									element = obj.get("applyStart");
									if(element != null && element.isJsonPrimitive())
										vo.setApplyStart(element.getAsString());
									
									element = obj.get("applyEnd");
									if(element != null && element.isJsonPrimitive())
										vo.setApplyEnd(element.getAsString());
									
									element = obj.get("verifyStart");
									if(element != null && element.isJsonPrimitive())
										vo.setVerifyStart(element.getAsString());
									
									element = obj.get("verifyEnd");
									if(element != null && element.isJsonPrimitive())
										vo.setVerifyEnd(element.getAsString());
									
									element = obj.get("leaveDays");
									if(element != null && element.isJsonPrimitive())
										vo.setLeaveDays(element.getAsString());
									
									// Same rule as result but with the "无" placeholder: an empty
									// or missing value gets the placeholder, and a JSON null
									// leaves the field unset.
									element = obj.get("remarkLog");
									if(element != null && element.isJsonPrimitive()) {
										if (element.getAsString() != null && !element.getAsString().equals("")) {
											vo.setRemarkLog(element.getAsString());
										}else {
											vo.setRemarkLog("无");
										}
									} else if (element == null) {
										vo.setRemarkLog("无");
									}

									element = obj.get("applyDate");
									if(element != null && element.isJsonPrimitive())
										vo.setApplyDate(element.getAsString());
									
									element = obj.get("ranking");
									if(element != null && element.isJsonPrimitive())
										vo.setRanking(element.getAsString());
									
									element = obj.get("lowestRankingDate");
									if(element != null && element.isJsonPrimitive())
										vo.setLowestRankingDate(element.getAsString());
									
									element = obj.get("lowestRanking");
									if(element != null && element.isJsonPrimitive())
										vo.setLowestRanking(element.getAsString());
									
									element = obj.get("lowestProportionDate");
									if(element != null && element.isJsonPrimitive())
										vo.setLowestProportionDate(element.getAsString());
									
									element = obj.get("lowestProportion");
									if(element != null && element.isJsonPrimitive())
										vo.setLowestProportion(element.getAsString());
									
									element = obj.get("nextLink");
									if(element != null && element.isJsonPrimitive())
										vo.setNextLink(element.getAsString());
									
									// Section title inserted before the progress rows. The order
									// title, rows, title, rows is exactly what the adapter
									// receives.
									list.add("休假流程处理明细");
									// This key must be present, because a missing array throws
									// here and the whole load falls to the catch. An empty array
									// adds the title with no rows after it.
									JsonArray array = jsonObject.get("leaveApplyProgressVOList").getAsJsonArray();
									if(array != null && array.size() > 0){
										for(int i=0; i<array.size(); i++){
											obj = array.get(i).getAsJsonObject();
											LeaveApplyProgressVO voP = new LeaveApplyProgressVO();
											element = obj.get("seq");
											if(element != null && element.isJsonPrimitive())
												voP.setSeq(element.getAsString());
											
											element = obj.get("linkName");
											if(element != null && element.isJsonPrimitive())
												voP.setLinkName(element.getAsString());
											
											element = obj.get("operation");
											if(element != null && element.isJsonPrimitive())
												voP.setOperation(element.getAsString());
											
											// Each progress row uses the same "--" and "无"
											// placeholder rules as the header object, checked for
											// each row separately.
											element = obj.get("result");
											if(element != null && element.isJsonPrimitive()) {
												if (element.getAsString() != null && !element.getAsString().equals("")) {
													voP.setResult(element.getAsString());
												} else {
													voP.setResult("--");
												}
											} else if (element == null) {
												voP.setResult("--");
											}
											
											element = obj.get("optStaffNo");
											if(element != null && element.isJsonPrimitive())
												voP.setOptStaffNo(element.getAsString());
											
											element = obj.get("optStaffName");
											if(element != null && element.isJsonPrimitive())
												voP.setOptStaffName(element.getAsString());
											
											element = obj.get("optDate");
											if(element != null && element.isJsonPrimitive())
												voP.setOptDate(element.getAsString());
											
											element = obj.get("remark");
											if(element != null && element.isJsonPrimitive()) {
												if (element.getAsString() != null && !element.getAsString().equals("")) {
													voP.setRemark(element.getAsString());
												} else {
													voP.setRemark("无");
												}
											} else if (element == null) {
												voP.setRemark("无");
											}
											
											list.add(voP);
										}
									}
									// Second section title. It is added even when the progress
									// array was empty, so both titles are always present after a
									// successful parse.
									list.add("休假明细");
									array = jsonObject.get("leaveDetailVOList").getAsJsonArray();
									if(array != null && array.size() > 0){
										for(int i=0; i<array.size(); i++){
											obj = array.get(i).getAsJsonObject();
											LeaveDetailVO voD = new LeaveDetailVO();
											element = obj.get("seq");
											if(element != null && element.isJsonPrimitive())
												voD.setSeq(element.getAsString());
											
											element = obj.get("leaveStart");
											if(element != null && element.isJsonPrimitive())
												voD.setLeaveStart(element.getAsString());
											
											element = obj.get("leaveEnd");
											if(element != null && element.isJsonPrimitive())
												voD.setLeaveEnd(element.getAsString());
											
											element = obj.get("leaveProportion");
											if(element != null && element.isJsonPrimitive())
												voD.setLeaveProportion(element.getAsString());
											
											element = obj.get("ranking");
											if(element != null && element.isJsonPrimitive())
												voD.setRanking(element.getAsString());
											
											list.add(voD);
										}
									}
									
									// The handler is the only path to fillData, so vo and list
									// must be fully built before this message is sent.
									Message msg = new Message();
									msg.what = COMPLETED;
									handler.sendMessage(msg);
									
								} else {
									// For a non-200 status, a non-empty errorMsg from the server
									// is shown. An empty or absent errorMsg falls back to the
									// fixed interface-error text.
									element = jsonObject.get("errorMsg");
									if (element != null
											&& element.isJsonPrimitive()) {
										String errorMsg = element.getAsString();
										if (errorMsg != null
												&& errorMsg.length() > 0) {
											LogUtil.i("LeaveProcessDetailFragment", "errorMsg=" + errorMsg);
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
											bundle.putString("errorMsg", "休假申请明细列表获取接口异常");
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									} else {
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg",
												"休假申请明细列表获取接口异常");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								}
							} else {
								Message msg = new Message();
								msg.what = SHOW_ERROR;
								Bundle bundle = new Bundle();
								// Without a primitive statusCode, the server's errorMsg is used if
								// the key exists. A non-primitive value there makes getAsString
								// throw, and the catch below handles that.
								bundle.putString("errorMsg", jsonObject.has("errorMsg") ? jsonObject.get("errorMsg").getAsString() : "休假申请明细列表获取接口异常");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							LogUtil.i("LeaveProcessDetailFragment", "解析json出错");
							e.printStackTrace();
							// Any parse or access failure in the block above, including a missing
							// array or object, ends here with the generic interface-error text.
							Message msg = new Message();
							msg.what = SHOW_ERROR;
							Bundle bundle = new Bundle();
							bundle.putString("errorMsg", "休假申请明细列表获取接口异常");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						// A null result from the download means no reply was obtained, so a
						// network-error text is shown instead of the interface-error text.
						LogUtil.i("LeaveProcessDetailFragment", "result = null");
						Message msg = new Message();
						msg.what = SHOW_ERROR;
						Bundle bundle = new Bundle();
						bundle.putString("errorMsg", "网络错误，请稍候再试。");
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}

				// Posts DISMISS_DIALOG so the spinner closes through the same handler path. After
				// onDestroyView has already cleared the handler, that close finds a null dialog
				// and does nothing.
				@Override
				protected void onCancelled() {
					super.onCancelled();
					Message msg = new Message();
					msg.what = DISMISS_DIALOG;
					handler.sendMessage(msg);
				}
			};
			// The query carries the application ID and the stored staff number unencoded, so both
			// are sent exactly as held.
			task.execute("http://crew.example/vacation/applyHistoryDetail.action?leaveApplyID=" + leaveApplyID
					+ "&staffNum=" + pUser);
		}
	}
	
	/**
	 * Called only from the COMPLETED branch. Each text field mirrors one vo property, with the
	 * verify dates shown in the exam fields.
	 */
	private void fillData(){
		tv_leave_type.setText(vo.getLeaveType());
		tv_year.setText(vo.getYear());
		tv_apply_start.setText(vo.getApplyStart());
		tv_apply_end.setText(vo.getApplyEnd());
		tv_exam_start.setText(vo.getVerifyStart());
		tv_exam_end.setText(vo.getVerifyEnd());
		tv_month_permit.setText(vo.getMonthPermit());
		tv_ranking.setText(vo.getRanking());
		tv_leave_start.setText(vo.getLeaveStart());
		tv_leave_end.setText(vo.getLeaveEnd());
		tv_daycount.setText(vo.getLeaveDays());
		tv_apply_date.setText(vo.getApplyDate());
		tv_lowest_ranking_date.setText(vo.getLowestRankingDate());
		tv_lowest_ranking.setText(vo.getLowestRanking());
		tv_lowest_proportion_date.setText(vo.getLowestProportionDate());
		tv_lowest_proportion.setText(vo.getLowestProportion());
		tv_current_link.setText(vo.getCurrentLink());
		tv_state.setText(vo.getState());
		tv_result.setText(vo.getResult());
		tv_next_link.setText(vo.getNextLink());
		tv_remark_log.setText(vo.getRemarkLog());
		
		// The adapter is given the new list object and then bound again as in initView, because
		// parsing replaced the list the adapter started with.
		adapter.setDataList(list);
		listView.setAdapter(adapter);
		listView.bindLinearLayout();
		sv.smoothScrollTo(0, 0);
	}
	
	/**
	 * Sizes a ListView to show every row at once. It measures each item view without limits and
	 * adds the divider heights, for example three 100px rows with a 2px divider give 300 + 2×2 =
	 * 304.
	 */
	public void setListViewHeight(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter != null){
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for(int i=0; i<len; i++){
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * 显示加载框
	 */
	private void showProgressDialog() {
		// The dialog is created lazily and reused while it lives. Without an activity no dialog is
		// made, and the method returns quietly.
		if (mDialog == null) {
			if (activity == null) {
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			// The back key may cancel the spinner while outside touches may not. Either way the
			// dismiss listener clears mDialog, so the next call builds a fresh dialog.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false); // 点击不消失
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
		}
		if (!mDialog.isShowing())
			mDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	private void closeProgressDialog() {
		// Clearing the field right after dismissing keeps later calls from the handler or
		// onDestroyView from acting on a stale dialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Callback contract with a single setHeight method, meant for a component that needs to adjust
	 * its height.
	 */
	public interface HideAndShow{
		public void setHeight();
	}
	
}
