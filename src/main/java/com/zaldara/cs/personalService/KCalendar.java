package com.zaldara.cs.personalService;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Month calendar for picking one day: a week-day header and a 6x7 grid of days. Days before the
 * minimum, after the maximum or in the disabled list are greyed and do not pick. Dates are
 * "yyyy-MM-dd" strings; months are 1 to 12.
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	public interface OnCalendarClickListener {
		/** A selectable day was tapped. */
		void onCalendarClick(int row, int col, String dateFormat);

		/** An empty cell or a day that cannot be picked was tapped. */
		void onCalendarNorClick();
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private final TextView[][] cells = new TextView[6][7];
	/** The date each cell shows, or null for a cell outside the month. */
	private final String[][] cellDates = new String[6][7];
	private int calendarYear;
	private int calendarMonth;
	private String minDay;
	private String maxDay;
	private final Set<String> disableDays = new HashSet<String>();
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private final Set<String> marks = new HashSet<String>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout header = addRow();
		for (String w : WEEK) {
			TextView tv = addCell(header);
			tv.setText(w);
			tv.setTextColor(Color.DKGRAY);
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout line = addRow();
			for (int c = 0; c < 7; c++) {
				final int row = r, col = c;
				cells[r][c] = addCell(line);
				cells[r][c].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCellClick(row, col);
					}
				});
			}
		}
		toNow();
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return row;
	}

	private TextView addCell(LinearLayout row) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		row.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	private void onCellClick(int row, int col) {
		if (onCalendarClickListener == null) {
			return;
		}
		String date = cellDates[row][col];
		if (date != null && isSelectable(date)) {
			onCalendarClickListener.onCalendarClick(row, col, date);
		} else {
			onCalendarClickListener.onCalendarNorClick();
		}
	}

	// "yyyy-MM-dd" strings compare in date order.
	private boolean isSelectable(String date) {
		return (minDay == null || date.compareTo(minDay) >= 0)
				&& (maxDay == null || date.compareTo(maxDay) <= 0) && !disableDays.contains(date);
	}

	public void setMinDay(Date minDay) {
		this.minDay = minDay == null ? null : format.format(minDay);
		refresh();
	}

	public void setMaxDay(Date maxDay) {
		this.maxDay = maxDay == null ? null : format.format(maxDay);
		refresh();
	}

	public void setDisableDays(List<Date> days) {
		disableDays.clear();
		for (Date d : days) {
			disableDays.add(format.format(d));
		}
		refresh();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Shows the given month (1 to 12) and tells the date-changed listener. */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 42; i++) {
			int day = i - offset + 1;
			cellDates[i / 7][i % 7] = (day >= 1 && day <= days)
					? String.format("%04d-%02d-%02d", year, month, day) : null;
		}
		refresh();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	private void refresh() {
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				TextView tv = cells[r][c];
				String date = cellDates[r][c];
				Integer bg = date == null ? null : dayBgColors.get(date);
				tv.setBackgroundResource(bg == null ? 0 : bg);
				if (date == null) {
					tv.setText("");
					continue;
				}
				tv.setText(String.valueOf(Integer.parseInt(date.substring(8))));
				boolean marked = marks.contains(date);
				tv.setTypeface(marked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				tv.setTextColor(marked ? Color.RED : isSelectable(date) ? Color.BLACK : Color.LTGRAY);
			}
		}
	}

	/** Gives the day a background drawable; it stays until removeAllBgColor. */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		dayBgColors.put(date, drawableRes);
		refresh();
	}

	public void removeAllBgColor() {
		dayBgColors.clear();
		refresh();
	}

	/** Marks the days (red, bold). This calendar draws one mark style, whatever the id. */
	public void addMarks(List<String> dates, int id) {
		marks.addAll(dates);
		refresh();
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	public void toNow() {
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
}
