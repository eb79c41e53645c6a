/*
 * Adapts a City list to single-line search results. Entries whose Chinese name starts with HOT_
 * get a hidden name view. Other entries show the Chinese name with an optional "(country)" suffix,
 * or the English name.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

public class CitySearchListAdapter extends BaseAdapter{

	private Context context;
	
	private ArrayList<City> cityList;
	
	private boolean isDomestic = false;
	private boolean isChinese = true;
	
	public CitySearchListAdapter(Context context,ArrayList<City> cityList,boolean isDomestic,boolean isChinese) {
		this.context = context;
		this.cityList = cityList;
		this.isChinese = isChinese;
		this.isDomestic = isDomestic;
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
		View contentView;
		if (convertView != null) {
			contentView = convertView;
		} else {
			contentView = LinearLayout.inflate(context,
					R.layout.public_select_city_search_list_adapter, null);
		}
		
		TextView tv = (TextView) contentView.findViewById(R.id.sala_tv_cityName);
		
		City city = cityList.get(position);
		// Visibility is set on both branches because a recycled view may arrive hidden from a hot
		// entry.
		if(city.cityCnName.startsWith(City.HOT)) {
			tv.setVisibility(View.GONE);
		}else {
			tv.setVisibility(View.VISIBLE);
			String country = "";
			// Unlike the picker list, this suffix has no leading space, so a row reads
			// "name(country)".
			if(!isDomestic && isChinese) {// 只在国际，中文才会显示国家
				StringBuffer sb = new StringBuffer("("); 
				sb.append(city.country).append(")");
				country = sb.toString();
			}
			if(isChinese) {
				if(city.cityCnName.startsWith(City.HOT)) {
					tv.setText(cityList.get(position).cityCnName.substring(City.HOT.length()) + country);
				}else {
					tv.setText(cityList.get(position).cityCnName + country);
				}
			}else {
				tv.setText(city.cityEnName);
			}
		}
		
		
		return contentView;
	}
}
