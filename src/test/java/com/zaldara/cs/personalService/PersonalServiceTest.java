package com.zaldara.cs.personalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.ToolboxPaths;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The leave screens of 个人业务, from the module menu's tile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalServiceTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	/** Starts the stand-in with the given replies and the leave configuration moved to this year (the seed's is 2026), logs in and opens 个人业务. */
	private PersonalServiceActivity open(String... replies) throws Exception {
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		String detail = "icrew.carrier.example/vacation/leavePersonDetail.action";
		String text = new String(Files.readAllBytes(new File("stubs/server/data/" + detail).toPath()), "UTF-8");
		String[] all = new String[replies.length + 2];
		all[0] = detail;
		all[1] = text.replace("2026", year);
		System.arraycopy(replies, 0, all, 2, replies.length);
		server.serve(AppFlow.dataWith(all));
		return ToolboxPaths.tile(AppFlow.logIn(), R.id.gerenyewu_id, PersonalServiceActivity.class);
	}

	/** Taps the menu row with the text. */
	private static void tap(PersonalServiceActivity activity, String row) {
		ToolboxPaths.tapRow((ListView) activity.findViewById(android.R.id.list), row);
		AppFlow.waitFor(row, () -> true);
	}

	/** Taps the menu row with the text and waits for its screen to show the second text. */
	private static void tap(PersonalServiceActivity activity, String row, String shown) {
		tap(activity, row);
		Screen.waitForText(activity, shown);
	}

	/** Opens the detail of a row of 休假申请历史 and returns the history list. */
	private static ListView historyDetail(PersonalServiceActivity activity, int row) {
		tap(activity, "休假申请历史", "已驳回");
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		list.performItemClick(null, row, row);
		AppFlow.waitFor("detail", () -> top(activity) instanceof LeaveHistoryDetailFragment);
		return list;
	}

	private static Fragment top(PersonalServiceActivity activity) {
		return activity.fragmentStack.peek();
	}

	/** The first request the stand-in received for the path, or null. */
	private StubServer.Request requested(String path) {
		for (StubServer.Request request : server.received()) {
			if (request.line.contains(path)) {
				return request;
			}
		}
		return null;
	}

	@Test
	public void menuOpensEachLeaveScreen() throws Exception {
		PersonalServiceActivity activity = open();
		String menu = Screen.texts(activity);
		assertTrue(menu, menu.contains("休假申请|") && menu.contains("休假申请历史|") && menu.contains("休假申请明细|"));

		tap(activity, "航班申请（建设中）");
		assertEquals(1, activity.fragmentStack.size());
		tap(activity, "休假申请历史");
		assertTrue(top(activity) instanceof LeaveHistoryListFragment);
		assertEquals("休假申请历史", activity.titleTextView.getText().toString());
		activity.leftButton.performClick();
		activity.leftButton.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leaveApplicationSubmitsTheChosenDays() throws Exception {
		PersonalServiceActivity activity = open();
		tap(activity, "休假申请", "尚有13天可以申请");
		assertTrue(Screen.texts(activity).contains("请提前一个月申请"));

		Calendar day = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, Math.min(2, day.getActualMaximum(Calendar.DAY_OF_MONTH) - day.get(Calendar.DAY_OF_MONTH)));
		activity.findViewById(R.id.rl_end_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		Screen.press(picker, DialogInterface.BUTTON_POSITIVE);
		activity.findViewById(R.id.btn_submit).performClick();

		AlertDialog done = Screen.waitForDialog("提交成功");
		String end = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		assertTrue(requested("applyCommitApply").line.contains("?configID=301&staffNum=" + AppFlow.USER + "&leaveStart=" + today + "&leaveEnd=" + end));
		Screen.press(done, DialogInterface.BUTTON_POSITIVE);
		AppFlow.waitFor("the form again", () -> server.received().stream().filter(r -> r.line.contains("leavePersonDetail")).count() == 2);
	}

	@Test
	public void leaveApplicationRefusesDaysAcrossTwoMonths() throws Exception {
		PersonalServiceActivity activity = open();
		tap(activity, "休假申请", "尚有13天可以申请");
		activity.findViewById(R.id.rl_end_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_MONTH, 31);
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		Screen.press(picker, DialogInterface.BUTTON_POSITIVE);
		activity.findViewById(R.id.btn_submit).performClick();

		Screen.waitForDialog("日期选择不能跨月");
		assertEquals(null, requested("applyCommitApply"));
	}

	@Test
	public void ratioQueryFiltersByPostAndOpensADay() throws Exception {
		PersonalServiceActivity activity = open();
		tap(activity, "休假申请", "尚有13天可以申请");
		activity.rightButton.performClick();
		Screen.waitForText(activity, "乘务长|");
		ListView days = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(2, days.getCount());
		ViewGroup posts = (ViewGroup) activity.findViewById(R.id.ll_postname_container);
		posts.getChildAt(1).performClick();
		assertEquals(1, days.getCount());

		days.performItemClick(null, 0, 0);
		Screen.waitForText(activity, "赵敏");
		assertTrue(top(activity) instanceof LeaveRatioDetailFragment);
		assertEquals("乘务长", requested("applyRatioDetail").fields.get("postName"));
	}

	@Test
	public void historyDetailRevokesAndShowsTheProcess() throws Exception {
		PersonalServiceActivity activity = open();
		historyDetail(activity, 0);
		activity.findViewById(R.id.btn_revoke).performClick();
		Screen.press(Screen.waitForDialog("撤销该条休假记录"), DialogInterface.BUTTON_POSITIVE);
		Screen.waitForDialog("撤销成功");
		assertTrue(requested("cancelApply").line.endsWith("?staffNum=" + AppFlow.USER + "&leaveApplyID=8001 HTTP/1.1"));
		AppFlow.waitFor("re-query", () -> requested("portal.example/vacation/applyHistory") != null);

		activity.findViewById(R.id.btn_check).performClick();
		Screen.waitForText(activity, "休假流程处理明细");
		ViewGroup steps = (ViewGroup) activity.findViewById(R.id.listView1);
		steps.getChildAt(2).findViewById(R.id.ll_seq_container).performClick();
		assertTrue(Screen.texts(activity).contains("吴刚|"));
	}

	@Test
	public void historyDetailDeletesAndReapplies() throws Exception {
		PersonalServiceActivity activity = open();
		ListView list = historyDetail(activity, 1);
		activity.findViewById(R.id.btn_delete).performClick();
		Screen.press(Screen.waitForDialog("删除该条休假记录"), DialogInterface.BUTTON_POSITIVE);
		Screen.press(Screen.waitForDialog("删除成功"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(top(activity) instanceof LeaveHistoryListFragment);

		AppFlow.waitFor("the list again", () -> list.getCount() == 2);
		list.performItemClick(null, 1, 1);
		AppFlow.waitFor("detail", () -> top(activity) instanceof LeaveHistoryDetailFragment);
		activity.findViewById(R.id.btn_apply).performClick();
		Screen.waitForText(activity, "尚有13天可以申请");
		activity.findViewById(R.id.btn_submit).performClick();
		Screen.press(Screen.waitForDialog("提交成功"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(requested("applyCommitApply").line.contains("?leaveApplyID=8002&configID=301&"));
		assertEquals(2, activity.fragmentStack.size());
		assertTrue(top(activity) instanceof LeaveHistoryListFragment);
	}

	@Test
	public void lockDayListOpensADayAndItsRefund() throws Exception {
		PersonalServiceActivity activity = open();
		tap(activity, "休假申请明细", "疗养假锁班");
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		list.performItemClick(null, 0, 0);
		AppFlow.waitFor("refund", () -> requested("applyRefundDetail") != null);
		ListView own = (ListView) activity.findViewById(R.id.leave_application_detail_lv1);
		ListView refund = (ListView) activity.findViewById(R.id.leave_application_detail_lv2);
		AppFlow.waitFor("rows", () -> refund.getCount() == 6);
		assertEquals(7, own.getCount());
		for (int i = 0; i < own.getChildCount(); i++) {
			View value = own.getChildAt(i).findViewById(R.id.leave_application_detail_listview_item_tv1);
			View label = own.getChildAt(i).findViewById(R.id.leave_application_detail_listview_item_tv2);
			assertTrue("row " + i + ": the value lies over its label", value.getLeft() >= label.getRight());
		}
		own.performItemClick(null, 6, 6);
		Screen.waitForText(activity, "航班任务抵扣");
		assertTrue(requested("applyRefundDetail").line.contains("&lockWorkDayID=9001"));
	}

	@Test
	public void lockDayDetailClosesWhenItsRefundIsRefused() throws Exception {
		PersonalServiceActivity activity = open("crew-portal.example/vacation/applyRefundDetail.action", "{\"statusCode\":500,\"errorMsg\":\"无抵扣记录\"}");
		tap(activity, "休假申请明细", "疗养假锁班");
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		Screen.press(Screen.waitForDialog("无抵扣记录"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(top(activity) instanceof LeaveApplicationListFragment);
	}

	@Test
	public void leaveDetailScreensShowAnErrorReplyThatHasNoStatusCode() throws Exception {
		String error = "{\"errorMsg\":\"服务器维护中\"}";
		PersonalServiceActivity activity = open("crew-portal.example/vacation/applyRatioDetail.action", error,
				"portal.example/vacation/cancelApply.action", error, "crew.example/vacation/applyHistoryDetail.action", error);
		tap(activity, "休假申请", "尚有13天可以申请");
		activity.rightButton.performClick();
		Screen.waitForText(activity, "乘务长|");
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		Screen.waitForText(activity, "服务器维护中");
		for (int i = 0; i < 3; i++) {
			activity.leftButton.performClick();
			AppFlow.waitFor("back", () -> true);
		}

		historyDetail(activity, 0);
		activity.findViewById(R.id.btn_revoke).performClick();
		Screen.press(Screen.waitForDialog("撤销该条休假记录"), DialogInterface.BUTTON_POSITIVE);
		Screen.press(Screen.waitForDialog("服务器维护中"), DialogInterface.BUTTON_POSITIVE);
		activity.findViewById(R.id.btn_check).performClick();
		Screen.waitForDialog("服务器维护中");
	}
}
