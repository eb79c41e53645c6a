/*
 * Creates a WeatherFragment and passes it, with a fixed label, to the pushFragment method
 * inherited from NavigationActivity.
 */
package com.zaldara.cs.weather;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.Weather;

import java.util.ArrayList;

public class WeatherActivity extends NavigationActivity {

	ArrayList<Weather> ws;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeatherFragment weatherFragment = new WeatherFragment();
		pushFragment("天气预报", weatherFragment);

	}

}
