package com.zaldara.cs.beforeCollaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.login.module.LoginMainActivity;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * Pre-flight collaboration from the module menu after a login, with the backend stand-in serving a
 * copy of stubs/server/data (its collaboration reply is a day of two legs tomorrow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = ShadowDrawnSurfaceView.class)
public class BeforeCollaborationTest {
	static final String REPLY = "portal.example/collaborationInfo/collaborationInfo.action";

	@Rule
	public final AppFlow.Server server = new AppFlow.Server();
	File data;
	LoginModuleActivity menu;
	long lastTap;
	String today;
	String tomorrow;

	@Before
	public void serve() throws Exception {
		data = AppFlow.dataWith();
		server.serve(data);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		today = day.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow = day.format(calendar.getTime());
	}

	@After
	public void stopAndClean() {
		BeforeCollaborationInfo.newInstance().clear();
		LeftFragment.mCurCheckPosition = 0;
		FileUtils.deleteFile(new File("/sdcard/csaircabin/bc"));
		FileUtils.deleteFile(data);
	}

	String reply() throws Exception {
		return new String(Files.readAllBytes(data.toPath().resolve(REPLY)), StandardCharsets.UTF_8);
	}

	void writeReply(String text) throws Exception {
		Files.write(data.toPath().resolve(REPLY), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The requests the stand-in received for a host and path. */
	List<StubServer.Request> sent(String hostAndPath) {
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		for (StubServer.Request request : server.received()) {
			if (request.line.startsWith("POST http://" + hostAndPath)) {
				found.add(request);
			}
		}
		return found;
	}

	static void waitFor(BooleanSupplier done) {
		AppFlow.waitFor("the collaboration screens", done);
	}

	static void waitForDialog(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** Logs a user in through the login screen; the module menu follows. */
	void logIn(String user) {
		LoginMainActivity login = AppFlow.start(LoginMainActivity.class, null);
		AppFlow.typeLogin(login, user, AppFlow.PASSWORD);
		menu = AppFlow.next(login, LoginModuleActivity.class);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The module menu's collaboration tile (USER logs in first); returns the screen it opens. */
	Intent tapCollaborationTile() throws InterruptedException {
		if (menu == null) {
			logIn(AppFlow.USER);
		}
		// The menu ignores a second tap within a second.
		Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
		lastTap = System.currentTimeMillis();
		// "MX" models open the tiles without their slide-out animation (LoginModuleActivity).
		ShadowBuild.setModel("MX4");
		menu.findViewById(R.id.bc_main_id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	BCDownloadActivity openDownloadScreen() throws InterruptedException {
		Intent intent = tapCollaborationTile();
		if (BCWelcomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
			BCWelcomeActivity welcome = Robolectric.buildActivity(BCWelcomeActivity.class, intent).setup().get();
			welcome.findViewById(R.id.bc_know).performClick();
			intent = shadowOf(welcome).getNextStartedActivity();
		}
		assertEquals(BCDownloadActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BCDownloadActivity.class, intent).setup().get();
	}

	/** Downloads tomorrow's collaboration and returns the intent of the screen it opens. */
	Intent downloadTomorrow(final BCDownloadActivity screen) throws InterruptedException {
		screen.findViewById(R.id.bc_download_tomorrow_download).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The reply as a day whose positions were already allotted and uploaded. */
	void replyWithPositions() throws Exception {
		writeReply(reply().replace("\"actingRole\": \"DA\"", "\"position\": \"DA\", \"actingRole\": \"DA\"")
				.replace("\"actingRole\": \"AT\"", "\"position\": \"AT1\", \"actingRole\": \"AT\""));
	}

	/** Downloads tomorrow and enters it as the download screen does. */
	BCMainActivity enterTomorrow() throws Exception {
		Intent intent = downloadTomorrow(openDownloadScreen());
		BCMainActivity main = Robolectric.buildActivity(BCMainActivity.class, intent).setup().get();
		AppFlow.idle();
		return main;
	}

	static ListView leftList(BCMainActivity main) {
		return ((LeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.bc_leftfragment)).getListView();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		AppFlow.idle();
	}

	/** The texts a list row shows, as the list draws it. */
	static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Opens the position allotment and waits until the device has drawn its seat boxes. */
	static DropSurfaceView openSeats(BCMainActivity main) throws Exception {
		tap(leftList(main), 1);
		final DropSurfaceView seats = (DropSurfaceView) main.findViewById(R.id.bc_cabinoallot_surface);
		waitFor(() -> !seats.mUtils.getRenderList().isEmpty() && box(seats, "DA").y > 0);
		return seats;
	}

	/** The middle of the seat box drawn for a position. */
	static PointF box(DropSurfaceView seats, String position) {
		for (FlowViewUtils.FlowView view : seats.mUtils.getRenderList()) {
			if (view.person.position.equals(position)) {
				try {
					Field start = FlowViewUtils.FlowView.class.getDeclaredField("startPos");
					start.setAccessible(true);
					PointF at = (PointF) start.get(view);
					return new PointF(at.x + 44, at.y + 38);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError(position);
	}

	/** Presses a crew member's photo in the list and drops it at a point of the seat map. */
	static void drag(BCMainActivity main, String name, PointF to) {
		ListView crew = (ListView) main.findViewById(R.id.bc_cabinnoallot_listview);
		View photo = null;
		for (int i = 0; i < crew.getChildCount(); i++) {
			if (name.equals(text(crew.getChildAt(i), R.id.bc_cabincrew_name))) {
				photo = crew.getChildAt(i).findViewById(R.id.bc_cabincrew_album);
			}
		}
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The app hides the photo when it starts a drag; only then does the system deliver drag events.
		if (photo.getVisibility() != View.INVISIBLE) {
			return;
		}
		Object member = photo.getTag(R.id.bc_cabincrew_album);
		View seats = main.findViewById(R.id.bc_cabinoallot_surface);
		for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
				DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED }) {
			seats.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(to.x).setY(to.y)
					.setLocalState(member).setResult(true).build());
		}
		AppFlow.idle();
	}

	static String names(ListView crew) {
		String names = "";
		for (int i = 0; i < crew.getChildCount(); i++) {
			names += text(crew.getChildAt(i), R.id.bc_cabincrew_name) + "|";
		}
		return names;
	}

	/** Scrolls a list as a finger would until a row shows, and returns that row. */
	static View scrollTo(ListView list, int position) {
		while (list.getLastVisiblePosition() < position) {
			list.scrollListBy(200);
			AppFlow.idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void firstVisitShowsTheWelcomeThenTheThreeDays() throws Exception {
		Intent intent = tapCollaborationTile();
		assertEquals(BCWelcomeActivity.class.getName(), intent.getComponent().getClassName());
		BCWelcomeActivity welcome = Robolectric.buildActivity(BCWelcomeActivity.class, intent).setup().get();
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		welcome.findViewById(R.id.bc_know).performClick();
		intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(BCDownloadActivity.class.getName(), intent.getComponent().getClassName());
		BCDownloadActivity screen = Robolectric.buildActivity(BCDownloadActivity.class, intent).setup().get();

		// The second tap goes straight to the download screen.
		assertEquals(BCDownloadActivity.class.getName(), tapCollaborationTile().getComponent().getClassName());
		assertEquals(tomorrow.substring(0, 7), text(screen, R.id.bc_download_tomorrow));
		assertEquals(tomorrow.substring(8), text(screen, R.id.bc_download_tomorrow_day));
		assertEquals(today.substring(8), text(screen, R.id.bc_download_today_day));
		assertTrue(!shown(screen, R.id.bc_download_tomorrow_taskflight) && !shown(screen, R.id.bc_download_uploading));
	}

	@Test
	public void downloadingADayStoresItFetchesItsAttachmentsAndOpensIt() throws Exception {
		BCDownloadActivity screen = openDownloadScreen();
		Intent main = downloadTomorrow(screen);

		assertEquals(BCMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(tomorrow, main.getStringExtra("date"));
		assertEquals("航前协作下载完成", ShadowToast.getTextOfLatestToast());
		assertEquals("任务航班：3101，3102", text(screen, R.id.bc_download_tomorrow_taskflight));
		assertEquals("数据下载时间：" + today + " 08:00:00", text(screen, R.id.bc_download_tomorrow_tip1));
		assertTrue(new File("/sdcard/csaircabin/bc/annex/服务提示餐食服务/餐食说明.pdf").length() > 1024);
		assertTrue(new File("/sdcard/csaircabin/bc/planepic/A320N.jpg").exists());
	}

	@Test
	public void aTabletWithoutAMobileRadioDownloadsOverWifi() throws Exception {
		AppFlow.wifiOnlyTablet();

		Intent main = downloadTomorrow(openDownloadScreen());
		assertEquals(BCMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("航前协作下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadTheServerRefusesShowsItsReasonOnTheDay() throws Exception {
		writeReply("{\"result\":\"未找到您明日的航班任务\"}");
		final BCDownloadActivity screen = openDownloadScreen();
		screen.findViewById(R.id.bc_download_tomorrow_download).performClick();
		waitForDialog("未找到您明日的航班任务");
		assertEquals("未找到您明日的航班任务", text(screen, R.id.bc_download_tomorrow_tip1));
		assertTrue(!shown(screen, R.id.bc_download_tomorrow_taskflight) && shown(screen, R.id.bc_download_tomorrow_download));
	}

	@Test
	public void enteringADayShowsItsModulesChecklistAndFlightPages() throws Exception {
		replyWithPositions();
		BCMainActivity main = enterTomorrow();
		ListView left = leftList(main);

		StringBuilder modules = new StringBuilder();
		for (int i = 0; i < left.getCount(); i++) {
			modules.append(left.getAdapter().getItem(i)).append('|');
		}
		assertEquals("检查单|号位分工|航班总览|航班信息|服务提示|安全提示|其他事项|工作安排|", modules.toString());
		ListView checklist = (ListView) main.findViewById(R.id.bc_checklist_listview);
		assertEquals(2, checklist.getCount());
		assertEquals("客舱准备|附件|应急设备|灭火瓶、氧气瓶在位，压力正常|厨房设备|烤箱、烧水杯工作正常|", row(checklist, 0));

		tap(left, 2);
		ListView pages = (ListView) main.findViewById(R.id.bc_other_listview);
		String overview = row(pages, 1);
		assertTrue(overview, overview.contains("机型：A320") && overview.contains("广州(CAN)") && overview.contains("登机时间：09:20|") && overview.contains(" 晴, 北风"));
		tap(left, 3);
		String all = "";
		for (int i = 0; i < pages.getCount(); i++) {
			all += row(pages, i);
		}
		assertTrue(all, all.contains("已值机|6|10|100|116|") && all.contains("中转延误旅客数|3|12|1|")
				&& all.contains("服务单|轮椅|无人陪伴|2|1|") && all.contains("特殊餐食|儿童餐食|西式素餐|3|2|")
				&& all.contains("服务提示|餐食服务|附件|特殊餐食|") && all.endsWith("工作安排|完成|"));
		// The second leg's tab shows that leg's pages.
		((ViewGroup) main.findViewById(R.id.bc_other_flight_ll)).getChildAt(1).performClick();
		AppFlow.idle();
		assertTrue(row(pages, pages.getCount() - 5).startsWith("颠簸|航路颠簸|"));

		// Left with Back and entered again from the day's card: the first page shows, and the left rows open theirs.
		main.findViewById(R.id.bc_main_back).performClick();
		BCDownloadActivity screen = openDownloadScreen();
		screen.findViewById(R.id.bc_download_tomorrow_iv).performClick();
		BCMainActivity again = Robolectric.buildActivity(BCMainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		AppFlow.idle();
		assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.bc_rightfrgament) instanceof CheckListFragment);
		tap(leftList(again), 2);
		assertTrue(row((ListView) again.findViewById(R.id.bc_other_listview), 1).contains("机型：A320"));
	}

	@Test
	public void aFirstLegWithoutItemsOfItsOwnStillShowsItsPages() throws Exception {
		replyWithPositions();
		JSONObject json = new JSONObject(reply());
		json.getJSONObject("CollaborationInfo").getJSONArray("fltInfoList").getJSONObject(0)
				.getJSONArray("coopItemList").remove(3);
		writeReply(json.toString());
		BCMainActivity main = enterTomorrow();

		tap(leftList(main), 2);
		ListView pages = (ListView) main.findViewById(R.id.bc_other_listview);
		// The user scrolls down to the work plan.
		assertEquals("完成|", texts(scrollTo(pages, pages.getCount() - 1)));
	}

	@Test
	public void anAttachmentIsDownloadedOnceThenOpened() throws Exception {
		final BCMainActivity main = enterTomorrow();
		ListView checklist = (ListView) main.findViewById(R.id.bc_checklist_listview);
		checklist.getChildAt(0).findViewById(R.id.bc_item_attachment_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("客舱准备", ((TextView) dialog.findViewById(R.id.bc_dialog_textview)).getText().toString());
		ListView annexes = (ListView) dialog.findViewById(R.id.bc_dialog_listview);
		assertEquals("应急设备检查单.pdf|", row(annexes, 1));
		File file = new File("/sdcard/csaircabin/bc/annex/检查单客舱准备/应急设备检查单.pdf");
		final Intent[] opened = new Intent[1];
		int downloads = 0;
		// A file of 1 KB or less counts as broken and is fetched again.
		for (String state : new String[] { "missing", "broken", "saved" }) {
			if ("broken".equals(state)) {
				Files.write(file.toPath(), new byte[10]);
			}
			annexes.performItemClick(null, 1, 1);
			waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
			assertEquals(file.getPath(), opened[0].getData().getPath());
			assertTrue(file.length() > 1024);
			if (!"saved".equals(state)) {
				downloads++;
			}
			assertEquals(downloads, sent("service.example/collaborationInfo/attachment.action?url=bc/annex/emergency.pdf").size());
		}
	}

	@Test
	public void draggingTheCrewOntoTheSeatsAllotsEveryLegAndUploadsIt() throws Exception {
		BCMainActivity main = enterTomorrow();
		// The flight pages open only once every crew member has a position.
		tap(leftList(main), 2);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.bc_rightfrgament) instanceof CheckListFragment);
		DropSurfaceView seats = openSeats(main);

		// A member on a seat of another role is warned about; the right member then takes the seat.
		drag(main, "李四", box(seats, "DA"));
		assertEquals("您分配的号位与该乘务人员岗位不符合！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		drag(main, "张三", box(seats, "DA"));
		drag(main, "李四", box(seats, "AT1"));

		assertEquals("号位分配完成，下面请进行舱门分离器确认", text(main, R.id.bc_cabinoallot_textview));
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").size() == 1);
		String positions = "";
		for (StubServer.Request request : sent("crew-portal.example/PASSPDAUploadLocation")) {
			JSONObject leg = new JSONObject(request.body);
			positions += leg.getString("fltNo") + leg.getJSONArray("CabinLocations") + "\n";
		}
		assertTrue(positions, positions.contains("3101[{\"actingRank\":\"DA\",\"chnName\":\"张三\",\"locationNum\":\"DA\""));
		assertTrue(positions, positions.contains("3102[{\"actingRank\":\"DA\",\"chnName\":\"张三\",\"locationNum\":\"DA\""));
		assertTrue(positions, positions.contains("\"locationNum\":\"AT1\",\"staffNum\":\"200001\""));
		JSONArray statistics = new JSONObject(sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").get(0).body)
				.getJSONArray("preFlightVoList");
		assertEquals(2, statistics.length());
		assertEquals("检查单、号位分工", statistics.getJSONObject(1).getString("moduleName"));

		// Clearing the leg's positions and allotting them again uploads them and the statistics again.
		main.findViewById(R.id.btnRemoveCabinNoAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		assertEquals("清除号位成功，请重新分配！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(main, R.id.bc_cabinoallot_textview));
		drag(main, "张三", box(seats, "DA"));
		drag(main, "李四", box(seats, "AT1"));
		assertEquals("号位分配完成，下面请进行舱门分离器确认", text(main, R.id.bc_cabinoallot_textview));
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").size() == 2);
		assertEquals(3, sent("crew-portal.example/PASSPDAUploadLocation").size());
	}

	@Test
	public void refusedStatisticsAreSentOnceMoreAndNotAgainAndAgain() throws Exception {
		Files.write(new File(data, "crew-portal.example/PASSPDAUploadCopdisplayInfo").toPath(),
				"{\"result\":\"N\"}".getBytes(StandardCharsets.UTF_8));
		BCMainActivity main = enterTomorrow();
		DropSurfaceView seats = openSeats(main);
		drag(main, "张三", box(seats, "DA"));
		drag(main, "李四", box(seats, "AT1"));
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").size() >= 2);
		Thread.sleep(1000);
		AppFlow.idle();
		Thread.sleep(500);
		AppFlow.idle();
		assertEquals(2, sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").size());
	}

	@Test
	public void aCrewMembersRecordShowsAndTheListSortsButOnlyThePurserAllots() throws Exception {
		logIn("200001");
		BCMainActivity main = enterTomorrow();
		DropSurfaceView seats = openSeats(main);
		ListView crew = (ListView) main.findViewById(R.id.bc_cabinnoallot_listview);
		assertEquals("张三|李四|王五|", names(crew));

		crew.performItemClick(crew.getChildAt(0), 0, 0);
		String record = texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		assertTrue(record, record.contains("最高岗位/年限:DA/5|") && record.contains("始飞时间:2008年|")
				&& record.contains("被评为季度管理之星1次|") && record.contains("注册属地:CAN"));

		main.findViewById(R.id.bc_cabinnoallot_sort).performClick();
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_handover_pop);
		orders.performItemClick(null, 2, 2);
		AppFlow.idle();
		assertEquals("按始飞年限排序", text(main, R.id.bc_cabinnoallot_sort));
		assertEquals("李四|张三|王五|", names(crew));

		// This user is a cabin attendant, not the purser: pressing a photo starts no drag.
		drag(main, "李四", box(seats, "AT1"));
		assertEquals(View.VISIBLE, crew.getChildAt(0).findViewById(R.id.bc_cabincrew_album).getVisibility());
		assertEquals("", text(crew.getChildAt(0), R.id.bc_cabincrew_position));
	}

	@Test
	public void aFailedPositionUploadIsRetriedFromTheDownloadScreen() throws Exception {
		// The positions can't be sent while the main screen is open.
		new File(data, "crew-portal.example/PASSPDAUploadLocation").delete();
		BCMainActivity main = enterTomorrow();
		DropSurfaceView seats = openSeats(main);
		drag(main, "张三", box(seats, "DA"));
		drag(main, "李四", box(seats, "AT1"));
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadLocation").size() == 2);
		main.findViewById(R.id.bc_main_back).performClick();

		final BCDownloadActivity screen = openDownloadScreen();
		assertTrue(shown(screen, R.id.bc_download_uploading));
		assertEquals("航前协作已完成，号位上传失败，请点击右上角上传按钮重试", text(screen, R.id.bc_download_tomorrow_tip2));
		screen.findViewById(R.id.bc_download_uploading).performClick();
		waitFor(() -> sent("portal.example/PASSPDAUploadCopdisplayInfo").size() == 1);
		waitFor(() -> !shown(screen, R.id.bc_download_uploading));
		assertEquals(2, sent("portal.example/PASSPDAUploadLocation").size());
		JSONArray statistics = new JSONObject(sent("portal.example/PASSPDAUploadCopdisplayInfo").get(0).body)
				.getJSONArray("preFlightVoList");
		assertEquals(AppFlow.USER, statistics.getJSONObject(0).getString("staffNum"));
	}

	/** Opens every module of every leg, as a purser reading the whole day does. */
	static void browseEverything(BCMainActivity main) {
		ListView left = leftList(main);
		ViewGroup legs = null;
		for (int leg = 0; leg < 2; leg++) {
			if (legs != null) {
				legs.getChildAt(leg).performClick();
				AppFlow.idle();
			}
			for (int module = 2; module < left.getCount(); module++) {
				tap(left, module);
			}
			legs = (ViewGroup) main.findViewById(R.id.bc_other_flight_ll);
		}
	}

	static void pressComplete(BCMainActivity main) {
		ListView pages = (ListView) main.findViewById(R.id.bc_other_listview);
		scrollTo(pages, pages.getCount() - 1).findViewById(R.id.bc_item_complete_bt).performClick();
		AppFlow.idle();
	}

	@Test
	public void finishingADayNeedsEveryPageReadAndSendsItsStatistics() throws Exception {
		replyWithPositions();
		final BCMainActivity main = enterTomorrow();
		tap(leftList(main), 7);
		pressComplete(main);
		assertEquals("CZ3101 广州-北京有未完成浏览的项目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(!main.isFinishing());

		browseEverything(main);
		pressComplete(main);
		assertTrue(main.isFinishing());
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").size() == 1);
		JSONArray statistics = new JSONObject(sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").get(0).body)
				.getJSONArray("preFlightVoList");
		assertEquals(2, statistics.length());
		assertEquals("2", statistics.getJSONObject(0).getString("compInd"));
		assertEquals("2", statistics.getJSONObject(1).getString("compInd"));
		assertTrue(text(openDownloadScreen(), R.id.bc_download_tomorrow_tip2).startsWith("航前协作完成时间：" + today));
	}

	@Test
	public void leavingADaySendsWhatWasReadSoFar() throws Exception {
		replyWithPositions();
		BCMainActivity main = enterTomorrow();
		tap(leftList(main), 2);
		main.findViewById(R.id.bc_main_back).performClick();

		assertTrue(main.isFinishing());
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").size() == 1);
		JSONObject first = new JSONObject(sent("crew-portal.example/PASSPDAUploadCopdisplayInfo").get(0).body)
				.getJSONArray("preFlightVoList").getJSONObject(0);
		assertEquals("1", first.getString("compInd"));
		assertEquals("检查单、号位分工、航班总览", first.getString("moduleName"));
		assertTrue(!shown(openDownloadScreen(), R.id.bc_download_tomorrow_tip2));
	}

	@Test
	public void aFailedUploadOfADayAlreadyFlownIsNotOfferedAgain() throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		writeReply(reply().replace("${date+1}", "${date-1}"));
		new File(data, "crew-portal.example/PASSPDAUploadLocation").delete();
		BCDownloadActivity screen = openDownloadScreen();
		screen.findViewById(R.id.bc_download_tomorrow_download).performClick();
		waitForDialog("下载的航前协作数据不完整，请重新下载！");

		screen = openDownloadScreen();
		screen.findViewById(R.id.bc_download_yesterday_iv).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()), intent.getStringExtra("date"));
		BCMainActivity main = Robolectric.buildActivity(BCMainActivity.class, intent).setup().get();
		DropSurfaceView seats = openSeats(main);
		drag(main, "张三", box(seats, "DA"));
		drag(main, "李四", box(seats, "AT1"));
		waitFor(() -> sent("crew-portal.example/PASSPDAUploadLocation").size() == 2);
		main.findViewById(R.id.bc_main_back).performClick();

		// The flight left yesterday at 10:00, so its positions are no longer uploaded.
		screen = openDownloadScreen();
		assertEquals("数据已过期，不允许再上传！", text(screen, R.id.bc_download_yesterday_tip2));
		assertTrue(!shown(screen, R.id.bc_download_uploading));
	}
}
