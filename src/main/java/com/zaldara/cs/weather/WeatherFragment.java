/*
 * Shows the weather list. onCreateView inflates the layout and starts a worker thread that loads
 * Weather records with Weather.query. That thread signals a Handler made on the UI thread, which
 * then adds a header line and a WeatherAdapter to the ListView. The ws field is written by the
 * worker and read only after message 1 arrives.
 */
package com.zaldara.cs.weather;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.util.SystemUtil;

import java.util.ArrayList;

public class WeatherFragment extends Fragment {

	private Context context;
	private ArrayList<Weather> ws;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.main_weather, null);
		ViewGroup weather_layout = (ViewGroup) view.findViewById(R.id.weather_layout);
		weather_layout.setBackgroundDrawable(SystemUtil.getImageDrawable(getActivity(), "login_module_bg.png"));
		weather_layout.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		final ListView listView = (ListView) view.findViewById(R.id.list);

		// Fills the list on the UI thread once the weather data has been loaded
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					TextView textView = new TextView(context);
					// With no records, the header shows a fixed no-forecast text; otherwise it
					// shows the first record's fullDescription followed by a colon.
					if(ws.size()>0){
						String fullDescription = ws.get(0).fullDescription;
						textView.setText(fullDescription + ":");
					} else{
						textView.setText("无天气预报信息");
					}
					textView.setTextSize(20);
					textView.setTextColor(Color.BLACK);
					textView.setGravity(Gravity.CENTER);
					// The header is added before setAdapter, which older ListView versions
					// require.
					listView.addHeaderView(textView);
					listView.setAdapter(new WeatherAdapter(context, ws));
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread; the message sent next passes control back to the
				// Handler, which then reads ws.
				ws = Weather.query(context, Weather.class);
				handler.sendEmptyMessage(1);
			}
		}.start();

		return view;
	}

}
