/*
 * Supplies the rows of a city list. Each row shows a city name picked by the stored language
 * setting. Above the first row of each group it also shows a header with that group's index hint.
 * getView reuses row views through a ViewHolder kept in the view tag, and compares each row's hint
 * with the row before it to decide whether the header shows. Entries whose airportCityName starts
 * with "HOT_" form one group of their own, and that prefix is stripped from the shown name.
 */
package com.zaldara.cs.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.util.LanguageSettingUtil;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw List shared with the caller; each element is cast to Airport when a row is drawn, so any
	 * other element type fails with ClassCastException.
	 */
	public List citis;
	private LayoutInflater layoutInflater;
	private LanguageSettingUtil languageSetting;

	public CityListAdapter(Context context, List cityList) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.citis = cityList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return citis == null ? 0 : citis.size();
	}

	@Override
	public Object getItem(int position) {
		return citis != null ? citis.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.booking_selectcity_item, null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView.findViewById(R.id.booking_selectcity_item_first_char_hint);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.booking_selectcity_item_cityname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(assembleCity(position));
		
		String previewChar = "";
		// Row 0 compares against the empty string, so it shows its header unless its own hint is
		// empty.
		if(position-1>=0) {
			previewChar = assembleFirstHint(position-1);
		}
		String currentChar = assembleFirstHint(position);
		// The header appears only where the hint changes: hints A, A, B show it on rows 0 and 2
		// and hide it on row 1. GONE must be set here because a recycled view may still have it
		// visible.
		if(!currentChar.equals(previewChar)) {
			holder.firstCharHintTextView.setVisibility(View.VISIBLE);
			holder.firstCharHintTextView.setText(currentChar);
		} else {
			holder.firstCharHintTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private String assembleCity(int position) {

		String currentCity = "";
		// The language is read again for every row, so a changed setting shows on the next redraw;
		// any language other than "zh" or "en" leaves the name empty.
		LanguageSettingUtil.init(context);
		languageSetting = LanguageSettingUtil.get(); 
		String spLanguage = languageSetting.getLanguage();
		if("zh".equals( spLanguage)) {
			currentCity = ((Airport) citis.get(position)).airportCityName;
		} else if("en".equals(spLanguage)) {
			currentCity = ((Airport) citis.get(position)).airportCityEnName;
		}
		
		// "HOT_Beijing" shows as "Beijing"; the 4 is the length of "HOT_".
		if (currentCity != null && currentCity.startsWith("HOT_")) {
			currentCity = currentCity.substring(4);
		}	

		return currentCity;
	}

	private String assembleFirstHint(int position) {
		Airport city = (Airport) citis.get(position);
		String firstHint = null;
		// Hot entries are grouped by the prefix of airportCityName, so all of them fall under one
		// fixed header string whatever their own firstHint.
		if (city.airportCityName.startsWith("HOT_")) {
			firstHint = "热门";
		} else {
			firstHint = city.firstHint;
		}

		return firstHint;
	}

	public final class ViewHolder {
		public TextView firstCharHintTextView;
		public TextView nameTextView;
	}
}
