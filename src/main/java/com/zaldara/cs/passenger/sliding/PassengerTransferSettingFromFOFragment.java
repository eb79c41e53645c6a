/*
 * Lets the user edit two times from a sliding panel: the current flight's actual arrival time and
 * a transfer flight's date. The constructor's flag picks the mode. With "Statistics" the fragment
 * edits a TransferFlightInfo taken from info_list at position, and flightFlag may hide one of the
 * two rows; otherwise it edits the passenger field. Each button opens a DateAndTimeDialog with
 * this fragment as listener, and getDateAndTime receives the chosen value. It writes the value
 * into the cached FlightInfo and passenger lists, recomputes each passenger's transferDelayFlag
 * and refreshes the host activity's left navigation; transfer dates are also written to the
 * Passenger table.
 */
package com.zaldara.cs.passenger.sliding;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.passenger.detail.DateAndTimeListener;
import com.zaldara.cs.transferStatistics.TransferFlightInfo;
import com.zaldara.cs.transferStatistics.TransferStatisticsActivity;
import com.zaldara.cs.transferStatistics.TransferStatisticsUtil;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.DateAndTimeDialog;

import java.util.ArrayList;

public class PassengerTransferSettingFromFOFragment extends Fragment implements DateAndTimeListener{

	private TransferStatisticsActivity activity;
	Passenger passenger;
	ArrayList<Object> allPassengers;
	ArrayList<TransferFlightInfo> info_list = new ArrayList<TransferFlightInfo>();
	/**
	 * Source of the current FlightInfo and of the two passenger lists (allDatas and allSeatDatas)
	 * that every date edit rewrites.
	 */
	private SinglePassengerInfo cache = SinglePassengerInfo.newInstance();
	TextView flight_value,transfer_value;
	String flag;
	private TransferFlightInfo info;
	int position;
	String flightFlag;
	
