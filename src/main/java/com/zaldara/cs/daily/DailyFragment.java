/*
 * Shows the cabin log menu for one flight and routes each tapped row to the matching entry screen.
 * onCreateView reads the seat entries on the UI thread, then builds the row list on a worker
 * thread and hands it back through a Handler. That Handler either installs a DailyAdapter or, when
 * no log records came back, shows a notice that depends on the user's role. The click listener
 * relies on the row order built there and on cabinNoInfos, isDisplayLongHaulFltFB and flag, which
 * it shares with onCreateView and its worker thread. setNavigationActivity must be called before
 * the view is created, and onPause and onResume hide and restore any open notice.
 */
package com.zaldara.cs.daily;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Application;
import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.losegoodsmanage.LGMUtil;

import java.util.ArrayList;

public class DailyFragment extends Fragment {
	private Context context;
	private FlightInfo flightInfo;
	private NavigationActivity navigationActivity;

	public DailyFragment() {
	}

	/**
	 * Used when a flight is known; if flightInfo stays null, onCreateView shows only a placeholder
	 * text.
	 */
	public DailyFragment(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	/**
	 * Seat entries read in onCreateView; the click listener needs it non-empty for row 0 and
	 * checks every entry's number before opening a log form.
	 */
	private ArrayList<CabinNoInfo> cabinNoInfos;
	/**
	 * Stays true between clicks: the listener sets it false when an entry lacks a number and
	 * resets it right after showing the warning.
	 */
	private Boolean flag = true;

	/**
	 * Recomputed on each click, and only while the long-haul row is shown, from whether a
	 * long-haul record with status Y is stored; while false it keeps ordinary log forms closed.
	 */
	private boolean longHaulStatu = false;
	/**
	 * Written by the worker thread in onCreateView when any record has the long-haul type; it
	 * shifts every row after row 0 down by one position.
	 */
	boolean isDisplayLongHaulFltFB = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		/** 隐藏右上角“保存”按钮 */
		navigationActivity.rightButton.setVisibility(View.GONE);

			// Without a flight no list is built, so the listener and the worker thread never run.
			if (null == flightInfo) {
				TextView view = new TextView(context);
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1);
				view.setLayoutParams(layoutParams);
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.BLACK);
				view.setTextSize(20);
				view.setText("没有乘务日志");
				return view;
			}

			View view = inflater.inflate(R.layout.daily_main, null);
			final ListView dailyListView = (ListView) view.findViewById(R.id.typeResult);
			dailyListView.setOnItemClickListener(styeItemClickListener);

			// Read synchronously before the worker starts, so the listener can use it as soon as
			// rows appear.
			cabinNoInfos = CabinNoInfo.query(getActivity(), CabinNoInfo.class);

			final ArrayList<Object> cabinLogInfos = new ArrayList<Object>();
			// Created without a Looper argument, so handleMessage runs on the thread calling
			// onCreateView, which lets it set the ListView adapter.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// The seat, score and blank rows are always added, so three rows means no
						// records came back; e.g. two ordinary records give five rows and the
						// adapter is set.
						if (cabinLogInfos.size() > 3) {

							DailyAdapter dailyAdapter = new DailyAdapter(
									cabinLogInfos, getActivity());
							dailyListView.setAdapter(dailyAdapter);
						} else {
							String puser = DbService.getCurrentName(context);
							// 获取职务
							String role = DbService
									.getCurrentNameRole(context);

							// The role returned here picks the message: a role containing DA is
							// asked to download the flight again, any other role is told no log is
							// needed.
							role = LGMUtil.getRole(role, puser);
							if (context != null) {
								if (role.contains("DA")) {
									// Builders and shown dialogs are kept in fields so a repeated
									// message reuses them and onPause can dismiss them; the
									// isShowing check prevents stacking a second copy.
									if (dialog == null) {

										dialog = new AlertDialog.Builder(
												context)
												.setMessage(
														"抱歉，没有获取到乘务日志相关内容，请重新下载本次航班，谢谢！")
												.setNegativeButton("OK", null);
									}
									if(shownDialog == null || !shownDialog.isShowing()){
										shownDialog = dialog.show();
									}
								} else {
									if (dialog2 == null) {

										dialog2 = new AlertDialog.Builder(
												context).setMessage(
														"您没有担当机上乘务领导的航班,无需录入日志!")
												.setNegativeButton("OK", null);
									}
									if(shownDialog2 == null || !shownDialog2.isShowing()){
										shownDialog2 = dialog2.show();
									}
								}
							}
						}
					}
				}
			};

			new Thread() {
				public void run() {
					// Row order built here: the seat row, one long-haul row per record of that
					// type, the score row, a blank row, then every other record in query order;
					// onItemClick maps positions by this order.
					ArrayList<CabinLogInfo> dataes = CabinLogInfo.query(
							getActivity(), CabinLogInfo.class);
					int size = dataes.size();
					cabinLogInfos.add("号位");
					for (int i = 0; i < size; i++) {
						if (dataes.get(i).getTypeName().toString().trim()
								.equals("远程航班驻外情况反馈")) {
							cabinLogInfos.add("远程航班驻外情况反馈");
							isDisplayLongHaulFltFB = true;
						}
					}
					cabinLogInfos.add("保障评分");
					cabinLogInfos.add("blank");

					for (int i = 0; i < size; i++) {
						if (dataes.get(i).getTypeName().toString().trim()
								.equals("远程航班驻外情况反馈")) {
						} else {
							cabinLogInfos.add(dataes.get(i));
						}
					}
					// Message 1 is the only what value handleMessage acts on.
					handler.sendEmptyMessage(1);
				}
			}.start();

			return view;
	}

	/**
	 * Creates 15 sample log records, all with the same logId and status N, saves each and returns
	 * them in creation order; the last has the long-haul type, so a list built from them shows the
	 * long-haul row.
	 */
	public static ArrayList<CabinLogInfo> initDemoDatas(Context context){ 
		ArrayList<CabinLogInfo> cabinLogInfos = new ArrayList<CabinLogInfo>();
		CabinLogInfo log1 = new CabinLogInfo(context);
		log1.logId = "logId";
		log1.typeName = "安全信息";
		log1.status = "N";
		log1.save();
		cabinLogInfos.add(log1);
		CabinLogInfo log2 = new CabinLogInfo(context);
		log2.logId = "logId";
		log2.typeName = "航食";
		log2.status = "N";
		log2.save();
		cabinLogInfos.add(log2);
		CabinLogInfo log3 = new CabinLogInfo(context);
		log3.logId = "logId";
		log3.typeName = "机供品";
		log3.status = "N";
		log3.save();
		cabinLogInfos.add(log3);
		CabinLogInfo log4 = new CabinLogInfo(context);
		log4.logId = "logId";
		log4.typeName = "客舱业务";
		log4.status = "N";
		log4.save();
		cabinLogInfos.add(log4);
		CabinLogInfo log5 = new CabinLogInfo(context);
		log5.logId = "logId";
		log5.typeName = "勤务保障";
		log5.status = "N";
		log5.save();
		cabinLogInfos.add(log5);
		CabinLogInfo log6 = new CabinLogInfo(context);
		log6.logId = "logId";
		log6.typeName = "运行协调";
		log6.status = "N";
		log6.save();
		cabinLogInfos.add(log6);
		CabinLogInfo log7 = new CabinLogInfo(context);
		log7.logId = "logId";
		log7.typeName = "质量管理";
		log7.status = "N";
		log7.save();
		cabinLogInfos.add(log7);
		CabinLogInfo log8 = new CabinLogInfo(context);
		log8.logId = "logId";
		log8.typeName = "特殊情况汇报";
		log8.status = "N";
		log8.save();
		cabinLogInfos.add(log8);
		CabinLogInfo log9 = new CabinLogInfo(context);
		log9.logId = "logId";
		log9.typeName = "乘务组好人好事";
		log9.status = "N";
		log9.save();
		cabinLogInfos.add(log9);
		CabinLogInfo log10 = new CabinLogInfo(context);
		log10.logId = "logId";
		log10.typeName = "乘务组存在问题";
		log10.status = "N";
		log10.save();
		cabinLogInfos.add(log10);
		CabinLogInfo log11 = new CabinLogInfo(context);
		log11.logId = "logId";
		log11.typeName = "高端旅客信息";
		log11.status = "N";
		log11.save();
		cabinLogInfos.add(log11);
		CabinLogInfo log12 = new CabinLogInfo(context);
		log12.logId = "logId";
		log12.typeName = "外籍乘务组信息";
		log12.status = "N";
		log12.save();
		cabinLogInfos.add(log12);
		CabinLogInfo log13 = new CabinLogInfo(context);
		log13.logId = "logId";
		log13.typeName = "旅客遗失物品信息";
		log13.status = "N";
		log13.save();
		cabinLogInfos.add(log13);
		CabinLogInfo log14 = new CabinLogInfo(context);
		log14.logId = "logId";
		log14.typeName = "其他意见及建议";
		log14.status = "N";
		log14.save();
		cabinLogInfos.add(log14);
		CabinLogInfo log15 = new CabinLogInfo(context);
		log15.logId = "logId";
		log15.typeName = "远程航班驻外情况反馈";
		log15.status = "N";
		log15.save();
		cabinLogInfos.add(log15);
		
		return cabinLogInfos;
	}
	
	/**
	 * Creates and saves five sample seat entries with ids noid1 to noid5 and modifyFlag Y,
	 * returned in that order.
	 */
	public static ArrayList<CabinNoInfo> initDemoDatas1(Context context) {
		
		ArrayList<CabinNoInfo> cabinNoInfos = new ArrayList<CabinNoInfo>();
		
		CabinNoInfo no1 = new CabinNoInfo(context);
		no1.modifyFlag = "Y";
		no1.name = "乘务长1(DA)";
		no1.noId = "noid1";
		no1.save();
		cabinNoInfos.add(no1);
		CabinNoInfo no2 = new CabinNoInfo(context);
		no2.modifyFlag = "Y";
		no2.name = "乘务长2(HA)";
		no2.noId = "noid2";
		no2.save();
		cabinNoInfos.add(no2);
		CabinNoInfo no3 = new CabinNoInfo(context);
		no3.modifyFlag = "Y";
		no3.name = "乘务员1(AT)";
		no3.noId = "noid3";
		no3.save();
		cabinNoInfos.add(no3);
		CabinNoInfo no4 = new CabinNoInfo(context);
		no4.modifyFlag = "Y";
		no4.name = "乘务员2(AT)";
		no4.noId = "noid4";
		no4.save();
		cabinNoInfos.add(no4);
		CabinNoInfo no5 = new CabinNoInfo(context);
		no5.modifyFlag = "Y";
		no5.name = "乘务员3(SG)";
		no5.noId = "noid5";
		no5.save();
		cabinNoInfos.add(no5);
		
		return cabinNoInfos;
	}

	/**
	 * Routes a tapped row by position: 0 opens the seat screen, 1 opens long-haul feedback when
	 * that row is shown, the score row opens DailyGradeFragment, and later rows open
	 * DailyModifyFragment with the row text as type name.
	 */
	AdapterView.OnItemClickListener styeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View item, int position,
				long id) {
			
			// Recounted on every click, so feedback saved on the pushed screen counts once the
			// user returns here; a count of 0 leaves longHaulStatu false.
			if (isDisplayLongHaulFltFB) {
	            Application mApplication=(Application) context.getApplicationContext();
		        SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
		        StringBuffer sql = new StringBuffer();
		        sql.append("select count(*) as total from CabinLogInfo where typeName = '远程航班驻外情况反馈' and status = 'Y'");
		        String total = "0";
		        Cursor cursor = db.rawQuery(sql.toString(), null);
		        while (cursor.moveToNext()) {
		        	// The count query yields one row, so this reads it once; total stays "0" if no
		        	// row comes back.
		        	total = cursor.getString(cursor.getColumnIndex("total"));
		        }
		        cursor.close();
		        db.close();
		        
		        
		        if (Integer.parseInt(total) > 0) {
		        	longHaulStatu = true;
		        } else {
		        	longHaulStatu = false;
				}
		          
			}
			if (position == 0) {
				// A null or empty seat list shows the same not-lead notice the handler uses,
				// instead of the seat screen.
				if (null!=cabinNoInfos&& cabinNoInfos.size()>0) {
					NumberFragment numberFragment = new NumberFragment();
					numberFragment.setNavigationActivity(navigationActivity);
					navigationActivity.pushFragment("乘务日志", numberFragment);
				}else{
					new AlertDialog.Builder(context).setMessage("您没有担当机上乘务领导的航班,无需录入日志!").setPositiveButton("OK", null).show();
				}
			} 
			else if(position==1 && isDisplayLongHaulFltFB){
				
				if(null!=cabinNoInfos){
					int size = cabinNoInfos.size();
					// Any seat entry with a null or empty number blocks the screen; e.g. numbers
					// A1, null, B2 stop the loop at the second entry.
					for(int i=0;i<size;i++){
						String num =(null==cabinNoInfos.get(i).getNum())?"":cabinNoInfos.get(i).getNum();
						if("".equals(num)){
							flag = false;
							break;
						}
					}			
				}
				if(flag){
					TextView typeText = (TextView) item.findViewById(R.id.daily_item_id);
					String typeNameStr = typeText.getText().toString();
					
					// The row text may carry the required-field suffix; it is stripped so the
					// feedback screen gets the plain type name.
					if(typeNameStr.equals("远程航班驻外情况反馈（必填！）")){
						typeNameStr = "远程航班驻外情况反馈";
					}
					LongHaulFltFeedbackFragment	lFeedbackFragment = new LongHaulFltFeedbackFragment(typeNameStr);
					navigationActivity.pushFragment("远程航班驻外情况反馈", lFeedbackFragment);
				}else{
					new AlertDialog.Builder(getActivity())
					.setMessage("无输入号位，请输入并保存")
					.setPositiveButton("OK", null)
					.show();
					// Restores flag to true before the next click.
					flag = true;
				}
			}
			else if (position == 2 || (!isDisplayLongHaulFltFB && position == 1)) {
				
				// This branch takes position 2 in either layout, and position 1 when the long-haul
				// row is absent.
				DailyGradeFragment dailyGradeFragement = new DailyGradeFragment();
				
				navigationActivity.pushFragment("保障评分", dailyGradeFragement);
			} 
			else {
				// Same seat-number check as the long-haul branch, run before any log form opens.
				if(null!=cabinNoInfos){
					int size = cabinNoInfos.size();
					for(int i=0;i<size;i++){
						String num =(null==cabinNoInfos.get(i).getNum())?"":cabinNoInfos.get(i).getNum();
						if("".equals(num)){
							flag = false;
							break;
						}
					}			
				}
				if(flag){
					// While the long-haul row is present, ordinary forms stay closed until a
					// long-haul record has status Y.
					if(!longHaulStatu && isDisplayLongHaulFltFB){
							new AlertDialog.Builder(getActivity()).setMessage("远程航班驻外情况反馈未填写，请输入并保存").setPositiveButton("OK", null).show();
					}else{
					
						// The row's displayed text becomes the type name passed along with the
						// flight.
						TextView typeText = (TextView) item.findViewById(R.id.daily_item_id);
						String typeNameStr = typeText.getText().toString();
						DailyModifyFragment dailyModifyFragement = new DailyModifyFragment(typeNameStr, flightInfo);
						dailyModifyFragement.setNavigationActivity(navigationActivity);
						navigationActivity.pushFragment("乘务日志", dailyModifyFragement);
					}
				}else{
					new AlertDialog.Builder(getActivity())
					.setMessage("无输入号位，请输入并保存")
					.setPositiveButton("OK", null)
					.show();
					flag = true;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reshows only dialogs that onPause dismissed; both flags are cleared either way so a
		// later resume does not reopen them.
		if (reshowDialog && shownDialog != null) {
			shownDialog.show();
		}
		reshowDialog = false;
		if (reshowDialog2 && shownDialog2 != null) {
			shownDialog2.show();
		}
		reshowDialog2 = false;
	}

	private AlertDialog.Builder dialog;
	private AlertDialog.Builder dialog2;
	private AlertDialog shownDialog;
	private AlertDialog shownDialog2;
	private boolean reshowDialog;
	private boolean reshowDialog2;

	@Override
	public void onPause() {
		// Dismisses open notices before pausing and records which ones onResume should show again.
		if (shownDialog != null && shownDialog.isShowing()) {
			shownDialog.dismiss();
			reshowDialog = true;
		}
		if (shownDialog2 != null && shownDialog2.isShowing()) {
			shownDialog2.dismiss();
			reshowDialog2 = true;
		}

		super.onPause();
	}

	boolean dailyDatas;
	boolean isDemon;
}
