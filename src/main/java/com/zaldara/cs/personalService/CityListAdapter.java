/*
 * Feeds a city list view with rows that show a city name and an initial-letter header. A header
 * appears only where a row's pinYin starts with a different letter from the row before, so the
 * list must be ordered by pinYin for the headers to form sections. Row 0 always shows a header:
 * its own initial in Chinese mode, the current-location label otherwise. isChinese also decides
 * whether initials are upper-cased before comparing.
 */
package com.zaldara.cs.personalService;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zaldara.cs.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

	private ArrayList<CityInfoTemp> cityList;
	private Context context;

	private boolean isDomestic = false;
	private boolean isChinese = true;

	public CityListAdapter(Context context, ArrayList<CityInfoTemp> cityList, boolean isDomestic,
			boolean isChinese) {
		this.context = context;
		// The list is kept by reference, so later changes to it show after the view refreshes.
		this.cityList = cityList;
		this.isDomestic = isDomestic;
		this.isChinese = isChinese;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		View view = convert;
		// Recycled rows keep the previous header state, which is why every branch below sets the
		// header to visible or gone.
		view = view != null? view : LinearLayout.inflate(context, R.layout.public_select_city_list_adapter, null);
		CityInfoTemp info = cityList.get(position);
		AQuery aq = new AQuery(view);
		if (isChinese) {
			if (position == 0) {
				// pinYin must be non-null and non-empty, or substring(0, 1) throws.
				aq.id(R.id.ala_tv_prifix).visible().text(info.pinYin.substring(0, 1).toUpperCase());
				if (info == null) {

					aq.id(R.id.ala_tv_cityName).text(R.string.networkError_canNotGetCurrent)
							.textColor(Color.parseColor("#FF888888"));
				} else {

					aq.id(R.id.ala_tv_cityName).text(info.cityName).textColor(Color.BLACK);
				}
			} else {

				// 前一个字符
				String previousInitial = cityList.get(position - 1).pinYin.substring(0, 1).toUpperCase();
				// Upper-casing makes "Beijing" then "baoding" both give "B", so the second row's
				// header is hidden.
				String currentInitial = info.pinYin.substring(0, 1).toUpperCase();
				if (!currentInitial.equals(previousInitial)) {
					aq.id(R.id.ala_tv_prifix).text(info.pinYin.substring(0, 1).toUpperCase()).visible();
				} else {
					aq.id(R.id.ala_tv_prifix).gone();
				}
				aq.id(R.id.ala_tv_cityName).textColor(Color.BLACK).text(cityList.get(position).cityName);
			}
		} else {
			// if is the first line
			if (position == 0) {
				// set the topfirststring
				aq.id(R.id.ala_tv_prifix).visible().text(context.getString(R.string.booking_tx_current));

				if (info == null) {

					aq.id(R.id.ala_tv_cityName).text(R.string.networkError_canNotGetCurrent)
							.textColor(Color.parseColor("#FF888888"));
				} else {

					aq.id(R.id.ala_tv_cityName).text(info.cityName).textColor(Color.BLACK);
				}
			} else {

				// show the prefix only when the first letter changes
				String previousInitial = cityList.get(position - 1).pinYin.substring(0, 1);
				// Here the comparison keeps case, so "B" followed by "b" starts a new header.
				String currentInitial = info.pinYin.substring(0, 1);
				if (!currentInitial.equals(previousInitial)) {
					aq.id(R.id.ala_tv_prifix).text(info.pinYin.substring(0, 1)).visible();
				} else {
					aq.id(R.id.ala_tv_prifix).gone();
				}
				aq.id(R.id.ala_tv_cityName).textColor(Color.BLACK).text(info.cityName);
			}
		}
		return view;
	}

}
