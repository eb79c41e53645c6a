/*
 * Feeds a list view with one row per onward transfer flight, reading each TransferFlightInfo from
 * the list it was given. getView fills a row's text views and sets the waiting-time colour and the
 * button's visibility from the waiting-time text. A row's button passes the whole list and that
 * row's position to the TransferSettingListener. Rows themselves are not clickable, so that button
 * is their only action.
 */
package com.zaldara.cs.transferStatistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.passenger.detail.TransferSettingListener;

import java.util.ArrayList;

public class TransferStatisticsAdapter extends BaseAdapter{
	private ArrayList<TransferFlightInfo> info_list;
	private Context context;
	TransferSettingListener transferListener;
	
	/**
	 * Sent with every row click together with FLIGHT_FLAG, so the setting screen receives
	 * "TRANSFER" from rows, while the fragment's header button sends "CURRENT".
	 */
	private String flag = "Statistics";
   private String FLIGHT_FLAG = "TRANSFER";
	
	public TransferStatisticsAdapter(ArrayList<TransferFlightInfo> list, Context context, TransferSettingListener listener){
		info_list = new ArrayList<TransferFlightInfo>();
		// Keeps the caller's list reference, so rows show whatever that list holds at the moment
		// getView runs.
		this.info_list = list;
		this.context = context;
		this.transferListener = listener;
	}

	@Override
	public int getCount() {
		return info_list.size();
	}

	@Override
	public Object getItem(int position) {
		return info_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A recycled row comes back with its old texts, colour, visibility and listener, so each
		// of them is set again below for the new position.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.transferstatistics_list_item, null);
		}
		
		TextView fltNoView = (TextView) convertView.findViewById(R.id.transfer_flt_info_flightNo_textView);
		TextView timeView = (TextView) convertView.findViewById(R.id.transfer_flt_info_time_textView);
		TextView label = (TextView) convertView.findViewById(R.id.transfer_statistics_label_date);
		TextView tFlightDateView = (TextView) convertView.findViewById(R.id.transfer_flt_info_tFlightDate_textView);
		TextView boardInfoView = (TextView) convertView.findViewById(R.id.transfer_flt_info_boardInfo_textView);
		TextView tShareCode = (TextView)convertView.findViewById(R.id.transfer_tsharecode_textView);
		Button dateButton = (Button) convertView.findViewById(R.id.transfer_flt_info_button);
		
		// A new listener on every bind keeps a recycled row's button tied to its current position,
		// not to the position it was first built for.
		dateButton.setOnClickListener(new dateSettingClick(position));
		
		Object object = info_list.get(position);
		if(object instanceof TransferFlightInfo){
			TransferFlightInfo flightInfo = (TransferFlightInfo) object;
			// For example, flight CZ3101 to PEK with 3 transfer passengers shows as "CZ3101 (PEK
			// 3人) ".
			fltNoView.setText(flightInfo.t_flightNo + " ("+flightInfo.t_Destination+" "+flightInfo.t_count+"人) ");
			String waitingtime =flightInfo.waitingTime;
			// Only the exact text "等待时间不足" turns red with the button shown; "无法计算" hides the
			// button, and any other text, null included, shows it in black.
			if(waitingtime != null && waitingtime.equals("等待时间不足")){
				timeView.setTextColor(android.graphics.Color.RED);
				dateButton.setVisibility(View.VISIBLE);
			}else{
				if("无法计算".equals(waitingtime)){
					dateButton.setVisibility(View.GONE);
				}else{
					dateButton.setVisibility(View.VISIBLE);
				}
				
				timeView.setTextColor(android.graphics.Color.BLACK);
			}
			timeView.setText(waitingtime);
			tFlightDateView.setText(flightInfo.t_flightDate);
			boardInfoView.setText(flightInfo.boardInfo);
			if( flightInfo.t_flightDate != null && flightInfo.t_flightDate.length()>10 ){
				label.setText("起飞时间(当地)");
			}else{
				label.setText("起飞时间(当地)");
			}
			
		/* 共享便于中转联程旅客	
		 * for transfer passenger sharecode statistics	
		 * */
			String tShareCode_s = flightInfo.tShareCode;
			// A null or empty share code is shown as "无" rather than left blank.
			if(tShareCode_s != null && !"".equals(tShareCode_s)){
				tShareCode.setText(flightInfo.tShareCode);
			}else{
				tShareCode.setText("无");
			}
			
		}

		return convertView;
	}

	/**
	 * Returning false for every position makes no row selectable, which leaves the date button as
	 * the row's only touch target.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Holds the row position captured at bind time; if no listener was given, a click does
	 * nothing.
	 */
	class dateSettingClick implements android.view.View.OnClickListener{
		private int position;

		public dateSettingClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(transferListener!=null){
				transferListener.showSettingView(flag, info_list, position, FLIGHT_FLAG);
			}
		}
		
	}

	
	
}
