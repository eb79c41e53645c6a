package com.zaldara.cs.flightDynamic.mbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.flightDynamic.FlightDynamicActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flight status from the toolbox: route or number, city and date pickers, the list and a flight's detail. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatusTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	private static String text(NavigationActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the from/to field, then the city with this airport code in the picker's list. */
	private static void pickCity(NavigationActivity activity, int field, String code) {
		activity.findViewById(field).performClick();
		AppFlow.idle();
		ListView list = (ListView) activity.findViewById(R.id.saf_cityList);
		for (int i = 0; i < list.getCount(); i++) {
			City city = (City) list.getItemAtPosition(i);
			if (city != null && code.equals(city.airportThreeWords)) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		AppFlow.idle();
	}

	@Test
	public void routeQueryListsTheFlightsAndARowOpensItsDetail() throws Exception {
		FlightDynamicActivity activity = ToolboxPaths.toolboxRow("航班动态", FlightDynamicActivity.class);
		pickCity(activity, R.id.linearLayout4, "CAN");
		// the arrival by the picker's search: a pinyin prefix
		activity.findViewById(R.id.linearLayout5).performClick();
		AppFlow.idle();
		((EditText) activity.findViewById(R.id.saf_depCity)).setText("beij");
		((ListView) activity.findViewById(R.id.saf_cityList)).performItemClick(null, 0, 0);
		AppFlow.idle();
		assertEquals("广州", text(activity, R.id.flightstatus_departure_edittext));
		assertEquals("北京", text(activity, R.id.flightstatus_arrivals_edittext));

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		activity.findViewById(R.id.tr4).performClick();
		AppFlow.idle();
		GridView month = (GridView) ((ViewFlipper) activity.findViewById(R.id.viewflipper)).getCurrentView();
		Calendar first = (Calendar) tomorrow.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + tomorrow.get(Calendar.DAY_OF_MONTH) - 1;
		View day = month.getAdapter().getView(cell, null, month);
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppFlow.idle();
		String date = new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime());
		assertEquals(date, text(activity, R.id.flightstatus_query_time));

		activity.findViewById(R.id.flightstatus_query).performClick();
		AppFlow.waitFor("the result", () -> activity.fragmentStack.peek() instanceof FlightStatusFragmentNew);
		String sent = lastBody();
		assertTrue(sent, sent.contains("<DEPAIRPORT>CAN</DEPAIRPORT>") && sent.contains("<ARRAIRPORT>PEK</ARRAIRPORT>")
				&& sent.contains("<FLIGHTDATE>" + date + "</FLIGHTDATE>"));
		AppFlow.idle();
		assertEquals("广州-北京", text(activity, R.id.navigation_title_text));
		ListView flights = (ListView) activity.findViewById(R.id.flightlistView);
		assertEquals(2, flights.getCount());
		View row = flights.getAdapter().getView(0, null, flights);
		assertEquals("CZ3101", ((TextView) row.findViewById(R.id.flight_status_item_flighttype)).getText().toString());
		assertEquals("到达", ((TextView) row.findViewById(R.id.flight_status_item_states_tv)).getText().toString());
		assertEquals("08:45", ((TextView) row.findViewById(R.id.flight_status_Real_deptime)).getText().toString());

		row.findViewById(R.id.flightInfo).performClick();
		AppFlow.waitFor("the result", () -> activity.fragmentStack.peek() instanceof FlightStatusDetailFragment);
		AppFlow.idle();
		assertEquals("CZ3101", text(activity, R.id.flight_details_flightNo));
		assertEquals("T2", text(activity, R.id.flight_status_depterminal));
		assertEquals("18℃ 多云", text(activity, R.id.dep_tempretureAndWeather));
		assertEquals("A12", text(activity, R.id.dep_gateNo01));
		assertEquals("12", text(activity, R.id.TextView01));
		assertEquals("登机口变更为A12", text(activity, R.id.pen_content_textView4));
		assertEquals("3条航班变更信息", text(activity, R.id.info_drawer_textView));

		// turning the tablet keeps the detail on show
		AppFlow.rotate(activity);
		assertTrue(activity.fragmentStack.peek() instanceof FlightStatusDetailFragment);
		assertEquals("CZ3101", text(activity, R.id.flight_details_flightNo));
	}

	@Test
	public void numberQueryDropsTheCZPrefixAndTheDateGalleryQueriesTheNextDay() {
		FlightDynamicActivity activity = ToolboxPaths.toolboxRow("航班动态", FlightDynamicActivity.class);
		activity.findViewById(R.id.flightstatus_btn_flighno).performClick();
		((EditText) activity.findViewById(R.id.flightstatus_flightno_edittext)).setText("cz3101");
		activity.findViewById(R.id.flightstatus_query).performClick();
		AppFlow.waitFor("the result", () -> activity.fragmentStack.peek() instanceof FlightStatusFragmentNew);
		assertTrue(lastBody().contains("<FLIGHTNO>3101</FLIGHTNO>"));
		ListView flights = (ListView) activity.findViewById(R.id.flightlistView);
		Object first = flights.getAdapter();

		activity.findViewById(R.id.booking_flightlist_btn_rightdate).performClick();
		AppFlow.waitFor("the result", () -> flights.getAdapter() != first);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(lastBody().contains("<FLIGHTDATE>" + new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()) + "</FLIGHTDATE>"));
		assertEquals(1, flights.getCount());

		// a screen the system re-creates starts again on its query form
		FlightDynamicActivity again = AppFlow.recreate(activity);
		assertEquals(1, again.fragmentStack.size());
		assertTrue(again.fragmentStack.peek() instanceof FlightDynamicMBPFragment);
	}

	@Test
	public void queryIsRefusedForMissingOrWrongInputAndTheServersMessageIsShown() throws Exception {
		server.serve(AppFlow.dataWith("3g.airline.example/CSMBP/data/order/queryFlightByNo.do", "<page><MESSAGE>无此航班</MESSAGE></page>"));
		FlightDynamicActivity activity = ToolboxPaths.toolboxRow("航班动态", FlightDynamicActivity.class);

		activity.findViewById(R.id.flightstatus_query).performClick();
		assertEquals("请选择出发城市", dialogMessage());
		pickCity(activity, R.id.linearLayout4, "CAN");
		pickCity(activity, R.id.linearLayout5, "CAN");
		activity.findViewById(R.id.flightstatus_query).performClick();
		assertEquals("出发城市与到达城市不能相同", dialogMessage());
		activity.findViewById(R.id.flightstatus_btn_flighno).performClick();
		((EditText) activity.findViewById(R.id.flightstatus_flightno_edittext)).setText("CZ31A");
		activity.findViewById(R.id.flightstatus_query).performClick();
		assertEquals("航班号只能是数字", dialogMessage());
		assertEquals(0, server.received().stream().filter(r -> r.body != null).count());

		((EditText) activity.findViewById(R.id.flightstatus_flightno_edittext)).setText("3999");
		activity.findViewById(R.id.flightstatus_query).performClick();
		AppFlow.waitFor("the result", () -> "无此航班".equals(dialogMessage()));
		assertTrue(activity.fragmentStack.peek() instanceof FlightDynamicMBPFragment);
	}

	@Test
	public void tappingTheDepartureCityOfAnAirportWithoutTripGuideSaysSo() throws Exception {
		// CZ3101 departing from 成都, an airport the trip guide's city list does not cover
		String byNo = "CSMBP/data/order/queryFlightByNo.do";
		String reply = new String(Files.readAllBytes(new File(AppFlow.DATA, "3g.airline.example/" + byNo).toPath()), StandardCharsets.UTF_8)
				.replace("<DEPPORT>CAN</DEPPORT>", "<DEPPORT>CTU</DEPPORT>");
		server.serve(AppFlow.dataWith("3g.airline.example/" + byNo, reply, "mobile.example/" + byNo, reply));
		FlightDynamicActivity activity = ToolboxPaths.toolboxRow("航班动态", FlightDynamicActivity.class);
		// the city list as the trip guide screen leaves it in the cache
		try (InputStream in = activity.getResources().openRawResource(R.raw.trip_guide_citys)) {
			Files.copy(in, new File(activity.getCacheDir(), "tripguide_citys_web").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		activity.findViewById(R.id.flightstatus_btn_flighno).performClick();
		((EditText) activity.findViewById(R.id.flightstatus_flightno_edittext)).setText("3101");
		activity.findViewById(R.id.flightstatus_query).performClick();
		AppFlow.waitFor("the result", () -> activity.fragmentStack.peek() instanceof FlightStatusFragmentNew);
		AppFlow.idle();
		ListView flights = (ListView) activity.findViewById(R.id.flightlistView);
		flights.getAdapter().getView(0, null, flights).findViewById(R.id.flightInfo).performClick();
		AppFlow.waitFor("the detail", () -> activity.fragmentStack.peek() instanceof FlightStatusDetailFragment);
		AppFlow.idle();

		activity.findViewById(R.id.dep_city_linearLayout).performClick();
		assertEquals("该机场暂不支持出行向导功能。", dialogMessage());
	}

	private String lastBody() {
		return server.received().get(server.received().size() - 1).body;
	}

	private static String dialogMessage() {
		AppFlow.idle();
		return Screen.message();
	}
}
