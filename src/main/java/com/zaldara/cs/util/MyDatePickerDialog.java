/*
 * Date picker dialog that accepts only dates strictly between minDate and maxDate, resetting the
 * picker to the last accepted date after any other choice.
 */
package com.zaldara.cs.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class MyDatePickerDialog extends DatePickerDialog {

	private Calendar maxDate;
	private Calendar minDate;

	private int currYear;
	private int currMonthOfYear;
	private int currDayOfMonth;
	private Context context;

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, Calendar minDates,
			Calendar maxDates) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.currYear = year;
		this.currMonthOfYear = monthOfYear;
		this.currDayOfMonth = dayOfMonth;

		this.maxDate = maxDates;
		this.minDate = minDates;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// test if the currDate is ok
		Calendar dateChoosed = Calendar.getInstance();
		// The chosen date keeps the current time of day from getInstance, so whether a bound's own
		// day is accepted depends on the time stored in that bound.
		dateChoosed.set(year, month, day);
		// Calendar.after and before return false for null, so a null bound rejects every change.
		if (dateChoosed.after(minDate) && dateChoosed.before(maxDate)) {
			currYear = year;
			currMonthOfYear = month;
			currDayOfMonth = day;
			super.onDateChanged(view, year, month, day);
		} else {
			// update to the old date
			updateDate(currYear, currMonthOfYear, currDayOfMonth);

		}
	}
}