	/**
	 * A flag of "Statistics" selects the statistics mode, position indexes info_list, and a
	 * flightFlag of "CURRENT" or "TRANSFER" keeps only that row visible.
	 */
	public PassengerTransferSettingFromFOFragment(String flag,ArrayList<TransferFlightInfo> info_list,int postion,String flightFlag){
		super();
		this.flag = flag;
		this.info_list = info_list;
		this.position = postion;
		this.flightFlag = flightFlag;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host must be a TransferStatisticsActivity; its shared leftButton is reused here as a
		// back button that pops this fragment.
		activity = (TransferStatisticsActivity) getActivity();
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.sliding_transfer_setting, null);
		final Button leftButton = activity.leftButton;
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.popFragment();
			}
		});
		
		RelativeLayout current_layout = (RelativeLayout) view.findViewById(R.id.transfer_currentFlight_layout);
		View aView = view.findViewById(R.id.transfer_view);//分割线
		RelativeLayout transfer_layout = (RelativeLayout) view.findViewById(R.id.transfer_transferFlight_layout);
		Button flight_btn = (Button) view.findViewById(R.id.flight_btn);
		// Tags 1 and 2 are how the shared clickListener and getDateAndTime tell the current-flight
		// time from the transfer-flight time.
		flight_btn.setTag(1);
		Button transfer_btn = (Button) view.findViewById(R.id.transfer_flight_btn);
		transfer_btn.setTag(2);
		flight_value = (TextView) view.findViewById(R.id.flight_value);
		transfer_value = (TextView) view.findViewById(R.id.transfer_flight_value);
		FlightInfo flightInfo = cache.flightInfo;
		// The text is set only when the cached arrival time is non-empty; otherwise the layout's
		// own text stays.
		if(flightInfo.flightActArrLocalTime!=null&&flightInfo.flightActArrLocalTime.length()!=0){
			flight_value.setText(flightInfo.flightActArrLocalTime);//初始化当前航班的时间
		}
		if(flag!=null&&flag.equals("Statistics")){
			if(flightFlag!=null && flightFlag.equals("CURRENT")){
				aView.setVisibility(View.GONE);
				transfer_layout.setVisibility(View.GONE);
			}else if(flightFlag!=null && flightFlag.equals("TRANSFER")){
				aView.setVisibility(View.GONE);
				current_layout.setVisibility(View.GONE);
			}
			// position must be a valid index into info_list; if that entry is not a
			// TransferFlightInfo, info stays null and the passenger's tFltDate is shown instead.
			if(info_list!=null && info_list.size()>0){
				Object object = info_list.get(position);
				if(object instanceof TransferFlightInfo){
					info = (TransferFlightInfo) object;	
				}
			}
		}
		if(info!=null){
			transfer_value.setText(info.t_flightDate);//初始化中转到航班的时间
		}else{
			transfer_value.setText(passenger.tFltDate);//初始化中转到航班的时间
		}
		// The date captured here is replaced in onClick by the TextView's text at click time, so
		// the dialog opens on the value currently shown.
		flight_btn.setOnClickListener(new clickListener(flight_value.getText().toString()));
		transfer_btn.setOnClickListener(new clickListener(transfer_value.getText().toString()));
		return view;
	}
	
	
	/**
	 * Shared click handler for both buttons; the button's tag decides which TextView supplies the
	 * dialog's starting date.
	 */
	class clickListener implements View.OnClickListener{

		String date;
		public clickListener(String date){
			this.date = date;
		}
		@Override
		public void onClick(View v) {
			if(v instanceof Button){
				int tag = (Integer) v.getTag();
				if(tag == 1){//flight
					date = flight_value.getText().toString();
				}else{//transfer
					date = transfer_value.getText().toString();
				}
				showDateAndTimeDialog(tag,date);
			}
		}	
	}

	private void showDateAndTimeDialog(int tag,String date) {
		DateAndTimeDialog dialog = new DateAndTimeDialog(getActivity(), this, tag, date);
		 // Returning true consumes every key event, so the back key cannot dismiss the dialog.
		 dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode,
		                KeyEvent event) {
		            return true;
		        }
		    }); 
		dialog.show();
	}
	/**
	 * Callback from DateAndTimeDialog with the chosen value and the tag of the button that opened
	 * it.
	 */
	@Override
	public void getDateAndTime(String dateStr,int tag) {
		if(tag==1){
			flight_value.setText(dateStr);
			FlightInfo flightInfo = cache.flightInfo;
			// The new arrival time goes into the cached FlightInfo before the loops, and save() is
			// called on it.
			flightInfo.flightActArrLocalTime = dateStr;
			flightInfo.save();
			
			ArrayList<Object> allDatas = cache.allDatas;
			ArrayList<Object> allSeatDatas = cache.allSeatDatas;
			Object object;
			int allSize = allDatas.size();
			int seatSize = allSeatDatas.size();
			for(int i = 0;i < allSize; i++){
				object = allDatas.get(i);
				if (object instanceof Passenger) {
					Passenger psg = (Passenger) object;
					// Delay rule: CalendarUtil.correctDate(transfer date, arrival time) returning
					// null marks the passenger "Y" and any other result marks "N". The flag
					// changes only when tFltDate is longer than 14 characters; a 10-character
					// date, for example, keeps its old flag.
					if(psg.tFltDate!=null&&!psg.tFltDate.equals("")){//这里中转的航班时间为空的话就不做处理表示没有中转航班，不需要判断是否延误
						String time = CalendarUtil.correctDate(psg.tFltDate, dateStr);
						if(psg.tFltDate.length()>14){
							if(time==null){//如果时间为空的情况下，标记乘机人已经延误
								psg.transferDelayFlag = "Y";//表示已延误
							}else{//时间不为空则标记未延误
								psg.transferDelayFlag = "N";//表示未延误
							}
						}
					}
				}
			}
			// The seat-ordered list holds its own entries and gets the same delay rule separately.
			for(int i = 0;i < seatSize; i++){
				object = allSeatDatas.get(i);
				if (object instanceof Passenger) {
					Passenger psg = (Passenger) object;
					if(psg.tFltDate!=null&&!psg.tFltDate.equals("")){//这里中转的航班时间为空的话就不做处理表示没有中转航班，不需要判断是否延误
						String time = CalendarUtil.correctDate(psg.tFltDate, dateStr);
						if(psg.tFltDate.length()>14){
							if(time==null){//如果时间为空的情况下，标记乘机人已经延误
								psg.transferDelayFlag = "Y";//表示已延误
							}else{//时间不为空则标记未延误
								psg.transferDelayFlag = "N";//表示未延误
							}
						}
					}
				}
			}
			// Refreshes the left navigation after the delay flags change.
			TransferStatisticsUtil.refreshLeftNavData(activity);
			// In statistics mode every entry takes the new arrival time before the waiting times
			// are recomputed from it.
			if(flag!=null&&flag.equals("Statistics")){
				int size = info_list.size();
				for(int i=0;i<size;i++){
					Object objects = info_list.get(i);
					if(objects instanceof TransferFlightInfo){
						TransferFlightInfo fInfo = (TransferFlightInfo) objects;
						fInfo.flightActArrLocalTime = dateStr;
					}
				}
				updateTransferStatisticsInfo();
			}
			
		}else if(tag==2){
			// The transfer date is stored on info or on passenger before
			// updatePassengerTranferDate runs, because that method matches rows by info.t_flightNo
			// or passenger.tFlownFltNo.
			transfer_value.setText(dateStr);
			if(flag!=null&&flag.equals("Statistics")){
				info.t_flightDate = dateStr;
				updateTransferStatisticsInfo();
			}else{
				passenger.tFltDate = dateStr;
			}
			updatePassengerTranferDate(dateStr);
		}
	}

	/**
	 * Writes the new transfer date to every Passenger row whose tFlownFltNo matches the edited
	 * flight number and mirrors it in both cached lists. It then recomputes delay flags against
	 * the cached arrival time, so it depends on getDateAndTime having updated that time first.
	 */
	private void updatePassengerTranferDate(String dateStr) {
		FlightInfo flightInfo = cache.flightInfo;
		String arrTime = flightInfo.flightActArrLocalTime;
		Application mApplication = (Application) getActivity().getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		
		if(flag!=null&&flag.equals("Statistics")){
			
			ContentValues values = new ContentValues();
			values.put("tFltDate", dateStr);
			String where = "tFlownFltNo = ?";//根据联程航班号修改中转航班时间
			// In statistics mode the rows are keyed by the TransferFlightInfo's t_flightNo.
			database.update("Passenger", values, where, new String[]{String.valueOf(info.t_flightNo)});
			
			ArrayList<Object> allDatas = cache.allDatas;
			ArrayList<Object> allSeatDatas = cache.allSeatDatas;
			int size = allDatas.size();
			int seatSize = allSeatDatas.size();
			for(int i = 0;i < size; i++){
				Object object = allDatas.get(i);
				if (object instanceof Passenger) {
					Passenger psg = (Passenger) object;
					if(psg.tFlownFltNo.equals(info.t_flightNo)){//根据联程航班号修改中转航班时间
						psg.tFltDate = dateStr;
					}
					if(psg.tFltDate!=null&&!psg.tFltDate.equals("")){//这里中转的航班时间为空的话就不做处理表示没有中转航班，不需要判断是否延误
						String time = CalendarUtil.correctDate(psg.tFltDate, arrTime);
						if(psg.tFltDate.length()>14){
							if(time==null){//如果时间为空的情况下，标记乘机人已经延误
								psg.transferDelayFlag = "Y";//表示已延误
							}else{//时间不为空则标记未延误
								psg.transferDelayFlag = "N";//表示未延误
							}
						}
					}
				}
			}
			for(int i = 0;i < seatSize; i++){
				Object object = allSeatDatas.get(i);
				if (object instanceof Passenger) {
					Passenger psg = (Passenger) object;
					if(psg.tFlownFltNo.equals(info.t_flightNo)){//根据联程航班号修改中转航班时间
						psg.tFltDate = dateStr;
					}
					if(psg.tFltDate!=null&&!psg.tFltDate.equals("")){//这里中转的航班时间为空的话就不做处理表示没有中转航班，不需要判断是否延误
						String time = CalendarUtil.correctDate(psg.tFltDate, arrTime);
						if(psg.tFltDate.length()>14){
							if(time==null){//如果时间为空的情况下，标记乘机人已经延误
								psg.transferDelayFlag = "Y";//表示已延误
							}else{//时间不为空则标记未延误
								psg.transferDelayFlag = "N";//表示未延误
							}
						}
					}
				}
			}
			TransferStatisticsUtil.refreshLeftNavData(activity);
		}else{
			ContentValues values = new ContentValues();
			values.put("tFltDate", dateStr);
			String where = "tFlownFltNo = ?";//根据联程航班号修改中转航班时间
			database.update("Passenger", values, where, new String[]{String.valueOf(passenger.tFlownFltNo)});
			
			ArrayList<Object> allDatas = cache.allDatas;
			ArrayList<Object> allSeatDatas = cache.allSeatDatas;
			int allSize = allDatas.size();
			int seatSize = allSeatDatas.size();
			for(int i = 0;i < allSize; i++){
				Object obj = allDatas.get(i);
				if (obj instanceof Passenger) {
					Passenger psg = (Passenger) obj;
					if(psg.tFlownFltNo.equals(passenger.tFlownFltNo)){//根据联程航班号修改中转航班时间
						psg.tFltDate = dateStr;
					}
					// This loop uses a different rule from the others: there is no empty or length
					// check, and the flag is "Y" only when correctDate returns null and
					// psg.transfer is "Y"; every other passenger gets "N".
					String time = CalendarUtil.correctDate(psg.tFltDate, arrTime);
					if(time==null&&psg.transfer.equals("Y")){//如果时间为空的情况下，标记乘机人已经延误
						psg.transferDelayFlag = "Y";//表示已延误
					}else{
						psg.transferDelayFlag = "N";//表示未延误
					}
				}
			}
			for(int i = 0;i < seatSize; i++){
				Object object = allSeatDatas.get(i);
				if (object instanceof Passenger) {
					Passenger psg = (Passenger) object;
					if(psg.tFlownFltNo.equals(passenger.tFlownFltNo)){//根据联程航班号修改中转航班时间
						psg.tFltDate = dateStr;
					}
					if(psg.tFltDate!=null&&!psg.tFltDate.equals("")){//这里中转的航班时间为空的话就不做处理表示没有中转航班，不需要判断是否延误
						String time = CalendarUtil.correctDate(psg.tFltDate, arrTime);
						if(psg.tFltDate.length()>14){
							if(time==null){//如果时间为空的情况下，标记乘机人已经延误
								psg.transferDelayFlag = "Y";//表示已延误
							}else{//时间不为空则标记未延误
								psg.transferDelayFlag = "N";//表示未延误
							}
						}
					}
				}
			}
			TransferStatisticsUtil.refreshLeftNavData(activity);
		}
		// The database opened at the start is closed after both branches finish.
		database.close();	
	}

	/**
	 * Recomputes waitingTime for every TransferFlightInfo from its t_flightDate and
	 * flightActArrLocalTime; it is called after either value changes.
	 */
	private void updateTransferStatisticsInfo() {
		int size = info_list.size();
		for(int i=0;i<size;i++){
			Object object = info_list.get(i);
			if(object instanceof TransferFlightInfo){
				TransferFlightInfo flightInfo = (TransferFlightInfo) object;
				flightInfo.waitingTime = CalendarUtil.getWaitingTime(flightInfo.t_flightDate, flightInfo.flightActArrLocalTime);
			}
		}
	}

}
