package com.zaldara.cs.passenger.flightservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.login.module.FlightSwitchActivity;
import com.zaldara.cs.login.module.LoginMainActivity;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.passenger.sliding.PassengerDetailsActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.PassengerTab;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The passenger tab on the downloaded flight: left filters, search, overview, rating and photos. */
@RunWith(RobolectricTestRunner.class)
public class PassengerListTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);
	@Rule
	public final PassengerTab.Added added = new PassengerTab.Added("/sdcard/csaircabin/mmtf", "/sdcard/CabinService/SvcPic");

	@Test
	public void leftFiltersAndSearchNarrowTheList() {
		FlightServiceMainActivity tab = PassengerTab.open();

		PassengerTab.pickLeft(tab, "全部旅客");
		assertEquals("全部旅客", PassengerTab.text(tab, R.id.passengerlist_header_tip));
		assertEquals(Arrays.asList("01排", "王芳", "李明", "31排", "张伟", "陈静", "32排", "刘洋"), PassengerTab.rows(tab));
		PassengerTab.pickLeft(tab, "VIP");
		assertEquals(Arrays.asList("01排", "李明"), PassengerTab.rows(tab));
		PassengerTab.pickLeft(tab, "中转旅客");
		assertEquals(Arrays.asList("31排", "张伟"), PassengerTab.rows(tab));
		PassengerTab.pickLeft(tab, "特殊旅客");
		assertEquals(Arrays.asList("31排", "陈静"), PassengerTab.rows(tab));

		PassengerTab.pickLeft(tab, "全部旅客");
		EditText search = (EditText) tab.findViewById(R.id.passengerlist_search_text);
		search.setText("刘");
		assertEquals(Arrays.asList("32排", "刘洋"), PassengerTab.rows(tab));
		search.setText("赵");
		assertEquals("无赵姓名的旅客", ShadowToast.getTextOfLatestToast());
		search.setText("");
		assertEquals(8, PassengerTab.rows(tab).size());
	}

	@Test
	public void overviewShowsTheFlightCrewAndCounts() {
		FlightServiceMainActivity tab = PassengerTab.open();

		assertEquals("CZ3101", PassengerTab.text(tab, R.id.flight_no));
		assertEquals("机型:A330", PassengerTab.text(tab, R.id.plane_type));
		assertEquals("登机口:A12", PassengerTab.text(tab, R.id.start_airport_gate));
		assertEquals("0/2/0/0/3", PassengerTab.text(tab, R.id.flight_overview_hasget));
		assertEquals("1", PassengerTab.text(tab, R.id.flight_overviews_zhongzhuan_info_tv1));
		assertEquals("转出1个航班", PassengerTab.text(tab, R.id.flight_overviews_zhongzhuan_info_tv2));
		assertEquals("3", PassengerTab.text(tab, R.id.flight_crew_sum));

		tab.findViewById(R.id.flight_crew_sum).performClick();
		AlertDialog crew = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView members = (ListView) crew.findViewById(R.id.crew_list);
		assertEquals(3, members.getAdapter().getCount());
		crew.findViewById(R.id.close_btn).performClick();
		assertTrue(!crew.isShowing());
	}

	@Test
	public void aCrewMemberWithoutAPhoneIsListedWithNoPhone() {
		AppFlow.downloadFlight();
		AppFlow.db().execSQL("update FlightOverview set membersInfo = '123456_张三_DA_&234567_李四_AT_13800000002'");

		FlightServiceMainActivity tab = PassengerTab.start();

		assertEquals("2", PassengerTab.text(tab, R.id.flight_crew_sum));
		tab.findViewById(R.id.flight_crew_sum).performClick();
		ListView members = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.crew_list);
		View first = members.getAdapter().getView(0, null, members);
		assertEquals("暂无", ((TextView) first.findViewById(R.id.crew_phone)).getText().toString());
	}

	@Test
	public void passengersWithoutNameOrTierStillLoadWithTheTransferCounts() {
		AppFlow.downloadFlight();
		AppFlow.db().execSQL("update passenger set chineseName = null, customerTier = null");

		FlightServiceMainActivity tab = PassengerTab.start();

		assertEquals(View.VISIBLE, tab.findViewById(R.id.aaa).getVisibility());
		assertEquals("1", PassengerTab.text(tab, R.id.flight_overviews_zhongzhuan_info_tv1));
		assertEquals("转出1个航班", PassengerTab.text(tab, R.id.flight_overviews_zhongzhuan_info_tv2));
	}

	@Test
	public void ratingTogglesThePassengersPendingFlag() {
		FlightServiceMainActivity tab = PassengerTab.open();
		PassengerTab.pickLeft(tab, "全部旅客");

		PassengerTab.row(tab, "王芳").findViewById(R.id.psg_list_good).performClick();
		assertEquals("DZ", AppFlow.query("select popularityFlag from passenger where customerId = ?", "1000001"));
		assertEquals("1", ((TextView) PassengerTab.row(tab, "王芳").findViewById(R.id.psg_list_good_num)).getText().toString());
		PassengerTab.row(tab, "王芳").findViewById(R.id.psg_list_bad).performClick();
		assertEquals("DN", AppFlow.query("select popularityFlag from passenger where customerId = ?", "1000001"));
		PassengerTab.row(tab, "王芳").findViewById(R.id.psg_list_bad).performClick();
		assertEquals("", AppFlow.query("select popularityFlag from passenger where customerId = ?", "1000001"));
	}

	@Test
	public void onlyTheFlightsCrewMayRate() {
		LoginMainActivity login = AppFlow.start(LoginMainActivity.class, null);
		AppFlow.typeLogin(login, "654321", AppFlow.PASSWORD);
		FlightSwitchActivity flights = AppFlow.openFlightSwitch(AppFlow.next(login, LoginModuleActivity.class));
		((EditText) flights.findViewById(R.id.flight_number_id)).setText(AppFlow.FLIGHT);
		flights.findViewById(R.id.query_flight_btn_id).performClick();
		AppFlow.next(flights, NavTabActivity.class);
		FlightServiceMainActivity tab = PassengerTab.start();
		PassengerTab.pickLeft(tab, "全部旅客");

		PassengerTab.row(tab, "王芳").findViewById(R.id.psg_list_good).performClick();

		assertEquals("您非本次航班乘务组成员，不可点击", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppFlow.query("select ifnull(popularityFlag, '') from passenger where customerId = ?", "1000001"));
	}

	@Test
	public void aPhotoOfAnUnaccompaniedMinorIsStoredAndShownInTheDetails() throws Exception {
		FlightServiceMainActivity tab = PassengerTab.open();
		PassengerTab.pickLeft(tab, "全部旅客");
		View icon = PassengerTab.row(tab, "陈静").findViewById(R.id.psg_lisg_mumiantongfei);
		assertEquals(View.VISIBLE, icon.getVisibility());

		icon.performClick();
		ShadowAlertDialog choice = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		choice.clickOnItem(0);
		Intent camera = shadowOf(tab).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		AppFlow.jpeg("/sdcard/csaircabin/mmtf/TEMP_PICTURE.jpg");
		shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, new Intent());

		PassengerDetailsActivity details = AppFlow.next(tab, PassengerDetailsActivity.class);
		String photos = AppFlow.query("select photoName from mumiantongfei where boardPassNo = ? and modifyFlag = 'Y'", "032");
		assertTrue(photos, photos.matches("032_\\d{14}\\.jpg"));
		assertTrue(new File("/sdcard/csaircabin/mmtf/032/" + photos).isFile());
		AppFlow.waitFor("details", () -> true);
		assertEquals(View.VISIBLE, details.findViewById(R.id.passenger_details_mmtf_layout).getVisibility());
	}

	@Test
	public void noMoreThanFivePhotosPerMinor() {
		FlightServiceMainActivity tab = PassengerTab.open();
		AppFlow.db().execSQL("insert into mumiantongfei (boardPassNo, photoName, modifyFlag) values ('032', '1.jpg;2.jpg;3.jpg;4.jpg;5.jpg', 'Y')");
		PassengerTab.pickLeft(tab, "全部旅客");

		PassengerTab.row(tab, "陈静").findViewById(R.id.psg_lisg_mumiantongfei).performClick();

		assertEquals("您最多只能添加5张照片", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(null, shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void photosOfTheHighTiersAreDownloadedAndOpenFromTheList() {
		FlightServiceMainActivity tab = PassengerTab.open();
		PassengerTab.pickLeft(tab, "全部旅客");

		tab.findViewById(R.id.passengerlist_navigation_button_right).performClick();
		AppFlow.waitFor("the photo batch", () -> "已存在0张照片，成功下载2个,没图片0个".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File("/sdcard/CabinService/SvcPic/1000001").isFile());
		assertTrue(new File("/sdcard/CabinService/SvcPic/1000002").isFile());
		assertTrue(server.received().get(server.received().size() - 1).line.contains("/picService/findPic.action?uid=100000"));

		PassengerTab.pickLeft(tab, "VIP");
		PassengerTab.row(tab, "李明").findViewById(R.id.psg_list_img_sex).performClick();
		Intent view = shadowOf(tab).getNextStartedActivity();
		assertEquals(ImageScaner.class.getName(), view.getComponent().getClassName());
		assertEquals("/sdcard/CabinService/SvcPic/1000002", view.getStringExtra("fileName"));
	}

	@Test
	public void aReplyTooSmallForAPhotoIsNoPhoto() throws Exception {
		server.serve(AppFlow.dataWith("pictures.example/picService/findPic.action", "no photo"));
		FlightServiceMainActivity tab = PassengerTab.open();
		PassengerTab.pickLeft(tab, "全部旅客");

		PassengerTab.row(tab, "刘洋").findViewById(R.id.psg_list_img_sex).performLongClick();

		AppFlow.waitFor("the reply", () -> "无该旅客头像".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!new File("/sdcard/CabinService/SvcPic/1000005").exists());
	}
}
