package com.zaldara.cs.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.FlightTabs;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 乘务日志 tab of the downloaded flight: its menu, position numbers, long-haul feedback, scoring and log text. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {
	private static final String LONG_HAUL = "1.驻外期间全组人员均已执行请销假制度:<是>2.驻外期间全组人员遵守承诺书要求,无违规违纪事件:(否)备注:一人病假";
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();
	private DailyActivity daily;

	private void openDailyTab(File data) throws Exception {
		server.serve(data);
		// after the 旅客资料 tab (the crew list the role comes from), as NavTabActivity opens it first
		daily = FlightTabs.tab(DailyActivity.class);
		AppFlow.waitFor("the log menu", () -> list() != null && list().getAdapter() != null || Screen.message() != null);
	}

	@After
	public void stop() {
		FileUtils.deleteFile(new File("/sdcard/csaircabin/log"));
	}

	private ListView list() {
		return (ListView) daily.findViewById(R.id.typeResult);
	}

	/** Lays out the log menu's rows, once its worker thread has filled the menu and the adapter is set. */
	private void showMenu() {
		AppFlow.waitFor("the log menu's rows", () -> list().getAdapter() != null);
		shadowOf(list()).populateItems();
	}

	private List<String> rows() {
		showMenu();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++) {
			TextView name = (TextView) list().getChildAt(i).findViewById(R.id.daily_item_id);
			TextView status = (TextView) list().getChildAt(i).findViewById(R.id.daily_status_id);
			rows.add(name == null ? "" : (name.getText() + " " + status.getText()).trim());
		}
		return rows;
	}

	/** Taps a menu row and returns the screen it opens. */
	private Fragment tap(int position) {
		showMenu();
		list().performItemClick(list().getChildAt(position), position, position);
		AppFlow.waitFor("the next screen", () -> true);
		return daily.getSupportFragmentManager().findFragmentById(R.id.navigation_container);
	}

	private void back() {
		daily.leftButton.performClick();
		AppFlow.waitFor("the log menu again", () -> list() != null && list().getAdapter() != null);
	}

	private void saveLongHaul() {
		LongHaulFltFeedbackFragment feedback = (LongHaulFltFeedbackFragment) tap(1);
		View root = feedback.getView();
		((CheckBox) root.findViewById(R.id.cb_fb1)).setChecked(true);
		((EditText) root.findViewById(R.id.et_fb)).setText("一人病假");
		root.findViewById(R.id.btn_fb).performClick();
		back();
	}

	@Test
	public void menuListsPositionsFeedbackScoringAndTheFlightsLogs() throws Exception {
		openDailyTab(AppFlow.DATA);
		assertEquals("[号位, 远程航班驻外情况反馈（必填！）, 保障评分, , 安全信息 无, 航食 无, 机供品 无, 旅客遗失物品信息 无]", rows().toString());
	}

	@Test
	public void withoutLogsTheLeaderIsToldToDownloadAgain() throws Exception {
		String flight = new String(Files.readAllBytes(new File(AppFlow.DATA, "service.example/PASSPDAServer/CTRINFO.json").toPath()), "UTF-8");
		// A flight whose reply carries no cabin log.
		openDailyTab(AppFlow.dataWith("service.example/PASSPDAServer/CTRINFO.json", flight.replace("\"CabinLog\":", "\"Other\":")));
		assertEquals("抱歉，没有获取到乘务日志相关内容，请重新下载本次航班，谢谢！", Screen.message());
		assertEquals(null, list().getAdapter());
	}

	@Test
	public void positionNumbersAreSavedAndMayNotBeClearedAgain() throws Exception {
		openDailyTab(AppFlow.DATA);
		NumberFragment numbers = (NumberFragment) tap(0);
		ListView rows = (ListView) numbers.getView().findViewById(R.id.number_id);
		shadowOf(rows).populateItems();
		EditText first = (EditText) rows.getChildAt(0).findViewById(R.id.daily_number_id);
		assertEquals("2", first.getText().toString());
		first.setText("A7");
		daily.rightButton.performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("A7", AppFlow.query("select num from cabinNoInfo where name = ?", "头等舱乘务员"));
		assertEquals("Y", AppFlow.query("select modifyFlag from cabinNoInfo where name = ?", "头等舱乘务员"));

		first.setText("");
		daily.rightButton.performClick();
		assertEquals("修改后不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("A7", AppFlow.query("select num from cabinNoInfo where name = ?", "头等舱乘务员"));
	}

	@Test
	public void longHaulFeedbackNeedsANoteForAnUncheckedBoxAndUnlocksTheLogs() throws Exception {
		openDailyTab(AppFlow.DATA);
		tap(4);
		assertEquals("远程航班驻外情况反馈未填写，请输入并保存", Screen.message());

		LongHaulFltFeedbackFragment feedback = (LongHaulFltFeedbackFragment) tap(1);
		feedback.getView().findViewById(R.id.btn_fb).performClick();
		assertEquals("请为未勾选的项目添加备注", Screen.message());
		assertEquals("N", AppFlow.query("select status from CabinLogInfo where typeName = ?", "远程航班驻外情况反馈"));
		back();

		saveLongHaul();
		assertEquals(LONG_HAUL, AppFlow.query("select info from CabinLogInfo where typeName = ?", "远程航班驻外情况反馈"));
		assertEquals("Y", AppFlow.query("select status from CabinLogInfo where typeName = ?", "远程航班驻外情况反馈"));
		assertTrue(tap(4) instanceof DailyModifyFragment);
	}

	@Test
	public void theSpacerRowIsNoTarget() throws Exception {
		openDailyTab(AppFlow.DATA);
		saveLongHaul();
		View spacer = list().getChildAt(3);
		long now = SystemClock.uptimeMillis();
		float y = spacer.getTop() + spacer.getHeight() / 2f;
		list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(daily.getSupportFragmentManager().findFragmentById(R.id.navigation_container) instanceof DailyFragment);
	}

	@Test
	public void scoresUnderFourNeedAReason() throws Exception {
		openDailyTab(AppFlow.DATA);
		DailyGradeFragment grade = (DailyGradeFragment) tap(2);
		ListView rows = (ListView) grade.getView().findViewById(R.id.grade_listview);
		shadowOf(rows).populateItems();
		((RatingBar) rows.getChildAt(1).findViewById(R.id.daily_rating_bar)).setRating(3);
		daily.rightButton.performClick();
		assertEquals("机上餐食<4分，请描述原因\n", Screen.message());
		assertEquals("4", AppFlow.query("select score from CabinScoreInfo where scoreId = ?", "2"));

		((EditText) rows.getChildAt(1).findViewById(R.id.daily_grade_detail_edittext)).setText("餐食不足");
		daily.rightButton.performClick();
		assertEquals("保障评分保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", AppFlow.query("select score from CabinScoreInfo where scoreId = ?", "2"));
		assertEquals("餐食不足", AppFlow.query("select detail from CabinScoreInfo where scoreId = ?", "2"));
		assertEquals("Y", AppFlow.query("select modifyFlag from CabinScoreInfo where scoreId = ?", "2"));
	}

	@Test
	public void logTextAndAPhotoAreKeptForTheCategory() throws Exception {
		openDailyTab(AppFlow.DATA);
		saveLongHaul();
		DailyModifyFragment log = (DailyModifyFragment) tap(4);
		EditText text = (EditText) log.getView().findViewById(R.id.feedbackText);
		assertEquals(daily.getString(R.string.text01), text.getHint().toString());
		log.getView().findViewById(R.id.feedbackBtn).performClick();
		assertEquals("请输入内容", Screen.message());

		text.setText("应急设备完好");
		log.getView().findViewById(R.id.feedbackBtn).performClick();
		assertEquals("应急设备完好", AppFlow.query("select info from CabinLogInfo where typeName = ?", "安全信息"));
		assertEquals("Y", AppFlow.query("select modifyFlag from CabinLogInfo where typeName = ?", "安全信息"));

		log.getView().findViewById(R.id.takephoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(daily).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		AppFlow.jpeg(photo.getPath());
		shadowOf(daily).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("/sdcard/csaircabin/log/upload/" + AppFlow.USER + "/CZ" + AppFlow.FLIGHT + "/image", photo.getParent());
		assertEquals(1, ((GridView) log.getView().findViewById(R.id.log_upload_gallery_webnav)).getAdapter().getCount());

		back();
		assertEquals("安全信息 有", rows().get(4));
	}

}
