package com.zaldara.cs.areaDivision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.cabinlog.CabinLogActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 区域事件划分 from the cabin-log hub of the module menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AreaDivisionTest {
	private static final File PHOTO = new File("/sdcard/csaircabin/bc/staffpic/200002.jpg");
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@After
	public void clean() {
		PHOTO.delete();
	}

	/** Logs in, opens the hub's 区域事件划分, opens the duty it lists and returns its rows (one per AT person). */
	private ListView openDuty() throws Exception {
		CabinLogActivity activity = ToolboxPaths.hubRow("区域事件划分");
		Screen.waitForText(activity, "CZ3101/CZ3102|");
		((ListView) activity.findViewById(R.id.lv_area_division)).performItemClick(null, 0, 0);
		AppFlow.waitFor("rows", () -> activity.findViewById(R.id.lv_area_division_detail) != null
				&& ((ListView) activity.findViewById(R.id.lv_area_division_detail)).getChildCount() == 2);
		return (ListView) activity.findViewById(R.id.lv_area_division_detail);
	}

	private static void choose(ListView rows, int row, int da) {
		((RadioButton) ((ViewGroup) rows.getChildAt(row).findViewById(R.id.radioGroup1)).getChildAt(da)).setChecked(true);
	}

	@Test
	public void eachAttendantIsGivenAnAreaLeaderAndSubmitted() throws Exception {
		ListView rows = openDuty();
		rows.getChildAt(0).findViewById(R.id.iv_avatar).performLongClick();
		AppFlow.waitFor("photo", () -> PHOTO.length() == 1078);
		choose(rows, 0, 0);
		choose(rows, 1, 1);
		rows.getRootView().findViewById(R.id.btn_submit).performClick();

		Screen.press(Screen.waitForDialog("上传成功"), DialogInterface.BUTTON_POSITIVE);
		String sent = server.received().stream().filter(r -> r.line.contains("saveZoneEventDivide")).findFirst().get().fields.get("jsonStr");
		assertTrue(sent, sent.contains("\"dutyInfoID\":7001") && sent.contains("\"personStaffNum\":\"200006\"") && sent.contains("\"byPersonStaffNum\":\"200003\""));
	}

	@Test
	public void submitNamesAnAttendantLeftWithoutALeader() throws Exception {
		ListView rows = openDuty();
		choose(rows, 0, 1);
		rows.getRootView().findViewById(R.id.btn_submit).performClick();

		Screen.waitForDialog("您有未完成的划分项目");
		assertEquals(null, server.received().stream().filter(r -> r.line.contains("saveZoneEventDivide")).findFirst().orElse(null));
	}
}
