/*
 * Shows the leave periods available to the logged-in staff number, lets the user pick one and a
 * date range, checks the range locally and submits it to the server. initView wires views, default
 * dates and the activity's buttons, then initData downloads a JSON detail in an UrlDownloadTask,
 * parses it into a LeavePersonDetail and reports results to the Handler through message codes. The
 * Handler installs the spinner adapter, fills the detail fields on each selection, shows errors
 * and closes the progress dialog after every message. The submit button validates the dates
 * against the selected period and starts a second task whose success either reloads the data or
 * moves to the history list. Fields such as vo, info, configId, startDate and endDate carry state
 * between these callbacks.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.LeaveApplyLogVO;
import com.zaldara.cs.domain.LeaveApplyVO;
import com.zaldara.cs.domain.LeaveInfoVO;
import com.zaldara.cs.domain.LeavePersonDetail;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LeaveApplicationFragment extends Fragment {
	private View rootView;
	/**
	 * Argument key under which newInstance stores the log VO and onCreateView reads it back.
	 */
	private static final String VO = "vo";
	/**
	 * Message codes for the handler; DISMISS_DIALOG has no branch of its own, so it only triggers
	 * the dialog close at the end of handleMessage.
	 */
	private static final int COMPLETED = 0;
	private static final int SHOW_ERROR = 1;
	private static final int DISMISS_DIALOG = 2;
	private static final int UPLOAD_COMPLETED = 3;
	private static final int POP_ERROR = 4;
	private static final int SET_ADAPTER = 5;
	
	private Context mContext;
	private Spinner spn_month;
	private ArrayAdapter<String> adapter;
	
	private ScrollView sv;
	private LeaveApplyLogVO logVO;
	private LeavePersonDetail lpdetail;  // 加载后台传过来适合成数组等的形式
	/**
	 * A non-zero id together with an unchanged configId makes submit send leaveApplyID and makes a
	 * successful submit return to the history list.
	 */
	private long leaveApplyId;
	/**
	 * Starts as the log VO's config and is replaced by the config of whichever spinner item is
	 * selected.
	 */
	private long configId;
	private UrlDownloadTask task;
	private ProgressDialog mDialog;
	private SharedPreferences setting;
	private TextView tv_permit_month,tv_app_start_time,tv_app_end_time,tv_exam_start_time,tv_exam_end_time,tv_content;
	private TextView tv_ranking;
	private TextView tv_notice,tv_tips;
	private RelativeLayout rl_start_time,rl_end_time;
	private TextView tv_leave_start_day,tv_leave_start_month;
	private TextView tv_leave_end_day,tv_leave_end_month;
	/**
	 * Spinner index restored on COMPLETED; initData sets it to the last item whose configID equals
	 * configId.
	 */
	private int selectedPosition;
	private Calendar calendar;
	/**
	 * Records which date row opened the picker; DateSet writes the start fields when true and the
	 * end fields otherwise.
	 */
	private boolean isStart = true;
	private String pUser;
	/**
	 * Held as eight-digit yyyyMMdd strings, for example year followed by 0305; submit slices them
	 * at positions 0-4 and 4-6, so the format must not change.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Period currently selected in the spinner; submit reads its year and monthPermit.
	 */
	private LeaveApplyVO vo;
	
	private Button btn_submit;
	private NavigationActivity activity;
	private TextView tv_error_msg;
	
	private LeaveInfoVO info;   // 用户根据选择的年份展示休假天数等信息
	private boolean isUploaded = false; // 是否已经成功提交了申请
	
	/**
	 * The log VO travels in the arguments bundle, so LeaveApplyLogVO must be Serializable;
	 * onCreateView reads it back under the same key.
	 */
	public static LeaveApplicationFragment newInstance(LeaveApplyLogVO vo) {
		LeaveApplicationFragment f = new LeaveApplicationFragment();
		Bundle bundle = new Bundle();
        bundle.putSerializable(VO, vo);
        f.setArguments(bundle);
		return f;
	}
	/**
	 * Created on the main thread, so task callbacks reach the views through it; messages are
	 * handled in the order they were sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// COMPLETED is always sent right after SET_ADAPTER, so the adapter is already in place
			// when the saved position is selected.
			if (msg.what == COMPLETED) {
				sv.setVisibility(View.VISIBLE);
				tv_error_msg.setVisibility(View.GONE);
				
				spn_month.setSelection(selectedPosition);
				
			} else if (msg.what == SHOW_ERROR) {
				String errorMsg = msg.getData().getString("errorMsg");
				tv_error_msg.setText(errorMsg);
				sv.setVisibility(View.GONE);
				tv_error_msg.setVisibility(View.VISIBLE);
				activity.rightButton.setVisibility(View.GONE);
			}else if(msg.what == UPLOAD_COMPLETED){
				// Success dialog; its OK action decides between reloading and leaving the page.
				new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same test as the endpoint choice on submit: with no application id, or
						// after switching to another period, the page reloads and isUploaded
						// changes what the back button does.
						if(leaveApplyId == 0 || configId != logVO.getConfigID()){
							initData();
							isUploaded = true;
						}else{
							// Otherwise three fragments are popped and the history list is pushed
							// in their place.
							activity.popFragment();
							activity.popFragment();
							activity.popFragment();
							LeaveHistoryListFragment historyFragment = new LeaveHistoryListFragment();
							activity.pushFragment("休假申请历史", historyFragment);
						}
					}
				}).show();
			}else if(msg.what == POP_ERROR){
				String errorMsg = msg.getData().getString("errorMsg");
				new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage(errorMsg).setPositiveButton("确定", null).show();
				activity.rightButton.setVisibility(View.GONE);
			}else if(msg.what == SET_ADAPTER){
				spn_month.setAdapter(adapter);
				spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// position indexes leaveApplyDetail directly because monthArray in
						// initData was built from that list in the same order.
						vo = lpdetail.getLeaveApplyDetail().get(position);
						configId = vo.getConfigID();
						selectedPosition = position;
						tv_permit_month.setText(vo.getMonthPermit());
						tv_app_start_time.setText(vo.getApplyStart());
						tv_app_end_time.setText(vo.getApplyEnd());
						tv_exam_start_time.setText(vo.getVerifyStart());
						tv_exam_end_time.setText(vo.getVerifyEnd());
						tv_ranking.setText(vo.getRanking());
						tv_notice.setText(vo.getRemark());
						// Only "1" makes the date rows clickable and only "0" hides submit, so a
						// missing value leaves the rows inert but submit visible.
						rl_start_time.setClickable("1".equals(vo.getIsAppliable()));
						rl_end_time.setClickable("1".equals(vo.getIsAppliable()));
						if("0".equals(vo.getIsAppliable())){
							btn_submit.setVisibility(View.GONE);
						}else{
							btn_submit.setVisibility(View.VISIBLE);
						}
						
						// Year-keyed lookup; with no entry for the year the summary and tips are
						// hidden, and info being null also skips the remaining-days check on
						// submit.
						info = lpdetail.getLeaveInfoVO().get(vo.getYear());
						if(info == null){
							tv_content.setVisibility(View.GONE);
							tv_tips.setVisibility(View.GONE);
						}else{
							tv_content.setVisibility(View.VISIBLE);
							tv_tips.setVisibility(View.VISIBLE);
							// Summary with numbers in blue and wording in black: annual and
							// convalescent totals and remainders, days already applied and days
							// still available.
							tv_content.setText(Html.fromHtml("<font color=\"black\">"+"您共有"+"</font><font color=\"blue\">" + info.getAnnualTotal() + "</font><font color=\"black\">" + "天年假（剩余："+"</font><font color=\"blue\">" + info.getAnnualLeft() +"</font><font color=\"black\">" + "天）" + "，"+ "</font><font color=\"blue\">" +info.getConvalescentTotal() + "</font><font color=\"black\">" + "天疗养假（剩余："+"</font><font color=\"blue\">" + info.getConvalescentLeft() +"</font><font color=\"black\">" + "天），已申请休假"+"</font><font color=\"blue\">" +info.getAppliedTotal() +"</font><font color=\"black\">" + "天，尚有"+"</font><font color=\"blue\">" + info.getDayRemainingForLeave() +"</font><font color=\"black\">" + "天可以申请。"+"</font>"));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				
				});
				// Renders from info as it stands when the message arrives; the listener above
				// refreshes it once the spinner reports a selection.
				if(info == null){
					tv_content.setVisibility(View.GONE);
					tv_tips.setVisibility(View.GONE);
				}else{
					tv_content.setVisibility(View.VISIBLE);
					tv_tips.setVisibility(View.VISIBLE);
					tv_content.setText(Html.fromHtml("<font color=\"black\">"+"您共有"+"</font><font color=\"blue\">" + info.getAnnualTotal() + "</font><font color=\"black\">" + "天年假（剩余："+"</font><font color=\"blue\">" + info.getAnnualLeft() +"</font><font color=\"black\">" + "天）" + "，"+ "</font><font color=\"blue\">" +info.getConvalescentTotal() + "</font><font color=\"black\">" + "天疗养假（剩余："+"</font><font color=\"blue\">" + info.getConvalescentLeft() +"</font><font color=\"black\">" + "天），已申请休假"+"</font><font color=\"blue\">" +info.getAppliedTotal() +"</font><font color=\"black\">" + "天，尚有"+"</font><font color=\"blue\">" + info.getDayRemainingForLeave() +"</font><font color=\"black\">" + "天可以申请。"+"</font>"));
				}
			}
			// Runs for every message code, so any result, error or cancellation removes the
			// progress dialog.
			closeProgressDialog();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and cached, so coming back via the back stack reuses it without
		// reloading data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.leave_application_fragment, container, false);
			// initView must run before initData because it sets mContext and pUser, which initData
			// uses.
			logVO = (LeaveApplyLogVO) getArguments().get(VO);
			configId = logVO.getConfigID();
			leaveApplyId = logVO.getLeaveApplyID();
			initView(rootView);
			initData();
			
			rl_start_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isStart = true;
					// Both rows share calendar, so the picker opens on the last accepted date, or
					// on today after a rejected one.
					DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DateSet , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					datePickerDialog.show();
				}
			});
			
			rl_end_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isStart = false;
					DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DateSet , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					datePickerDialog.show();
				}
			});
		}
		// Repeated on every onCreateView because onDestroyView hides the right button.
		activity.rightButton.setVisibility(View.VISIBLE);
		// Certain device models get a smaller right-button font; onDestroyView restores size 14.
		if(Build.MODEL.startsWith("SM-N90")||"GT-P1000".equals(Build.MODEL)){
			activity.rightButton.setTextSize(10);
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned; adding it otherwise throws.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}
	
	/**
	 * Loads the leave detail for pUser and reports the outcome to the handler; with no network it
	 * shows an alert and sends no request.
	 */
	private void initData() {
		if (NetworkMonitor.isNetUnavailable(mContext)) {
			Message msg = new Message();
			msg.what = POP_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg","请检查您的网络配置。");
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			// Cancels a load still running so only one result is handled; cancellation sends
			// DISMISS_DIALOG via onCancelled.
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
				task = null;
			}
			
			task = null;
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
						// Strips a comma and any whitespace directly before a closing bracket or
						// brace before parsing, so "[1,2, ]" becomes "[1,2]".
						result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						LogUtil.i("areaDivision", result);
						try {
							JsonParser jsonParser = new JsonParser();
							JsonElement jsonElement = jsonParser.parse(result);
							JsonObject jsonObject = jsonElement.getAsJsonObject();
							JsonElement stateElement = jsonObject.get("statusCode");
							// A missing or non-primitive statusCode falls through to the generic
							// load-failure message.
							if(stateElement != null && stateElement.isJsonPrimitive()){
								int statusCode = stateElement.getAsInt();
								LogUtil.i("LeaveApplication", "statusCode="+statusCode);
								// Any code other than 200 shows the server's errorMsg when it is a
								// non-empty string, otherwise a fixed fallback message.
								if(statusCode != 200){   // 接口异常
									JsonElement errorElement = jsonObject.get("errorMsg");
									if(errorElement != null && errorElement.isJsonPrimitive()){
										String errorMsg = errorElement.getAsString();
										if(errorMsg != null && errorMsg.length() > 0){
											LogUtil.i("LeaveApplication", "errorMsg="+errorMsg);
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg",errorMsg);
											msg.setData(bundle);
											handler.sendMessage(msg);
										}else{
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg","休假申请接口异常");
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									}else{
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg","休假申请接口异常");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
									
									
								}else{
									
									lpdetail = new LeavePersonDetail();
									JsonObject jsonObject2 = jsonElement.getAsJsonObject();  
									JsonElement resultElement = jsonObject2.get("leavePersonDetail");
									JsonObject detail = resultElement.getAsJsonObject();  
									
									// Keyed by year string; an entry without a year goes under ""
									// and a repeated year replaces the earlier entry.
									HashMap<String, LeaveInfoVO> leaveInfoMap = new HashMap<String, LeaveInfoVO>();
									// A missing leaveInfoList or leaveApplyDetail makes get return
									// null, and the resulting NullPointerException lands in the
									// catch below as a load failure.
									JsonArray array = detail.get("leaveInfoList").getAsJsonArray();
									// When the array is empty the map is not stored, so the year
									// lookup in the handler then depends on LeavePersonDetail's
									// own default.
									if(array != null && array.size()>0){
										for (int i = 0; i < array.size(); i++) {
											JsonObject obj = array.get(i).getAsJsonObject();  
											LeaveInfoVO infoVO = new LeaveInfoVO();
											String year = "";
											JsonElement valueElement = obj.get("year");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												year = valueElement.getAsString();
												infoVO.setYear(year);
											}
											
											valueElement = obj.get("annualTotal");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												infoVO.setAnnualTotal(valueElement.getAsString());
											}
											
											valueElement = obj.get("convalescentTotal");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												infoVO.setConvalescentTotal(valueElement.getAsString());
											}
											
											valueElement = obj.get("annualLeft");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												infoVO.setAnnualLeft(valueElement.getAsString());
											}
											
											valueElement = obj.get("convalescentLeft");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												infoVO.setConvalescentLeft(valueElement.getAsString());
											}
											
											valueElement = obj.get("appliedTotal");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												infoVO.setAppliedTotal(valueElement.getAsString());
											}
											
											valueElement = obj.get("dayRemainingForLeave");
											if(valueElement != null && valueElement.isJsonPrimitive()){
												infoVO.setDayRemainingForLeave(valueElement.getAsString());
											}
											leaveInfoMap.put(year, infoVO);
										}
										lpdetail.setLeaveInfoVO(leaveInfoMap);
									}
									
									
									ArrayList<LeaveApplyVO> leaveApplyList = new ArrayList<LeaveApplyVO>();
									array = detail.get("leaveApplyDetail").getAsJsonArray();
									if(array != null && array.size()>0){
										for (int i = 0; i < array.size(); i++) {
											JsonObject obj = array.get(i).getAsJsonObject();  
											LeaveApplyVO vo = new LeaveApplyVO();
											
											jsonElement = obj.get("configID");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setConfigID(jsonElement.getAsLong());
											}
											
											jsonElement = obj.get("leaveType");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setLeaveType(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("year");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setYear(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("monthPermit");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setMonthPermit(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("applyStart");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setApplyStart(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("applyEnd");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setApplyEnd(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("verifyStart");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setVerifyStart(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("verifyEnd");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setVerifyEnd(jsonElement.getAsString());
											}
											
											// Empty or absent remark becomes "无"; a JSON null
											// remark is neither, so the remark stays unset.
											jsonElement = obj.get("remark");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												if(jsonElement.getAsString() != null&&!jsonElement.getAsString().equals("")){
													vo.setRemark(jsonElement.getAsString());
												}else{
													vo.setRemark("无");
												}
											}else if(jsonElement == null){
												vo.setRemark("无");
											}
											
											jsonElement = obj.get("ranking");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setRanking(jsonElement.getAsString());
											}
											
											jsonElement = obj.get("isAppliable");
											if(jsonElement != null && jsonElement.isJsonPrimitive()){
												vo.setIsAppliable(jsonElement.getAsString());
											}
											
											leaveApplyList.add(vo);
										}
										
										lpdetail.setLeaveApplyDetail(leaveApplyList);
									}
									
									
									ArrayList<LeaveApplyVO> detailList = lpdetail.getLeaveApplyDetail();
									ArrayList<String> monthList = new ArrayList<String>();
									// A null or empty period list shows the no-leave message
									// instead of the form.
									if (detailList != null && detailList.size() != 0) {
										for (int i = 0; i < detailList.size(); i++) {
											LeaveApplyVO vo = detailList.get(i);
											// Later matches overwrite earlier ones; with no match
											// the previous selectedPosition is kept.
											if(vo.getConfigID() == configId){
												selectedPosition = i;
											}
											// Spinner label is leaveType-year-monthPermit.
											String str = vo.getLeaveType() + "-" + vo.getYear() + "-" + vo.getMonthPermit();
											monthList.add(str);
										}
										String[] monthArray = monthList.toArray(new String[monthList.size()]);
										// Built here but attached to the spinner only in the
										// SET_ADAPTER branch on the main thread.
										adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, monthArray);
										adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										// SET_ADAPTER must precede COMPLETED, which selects a
										// position in that adapter.
										Message msg = new Message();
										msg.what = SET_ADAPTER;
										handler.sendMessage(msg);
										
										msg = new Message();
										msg.what = COMPLETED;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = SHOW_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg", "您好，您当前没有可休假信息");
										msg.setData(bundle);
										handler.sendMessage(msg);
										return;
									}
								}
							}else{
								Message msg = new Message();
								msg.what = SHOW_ERROR;
								Bundle bundle = new Bundle();
								bundle.putString("errorMsg", "接口异常-获取休假申请数据失败");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							LogUtil.i("LeaveApplication", "解析json出错");
							e.printStackTrace();
							Message msg = new Message();
							msg.what = SHOW_ERROR;
							Bundle bundle = new Bundle();
							bundle.putString("errorMsg","接口异常-获取休假申请数据失败");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						LogUtil.i("areaDivision", "result = null");
						Message msg = new Message();
						msg.what = SHOW_ERROR;
						Bundle bundle = new Bundle();
						bundle.putString("errorMsg", "网络错误，请稍候再试。");
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					
				}

				// Cancelled loads only need the progress dialog closed.
				@Override
				protected void onCancelled() {
					super.onCancelled();
					Message msg = new Message();
					msg.what = DISMISS_DIALOG;
					handler.sendMessage(msg);
				}
			};
			// staffNum comes from the saved login name and is empty when none was saved.
			String[] endPoints =  {"http://icrew.carrier.example/vacation/leavePersonDetail.action?staffNum="+pUser};
			task.execute(endPoints);
		}
	}
	/**
	 * Accepts a picked date only if it is today or later and stores it as the start or end date
	 * according to isStart.
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Today with all time fields zeroed, so the comparison below is by day; picking today
			// itself is accepted.
			Calendar currentCal = Calendar.getInstance();
			int curYear = currentCal.get(Calendar.YEAR);
			int curMonth = currentCal.get(Calendar.MONTH);
			int curDay = currentCal.get(Calendar.DAY_OF_MONTH);
			currentCal.set(Calendar.YEAR,curYear);
            currentCal.set(Calendar.MONTH, curMonth);
            currentCal.set(Calendar.DAY_OF_MONTH, curDay);
            currentCal.set(Calendar.HOUR_OF_DAY, 0);
            currentCal.set(Calendar.SECOND, 0);
            currentCal.set(Calendar.MINUTE, 0);
            currentCal.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			String mMonth = "";
			String mDay = "";
			// monthOfYear is zero-based: month 2 and day 5 become "03" and "05", giving year
			// followed by 0305.
			if(monthOfYear+1 < 10){
				mMonth = "0" + (monthOfYear+1);
			}else{
				mMonth = (monthOfYear+1) + "";
			}
			if(dayOfMonth <10){
				mDay = "0" + dayOfMonth;
			}else{
				mDay = dayOfMonth+"";
			}
			String str = year +mMonth+mDay;
			// A past date shows a toast and resets calendar to now; the shown dates and
			// startDate/endDate keep their previous values.
			if(calendar.compareTo(currentCal) < 0){
				Toast.makeText(mContext, "不能选择过去的时间，请重新选择", Toast.LENGTH_SHORT).show();
				calendar = Calendar.getInstance();
			}else{
				if(isStart){
					tv_leave_start_day.setText(mDay);
					tv_leave_start_month.setText(mMonth+"月");
					startDate = str;
				}else{
					tv_leave_end_day.setText(mDay);
					tv_leave_end_month.setText(mMonth+"月");
					endDate = str;
				}
			}
		}
	};

	/**
	 * Binds views, reads the staff number, defaults both dates to today and sets up the activity's
	 * buttons and the submit action.
	 */
	private void initView(View view) {
		mContext = getActivity();
		// The staff number saved under the login preferences is used as staffNum in both requests.
		setting = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		pUser = setting.getString("remmberName", "");
		calendar = Calendar.getInstance();
		sv = (ScrollView) view.findViewById(R.id.scrollView1);
		spn_month = (Spinner) view.findViewById(R.id.spn_month);
		tv_permit_month = (TextView) view.findViewById(R.id.tv_permit_month);
		tv_app_start_time = (TextView) view.findViewById(R.id.tv_app_start_time);
		tv_app_end_time = (TextView) view.findViewById(R.id.tv_app_end_time);
		tv_exam_start_time = (TextView) view.findViewById(R.id.tv_exam_start_time);
		tv_exam_end_time = (TextView) view.findViewById(R.id.tv_exam_end_time);
		tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
		tv_notice = (TextView) view.findViewById(R.id.tv_notice);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		rl_start_time = (RelativeLayout) view.findViewById(R.id.rl_start_time);
		rl_end_time = (RelativeLayout) view.findViewById(R.id.rl_end_time);
		tv_leave_start_day = (TextView) view.findViewById(R.id.tv_leave_start_day);
		tv_leave_start_month = (TextView) view.findViewById(R.id.tv_leave_start_month);
		tv_leave_end_day = (TextView) view.findViewById(R.id.tv_leave_end_day);
		tv_leave_end_month = (TextView) view.findViewById(R.id.tv_leave_end_month);
		tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
		// Today's date fills both date rows and startDate/endDate, so submit works without opening
		// a picker.
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		String mMonth = "";
		String mDay = "";
		String str = "";
		if(monthOfYear+1 < 10){
			mMonth = "0" + (monthOfYear+1);
		}else{
			mMonth = (monthOfYear+1) + "";
		}
		if(dayOfMonth <10){
			mDay = "0" + dayOfMonth;
		}else{
			mDay = dayOfMonth+"";
		}
		str = year +mMonth+mDay;
		startDate = str;
		endDate = str;
		tv_leave_start_day.setText(mDay);
		tv_leave_start_month.setText(mMonth+"月");
		tv_leave_end_day.setText(mDay);
		tv_leave_end_month.setText(mMonth+"月");
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		activity = (NavigationActivity) getActivity();
		activity.leftButton.setText("返回");
		activity.rightButton.setVisibility(View.VISIBLE);
		// Back pops one level normally; after a submit with an application id it pops three,
		// matching the depth left by the success dialog's navigation.
		activity.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isUploaded){
					if(leaveApplyId == 0){
						activity.onClick(activity.leftButton);
					}else{
						activity.onClick(activity.leftButton);
						activity.onClick(activity.leftButton);
						activity.onClick(activity.leftButton);
					}
				}else{
					activity.onClick(activity.leftButton);
				}
			}
		});
		// Right button opens the leave-ratio query page.
		activity.rightButton.setText("比例查询");
		if(Build.MODEL.startsWith("SM-N90")||"GT-P1000".equals(Build.MODEL)){
			activity.rightButton.setTextSize(10);
		}
		activity.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LeaveRatioQueryFragment fragment = new LeaveRatioQueryFragment();
				activity.pushFragment("休假比例查询", fragment);
			}
		});
		
		// Checks run in order, and each failure shows an alert and returns before any request is
		// sent.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(startDate == null){
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("请选择休假开始日期").setPositiveButton("确定", null).show();
					return;
				}
				
				if(endDate == null){
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("请选择休假结束日期").setPositiveButton("确定", null).show();
					return;
				}
				
				// Characters 4-6 of yyyyMMdd are the month; start and end must lie in the same
				// month.
				String startMonth = startDate.substring(4, 6);
				String endMonth = endDate.substring(4, 6);
				if(!startMonth.equals(endMonth)){
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("操作失败,日期选择不能跨月").setPositiveButton("确定", null).show();
					return;
				}
				
				// Inside one month the yyyyMMdd numbers differ by the day difference: 0305 to 0310
				// gives 5, so 6 days are requested below.
				int start_date = Integer.parseInt(startDate);
				int end_date = Integer.parseInt(endDate);
				
				if(start_date>end_date){
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("操作失败,结束日期不能早于开始日期").setPositiveButton("确定", null).show();
					return;
				}
				
				// Runs only when the period's year has info; a blank remaining count is treated as
				// 0, so any request then fails.
				if(info != null){
					String dayRemain = info.getDayRemainingForLeave();
					if(dayRemain == null || "".equals(dayRemain)){
						dayRemain = "0";
					}
					if((end_date - start_date)+1 > Integer.parseInt(dayRemain)){
						new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("操作失败,申请时间内存在任务冲突或超比例,请联系乘务部门管理员。").setPositiveButton("确定", null).show();
						return;
					}
				}
				
				String startYear = startDate.substring(0, 4);
				String endYear = endDate.substring(0, 4);
				
				// Start year must equal the selected period's year; the end year is checked next,
				// with its failure at the else branch below.
				if(!startYear.equals(vo.getYear())){
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("操作失败,可申请日期不包含"+startYear+"年，允许休假年份为" +vo.getYear()+"年，请重新选择时间").setPositiveButton("确定", null).show();
					return;
				}
				
				if(endYear.equals(vo.getYear())){
					boolean flag = false;
					// monthPermit is split on commas and compared as exact strings with the
					// two-digit start month, so "3" or " 03" would not match "03".
					String[] monthPermitArr = vo.getMonthPermit().split(",");
					for(int i = 0 ; i< monthPermitArr.length;i++){
						if(startMonth.equals(monthPermitArr[i])){
							flag =true;
							break;
						}
					}
					if(!flag){
						new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("操作失败,可申请日期不包含"+startMonth+"月，允许休假月份为" +vo.getMonthPermit()+"月，请重新选择时间").setPositiveButton("确定", null).show();
						return;
					}
					// Offline submit shows an alert and sends nothing.
					if (NetworkMonitor.isNetUnavailable(mContext)) {
						Message msg = new Message();
						msg.what = POP_ERROR;
						Bundle bundle = new Bundle();
						bundle.putString("errorMsg","请检查您的网络配置。");
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						// Cancels any running task, which may be the initial load, before
						// submitting.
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
									// Same trailing-comma cleanup as the load.
									result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
									LogUtil.i("LeaveApplication", result);
									try {
										JsonParser jsonParser = new JsonParser();
										JsonElement jsonElement = jsonParser.parse(result);
										JsonObject jsonObject = jsonElement.getAsJsonObject();
										JsonElement stateElement = jsonObject.get("statusCode");
										if(stateElement != null && stateElement.isJsonPrimitive()){
											int statusCode = stateElement.getAsInt();
											LogUtil.i("LeaveApplication", "statusCode="+statusCode);
											// A non-empty server error appears as an alert over
											// the form; the fallback messages use SHOW_ERROR,
											// which replaces the form.
											if(statusCode != 200){   // 接口异常
												JsonElement errorElement = jsonObject.get("errorMsg");
												if(errorElement != null && errorElement.isJsonPrimitive()){
													String errorMsg = errorElement.getAsString();
													if(errorMsg != null && errorMsg.length() > 0){
														LogUtil.i("LeaveApplication", "errorMsg="+errorMsg);
														Message msg = new Message();
														msg.what = POP_ERROR;
														Bundle bundle = new Bundle();
														bundle.putString("errorMsg",errorMsg);
														msg.setData(bundle);
														handler.sendMessage(msg);
													}else{
														Message msg = new Message();
														msg.what = SHOW_ERROR;
														Bundle bundle = new Bundle();
														bundle.putString("errorMsg","接口异常－提交休假申请数据失败。");
														msg.setData(bundle);
														handler.sendMessage(msg);
													}
												}else{
													Message msg = new Message();
													msg.what = SHOW_ERROR;
													Bundle bundle = new Bundle();
													bundle.putString("errorMsg","接口异常－提交休假申请数据失败。");
													msg.setData(bundle);
													handler.sendMessage(msg);
												}
												
											}else{
												// Only status 200 counts as a successful submit.
												Message msg = new Message();
												msg.what = UPLOAD_COMPLETED;
												handler.sendMessage(msg);
											}
										}else{
											Message msg = new Message();
											msg.what = SHOW_ERROR;
											Bundle bundle = new Bundle();
											bundle.putString("errorMsg","接口异常－提交休假申请数据失败。");
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										LogUtil.i("LeaveApplication", "解析json出错");
										e.printStackTrace();
										Message msg = new Message();
										msg.what = POP_ERROR;
										Bundle bundle = new Bundle();
										bundle.putString("errorMsg","接口异常－提交休假申请数据失败。");
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else {
									LogUtil.i("LeaveApplication", "result = null");
									Message msg = new Message();
									msg.what = POP_ERROR;
									Bundle bundle = new Bundle();
									bundle.putString("errorMsg","网络错误，请稍候再试。");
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
						String[] endPoints;
						// leaveApplyID is sent only when the page came with an application id and
						// the selected period is still the log VO's config.
						if(leaveApplyId != 0 && configId == logVO.getConfigID()){
							endPoints =  new String[]{"http://icrew.carrier.example/vacation/applyCommitApply.action?leaveApplyID="+leaveApplyId +"&configID="+ configId +"&staffNum="+pUser + "&leaveStart="+ startDate +"&leaveEnd="+ endDate};
						}else{
							endPoints =  new String[]{"http://icrew.carrier.example/vacation/applyCommitApply.action?configID="+ configId +"&staffNum="+pUser + "&leaveStart="+ startDate +"&leaveEnd="+ endDate};
						}
						task.execute(endPoints);
					}
				}else{
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("操作失败,可申请日期不包含"+endYear+"年，允许休假年份为" +vo.getYear()+"年，请重新选择时间").setPositiveButton("确定", null).show();
					return;
				}
			}
		});
	}
	/**
	 * 显示提示框
	 */
	private void showProgressDialog() {
		// Built lazily; with no activity yet the method returns without showing anything.
		if (mDialog == null) {
			if (activity == null) {
				return;
			}
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在加载 ，请等待...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			// Clearing the field on dismiss, including a user cancel, makes the next call build a
			// fresh dialog.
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
	 * 关闭提示框
	 */
	private void closeProgressDialog() {
		// Dismissing also fires the listener, which clears the same field.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Restores the right button's font size and hides it, undoing what onCreateView and initView
	 * set.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(Build.MODEL.startsWith("SM-N90")||"GT-P1000".equals(Build.MODEL)){
			activity.rightButton.setTextSize(14);
		}
		activity.rightButton.setVisibility(View.GONE);
	}
}
