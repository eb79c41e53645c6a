package com.zaldara.cs.login.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.util.CreateDbUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The flight switch screen: download by number and date, the downloaded flights, the task list, re-download. */
@RunWith(RobolectricTestRunner.class)
public class FlightSwitchFragmentTest {
	private static final String TODAY = LocalDate.now() + "(北京时间)";
	/** The database the download of the stand-in's flight writes. */
	private static final String DB = AppFlow.USER + "-DB-CZ3101-" + TODAY + "-(CAN-PEK).db";
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	private static File database() {
		return RuntimeEnvironment.getApplication().getDatabasePath(DB);
	}

	private static FlightSwitchActivity flightSwitch() {
		return AppFlow.openFlightSwitch(AppFlow.start(LoginModuleActivity.class, null));
	}

	/** The rows of the downloaded-flight list, or of the task list. */
	private static List<View> rows(FlightSwitchActivity screen, int list) {
		ViewGroup group = (ViewGroup) screen.findViewById(list);
		List<View> rows = new java.util.ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			rows.add(group.getChildAt(i));
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The stand-in's data with flight 3101 in two legs, CAN-WUH and WUH-PEK. */
	private static File twoSegments() throws IOException {
		return AppFlow.dataWith("service.example/PASSPDAServer/LOGINBINDSOC.json", AppFlow.TWO_LEGS);
	}

	/** Queries the flight and picks the leg at index segment in the segment choice. */
	private static void querySegment(FlightSwitchActivity screen, int segment) {
		((EditText) screen.findViewById(R.id.flight_number_id)).setText(AppFlow.FLIGHT);
		screen.findViewById(R.id.query_flight_btn_id).performClick();
		AppFlow.chooseLeg(segment);
	}

	/** The LOGINBINDSOC commands the stand-in received, as their parameters. */
	private List<List<String>> logins() {
		List<List<String>> logins = new java.util.ArrayList<List<String>>();
		for (StubServer.Request request : server.received()) {
			if (!request.params.isEmpty() && request.params.get(0).equals("LOGINBINDSOC")) {
				logins.add(request.params);
			}
		}
		return logins;
	}

	@Test
	public void downloadsTheFlightIntoItsDatabaseAndOpensTheTabs() throws Exception {
		server.serve(AppFlow.DATA);
		NavTabActivity tabs = AppFlow.downloadFlight();

		assertEquals(List.of("LOGINBINDSOC", AppFlow.USER, AppFlow.PASSWORD, "CZ3101", TODAY, "1111"), logins().get(0).subList(0, 6));
		assertTrue(database().isFile());
		assertEquals(DB, CreateDbUtil.getNowFlight(tabs));
		FlightSwitchActivity again = flightSwitch();
		again.findViewById(R.id.button1).performClick();
		AppFlow.next(again, NavTabActivity.class);
		assertEquals(List.of("CZ3101", TODAY, "1111"), logins().get(1).subList(3, 6));

		assertEquals("王芳", AppFlow.query("select chineseName from passenger where seatNo = ?", "01A"));
	}

	@Test
	public void aPassengerWhoseReplyLeavesAFieldNullIsDownloadedWithTheOthers() throws Exception {
		String flight = new String(Files.readAllBytes(new File(AppFlow.DATA, "service.example/PASSPDAServer/CTRINFO.json").toPath()), "UTF-8");
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/CTRINFO.json", flight.replace("\"13900000001\"", "null").replace("\"金卡\", \"CZ100001\"", "null, \"CZ100001\"")));
		AppFlow.downloadFlight();

		assertEquals("王芳", AppFlow.query("select chineseName from passenger where seatNo = ?", "01A"));
	}

	@Test
	public void aTabletWithoutAMobileRadioDownloadsTheFlightOverWifi() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.wifiOnlyTablet();

		AppFlow.downloadFlight();
		assertTrue(database().isFile());
	}

	@Test
	public void listsTheDownloadedFlightAndOpensItOrTheCurrentOne() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.downloadFlight();

		FlightSwitchActivity screen = flightSwitch();
		List<View> downloaded = rows(screen, R.id.change_flight_layout_id);
		assertEquals(1, downloaded.size());
		assertEquals("CZ3101  " + TODAY + "  (CAN-PEK)", text(downloaded.get(0), R.id.flight_item_id));
		assertEquals("数据下载时间: " + LocalDate.now() + " 23:40:00", text(downloaded.get(0), R.id.flight_item_servertime));
		assertEquals("CZ3101  " + TODAY + "  (CAN-PEK)", text(screen.getWindow().getDecorView(), R.id.now_fight_id));
		downloaded.get(0).performClick();
		AppFlow.next(screen, NavTabActivity.class);

		screen = flightSwitch();
		screen.findViewById(R.id.now_flight_layout_id).performClick();
		AppFlow.next(screen, NavTabActivity.class);
		assertEquals(DB, CreateDbUtil.getNowFlight(screen));
	}

	@Test
	public void deletesADownloadedFlight() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.downloadFlight();

		FlightSwitchActivity screen = flightSwitch();
		rows(screen, R.id.change_flight_layout_id).get(0).findViewById(R.id.flight_delete_btn).performClick();
		assertEquals("确定要删除当前航班？", Screen.message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.waitFor("the delete", () -> !database().exists());

		assertTrue(rows(screen, R.id.change_flight_layout_id).isEmpty());
		assertEquals("", CreateDbUtil.getNowFlight(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.now_flight_layout_id).getVisibility());
	}

	@Test
	public void downloadsTheCurrentFlightAgainAfterAnotherDownloadedFlightIsDeleted() throws Exception {
		server.serve(twoSegments());
		AppFlow.logIn();
		FlightSwitchActivity screen = flightSwitch();
		for (int segment = 0; segment < 2; segment++) {
			querySegment(screen, segment);
			AppFlow.next(screen, NavTabActivity.class);
			screen = flightSwitch();
		}
		assertEquals("CZ3101  " + TODAY + "  (WUH-PEK)", text(screen.getWindow().getDecorView(), R.id.now_fight_id));

		View other = rows(screen, R.id.change_flight_layout_id).stream()
				.filter(row -> text(row, R.id.flight_item_id).endsWith("(CAN-WUH)")).findFirst().get();
		other.findViewById(R.id.flight_delete_btn).performClick();
		Screen.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		screen.findViewById(R.id.button1).performClick();
		AppFlow.idle();
		assertNotEquals("您还未下载当前航班", Screen.message());
		AppFlow.next(screen, NavTabActivity.class);
		assertEquals(3, logins().size());
		assertEquals(AppFlow.USER + "-DB-CZ3101-" + TODAY + "-(WUH-PEK).db", CreateDbUtil.getNowFlight(screen));
	}

	@Test
	public void downloadsFromTheTaskListAndDownloadsTheCurrentFlightAgainAfterAWarningForUnsentEdits() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.logIn();
		FlightSwitchActivity screen = flightSwitch();
		AppFlow.waitFor("the task list", () -> !rows(screen, R.id.change_task_flight_id).isEmpty());
		View task = rows(screen, R.id.change_task_flight_id).get(0);
		assertEquals("CZ3101  " + TODAY + "  (CAN-PEK)", text(task, R.id.flight_item_id));

		task.performClick();
		AppFlow.next(screen, NavTabActivity.class);
		assertEquals("0000", logins().get(0).get(5));
		assertTrue(database().isFile());

		FlightSwitchActivity again = flightSwitch();
		again.findViewById(R.id.button1).performClick();
		AppFlow.next(again, NavTabActivity.class);
		assertEquals(List.of("CZ3101", TODAY, "1111"), logins().get(1).subList(3, 6));

		SQLiteDatabase db = AppFlow.db();
		db.execSQL("update cabinNoInfo set modifyFlag = 'Y'");
		db.close();
		again = flightSwitch();
		again.findViewById(R.id.button1).performClick();
		AppFlow.waitFor("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& Screen.message().startsWith("您有修改并未上传的数据"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.next(again, NavTabActivity.class);
		assertEquals(3, logins().size());
	}

	@Test
	public void aFlightWithSeveralSegmentsAsksWhichOne() throws Exception {
		server.serve(twoSegments());
		AppFlow.logIn();
		FlightSwitchActivity screen = flightSwitch();
		querySegment(screen, 1);
		AppFlow.next(screen, NavTabActivity.class);
		StubServer.Request ctrinfo = server.received().stream().filter(r -> r.params.contains("CTRINFO")).findFirst().get();
		assertEquals(List.of("WUH", "PEK"), ctrinfo.params.subList(4, 6));
		assertEquals("T2", ctrinfo.params.get(8));
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(AppFlow.USER + "-DB-CZ3101-" + TODAY + "-(WUH-PEK).db").isFile());
	}

	@Test
	public void queryRefusesAMissingNumberADateOutOfRangeAndDataItCannotRead() throws Exception {
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/CTRINFO.json", "{\"Passengers\":{}}"));
		AppFlow.logIn();
		FlightSwitchActivity screen = flightSwitch();

		screen.findViewById(R.id.query_flight_btn_id).performClick();
		Screen.waitForDialog("请输入航班号");

		Thread.sleep(1000); // the screen takes a second press within a second for a double click
		screen.findViewById(R.id.image_id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate early = LocalDate.now().minusDays(3);
		picker.updateDate(early.getYear(), early.getMonthValue() - 1, early.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppFlow.waitFor("the range", () -> Screen.message().startsWith("只可下载"));
		LocalDate first = LocalDate.now().minusDays(2);
		assertTrue(Screen.message().startsWith("只可下载" + first.getYear() + "-" + first.getMonthValue() + "-" + first.getDayOfMonth() + "到"));
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "-" + String.format("%02d-%02d", today.getMonthValue(), today.getDayOfMonth()) + "(北京时间)",
				((TextView) screen.findViewById(R.id.flight_data_id)).getText().toString());

		((EditText) screen.findViewById(R.id.flight_number_id)).setText(AppFlow.FLIGHT);
		Thread.sleep(1000);
		screen.findViewById(R.id.query_flight_btn_id).performClick();
		AppFlow.waitFor("the failed download", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& "该航班没有旅客或获取旅客资料失败".equals(Screen.message()));
		assertFalse(database().exists());
		assertFalse(screen.isFinishing());
	}
}
