package com.zaldara.cs.mutualAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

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

/** 机上互评 from the cabin-log hub of the module menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MutualAssessmentTest {
	private static final File PHOTO = new File("/sdcard/csaircabin/bc/staffpic/200002.jpg");
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	@After
	public void clean() {
		PHOTO.delete();
	}

	/** Logs in, opens the cabin-log hub and taps the row with the text. */
	private CabinLogActivity open(String row, String... replies) throws Exception {
		server.serve(AppFlow.dataWith(replies));
		return ToolboxPaths.hubRow(row);
	}

	/** Opens the first assessment of the 未互评 list and waits for its clauses. */
	private ListView openDetail(CabinLogActivity activity) {
		Screen.waitForText(activity, "孙丽");
		((ListView) activity.findViewById(R.id.lv_mutual_assessment)).performItemClick(null, 0, 0);
		AppFlow.waitFor("clauses", () -> activity.findViewById(R.id.lv_eventclause) != null
				&& ((ListView) activity.findViewById(R.id.lv_eventclause)).getChildCount() == 2);
		return (ListView) activity.findViewById(R.id.lv_eventclause);
	}

	private static RatingBar stars(ListView clauses, int row) {
		return (RatingBar) clauses.getChildAt(row).findViewById(R.id.ratingBar1);
	}

	@Test
	public void assessmentIsRatedAndSubmitted() throws Exception {
		CabinLogActivity activity = open("未互评人员");
		ListView clauses = openDetail(activity);
		assertTrue(Screen.texts(activity).contains("航班号：CZ3101 CAN-PEK|"));
		stars(clauses, 0).setRating(4);
		stars(clauses, 1).setRating(3);
		((EditText) activity.findViewById(R.id.et_assessment_facts)).setText("配合默契");
		assertTrue(Screen.texts(activity).contains("总分：14分"));
		activity.rightButton.performClick();

		Screen.press(Screen.waitForDialog("上传成功"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.fragmentStack.peek() instanceof MutualAssessmentListFragment);
		String sent = server.received().stream().filter(r -> r.line.contains("saveAssessmentEventDetail")).findFirst().get().fields.get("jsonStr");
		assertTrue(sent, sent.contains("\"assessmentEventID\":501") && sent.contains("\"score\":8.0") && sent.contains("\"remark\":\"配合默契\""));
	}

	@Test
	public void submitRefusesUnratedUntickedOrTooManyTopScores() throws Exception {
		CabinLogActivity activity = open("未互评人员");
		ListView clauses = openDetail(activity);
		stars(clauses, 0).setRating(5);
		activity.rightButton.performClick();
		Screen.press(Screen.waitForDialog("您有未评分的项目"), DialogInterface.BUTTON_POSITIVE);

		stars(clauses, 1).setRating(5);
		Thread.sleep(1000); // the submit button ignores a press within a second of the last one
		activity.rightButton.performClick();
		Screen.press(Screen.waitForDialog("最高分次数已超过本次可用最高分次数"), DialogInterface.BUTTON_POSITIVE);

		stars(clauses, 1).setRating(4);
		Thread.sleep(1000); // the submit button ignores a press within a second of the last one
		activity.rightButton.performClick();
		Screen.press(Screen.waitForDialog("以下模块：服务礼仪必须勾选"), DialogInterface.BUTTON_POSITIVE);

		((CheckBox) ((android.view.ViewGroup) clauses.getChildAt(0).findViewById(R.id.ll_contents)).getChildAt(0)).setChecked(true);
		Thread.sleep(1000); // the submit button ignores a press within a second of the last one
		activity.rightButton.performClick();
		Screen.waitForDialog("上传成功");
	}

	@Test
	public void starsDraggedBackToNoneUnrateTheClause() throws Exception {
		CabinLogActivity activity = open("未互评人员");
		ListView clauses = openDetail(activity);
		stars(clauses, 0).setRating(4);
		stars(clauses, 1).setRating(3);
		stars(clauses, 1).setRating(0);
		assertTrue(Screen.texts(activity), Screen.texts(activity).contains("总分：8分"));
		activity.rightButton.performClick();
		Screen.press(Screen.waitForDialog("您有未评分的项目"), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void longPressOnTheAvatarDownloadsThePhoto() throws Exception {
		CabinLogActivity activity = open("未互评人员");
		openDetail(activity);
		activity.findViewById(R.id.iv_user_avatar).performLongClick();
		AppFlow.waitFor("photo", () -> PHOTO.length() == 1078);
	}

	@Test
	public void listShowsAnErrorReplyInsteadOfAnEmptyList() throws Exception {
		CabinLogActivity activity = open("已互评人员", "app.example/airplaneMutualEvaluate/showNewAssessmentEventOnBoard.action",
				"{\"errorMsg\":\"获取数据失败，请稍后再试（服务器无响应）\"}");
		Screen.waitForText(activity, "获取数据失败，请稍后再试（服务器无响应）");
		assertEquals(View.GONE, activity.findViewById(R.id.lv_mutual_assessment).getVisibility());
	}
}
