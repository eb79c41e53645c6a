package com.zaldara.cs.personalService;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

/**
 * Search results of CityListFragment: one row per matching city, showing its name.
 * CityInfoTemp holds no country or English name, so the domestic and language flags change
 * nothing here.
 */
public class CitySearchListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CityInfoTemp> cityList;

	public CitySearchListAdapter(Context context, ArrayList<CityInfoTemp> cityList, boolean isDomestic,
			boolean isChinese) {
		this.context = context;
		this.cityList = cityList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = convertView != null ? convertView
				: LinearLayout.inflate(context, R.layout.public_select_city_search_list_adapter, null);
		TextView tv = (TextView) contentView.findViewById(R.id.sala_tv_cityName);
		tv.setText(cityList.get(position).cityName);
		return contentView;
	}
}
