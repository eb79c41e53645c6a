/*
 * Binds a list of Weather records to rows of the weather_list layout, one row per element. getView
 * reuses or inflates a row and sets text sizes by position and device model, with the first row
 * larger. It then picks an icon through findImageId from keywords in the trimmed weather text, and
 * fills in the date, weather, wind and a combined Celsius/Fahrenheit temperature. The list is held
 * by reference, so the adapter reads the caller's list directly.
 */
package com.zaldara.cs.weather;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.Weather;

import java.util.ArrayList;

public class WeatherAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	/**
	 * The caller's list; getCount, getItem and getView all read it, so it must not be null once
	 * the adapter is queried.
	 */
	ArrayList<Weather> ws;

	public WeatherAdapter(Context context, ArrayList<Weather> ws) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.ws = ws;
	}

	@Override
	public int getCount() {
		return ws.size();
	}

	@Override
	public Object getItem(int position) {
		return ws.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Position 0 is type 0 and every other position is type 1, so ListView never recycles the
		// larger first row for another row, or the other way round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Inflated with no parent, so the layout params of weather_list's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.weather_list, null);
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.img);

		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView weather = (TextView) convertView.findViewById(R.id.weather);

		TextView wind = (TextView) convertView.findViewById(R.id.wind);

		TextView temperature = (TextView) convertView
				.findViewById(R.id.temperature);

		// Per-device text sizes; the first row is shown larger
		if(position==0){
			// Exact model names are checked first, then prefixes; for example GT-I9220 gets 15,
			// any model starting with SM-N90 gets 16, and an unmatched model gets 20.
			if (Build.MODEL.equals("GT-P1000")) {
				date.setTextSize(16);
				weather.setTextSize(16);
				wind.setTextSize(16);
				temperature.setTextSize(16);
			}else if( Build.MODEL.equals("GT-N7102")){
				date.setTextSize(16);
				weather.setTextSize(16);
				wind.setTextSize(16);
				temperature.setTextSize(16);
			}else if( Build.MODEL.equals("GT-I9220")){
				date.setTextSize(15);
				weather.setTextSize(15);
				wind.setTextSize(15);
				temperature.setTextSize(15);
			}else if( Build.MODEL.startsWith("SM-N90") ||
			          Build.MODEL.startsWith("NX503A")){
				date.setTextSize(16);
				weather.setTextSize(16);
				wind.setTextSize(16);
				temperature.setTextSize(16);
			} else {
				date.setTextSize(20);
				weather.setTextSize(20);
				wind.setTextSize(20);
				temperature.setTextSize(20);
			}
		}else{
			// Other rows are resized only on GT-P1000; on other models they keep the layout's text
			// size.
			if (Build.MODEL.equals("GT-P1000")) {
				date.setTextSize(13);
				weather.setTextSize(13);
				wind.setTextSize(13);
				temperature.setTextSize(13);
			}
		}
		
		// Only the icon lookup uses the trimmed text; the row shows the untrimmed value. A null
		// weather field throws here.
		String weatherText = ws.get(position).weather;
		weatherText = weatherText.trim();

		img.setBackgroundResource(findImageId(weatherText));

		date.setText(ws.get(position).date);// 日期

		weather.setText(ws.get(position).weather);// 天气
		wind.setText(ws.get(position).wind);// 风力

		// For example, lowC 10, hightC 18, lowF 50 and hightF 64 give "10℃~18℃ ;   50℉~64℉".
		temperature.setText(ws.get(position).lowC + "℃" + "~"
				+ ws.get(position).hightC + "℃" + " ;   " + ws.get(position).lowF
				+ "℉" + "~" + ws.get(position).hightF + "℉");

		return convertView;
	}

	/**
	 * Keywords are tested in a fixed order: 雨, then 雪, then 晴, then 阴 or 云, then 沙, then 冰雹, and
	 * anything else gets the default w45. Earlier tests win; for example, "多云转晴" has no 雨 or 雪 and
	 * reaches the 晴 branch, where 云 selects w45_2.
	 */
	public int findImageId(String weatherText) {

		int id = 0;

		// 获取对应的图片

		if (weatherText.contains("雨"))

		{

			if (weatherText.contains("阴") || weatherText.contains("云"))

			{

				id = R.drawable.w45_5;

			}

			else if (weatherText.contains("晴"))

			{

				id = R.drawable.w45_4;

			}

			else if (weatherText.contains("雪"))

			{

				id = R.drawable.w45_7;

			}

			else

			{

				id = R.drawable.w45_6;

			}

		}

		else if (weatherText.contains("雪"))

		{

			if (weatherText.contains("阴") || weatherText.contains("云"))

			{

				id = R.drawable.w45_9;

			}

			else if (weatherText.contains("晴"))

			{

				id = R.drawable.w45_12;

			}

			else

			{

				id = R.drawable.w45_8;

			}

		}

		else if (weatherText.contains("晴"))

		{

			if (weatherText.contains("阴") || weatherText.contains("云"))

			{

				id = R.drawable.w45_2;

			}

			else

			{

				id = R.drawable.w45_1;

			}

		}

		else if (weatherText.contains("阴") || weatherText.contains("云"))

		{

			id = R.drawable.w45_3;

		}

		else if (weatherText.contains("沙"))

		{

			id = R.drawable.w45_11;

		}

		else if (weatherText.contains("冰雹"))

		{

			id = R.drawable.w45_10;

		}

		else

		{

			id = R.drawable.w45;

		}

		return id;
	}
}
