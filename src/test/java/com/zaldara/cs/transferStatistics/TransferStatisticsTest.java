package com.zaldara.cs.transferStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.passenger.flightservice.FlightServiceMainActivity;
import com.zaldara.cs.passenger.sliding.PassengerTransferSettingFromFOFragment;
import com.zaldara.cs.util.DateAndTimeDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 中转统计 from the flight overview of the downloaded flight, and its time adjustment. */
@RunWith(RobolectricTestRunner.class)
public class TransferStatisticsTest {
	private static final String CTRINFO = "service.example/PASSPDAServer/CTRINFO.json";
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	/**
	 * Downloads the flight and opens 中转统计 from its overview. Timed: the flight has an arrival time and
	 * its transfer passenger's onward departure a time of day (the shared data gives neither, only a date).
	 * Each of sql then changes the downloaded flight's database before the overview reads it.
	 */
	private TransferStatisticsActivity open(boolean timed, String... sql) throws Exception {
		String flight = new String(Files.readAllBytes(new File("stubs/server/data/" + CTRINFO).toPath()), "UTF-8")
				// a leg summary in the overview's form (C_…, B_…), until the shared data has one
				.replace("\"CAN-PEK\", \"123456_", "\"C_0/2/0/0/3 B_0/2/0/0/2\", \"123456_");
		if (timed) {
			flight = flight.replace("\"${date} 23:40:00\", \"\", \"\"]", "\"${date} 23:40:00\", \"${date} 21:00:00\", \"${date} 21:00:00\"]")
					.replace("\"${date}\", \"23:59\", \"CZ3999\"", "\"${date} 23:59:00\", \"23:59\", \"CZ3999\"");
		}
		server.serve(AppFlow.dataWith(CTRINFO, flight));
		NavTabActivity tabs = AppFlow.downloadFlight();
		SQLiteDatabase db = AppFlow.db();
		for (String statement : sql) {
			db.execSQL(statement);
		}
		db.close();
		FlightServiceMainActivity overview = AppFlow.start(FlightServiceMainActivity.class, new Intent(tabs, FlightServiceMainActivity.class));
		AppFlow.waitFor("overview", () -> overview.findViewById(R.id.flight_overviews_zhongzhuan_info) != null);
		overview.findViewById(R.id.flight_overviews_zhongzhuan_info).performClick();
		return AppFlow.next(overview, TransferStatisticsActivity.class);
	}

	@Test
	public void onwardFlightsAreCountedAndTheirDepartureAdjusted() throws Exception {
		TransferStatisticsActivity activity = open(true);
		String today = LocalDate.now().toString();
		Screen.waitForText(activity, "CZ3999 (SHE 1人) ");
		String shown = Screen.texts(activity);
		assertTrue(shown, shown.contains("中转旅客1位  转出1个航班") && shown.contains("2小时59分钟|") && shown.contains("A12/105|"));

		ListView list = (ListView) activity.findViewById(R.id.transferStatistics_list);
		list.getChildAt(0).findViewById(R.id.transfer_flt_info_button).performClick();
		AppFlow.waitFor("调整时间", () -> activity.fragmentStack.peek() instanceof PassengerTransferSettingFromFOFragment);
		activity.findViewById(R.id.transfer_flight_btn).performClick();
		DateAndTimeDialog dialog = (DateAndTimeDialog) ShadowDialog.getLatestDialog();
		dialog.timePicker.setCurrentMinute(30);
		dialog.commitBtn.performClick();
		AppFlow.waitFor("dialog", () -> true);

		assertEquals(today + " 23:30:00", AppFlow.query("select tFltDate from passenger where tFlownFltNo = ?", "CZ3999"));
		activity.leftButton.performClick();
		Screen.waitForText(activity, "2小时30分钟|");
	}

	@Test
	public void anArrivalTimeWithoutSecondsStillOpensTheCount() throws Exception {
		TransferStatisticsActivity activity = open(true, "update FlightInfo set flightActArrLocalTime = '" + LocalDate.now() + " 21:00'");
		Screen.waitForText(activity, "CZ3999 (SHE 1人) ");
		assertTrue(Screen.texts(activity).contains("等待时间不足|"));
	}

	@Test
	public void onwardFlightWithADateOnlyCannotBeTimed() throws Exception {
		TransferStatisticsActivity activity = open(false);
		Screen.waitForText(activity, "CZ3999 (SHE 1人) ");
		assertTrue(Screen.texts(activity).contains("无法计算|"));
		ListView list = (ListView) activity.findViewById(R.id.transferStatistics_list);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.transfer_flt_info_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.transferstatistics_button).getVisibility());
	}

	@Test
	public void onwardDepartureCanBeAdjustedBeforeTheFlightHasLanded() throws Exception {
		TransferStatisticsActivity activity = open(true, "update FlightInfo set flightActArrTime = null, flightActArrLocalTime = null",
				// a second transfer whose onward flight has no date yet
				"update passenger set transfer = 'Y', tFlownFltNo = 'CZ6101', tDestination = 'DLC', tFltDate = null where seatNo = '32J'");
		Screen.waitForText(activity, "CZ6101 (DLC 1人) ");
		ListView list = (ListView) activity.findViewById(R.id.transferStatistics_list);
		list.getChildAt(0).findViewById(R.id.transfer_flt_info_button).performClick();
		AppFlow.waitFor("调整时间", () -> activity.fragmentStack.peek() instanceof PassengerTransferSettingFromFOFragment);
		assertEquals(LocalDate.now() + " 23:59:00", ((TextView) activity.findViewById(R.id.transfer_flight_value)).getText().toString());
	}
}
