/*
 * Shows the transfer summary for the current flight. onCreateView takes that flight from the
 * SinglePassengerInfo cache. initData then builds one TransferFlightInfo per distinct onward
 * flight from passenger rows marked transfer = 'Y' and sorts them. After that the header texts and
 * TransferStatisticsAdapter are set up. initData must run before the adapter is created, because
 * sorting replaces info_list with a new list. The fragment is also the adapter's
 * TransferSettingListener, so the header button and each row button both end in showSettingView,
 * which pushes the time-adjustment fragment.
 */
package com.zaldara.cs.transferStatistics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.passenger.detail.TransferSettingListener;
import com.zaldara.cs.passenger.sliding.PassengerTransferSettingFromFOFragment;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class  TransferStatisticsFragment extends Fragment implements TransferSettingListener{
	
	private NavigationActivity activity;
	private int transfer_psg_count = 0;	//中转旅客数
	private int transfer_flight_count = 0;	//中转航班数
	
	private FlightInfo flightInfo ;
		
	private ArrayList<TransferFlightInfo> info_list = new ArrayList<TransferFlightInfo>();
	private int[] statisticsInfo = new int[2];
	/*
	 * 当前航班下中转航班FLAG，转接航班FLAG
	 * */
	private  final String FLIGHT_FLAG = "CURRENT";
	private  final String FLAG        = "Statistics";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.i("TransferStatistics", "TransferStatisticsFragment onCreateView");
		activity = (NavigationActivity) getActivity();
		
		SinglePassengerInfo cache = SinglePassengerInfo.newInstance();
		flightInfo  = cache.flightInfo;
		
		// Has to come before the adapter is built at the end of this method, since initData both
		// fills info_list and replaces it with its sorted copy.
		this.initData();
		View view = inflater.inflate(R.layout.transferstatistics_list, null);
		
		Button leftButton = activity.leftButton;
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				activity.popFragment();
			}
		});
		
		TextView flightView = (TextView) view.findViewById(R.id.transferstatistics_titleView_flight);
		TextView dateView = (TextView) view.findViewById(R.id.transferstatistics_titleView_date);
		TextView infoView = (TextView) view.findViewById(R.id.transferstatistics_titleView_info);
		
		String flightInfoStr = "",date = "",info = "";
		if(flightInfo!=null){
			// Adds "CZ" when the number does not start with it (ignoring case) or is one digit
			// alone, so "3101" becomes "CZ3101" while "cz3101" is left as is; the change is made
			// on the cached flight object itself.
			if( flightInfo.fltNo.toUpperCase().startsWith("CZ")==false || flightInfo.fltNo.matches("\\d")){
				flightInfo.fltNo = "CZ"+flightInfo.fltNo;
			}
			flightInfoStr = "当前航班 " + flightInfo.fltNo + "  预计到达";
			if( flightInfo.flightActArrLocalTime != null ){
				date = flightInfo.flightActArrLocalTime.trim();
			}else{
				date ="";
			}			
		}
		// Both counts come from initData, so the header shows zeros when that method skipped its
		// queries.
		info = "中转旅客"+transfer_psg_count+"位  转出"+transfer_flight_count+"个航班\0";
		
		
		flightView.setText(flightInfoStr);
		dateView.setText(date);
		infoView.setText(info);
		Button dateButton = (Button) view.findViewById(R.id.transferstatistics_button);
		
		if(transfer_flight_count == 0 || "".equals(date)){						//如果没有中转航班或者当前航班动态未获取预计到达时间，则查询中转航班和登机口按钮隐藏
			dateButton.setVisibility(View.GONE);
		}else{
			dateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the setting screen for the current flight at position 0 with
					// "CURRENT", unlike the row buttons, which send "TRANSFER".
					showSettingView(FLAG, info_list, 0, FLIGHT_FLAG);
				}
			});
		}
		
		ListView listView = (ListView) view.findViewById(R.id.transferStatistics_list);
		
		TransferStatisticsAdapter adapter = new TransferStatisticsAdapter(info_list,activity,this);
		listView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		LogUtil.i("TransferStatistics", "TransferStatisticsFragment onResume");
	}
	
	public void initData(){
		// Queries run only when CharValidator.isValidate rejects info_list; otherwise the rows
		// already built are kept and no data is reloaded.
		if(!CharValidator.isValidate(info_list))
		{
			ArrayList<Passenger> transfer_psg_list = new ArrayList<Passenger>();
			ArrayList<Passenger> transfer_fltNo_list = new ArrayList<Passenger>();
			
			Application mApplication =((Application) getActivity().getApplicationContext());
			SQLiteDatabase database = mApplication.getDatabaseManager()
					.openDB();
			String[] columns = { "tFlownFltNo" };
			// The total number of transfer passengers comes from this cursor's row count; each
			// passenger's onward flight number is kept to count passengers per flight later.
			Cursor psg_cursor = database.query("passenger", columns, "transfer = 'Y'", null,
					null, null, null);
			this.transfer_psg_count = psg_cursor.getCount();
			while (psg_cursor.moveToNext()) {
				Passenger passenger = new Passenger(getActivity());				
				passenger.tFlownFltNo = psg_cursor.getString(psg_cursor.getColumnIndex("tFlownFltNo"));
				transfer_psg_list.add(passenger);
			}

			
			String[] columns_fltNo = { "tFlownFltNo", "tFltDate","tDestination","boardGate","gatePosition","tShareCode"};
			// Grouping by tFlownFltNo gives one row per distinct onward flight, so this count is
			// the number of transfer flights; the other columns in a group come from one of its
			// rows, as SQLite does for bare columns.
			Cursor fltNo_cursor = database.query("passenger", columns_fltNo, "transfer = 'Y'", null,
					"tFlownFltNo", null, null);
			transfer_flight_count = fltNo_cursor.getCount();
			
			while (fltNo_cursor.moveToNext()) {
				Passenger passenger = new Passenger(getActivity());
				passenger.tFlownFltNo = fltNo_cursor.getString(fltNo_cursor.getColumnIndex("tFlownFltNo"));
				passenger.tFltDate = fltNo_cursor.getString(fltNo_cursor.getColumnIndex("tFltDate"));
				passenger.tDestination = fltNo_cursor.getString(fltNo_cursor.getColumnIndex("tDestination"));
				passenger.boardGate = fltNo_cursor.getString(fltNo_cursor.getColumnIndex("boardGate"));
				passenger.gatePosition = fltNo_cursor.getString(fltNo_cursor.getColumnIndex("gatePosition"));
				passenger.tShareCode = fltNo_cursor.getString(fltNo_cursor.getColumnIndex("tShareCode"));
				transfer_fltNo_list.add(passenger);
			}

			// Both cursors are read fully before they and the database are closed, because the
			// lists above hold copied values only.
			psg_cursor.close();
			fltNo_cursor.close();
			database.close();

			statisticsInfo[0] = transfer_psg_count;
			statisticsInfo[1] = transfer_flight_count;

			int size_psg = transfer_psg_list.size();
			int size_fltNo = transfer_fltNo_list.size();

			// Every row copies the current flight's arrival times, so flightInfo must be set
			// whenever at least one transfer flight exists.
			for (int i = 0; i < size_fltNo; i++) {
				
				TransferFlightInfo info = new TransferFlightInfo();
				int count = 0;			
				info.t_flightNo = transfer_fltNo_list.get(i).tFlownFltNo;
				info.flightActArrTime =flightInfo.flightActArrTime;
				info.flightActArrLocalTime = flightInfo.flightActArrLocalTime;
				// Counts passengers by matching flight numbers: passengers on A, A and B give
				// counts 2 and 1 for the two grouped flights.
				for (int j = 0; j < size_psg; j++) {
					if (info.t_flightNo.equals(transfer_psg_list.get(j).tFlownFltNo)) {
						count++;
					}

				}
				info.t_count = count;
				info.t_flightDate = transfer_fltNo_list.get(i).tFltDate;
				info.t_origin = flightInfo.destinationName;
				info.t_Destination = transfer_fltNo_list.get(i).tDestination;
				if(info.t_Destination==null || info.t_Destination.equals("")){
					info.t_Destination = "";
				}
				// A missing gate or gate position becomes "无", so boardInfo reads like "G12/无" and
				// never contains "null".
				if(transfer_fltNo_list.get(i).boardGate==null || transfer_fltNo_list.get(i).boardGate.equals("")){
					transfer_fltNo_list.get(i).boardGate = "无";
				}
				if(transfer_fltNo_list.get(i).gatePosition==null || transfer_fltNo_list.get(i).gatePosition.equals("")){
					transfer_fltNo_list.get(i).gatePosition = "无";
				}
				info.boardInfo = transfer_fltNo_list.get(i).boardGate+"/"+transfer_fltNo_list.get(i).gatePosition;
				// The adapter chooses the row's colour and button visibility from this text.
				info.waitingTime = CalendarUtil.getWaitingTime(info.t_flightDate, flightInfo.flightActArrLocalTime);
				/*
				 * 共享便于中转联程旅客	
				 * for transfer passenger statistics	
				 * */
				info.tShareCode = transfer_fltNo_list.get(i).tShareCode;
				
				info_list.add(info);
				
			}
			/*
			 * 对中转航班信息根据起飞时间进行排序 从小到大 问题：info_list可能为空
			 * */
			sortFlightByTime();
		}
		
	}

	@Override
	public void showSettingView() {
		
	}
	
	@Override
	public void showSettingView(String flag,
			ArrayList<TransferFlightInfo> info_list, int postion,String flightFlag) {
		PassengerTransferSettingFromFOFragment fragment = new PassengerTransferSettingFromFOFragment(flag, info_list, postion, flightFlag);
		// Both buttons on this screen arrive here, so the new fragment gets the same list and
		// position that the caller passed in.
		activity.pushFragment("调整时间", fragment);
	}
	
	/**
	 * Entries whose t_flightDate has 11 or more characters are bubble-sorted by
	 * CalendarUtil.compareDate, earliest first. Shorter or missing ones follow, ordered by flight number
	 * ignoring case.
	 */
	private void sortFlightByTime(){
		ArrayList<TransferFlightInfo> tempInfoList = new ArrayList<TransferFlightInfo>();
		ArrayList<TransferFlightInfo> infoList = new ArrayList<TransferFlightInfo>();
		for(int k=0;k<info_list.size();k++){
			TransferFlightInfo info = info_list.get(k);
			// Dates shorter than 11 characters, or missing, cannot be compared by time, so they go
			// to a separate list that is ordered by flight number.
			if(info.t_flightDate == null || info.t_flightDate.length()<11){
				tempInfoList.add(info);
			}else{
				infoList.add(info);
			}
			
		}
		
		for (int i = infoList.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				
				int result = CalendarUtil.compareDate(
						infoList.get(j).t_flightDate,
						infoList.get(j + 1).t_flightDate);
				// Swaps only on a strictly positive result, so entries with equal dates keep their
				// query order.
				if (result > 0) {
					// 交换两个航班的数据
					TransferFlightInfo  info_first = infoList.get(j);
					TransferFlightInfo  info_second = infoList.get(j + 1);
					// Removing and re-inserting at j and then at j + 1 swaps the two neighbours
					// without changing the list size.
					infoList.remove(j);
					infoList.add(j, info_second);
					infoList.remove(j + 1);
					infoList.add(j + 1, info_first);
				}
			}
		}
		
		for(int m =tempInfoList.size() - 1; m>0;m--){
			
			for(int n = 0;n<m;n++){
				
				if(tempInfoList.get(n).t_flightNo.compareToIgnoreCase(tempInfoList.get(n+1).t_flightNo)>0){
					// 交换两个航班的数据
					TransferFlightInfo temp_first = tempInfoList.get(n);
					TransferFlightInfo temp_second = tempInfoList.get(n+1);
					tempInfoList.remove(n);
					tempInfoList.add(n, temp_second);
					tempInfoList.remove(n+1);
					tempInfoList.add(n+1, temp_first);
				}
				
			}
			
		}
		
		// Appending the undated entries after the dated ones places them last, whatever flight
		// numbers they have.
		for(int  p =0;p<tempInfoList.size();p++){
			
			infoList.add(tempInfoList.get(p));
		}
		
		// info_list now refers to a new list, so an object that still holds the old reference does
		// not see the sorted order.
		info_list = infoList;
	}
	
	
	
	
	
}
