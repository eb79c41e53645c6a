/*
 * Shows the logged-in staff member's leave application history for a date range, which is either
 * the last 90 days (the default) or one chosen calendar month. onCreateView and the button
 * listeners set startDate and endDate from isOtherQuery and the spinner selections, then call
 * initData. initData starts a UrlDownloadTask whose onPostExecute parses the JSON reply into a new
 * list. The reply is then posted to handler, which either hands the list to the adapter or shows
 * an alert, and always closes the progress dialog. Tapping a row pushes a detail fragment built
 * from that row's record and the current range.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.LeaveApplyLogVO;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 请假申请历史首页
 */
public class LeaveHistoryListFragment extends Fragment {
	
	/**
	 * Set in initView by casting getActivity(), so the host must be a NavigationActivity; its
	 * leftButton, rightButton and pushFragment are used directly.
	 */
	private NavigationActivity activity;
	private Context mContext;
	private View rootView;
	private LinearLayout ll_query_condition_container;
	private Spinner spn_year;
	private Spinner spn_month;
	private Button btn_last_three_month;
	private Button btn_other;
	private Button btn_query;
	private ListView listView;
	private LeaveHistoryAdapter adapter;
	private ArrayList<LeaveApplyLogVO> list;
	private SharedPreferences setting; 
	/**
	 * Staff number read from the "loginMessage" preferences; it defaults to an empty string and is
	 * sent as the staffNum query parameter.
	 */
	private String pUser;
	/**
	 * At most one download is kept; initData cancels a running one before starting the next.
	 */
	private UrlDownloadTask task;
	private ProgressDialog mDialog;
	private static final int COMPLETED = 0;
	private static final int SHOW_ERROR = 1;
	/**
	 * DISMISS_DIALOG has no branch of its own in handleMessage, but every message ends in
	 * closeProgressDialog, so posting it still closes the dialog.
	 */
	private static final int DISMISS_DIALOG = 2;
	/**
	 * Labels only: spinner position 0..11 already equals the zero-based Calendar.MONTH value, so
	 * position "3" (label "4") means April.
	 */
	private static final String[] MONTHARR = {"1","2","3","4","5","6","7","8","9","10","11","12"};
	/**
	 * Written only by the spinner listeners; being fragment fields, they outlive a recreated view
	 * and feed the month range in onCreateView.
	 */
	private int selectedYear;
	private int selectedMonth;
	private ArrayAdapter<String> yearAdapter; //年下拉菜单
	private ArrayAdapter<String> monthAdapter; //月下拉菜单
	/**
	 * Both range ends are yyyyMMdd strings, produced by sdf and sent in the request URL.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Used only from onCreateView and click handlers, all on the main thread, so the
	 * non-thread-safe SimpleDateFormat is never shared across threads here.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Kept across view recreation so onCreateView rebuilds the same query mode the user last
	 * chose.
	 */
	private boolean isOtherQuery = false; // true标识用户选择了其他查询
	
