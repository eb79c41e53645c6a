package com.zaldara.cs.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.MoreActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.domain.Weather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forecast of the downloaded flight, from the More tab (started as NavTabActivity's tab starts it). */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private Application app;

	@Before
	public void openTheFlight() {
		app = (Application) RuntimeEnvironment.getApplication();
		app.switchDatabase("100001-DB-CZ3101-2026-01-05(北京时间)-(CAN-PEK).db");
	}

	/** A row as the flight download parses it out of the flight's weather text. */
	private void forecast(String date, String low, String high, String weather, String wind) {
		Weather row = new Weather(app);
		row.fullDescription = "北京 ";
		row.date = date;
		row.lowC = low;
		row.lowF = "32";
		row.hightC = high;
		row.hightF = "50";
		row.weather = weather;
		row.wind = wind;
		row.save();
	}

	private static ListView openForecast() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.tv_weather).performClick();
		ToolboxPaths.waitFor(() -> ((ListView) more.findViewById(R.id.list)).getAdapter() != null);
		return (ListView) more.findViewById(R.id.list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theWeatherItemListsTheFlightsForecastDayByDay() {
		forecast("1月5日 星期一", "0", "10", " 多云转晴", " 北风3级");
		forecast("1月6日 星期二", "-2", "8", " 小雨", " 微风");
		ListView list = openForecast();

		assertEquals(3, list.getCount());
		assertEquals("北京 :", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		View day = list.getAdapter().getView(1, null, list);
		assertEquals("1月5日 星期一", text(day, R.id.date));
		assertEquals(" 北风3级", text(day, R.id.wind));
		assertEquals("0℃~10℃ ;   32℉~50℉", text(day, R.id.temperature));
		assertEquals(R.drawable.w45_2, shadowOf(day.findViewById(R.id.img).getBackground()).getCreatedFromResId());
		View rain = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.w45_6, shadowOf(rain.findViewById(R.id.img).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFlightWithoutForecastSaysSo() {
		ListView list = openForecast();
		assertEquals("无天气预报信息", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}
}
