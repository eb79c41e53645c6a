package com.zaldara.cs.passenger.detail;

import static com.zaldara.cs.passenger.PassengerTab.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.PassengerTab;
import com.zaldara.cs.passenger.flightservice.FlightServiceMainActivity;
import com.zaldara.cs.passenger.flightservice.ServiceOrderActivity;
import com.zaldara.cs.passenger.sliding.PassengerDetailsActivity;
import com.zaldara.cs.passenger.sliding.SCCDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A passenger's details, their preferences and events, and the passenger's service orders. */
@RunWith(RobolectricTestRunner.class)
public class PassengerDetailsTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** The details row of that label, scrolled into view. */
	private static View row(NavigationActivity details, String label) {
		ListView list = (ListView) details.findViewById(R.id.listview_psg_details_info);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Item && label.equals(((Item) item).getLabel())) {
				return PassengerTab.child(list, i);
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static String shown(NavigationActivity details, String label) {
		return ((TextView) row(details, label).findViewById(R.id.tview2_psg_item)).getText().toString();
	}

	private static void click(NavigationActivity activity, int id) {
		press(activity.findViewById(id));
	}

	private static void type(View field, String text) {
		field.requestFocus();
		((EditText) field).setText(text);
		field.clearFocus();
	}

	@Test
	public void detailsAreEditedAndSavedForUpload() {
		PassengerDetailsActivity details = PassengerTab.details(PassengerTab.open(), "王芳");
		assertEquals("王芳", shown(details, "中文姓名"));
		assertEquals("44010119800101****", shown(details, "证件号码"));
		assertEquals("靠窗", shown(details, "座位喜好"));

		press(details.rightButton);
		type(row(details, "手机号码").findViewById(R.id.edittext1_psg_item), "13800138000");
		ListView list = (ListView) details.findViewById(R.id.listview_psg_details_info);
		int seat = list.indexOfChild(row(details, "座位喜好")) + list.getFirstVisiblePosition();
		list.performItemClick(null, seat, seat);
		AppFlow.waitFor("the choices", () -> details.findViewById(R.id.listview_psg_details_more_listview) != null);
		ListView choices = (ListView) details.findViewById(R.id.listview_psg_details_more_listview);
		choices.performItemClick(PassengerTab.child(choices, 1), 1, 1);
		press(details.rightButton);
		assertEquals("靠过道", shown(details, "座位喜好"));
		press(details.rightButton);

		assertEquals("13800138000", AppFlow.query("select mobile from passenger where customerId = ?", "1000001"));
		assertEquals("靠过道", AppFlow.query("select seatLove from passenger where customerId = ?", "1000001"));
		assertEquals("靠过道", AppFlow.query("select value from UpdatePassenger where uid = ? and key = 'seatLove'", "1000001"));
		assertEquals("13800138000", AppFlow.query("select value from UpdatePassenger where uid = ? and key = 'mobile'", "1000001"));
		assertEquals("编辑", details.rightButton.getText().toString());
		assertEquals("靠过道", shown(details, "座位喜好"));
	}

	@Test
	public void aFilledFieldMayNotBeEmptied() {
		PassengerDetailsActivity details = PassengerTab.details(PassengerTab.open(), "王芳");
		press(details.rightButton);

		type(row(details, "手机号码").findViewById(R.id.edittext1_psg_item), "");

		assertEquals("手机号码不能修改为空值", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		press(details.rightButton);
		assertEquals("13900000001", AppFlow.query("select mobile from passenger where customerId = ?", "1000001"));
	}

	@Test
	public void eventsAreAddedAndChanged() {
		PassengerDetailsActivity details = PassengerTab.details(PassengerTab.open(), "王芳");

		click(details, R.id.passenger_event_add);
		((Spinner) details.findViewById(R.id.passenger_event_type_spinner)).setSelection(1);
		AppFlow.waitFor("type", () -> true);
		((EditText) details.findViewById(R.id.passenger_event_description)).setText("热水烫伤手背");
		click(details, R.id.passenger_event_save);

		assertEquals("101|热水烫伤手背|3101|123456|Y", AppFlow.query(
				"select eventTypeId || '|' || eventDesc || '|' || flightNo || '|' || opId || '|' || modifyFlag from PassengerEvent where uid = ?", "1000001"));
		String uuid = AppFlow.query("select uuid from PassengerEvent");
		ListView events = (ListView) details.findViewById(R.id.passenger_events_listview);
		assertEquals(1, events.getAdapter().getCount());
		events.performItemClick(null, 0, 0);
		AppFlow.waitFor("the event", () -> details.findViewById(R.id.passenger_event_description) != null);
		((EditText) details.findViewById(R.id.passenger_event_description)).setText("热水烫伤手背，已处理");
		click(details, R.id.passenger_event_save);

		assertEquals("1", AppFlow.query("select count(*) from PassengerEvent"));
		assertEquals(uuid + "|热水烫伤手背，已处理", AppFlow.query("select uuid || '|' || eventDesc from PassengerEvent"));
	}

	@Test
	public void anEventNeedsATypeAndADescription() {
		PassengerDetailsActivity details = PassengerTab.details(PassengerTab.open(), "王芳");

		click(details, R.id.passenger_event_add);
		((EditText) details.findViewById(R.id.passenger_event_description)).setText("无类别");
		click(details, R.id.passenger_event_save);

		assertEquals("为保证旅客事件反馈的有效性，事件类别和描述不能为空，请输入，谢谢！",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals("0", AppFlow.query("select count(*) from PassengerEvent"));
	}

	private static ServiceOrderActivity openOrders() {
		return openOrders(PassengerTab.open());
	}

	private static ServiceOrderActivity openOrders(FlightServiceMainActivity tab) {
		PassengerTab.pickLeft(tab, "全部旅客");
		PassengerTab.row(tab, "王芳").findViewById(R.id.service_order_test).performClick();
		ServiceOrderActivity orders = AppFlow.next(tab, ServiceOrderActivity.class);
		AppFlow.waitFor("orders", () -> true);
		return orders;
	}

	@Test
	public void serviceOrderFeedbackIsSavedAndTheOrderDetailShown() {
		ServiceOrderActivity orders = openOrders();
		assertNotNull(PassengerTab.withText(orders.getWindow().getDecorView(), "！！！特殊服务单"));

		((RadioButton) orders.findViewById(R.id.passenger_order_item1_rb2)).setChecked(true);
		((EditText) orders.findViewById(R.id.passenger_order_item1_et)).setText("已送达");
		((EditText) orders.findViewById(R.id.passenger_order_item3_et1)).setText("13800138000");
		press(orders.rightButton);

		assertTrue(orders.isFinishing());
		assertEquals("Y|已送达|Y|123456", AppFlow.query(
				"select status || '|' || remark || '|' || modifyFlag || '|' || opId from SCCServiceOrderItem where sccItemId = 'I1'"));
		assertEquals("Y", AppFlow.query("select status from SCCServiceOrderItem where sccItemId = 'I2'"));
		assertEquals("13800138000", AppFlow.query("select mobile from passenger where customerId = ?", "1000001"));
		assertEquals("13800138000", AppFlow.query("select value from UpdatePassenger where uid = ? and key = 'telNo'", "1000001"));
	}

	@Test
	public void feedbackIsSavedForAPassengerWithoutMobileWhoseInfoIsDone() {
		AppFlow.downloadFlight();
		AppFlow.db().execSQL("update passenger set mobile = '' where customerId = '1000001'");
		AppFlow.db().execSQL("update SCCServiceOrderItem set status = 'Y' where sccItemId = 'I2'");
		ServiceOrderActivity orders = openOrders(PassengerTab.start());

		((RadioButton) orders.findViewById(R.id.passenger_order_item1_rb2)).setChecked(true);
		press(orders.rightButton);

		assertTrue(orders.isFinishing());
		assertEquals("Y", AppFlow.query("select status from SCCServiceOrderItem where sccItemId = 'I1'"));
	}

	@Test
	public void theOrderDetailShowsTheOrdersItems() {
		ServiceOrderActivity orders = openOrders();

		PassengerTab.withText(orders.getWindow().getDecorView(), "工单详情").performClick();
		AppFlow.waitFor("detail", () -> orders.fragmentStack.peek() instanceof SCCDetailFragment);

		assertEquals("特殊服务单", PassengerTab.text(orders, R.id.scc_title));
		assertNotNull(PassengerTab.withText(orders.getWindow().getDecorView(), "送上生日卡片"));
	}

	@Test
	public void aWrongMobileStopsTheSave() {
		ServiceOrderActivity orders = openOrders();

		((EditText) orders.findViewById(R.id.passenger_order_item3_et1)).setText("1380013");
		press(orders.rightButton);

		assertEquals("请填写正确手机号信息", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!orders.isFinishing());
		assertEquals("13900000001", AppFlow.query("select mobile from passenger where customerId = ?", "1000001"));
	}
}