	/**
	 * Built without an explicit Looper, so it posts to the thread that created the fragment;
	 * onPostExecute already runs on the main thread and uses it only to route results.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==COMPLETED){
				// onPostExecute replaces the list field with a new ArrayList, so the adapter must
				// be handed the new reference here; the list view hidden in onPreExecute is shown
				// again.
				adapter.setDataList(list);
				listView.setVisibility(View.VISIBLE);
			}else if(msg.what==SHOW_ERROR){
				// Error texts travel in the message Bundle under the key "errorMsg".
				String errorMsg = msg.getData().getString("errorMsg");
        		new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage(errorMsg).setPositiveButton("确定",null).show();
			}
			closeProgressDialog();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused when the fragment's view is recreated, for
		// example after returning from the detail screen.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.leave_application_list_fragment, container, false);
		}
		// initView still runs every time, rebinding listeners and resetting list and adapter to
		// empty, so the data is always reloaded by initData below.
		initView(rootView);
		// Month mode: the range runs from the 1st to the last day of the selected month; e.g.
		// selectedMonth 1 (label "2") gives the 1st through the 28th or 29th, depending on the
		// year.
		if(isOtherQuery){
			// 查询指定时间段的历史记录.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, selectedYear);
			c.set(Calendar.MONTH, selectedMonth);
			c.set(Calendar.DAY_OF_MONTH, 1); // 设置 为 1号.
			startDate = sdf.format(c.getTime());
			// getActualMaximum reads the year and month just set, so it yields 30 or 31 or the
			// February length as appropriate.
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH)); // 设置为该月的最后一天
			endDate = sdf.format(c.getTime());
			// Overrides the default highlight applied in initView so the colours match the
			// restored mode.
			btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
			btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		}else{
			Calendar cal = Calendar.getInstance();
			endDate = sdf.format(cal.getTime());
			// add() rolls across month and year boundaries, so 90 days before an early-January day
			// lands in the previous October.
			cal.add(Calendar.DAY_OF_MONTH, -90);
			startDate = sdf.format(cal.getTime());
			btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
			btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		}
		// Every view creation triggers a fresh request for the range computed above.
		initData();
		// The cached rootView can still be attached to the previous container; returning it with a
		// parent would make the framework throw when adding it again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		mContext = this.getActivity();
		setting = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		// Same staff number lookup as the field note; an empty string means no saved login name.
		pUser = setting.getString("remmberName", "");
		activity = (NavigationActivity) getActivity();
		// The host's shared title-bar buttons are reconfigured each time this view is built: the
		// left one becomes "back" and delegates to the activity, and the right one is hidden.
		activity.leftButton.setText("返回");
		activity.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onClick(activity.leftButton);
			}
		});
		activity.rightButton.setVisibility(View.GONE);
		ll_query_condition_container = (LinearLayout)view.findViewById(R.id.ll_query_condition_container);
		spn_year = (Spinner)view.findViewById(R.id.spn_year);
		spn_month = (Spinner)view.findViewById(R.id.spn_month);
		btn_last_three_month = (Button)view.findViewById(R.id.btn_last_three_month);
		btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		btn_other = (Button)view.findViewById(R.id.btn_other);
		btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		btn_query = (Button)view.findViewById(R.id.btn_query);
		listView = (ListView)view.findViewById(R.id.listView1);
		// A fresh empty list per view build; the adapter shows nothing until a COMPLETED message
		// supplies the parsed records.
		list = new ArrayList<LeaveApplyLogVO>();
		adapter = new LeaveHistoryAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the list field at tap time, which after a successful load is the same list
				// the adapter displays, plus the range that produced it.
				LeaveHistoryDetailFragment fragment = LeaveHistoryDetailFragment.newInstance(list.get(position),startDate,endDate);
				activity.pushFragment("休假申请历史", fragment);
			}
		});

		Calendar currCal = Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);// 当前年
		int currentMonth = currCal.get(Calendar.MONTH);// 当前月
		// Offers last year, this year and next year; setSelection(1) preselects the current year.
		final String []yearArr = new String[]{String.valueOf(currentYear-1),String.valueOf(currentYear),String.valueOf(currentYear+1)};

		yearAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, yearArr);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_year.setAdapter(yearAdapter);
		spn_year.setSelection(1);
		spn_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// selectedYear changes only through this listener, parsing the chosen label back
				// to an int.
				selectedYear = Integer.parseInt(yearArr[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		monthAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MONTHARR);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_month.setAdapter(monthAdapter);
		// currentMonth is zero-based, so it indexes MONTHARR directly, e.g. 0 selects "1".
		spn_month.setSelection(currentMonth);
		spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedMonth = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Switches back to the 90-day mode: hides the month picker and disables this button so it
		// cannot be re-pressed while active. It then recomputes the range and queries at once.
		btn_last_three_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_query_condition_container.setVisibility(View.GONE);
				btn_last_three_month.setEnabled(false);
				btn_other.setEnabled(true);
				btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
				btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
				isOtherQuery = false;
				Calendar cal = Calendar.getInstance();
				endDate = sdf.format(cal.getTime());
				cal.add(Calendar.DAY_OF_MONTH, -90);
				startDate = sdf.format(cal.getTime());
				initData();
			}
		});
		// Only switches the UI into month mode and hides the old results; no request is made until
		// btn_query is pressed.
		btn_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_query_condition_container.setVisibility(View.VISIBLE);
				btn_last_three_month.setEnabled(true);
				btn_other.setEnabled(false);
				btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
				btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
				listView.setVisibility(View.GONE);
				isOtherQuery = true;
			}
		});
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查询指定时间段的历史记录.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, selectedYear);
				c.set(Calendar.MONTH, selectedMonth);
				c.set(Calendar.DAY_OF_MONTH, 1); // 设置 为 1号.
				startDate = sdf.format(c.getTime());
				c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH)); // 设置为该月的最后一天
				endDate = sdf.format(c.getTime());
				initData();
			}
		});
	}

	private void initData() {
		// Offline: the error goes through handler like any other, whose closeProgressDialog finds
		// no dialog and does nothing.
		if(NetworkMonitor.isNetUnavailable(mContext)){
			Message msg = new Message();
			msg.what = SHOW_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", "请检查您的网络配置。");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}else{
			// cancel(true) interrupts the running download; a cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, so a stale reply cannot overwrite the new query's list.
			if(task!=null && task.getStatus() == AsyncTask.Status.RUNNING){
				task.cancel(true);
				task = null;
			}
			task = null;
			task = new UrlDownloadTask(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The dialog is shown and the list hidden before the download; every outcome
					// later posts a message that closes it.
					showProgressDialog();
					listView.setVisibility(View.GONE);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A null result is reported as a network error rather than a parse error.
					if(result != null){
						// Strips trailing commas before a closing bracket or brace, e.g. {"a":1, }
						// becomes {"a":1}, so the parser accepts the reply.
						String s = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						LogUtil.i("areaDivision", s);
						try {
							JsonParser jsonParser = new JsonParser();
							JsonElement jsonElement = jsonParser.parse(s); //解析json数据
							JsonObject jsonObject = jsonElement.getAsJsonObject();
							JsonElement stateElement = jsonObject.get("statusCode");
							// A missing or non-primitive statusCode is reported as an interface
							// error; a non-numeric primitive makes getAsInt throw, which the catch
							// below handles.
							if(stateElement != null && stateElement.isJsonPrimitive()){
								int statusCode = stateElement.getAsInt();
								LogUtil.i("LeaveApplication", "statusCode="+statusCode);
								// On a non-200 status, the server's errorMsg is shown when it is a
								// non-empty string; otherwise the generic interface-error text is
								// shown.
								if(statusCode != 200){
									JsonElement errorElement = jsonObject.get("errorMsg");
									if(errorElement != null && errorElement.isJsonPrimitive()){
										String errorMsg = errorElement.getAsString();
										if(errorMsg != null && errorMsg.length() > 0){
											LogUtil.i("LeaveApplication", "errorMsg="+errorMsg);
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg", errorMsg);
											msg.setData(bundle);
											handler.sendMessage(msg);
										}else{
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg", "休假历史查询接口异常");
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									}else{
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg", "休假历史查询接口异常");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								}else{
									// The field is replaced before parsing; the adapter only sees
									// it once COMPLETED is handled.
									list = new ArrayList<LeaveApplyLogVO>();
									// A missing "leaveApplyLogVOList" key makes get() return null,
									// so getAsJsonArray throws and the catch block reports the
									// failure.
									JsonArray array = jsonObject.get("leaveApplyLogVOList").getAsJsonArray();
									// An empty array shows the "no data" alert; the list view
									// stays hidden from onPreExecute.
									if(array!=null && array.size()>0){
										for(int i=0; i<array.size(); i++){
											JsonObject obj = array.get(i).getAsJsonObject();
											LeaveApplyLogVO vo = new LeaveApplyLogVO();
											// Each field is copied only when it is a JSON
											// primitive; an absent key or JSON null leaves the
											// record's default untouched.
											jsonElement = obj.get("leaveApplyID");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLeaveApplyID(jsonElement.getAsLong());
											jsonElement = obj.get("configID");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setConfigID(jsonElement.getAsLong());
											jsonElement = obj.get("leaveType");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLeaveType(jsonElement.getAsString());
											jsonElement = obj.get("year");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setYear(jsonElement.getAsString());
											jsonElement = obj.get("currentLink");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setCurrentLink(jsonElement.getAsString());
											jsonElement = obj.get("state");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setState(jsonElement.getAsString());
											jsonElement = obj.get("result");
											// An empty string or an absent key becomes "--"; JSON
											// null is a JsonNull (not Java null), so it matches
											// neither branch and leaves result unset.
											if(jsonElement!=null && jsonElement.isJsonPrimitive()){
												if(jsonElement.getAsString()==null || jsonElement.getAsString().equals(""))
													vo.setResult("--");
												else
													vo.setResult(jsonElement.getAsString());
											}else if(jsonElement==null){
												vo.setResult("--");
											}
											jsonElement = obj.get("optType");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setOptType(jsonElement.getAsString());
											jsonElement = obj.get("monthPermit");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setMonthPermit(jsonElement.getAsString());
											jsonElement = obj.get("leaveStart");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLeaveStart(jsonElement.getAsString());
											jsonElement = obj.get("leaveEnd");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLeaveEnd(jsonElement.getAsString());
											jsonElement = obj.get("applyStart");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setApplyStart(jsonElement.getAsString());
											jsonElement = obj.get("applyEnd");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setApplyEnd(jsonElement.getAsString());
											jsonElement = obj.get("verifyStart");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setVerifyStart(jsonElement.getAsString());
											jsonElement = obj.get("verifyEnd");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setVerifyEnd(jsonElement.getAsString());
											jsonElement = obj.get("leaveDays");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLeaveDays(jsonElement.getAsString());
											jsonElement = obj.get("remarkLog");
											// Same rule as result, with "无" as the placeholder for
											// an absent key or an empty string.
											if(jsonElement!=null && jsonElement.isJsonPrimitive()){
												if(jsonElement.getAsString()==null || jsonElement.getAsString().equals(""))
													vo.setRemarkLog("无");
												else
													vo.setRemarkLog(jsonElement.getAsString());
											}else if(jsonElement==null){
												vo.setRemarkLog("无");
											}
											jsonElement = obj.get("applyDate");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setApplyDate(jsonElement.getAsString());
											jsonElement = obj.get("lowestRankingDate");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLowestRankingDate(jsonElement.getAsString());
											jsonElement = obj.get("lowestRanking");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLowestRanking(jsonElement.getAsString());
											jsonElement = obj.get("lowestProportionDate");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLowestProportionDate(jsonElement.getAsString());
											jsonElement = obj.get("lowestProportion");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setLowestProportion(jsonElement.getAsString());
											jsonElement = obj.get("nextLink");
											if(jsonElement!=null && jsonElement.isJsonPrimitive())
												vo.setNextLink(jsonElement.getAsString());
											list.add(vo);
										}
										// Sent only after every array element has parsed; any
										// exception midway skips this and falls to the catch.
										Message msg = new Message();
										msg.what = COMPLETED;
										handler.sendMessage(msg);
									}else{
										LogUtil.i("LeaveHistoryList","休假比例查询数据为空");
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg", "您好，暂时没有找到相关数据！");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								}
							}else{
								Message msg = new Message();
								msg.what = SHOW_ERROR;
								Bundle bundle = new Bundle();
								bundle.putString("errorMsg", "接口异常－获取休假申请历史数据失败。");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							LogUtil.i("LeaveApplication","解析json出错");
							e.printStackTrace();
							Message msg = new Message();
							msg.what = SHOW_ERROR;
							Bundle bundle = new Bundle();
							bundle.putString("errorMsg", "接口异常－获取休假申请历史数据失败。");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						LogUtil.i("LeaveApplication", "result = null");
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
			// The query string carries the staff number and the yyyyMMdd range computed just
			// before initData was called.
			this.task.execute(new String[] { "http://crew.example/vacation/applyHistory.action?staffNum=" + pUser+"&startDate="+startDate+"&endDate="+endDate});
		}
	}
	
	/**
	 * 显示等待组件
	 */
	private void showProgressDialog() {
		// Created lazily; before initView has set activity there is no host, so the method returns
		// without showing anything.
		if (mDialog == null) {
			if (activity == null) {
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			// The back key can dismiss the dialog, but that does not cancel the download; results
			// are still delivered through handler.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clears the reference whenever the dialog is dismissed by any route, so the
					// next call builds a new dialog.
					mDialog = null;
				}
			});
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 隐藏等待组件
	 */
	private void closeProgressDialog() {
		// Does nothing when no dialog exists, which is the case for the offline error path.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
