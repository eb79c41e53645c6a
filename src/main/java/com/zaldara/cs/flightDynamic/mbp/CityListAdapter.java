/*
 * Adapts a City list to rows of a city picker, each row with a prefix label and a name. Row 0 is
 * the current-location slot and may hold null, which shows a grey error text. Entries whose
 * Chinese name starts with HOT_ form a hot section headed at row 1. Remaining rows show a letter
 * header only where their initial differs from the row above. isChinese picks Chinese or English
 * names, and together with isDomestic decides whether a country suffix is added.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zaldara.cs.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter{

	private Context context;
	
	private ArrayList<City> cityList;
	
	private boolean isDomestic = false;
	private boolean isChinese = true;
	
	public CityListAdapter(Context context,ArrayList<City> cityList,boolean isDomestic,boolean isChinese) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its previous state, which is why every branch below sets the prefix
		// visible or gone and sets the name's colour.
		if (convertView == null) {
			 convertView = LinearLayout.inflate(context,
					R.layout.public_select_city_list_adapter, null);
		}
		
		City city = cityList.get(position);
		String country = "";
		if(city != null) {
			if (!isDomestic && isChinese) {// 只在国际，中文才会显示国家
				StringBuffer sb = new StringBuffer(" ("); 
				sb.append(city.country).append(")");
				country = sb.toString();
			}
		}
		
		AQuery aq = new AQuery(convertView); 
		if(isChinese) {
			if(position == 0) {
				aq.id(R.id.ala_tv_prifix).visible().text(context.getString(R.string.booking_tx_current));
				// Only row 0 may be null; a null at any later position reaches city.cityCnName and
				// throws.
				if(city == null) {
					aq.id(R.id.ala_tv_cityName).text(R.string.networkError_canNotGetCurrent).textColor(Color.parseColor("#FF888888"));
				}else {
					String showCityName = city.cityCnName;
					if(showCityName.startsWith(City.HOT)) {
						showCityName = showCityName.substring(City.HOT.length());
					}
					aq.id(R.id.ala_tv_cityName).text(showCityName).textColor(Color.BLACK);
				}
			}else if(city.cityCnName.startsWith(City.HOT)){
				if(position == 1) {
					aq.id(R.id.ala_tv_prifix).visible().text(context.getString(R.string.booking_tx_hot));
				}else {
					aq.id(R.id.ala_tv_prifix).gone();
				}
				// Drops the HOT_ prefix before display, e.g. "HOT_X" shows as "X" plus any country
				// suffix.
				aq.id(R.id.ala_tv_cityName).textColor(Color.BLACK).text(cityList.get(position).cityCnName.substring(City.HOT.length()) + country);
			}else{
				// Compares upper-cased pinyin initials with the row above, e.g. "B" then "B" hides
				// the header while "B" then "C" shows "C". Position is at least 1 here, and an
				// empty pinyin throws on substring.
				String pre = cityList.get(position-1).cityPinyin.substring(0, 1).toUpperCase();
				String last = city.cityPinyin.substring(0, 1).toUpperCase();
				if(!last.equals(pre)) {
					aq.id(R.id.ala_tv_prifix).text(city.cityPinyin.substring(0, 1).toUpperCase()).visible();
				}else {
					aq.id(R.id.ala_tv_prifix).gone();
				}
				aq.id(R.id.ala_tv_cityName).textColor(Color.BLACK).text(cityList.get(position).cityCnName + country);
			}
		}else {
			if(position == 0) {
				aq.id(R.id.ala_tv_prifix).visible().text(context.getString(R.string.booking_tx_current));
				if(city == null) {
					aq.id(R.id.ala_tv_cityName).text(R.string.networkError_canNotGetCurrent).textColor(Color.parseColor("#FF888888"));
				}else {
					aq.id(R.id.ala_tv_cityName).text((city.cityEnName)).textColor(Color.BLACK);
				}
			}else if(city.cityCnName.startsWith(City.HOT)){
				if(position == 1) {
					aq.id(R.id.ala_tv_prifix).visible().text(context.getString(R.string.booking_tx_hot));
				}else {
					aq.id(R.id.ala_tv_prifix).gone();
				}
				// Hot status still comes from the Chinese name, but the English name is shown as
				// stored.
				aq.id(R.id.ala_tv_cityName).textColor(Color.BLACK).text(city.cityEnName);
			}else{
				// English initials are compared without case folding, so "b" and "B" count as
				// different letters.
				String pre = cityList.get(position-1).cityEnName.substring(0, 1);
				String last = city.cityEnName.substring(0, 1);
				if(!last.equals(pre)) {
					aq.id(R.id.ala_tv_prifix).text(city.cityEnName.substring(0, 1)).visible();
				}else {
					aq.id(R.id.ala_tv_prifix).gone();
				}
				aq.id(R.id.ala_tv_cityName).textColor(Color.BLACK).text(city.cityEnName);
			}
		}
		
		return convertView;
	}
}
