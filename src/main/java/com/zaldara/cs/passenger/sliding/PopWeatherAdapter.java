/*
 * Fills a list with one weather_list_item row per Weather record in a shared list. getView copies
 * each record's date, weather text, wind and temperatures into the row's text views. It picks the
 * row icon by passing the trimmed weather text to findImageId, which maps keywords in that text to
 * a drawable. The screen size, measured once in the constructor, only decides the text size of the
 * first row.
 */
package com.zaldara.cs.passenger.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.Weather;

import java.util.ArrayList;

public class PopWeatherAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	/**
	 * The list is kept as passed in, so getCount and getView always read its current contents.
	 */
	ArrayList<Weather> ws;
	private int screenWidth ;
    private int screenHeight ;
	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public PopWeatherAdapter(Context context, ArrayList<Weather> ws) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.ws = ws;
		// The window size is read once here, and a later resize does not update these fields.
		screenWidth = PassengerUtil.getWindowWidth(mContext);
		screenHeight = PassengerUtil.getWindowHeight(mContext);
	}

	@Override
	public int getCount() {
		return this.ws.size();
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
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The first row gets its own view type, so the list recycles its view only among type-0
		// rows and apart from the others.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weather_list_item, null);
		}

		final ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView data = (TextView) convertView.findViewById(R.id.date);
		TextView weather = (TextView) convertView.findViewById(R.id.weather);
		TextView wind = (TextView) convertView.findViewById(R.id.wind);
		TextView temperature = (TextView) convertView
				.findViewById(R.id.temperature);
		
		// Only the first row has its text size set: 16 on a 600x1024 or an 800x1280 window, and 20
		// on any other size.
		if(position==0){
			int size = 20;
			if (screenHeight == 1024 && screenWidth == 600) {
			 size = 16;
			} else if (screenHeight == 1280 && screenWidth == 800) {
			 size = 16;
			} else {
			 size = 20;
			}
			
			data.setTextSize(size);
			weather.setTextSize(size);
			wind.setTextSize(size);
			temperature.setTextSize(size);
		}

		// The trimmed copy is used only for the icon lookup, while the weather label shows the
		// untrimmed text.
		String s = ws.get(position).weather;
		s = s.trim();
		img.setBackgroundResource(this.findImageId(s));
		data.setText(ws.get(position).date);
		weather.setText(ws.get(position).weather);
		wind.setText(ws.get(position).wind);
		// For example, lowC 5, hightC 12, lowF 41 and hightF 54 give "5℃~12℃ ;   41℉~54℉".
		temperature.setText(ws.get(position).lowC + "℃" + "~"
				+ ws.get(position).hightC + "℃" + " ;   "
				+ ws.get(position).lowF + "℉" + "~" + ws.get(position).hightF
				+ "℉");
		return convertView;
	}

	/**
	 * Tests the keywords in a fixed order, so text holding several of them takes the first branch
	 * that matches. Rain (雨) is checked before snow (雪), snow before sun (晴), and overcast or
	 * cloud (阴, 云) before sand (沙) and hail (冰雹). For example, "小雨转阴" holds rain and overcast and
	 * gives w45_5. Text with none of these keywords falls through to w45. Every branch assigns an
	 * id, so the initial 0 is never returned.
	 */
	public int findImageId(String s) {
		int id = 0;
		if (s.contains("雨")) {
			if (s.contains("阴") || s.contains("云")) {
				id = R.drawable.w45_5;
			} else if (s.contains("晴")) {
				id = R.drawable.w45_4;
			} else if (s.contains("雪")) {
				id = R.drawable.w45_7;
			} else {
				id = R.drawable.w45_6;
			}
		} else {
			if (s.contains("雪")) {
				if (s.contains("阴") || s.contains("云")) {
					id = R.drawable.w45_9;
				} else if (s.contains("晴")) {
					id = R.drawable.w45_12;
				} else {
					id = R.drawable.w45_8;
				}
			} else {
				if (s.contains("晴")) {
					if (s.contains("阴") || s.contains("云")) {
						id = R.drawable.w45_2;
					} else {
						id = R.drawable.w45_1;
					}
				} else {
					if (s.contains("阴") || s.contains("云")) {
						id = R.drawable.w45_3;
					} else if (s.contains("沙")) {
						id = R.drawable.w45_11;
					} else if (s.contains("冰雹")) {
						id = R.drawable.w45_10;
					} else {
						id = R.drawable.w45;
					}
				}
			}
		}
		return id;
	}
}
