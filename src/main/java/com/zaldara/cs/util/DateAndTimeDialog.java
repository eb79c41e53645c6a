/*
 * Shows a date picker and a 24-hour time picker in an untitled dialog, optionally preset from
 * dateStr. On confirm it hands the chosen moment to a DateAndTimeListener as a string together
 * with the caller's tag. All views are inflated and wired in onCreate; commit reports and then
 * dismisses, while cancel only dismisses.
 */
package com.zaldara.cs.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zaldara.cs.R;
import com.zaldara.cs.passenger.detail.DateAndTimeListener;

import java.util.Map;

public class DateAndTimeDialog extends Dialog {
	public Button commitBtn,cancelBtn;  
	
	public DatePicker datePicker;
	
	public TimePicker timePicker;
	
	DateAndTimeListener listener;
	
	Context context;
	
	/**
	 * Handed back unchanged with each result so one listener can tell which dialog produced it;
	 * the two-argument constructor leaves it at 0.
	 */
	int tag;
	
	/**
	 * Initial value parsed in onCreate; inside the commit handler a local of the same name holds
	 * the newly built string instead.
	 */
	String dateStr;

	public DateAndTimeDialog(Context context,DateAndTimeListener listener) {
		super(context);
		this.context = context;		
		this.listener = listener;
	}
	
	public DateAndTimeDialog(Context context,DateAndTimeListener listener,int tag,String dateStr) {
		super(context);
		this.context = context;		
		this.listener = listener;
		this.tag = tag;
		this.dateStr = dateStr;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dateandtime, null);
		Map<String,Integer> timemaMap = CalendarUtil.parseDateToString(dateStr);
		commitBtn = (Button)v.findViewById(R.id.commit);
		cancelBtn = (Button)v.findViewById(R.id.cancel);
		datePicker=(DatePicker)v.findViewById(R.id.datePicker);
		timePicker=(TimePicker)v.findViewById(R.id.timePicker);
		// DatePicker months are zero-based, so the parsed month is lowered by one here and raised
		// again on commit. With a null map the pickers keep their own defaults and their starting
		// 12/24-hour mode.
		if(timemaMap != null){
			// Preset the pickers with the given date and time
			datePicker.init(timemaMap.get("year"), timemaMap.get("month")-1, timemaMap.get("day"), null);
	        timePicker.setIs24HourView(true);
	        timePicker.setCurrentHour(timemaMap.get("hour"));
	        timePicker.setCurrentMinute(timemaMap.get("minute"));
		}
		commitBtn.setOnClickListener(new View.OnClickListener() { 			
			@Override
			public void onClick(View v) { 
				int year = datePicker.getYear();
				int month = datePicker.getMonth()+1;
				int day = datePicker.getDayOfMonth();
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				// Each part is zero-padded to two digits: picker month index 2 becomes 3 and then
				// "03", and hour 9 with minute 5 gives "09:05". Seconds are always ":00".
				String mStr = String.format("%02d", month);
				String dStr = String.format("%02d", day);
				String hStr = String.format("%02d", hour);
				String micStr = String.format("%02d", minute);
				String dateStr = year+"-"+mStr+"-"+dStr+" "+hStr+":"+micStr+":00";
				// The listener runs before dismiss, while the dialog is still showing.
				listener.getDateAndTime(dateStr, tag);
				DateAndTimeDialog.this.dismiss();
			}
		});  		
		cancelBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				DateAndTimeDialog.this.dismiss();
			}
		});
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(v); 	
	}
}
