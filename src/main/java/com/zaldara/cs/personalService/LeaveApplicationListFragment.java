/*
 * Shows a user's leave applications in one of two modes: the last 90 days, or a single calendar
 * month picked with year and month spinners. onCreateView works out the date range from
 * isOtherQuery, and initData requests that range for the staff number saved in shared preferences.
 * The response is turned into LeaveApplicationDetail rows wrapped in ListItemModelToAll and stored
 * in mData (90-day mode) or mData2 (month mode). Handler message 0 then points the adapter at
 * whichever list the current mode selects and refreshes it. Tapping a row opens a
 * LeaveApplicationDetailFragment through the NavigationActivity.
 */
package com.zaldara.cs.personalService;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.DoubleStarMissionMsgTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveApplicationListFragment  extends Fragment{
	/**
	 * Rows from the last-90-days query. The adapter holds this same list object, so clear and add
	 * in initData change what it shows directly.
	 */
	private List<Object> mData = new ArrayList<Object>();
	/**
	 * Rows from the month query. It is kept apart from mData so switching tabs shows each mode's
	 * last results without asking the server again.
	 */
	private List<Object> mData2 = new ArrayList<Object>();
	private LeaveApplicationListViewAdapter adapter = null;
	private ListView listView;
	private ProgressDialog mDialog; 
	private View rootView;
	private Context mContext;
	private NavigationActivity activity;
	AlertDialog.Builder dialog = null;
	private String whichFragment = "";
	/**
	 * Formats the startDate and endDate query parameters, for example the 1st of March as
	 * yyyy0301.
	 */
	SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
	private String startDate;
	private String endDate;
	private Button btn_query;
	private Button btn_last_three_month;
	private Button btn_other;
	private Spinner spn_year;
	private Spinner spn_month;
	private LinearLayout ll_query_condition_container;
	/**
	 * Labels "1" to "12" sit at spinner positions 0 to 11, which match Calendar.MONTH's zero-based
	 * months, so a position can be used as a month as it is.
	 */
	private static final String[] MONTHARR={"1","2","3","4","5","6","7","8","9","10","11","12"};
	private ArrayAdapter<String> yearAdapter;
	private ArrayAdapter<String> monthAdapter;
	/**
	 * Stays 0 until the year spinner's listener fires. After that it holds the chosen year as a
	 * number.
	 */
	private int selectedYear;
	/**
	 * Zero-based month taken straight from the month spinner position.
	 */
	private int selectedMonth;
	/**
	 * Outlives view recreation, so coming back from the detail screen rebuilds the view in the
	 * mode the user left.
	 */
	private boolean isOtherQuery = false;
	
	public LeaveApplicationListFragment(String string) {
		whichFragment = string;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so each visit after the first skips inflation.
		// initView still runs every time and rebinds all listeners.
		if (rootView  == null) {
			rootView  = inflater.inflate(R.layout.leave_application_list_fragment, container, false);
		}
		initView(rootView);
		// initView has just reset the buttons to the 90-day colours, so month mode must repaint
		// them here.
		if (isOtherQuery) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, selectedYear);
			c.set(Calendar.MONTH, selectedMonth);
			c.set(Calendar.DAY_OF_MONTH, 1);
			startDate = sdf.format(c.getTime());
			// getActualMaximum gives the real last day. Month index 1 (label "2") ends on day 28
			// or 29, depending on the year.
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			endDate = sdf.format(c.getTime());
			btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
			btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
			btn_last_three_month.setTextColor(mContext.getResources().getColor(R.color.Black));
			btn_other.setTextColor(mContext.getResources().getColor(R.color.White));
		}else {
			Calendar cal = Calendar.getInstance();
			endDate = sdf.format(cal.getTime());
			// The range ends today and starts 90 calendar days earlier.
			cal.add(Calendar.DATE,  -90);
			startDate  = sdf.format(cal.getTime());
			btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
			btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
			btn_last_three_month.setTextColor(mContext.getResources().getColor(R.color.White));
			btn_other.setTextColor(mContext.getResources().getColor(R.color.Black));
		}
		// The mode is passed along so the response is stored in the list for the mode that made
		// the request.
		initData(startDate,endDate,isOtherQuery);
		// A reused rootView may still be attached to an earlier container. Returning it while it
		// has a parent would make the framework's addView throw, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView(View view) {
		// The host must be a NavigationActivity: its leftButton, rightButton, pushFragment and
		// popFragment are used throughout this class.
		mContext = getActivity();
		activity = (NavigationActivity) getActivity();
		activity.leftButton.setText("返回");
		activity.leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onClick(activity.leftButton);
			}
		});
		activity.rightButton.setVisibility(View.GONE);
		ll_query_condition_container = (LinearLayout) view.findViewById(R.id.ll_query_condition_container);
		spn_year = (Spinner) view.findViewById(R.id.spn_year);
		spn_month = (Spinner) view.findViewById(R.id.spn_month);
		btn_last_three_month = (Button) view.findViewById(R.id.btn_last_three_month);
		btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		btn_other = (Button) view.findViewById(R.id.btn_other);
		btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		btn_query = (Button) view.findViewById(R.id.btn_query);
		listView = (ListView) view.findViewById(R.id.listView1);
		// Stays hidden until handler message 0 finds rows to show.
		listView.setVisibility(View.GONE);
		// Always starts on mData. Handler message 0 or a tab click switches it to mData2 when
		// needed.
		adapter = new LeaveApplicationListViewAdapter(mContext, mData);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));
		int padding    = 5;
		int ptb = 3;
		listView.setPadding(padding, ptb, padding, ptb); 
		listView.setDivider(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is looked up in the list for the current mode, which is the list
				// the adapter is showing after a tab click or message 0.
				ListItemModelToAll itemModel = null;
				if (isOtherQuery) {
					itemModel = (ListItemModelToAll) mData2.get(position);
				}else {
					itemModel = (ListItemModelToAll) mData.get(position);
				}
				if (itemModel != null) {
					LeaveApplicationDetail leaveApplicationDetail = (LeaveApplicationDetail) itemModel.getObject();
					LeaveApplicationDetailFragment detailFragment = new LeaveApplicationDetailFragment(leaveApplicationDetail);
					activity.pushFragment("休假申请明细", detailFragment);
				}
			}
		});
		Calendar currCal = Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);
		
		int currentMonth = currCal.get(Calendar.MONTH);
		
		// Previous, current and next year. Selecting index 1 below makes the current year the
		// default.
		final String yearArr[] = { String.valueOf(currentYear-1) ,String.valueOf(currentYear), String.valueOf(currentYear + 1) };
		yearAdapter =new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,yearArr);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 将下拉列表项布局设置为 android.R.layout.simple_spinner_dropdown_item
		spn_year.setAdapter(yearAdapter);
		spn_year.setSelection(1);
		spn_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The year is read back from the label text, so the value always matches what the
				// spinner shows.
				selectedYear = Integer.parseInt(yearArr[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		monthAdapter =new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,MONTHARR);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 将下拉列表项布局设置为 android.R.layout.simple_spinner_dropdown_item
		spn_month.setAdapter(monthAdapter);
		// Calendar.MONTH is zero-based, just like the spinner positions, so this selects the
		// current month.
		spn_month.setSelection(currentMonth);
		spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				selectedMonth = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Switches to 90-day mode and shows the rows already held in mData without a new request.
		// Disabling the active button stops repeat clicks.
		btn_last_three_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_query_condition_container.setVisibility(View.GONE);
				btn_last_three_month.setEnabled(false);
				btn_other.setEnabled(true);
				btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
				btn_last_three_month.setTextColor(mContext.getResources().getColor(R.color.White));
				btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
				btn_other.setTextColor(mContext.getResources().getColor(R.color.Black));
				// The flag is set before the list swap here, but after the swap in btn_other's
				// handler. Both end in the same state because nothing reads the flag in between.
				isOtherQuery = false;
				adapter.setList(mData);
				listView.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
		
		// Switches to month mode, shows the query controls and whatever mData2 holds from earlier.
		// New data only comes from btn_query.
		btn_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_query_condition_container.setVisibility(View.VISIBLE);
				btn_last_three_month.setEnabled(true);
				btn_other.setEnabled(false);
				btn_last_three_month.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
				btn_other.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
				btn_last_three_month.setTextColor(mContext.getResources().getColor(R.color.Black));
				btn_other.setTextColor(mContext.getResources().getColor(R.color.White));
				adapter.setList(mData2);
				listView.setVisibility(mData2.size() > 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				isOtherQuery = true;
			}
		});
		
		// Builds the first-to-last-day range for the chosen month, the same way as onCreateView,
		// and requests it. isOtherQuery is true here because the query controls are only visible
		// in month mode.
		btn_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, selectedYear);
				c.set(Calendar.MONTH, selectedMonth);
				c.set(Calendar.DAY_OF_MONTH, 1);
				startDate = sdf.format(c.getTime());
				c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
				endDate = sdf.format(c.getTime());
				initData(startDate, endDate,isOtherQuery);
			}
		});
		
	}
	
	
	/**
	 * Message 0 shows fresh results and message 1 leaves the screen. The no-argument Handler runs
	 * these on the looper of the thread that built the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The list is chosen by the mode at the time the message is handled, not by the
				// mode that made the request. A tab switch during loading still shows the right
				// list.
				if (isOtherQuery) {
					adapter.setList(mData2);
					if (mData2.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					}else {
						listView.setVisibility(View.GONE);
					}
				}else {
					adapter.setList(mData);
					if (mData.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					}else {
						listView.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 1:
				activity.popFragment();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * tag is captured by the task, so results go to mData2 when true and mData when false,
	 * whatever the mode is when the response comes back. The startDate and endDate parameters
	 * shadow the fields of the same names.
	 */
	private void initData(String startDate,String endDate,final boolean tag) {
		// With no network, nothing is sent and only the connection-failure dialog appears.
		if (!NetworkMonitor.isNetUnavailable(getActivity())) {
			DoubleStarMissionMsgTask doubleStarMissionMsgTask = new DoubleStarMissionMsgTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog();
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("休假申请明细获取数据结果",result+"");
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int statusCode = jsonObject.optInt("statusCode");
							if (statusCode == 200) {
								// getJSONArray throws if the key is missing. The outer catch turns
								// that into the parse-failure dialog.
								JSONArray lockWorkDayVOList = jsonObject.getJSONArray("lockWorkDayVOList");
								if (lockWorkDayVOList.length() > 0) {
									ArrayList<LeaveApplicationDetail> applicationDetails = new ArrayList<LeaveApplicationDetail>();
									for (int i = 0; i < lockWorkDayVOList.length(); i++) {
										JSONObject obj = lockWorkDayVOList.getJSONObject(i);
										// optLong and optInt return 0 for a missing or non-numeric
										// value, so these IDs become the string "0" rather than
										// failing.
										String lockWorkDayID = obj.optLong("lockWorkDayID")+"";
										String leaveStart = obj.optString("leaveStart");
										String leaveEnd = obj.optString("leaveEnd");
										String lockType = obj.optString("lockType");
										String remark = obj.optString("remark");
										String lockState = obj.optString("lockState");
										String isRefund = obj.optString("isRefund");
										String refundID = obj.optInt("refundID")+"";
										String isApply = obj.optString("isApply");
										LeaveApplicationDetail leaveApplicationDetail = new LeaveApplicationDetail();
										leaveApplicationDetail.lockWorkDayID = lockWorkDayID;
										leaveApplicationDetail.isApply = isApply;
										leaveApplicationDetail.refundID = refundID;
										leaveApplicationDetail.isRefund = isRefund;
										leaveApplicationDetail.lockState = lockState;
										leaveApplicationDetail.remark = remark;
										leaveApplicationDetail.lockType = lockType;
										leaveApplicationDetail.leaveEnd = leaveEnd;
										leaveApplicationDetail.leaveStart = leaveStart;
										applicationDetails.add(leaveApplicationDetail);
									}
									// Rows are styled by position: three rows give UP, MIDDLE and
									// DOWN. A single row gets UP because index 0 is checked first.
									if (tag) {
										mData2.clear();
										for (int i = 0; i < applicationDetails.size(); i++) {
											String style = "MIDDLE";
											if (i == 0) {
												style = "UP";
											}else if (i == applicationDetails.size() - 1) {
												style = "DOWN";
											}
											LeaveApplicationDetail leaveApplicationDetail = applicationDetails.get(i);
											mData2.add(new ListItemModelToAll(201, leaveApplicationDetail, style));
										}
									}else {
										mData.clear();
										for (int i = 0; i < applicationDetails.size(); i++) {
											String style = "MIDDLE";
											if (i == 0) {
												style = "UP";
											}else if (i == applicationDetails.size() - 1) {
												style = "DOWN";
											}
											LeaveApplicationDetail leaveApplicationDetail = applicationDetails.get(i);
											mData.add(new ListItemModelToAll(201, leaveApplicationDetail, style));
										}
									}
									// Every successful path ends with message 0 so the adapter
									// picks the right list and updates the list's visibility.
									mHandler.sendEmptyMessage(0);
								}else {
									// An empty array shows the no-data dialog and also clears the
									// list for this mode. Message 0 then hides the list rather
									// than leaving old rows on screen.
									new AlertDialog.Builder(activity)
									.setTitle("温馨提示：").setMessage("您没有休假申请明细数据。")
									.setNegativeButton("确定",new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
									if (tag) {
										mData2.clear();
										mHandler.sendEmptyMessage(0);
									}else {
										mData.clear();
										mHandler.sendEmptyMessage(0);
									}
								}
							} else {
								// getString throws if errorMsg is absent. The catch below then
								// falls back to the connection-failure dialog.
								try {
									String errorMsg = jsonObject.getString("errorMsg");
									// The builder field acts as a guard so repeated error
									// responses don't stack dialogs. It is cleared on dismiss so
									// the next error can show again.
									if (dialog == null) {
										dialog = new AlertDialog.Builder(activity)
										.setTitle("温馨提示：").setMessage(errorMsg)
										.setNegativeButton("确定",new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										AlertDialog shownDialog = dialog.show();
										shownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface d) {
												dialog = null;
											}
										});
									}
								} catch (Exception e) {
									// Reached only when a non-200 response has no readable
									// errorMsg.
									new AlertDialog.Builder(activity)
									.setTitle("温馨提示：").setMessage("连接服务器失败，请检查网络")
									.setNegativeButton("确定",new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
								}
							}
						} catch (Exception e) {
							// Any JSON or cast failure while parsing lands here, so a malformed
							// response never leaves the progress dialog open.
							LogUtil.i("休假申请明细", e.toString());
							new AlertDialog.Builder(activity)
							.setTitle("温馨提示：").setMessage("接口异常－解析休假申请明细列表失败。")
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}
					} else {
						// A null result is treated as a failed connection.
						new AlertDialog.Builder(activity)
						.setTitle("温馨提示：").setMessage("连接服务器失败，请检查网络")
						.setNegativeButton("确定",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
					// Runs after every branch above, because each of them catches its own
					// exceptions.
					closeProgressDialog();
				}
			};
			// The staff number is the saved login name. If none is saved it is sent as an empty
			// string.
			SharedPreferences preferences = activity.getSharedPreferences("loginMessage", Activity.MODE_PRIVATE);  
			String pUser = preferences.getString("remmberName", "");  
			String newURL = "http://portal.example/vacation/applyDetail.action?" +
					"staffNum="+pUser+"&startDate="+startDate+"&endDate="+endDate;
			newURL = newURL.trim();
			LogUtil.i("休假申请明细列表","  url   "+newURL);
			// onPreExecute shows the progress dialog before the request, and onPostExecute handles
			// the reply.
			doubleStarMissionMsgTask.execute(new String[] { newURL });
		} else {
			new AlertDialog.Builder(activity)
			.setTitle("温馨提示：").setMessage("连接服务器失败，请检查网络")
			.setNegativeButton("确定",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * 获取指定日期之前若干天的日期
	 */
	private Date getDateBefore(Date d,int i){      
		Calendar now =Calendar.getInstance();      
		now.setTime(d);      
		// Calendar is lenient, so a day at or below zero rolls back into earlier months: day 5
		// minus 10 gives day -5, which becomes six days before the 1st.
		now.set(Calendar.DATE,now.get(Calendar.DATE)-i);     
		return now.getTime();   
		}

	/** 显示对话框 */
	private void showProgressDialog() {
		// Only one progress dialog exists at a time. A second call while it is showing does
		// nothing.
		if (mDialog == null) {
			// With no activity there is nothing to attach a dialog to, so none is created.
			if (activity == null) {
				closeProgressDialog();
			} else {
				mDialog = new ProgressDialog(activity);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage("正在加载 ，请等待...");
				mDialog.setIndeterminate(false);
				// The back key can cancel it, so the dismiss listener below also clears mDialog.
				// Otherwise a cancelled dialog would block every later one.
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);// 设置点击外部不会关闭对话框
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
				mDialog.show();
			}
		}
	}
	
	/** 关闭对话框 */
	private void closeProgressDialog() {
		// Clearing the field here as well as in the dismiss listener leaves it null even if this
		// runs before the listener does.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	
	/**
	 * Binds a list of ListItemModelToAll rows, or String separator entries, to the list view. Any
	 * other object type throws in getView.
	 */
	public class LeaveApplicationListViewAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		/**
		 * A reference to the caller's list, not a copy. Changes made to that list appear after
		 * notifyDataSetChanged.
		 */
		private List<Object> mObjects;
		private Context mContext;

		
		@SuppressWarnings("static-access")
		public LeaveApplicationListViewAdapter(Context context, List<Object> objects) {
			mContext = context;
			mObjects = objects;
			mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Only swaps the reference. Callers must call notifyDataSetChanged afterwards for the view
		 * to update.
		 */
		public void setList(List<Object> objects) {
			mObjects = objects;
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than throwing.
			return mObjects == null ? 0 : mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row, which is how String
			// separators become unclickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) { 
			// String entries are separators and can't be tapped. Every other row can.
			Object o = mObjects.get(position);
			if (o instanceof String) {
				return false;
			}
			return  true;
			}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
				ViewHolder holder;
				// Views are recycled: a new view is inflated only when none is passed in, and its
				// child views are cached in a ViewHolder tag so findViewById runs once per view.
				if (view == null) {
					view = mInflater.inflate(R.layout.leave_application_listview_item, parent,
							false);
					holder = new ViewHolder();
					holder.leave_application_listview_item_ll = (RelativeLayout) view.findViewById(R.id.leave_application_listview_item_ll);
					holder.leave_application_listview_item_tv1 = (TextView) view.findViewById(R.id.leave_application_listview_item_tv1);
					holder.leave_application_listview_item_tv2 = (TextView) view.findViewById(R.id.leave_application_listview_item_tv2);
					holder.leave_application_listview_item_iv = (ImageView) view.findViewById(R.id.leave_application_listview_item_iv);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				Object o = mObjects.get(position);
				if (o instanceof String) {
					// An empty-string entry is drawn as a short spacer with its icon hidden. Any
					// String entry loses its background.
					if (o.toString().equals("")) {
						holder.leave_application_listview_item_tv1.setHeight(25);
						holder.leave_application_listview_item_iv.setVisibility(View.GONE);
					}
					holder.leave_application_listview_item_ll.setBackgroundResource(0);
				} else if (o instanceof ListItemModelToAll) {
					ListItemModelToAll lItemModel = (ListItemModelToAll) o;
					LeaveApplicationDetail applicationDetail = (LeaveApplicationDetail) lItemModel.getObject();
					holder.leave_application_listview_item_tv1.setText(applicationDetail.lockType);
					holder.leave_application_listview_item_tv1.setTextColor(Color
							.BLACK);
					holder.leave_application_listview_item_tv1.setTextSize(20.0f);
					holder.leave_application_listview_item_tv1.setPadding(20, 20, 10, 20);
					String 	leaveStart = "";
					String leaveEnd = "";
					// Server times in "yyyy-MM-dd HH:mm:ss" are cut down to the date part for
					// display.
					SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf1 =  new SimpleDateFormat("yyyy-MM-dd");
					// Both dates are parsed in one try block. If the start fails, neither is set
					// and the row shows only the separator between two empty strings.
					try {
						Date date1 = sdf.parse(applicationDetail.leaveStart);
						Date date2 = sdf.parse(applicationDetail.leaveEnd);
						leaveStart =  sdf1.format(date1);
						leaveEnd = sdf1.format(date2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.leave_application_listview_item_tv2.setText(leaveStart+"至"+leaveEnd);
					holder.leave_application_listview_item_tv2.setTextColor(Color
							.BLACK);
					holder.leave_application_listview_item_tv2.setTextSize(20.0f);
					holder.leave_application_listview_item_tv2.setPadding(20, 20, 10, 20);
					// The style string picks the row background so rows join into one rounded
					// block. initData here only produces UP, MIDDLE and DOWN.
					if ("ALL".equals(lItemModel.getStylename())) {
						holder.leave_application_listview_item_ll.setBackgroundResource(R.drawable.listview_style);
					} else if ("UP".equals(lItemModel.getStylename())) {
						holder.leave_application_listview_item_ll.setBackgroundResource(R.drawable.flight_up);
					} else if ("MIDDLE".equals(lItemModel.getStylename())) {
						holder.leave_application_listview_item_ll.setBackgroundResource(R.drawable.flight_middle);
					} else if ("DOWN".equals(lItemModel.getStylename())) {
						holder.leave_application_listview_item_ll.setBackgroundResource(R.drawable.flight_down);
					}

				} else {
					// Any item that is neither a String nor a ListItemModelToAll is rejected
					// outright.
					throw new UnsupportedOperationException();
				}
			return view;
		}

		/**
		 * Holds a row's child views once they are found, so recycled rows don't search the layout
		 * again.
		 */
		class ViewHolder {
			RelativeLayout leave_application_listview_item_ll;
			TextView leave_application_listview_item_tv1;
			TextView leave_application_listview_item_tv2;
			ImageView leave_application_listview_item_iv;
		}

	}
}
