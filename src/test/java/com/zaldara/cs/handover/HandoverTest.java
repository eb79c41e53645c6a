package com.zaldara.cs.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.FlightTabs;
import com.zaldara.cs.MoreActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 机供品交接 on the More tab of the downloaded flight: supplies, recycled counts and the ground staff's signature. */
@RunWith(RobolectricTestRunner.class)
public class HandoverTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);
	private MoreActivity more;

	@Before
	public void openHandover() throws Exception {
		// after the 旅客资料 tab (the crew list the role comes from), as NavTabActivity opens it first
		more = FlightTabs.tab(MoreActivity.class);
		more.findViewById(R.id.tv_handover).performClick();
		AppFlow.waitFor("the supplies", () -> list(R.id.handover_list) != null && list(R.id.handover_list).getAdapter() != null);
	}

	@After
	public void stop() {
		FileUtils.deleteFile(new File("/sdcard/csaircabin/handover"));
	}

	private ListView list(int id) {
		return (ListView) more.findViewById(id);
	}

	private View screen() {
		return more.getWindow().getDecorView();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row of the goods list that shows the named supply. */
	private View row(int listId, String supply) {
		shadowOf(list(listId)).populateItems();
		for (int i = 0; i < list(listId).getChildCount(); i++) {
			View row = list(listId).getChildAt(i);
			if (row.findViewById(R.id.handover_name) != null && supply.equals(text(row, R.id.handover_name))) {
				return row;
			}
		}
		throw new AssertionError(supply + " not listed");
	}

	private String recycled(String supply) {
		return AppFlow.query("select recycleCount from FltSupplyGoodsDTO where supplyName = ?", supply);
	}

	@Test
	public void suppliesAreListedAndRecycledCountsKept() {
		assertEquals("S1 B-6088 A330 广州 3101", text(screen(), R.id.handover_textview_place) + " " + text(screen(), R.id.handover_textview_planeid)
				+ " " + text(screen(), R.id.handover_textview_planetype) + " " + text(screen(), R.id.handover_textview_route)
				+ " " + text(screen(), R.id.handover_textview_flightno));
		assertEquals("正常配送(广州配餐)", ((Spinner) more.findViewById(R.id.handover_spinner_location)).getSelectedItem());
		View water = row(R.id.handover_list, "矿泉水");
		assertEquals("箱\\瓶 24 0", text(water, R.id.handover_specification) + " " + text(water, R.id.handover_plan)
				+ " " + text(water, R.id.handover_recover));

		water.findViewById(R.id.handover_recover_reduce).performClick();
		assertEquals("不能为负数", ShadowToast.getTextOfLatestToast());
		assertEquals("0", recycled("矿泉水"));

		water.findViewById(R.id.handover_recover_add).performClick();
		assertEquals("1", recycled("矿泉水"));
		assertEquals("Y", AppFlow.query("select isUpload from FltSupplyGoodsDTO where supplyName = ?", "矿泉水"));
		// The planned count typed back is a count like any other.
		((EditText) water.findViewById(R.id.handover_recover)).setText("24");
		assertEquals("24", recycled("矿泉水"));
	}

	@Test
	public void passengerSuppliesAreGroupedAndCountedTheSameWay() {
		Spinner types = (Spinner) more.findViewById(R.id.handover_spinner_type);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < types.getCount(); i++) {
			names.add((String) types.getItemAtPosition(i));
		}
		types.setSelection(names.indexOf("旅客用品(普通)"));
		AppFlow.waitFor("the grouped list", () -> list(R.id.handover_expandable_list).getVisibility() == View.VISIBLE);
		shadowOf(list(R.id.handover_expandable_list)).populateItems();
		assertEquals("洗漱用品", text(list(R.id.handover_expandable_list).getChildAt(0), R.id.tv_group_name));
		View kit = row(R.id.handover_expandable_list, "牙具");
		assertEquals("10", text(kit, R.id.handover_recover));
		assertEquals("", recycled("牙具"));

		kit.findViewById(R.id.handover_recover_reduce).performClick();
		assertEquals("9", recycled("牙具"));
		((EditText) kit.findViewById(R.id.handover_recover)).setText("10");
		assertEquals("10", recycled("牙具"));
	}

	@Test
	public void groundStaffSignToConfirmTheDelivery() {
		Button confirm = more.rightButton;
		assertEquals("航机人确认 " + View.VISIBLE, confirm.getText() + " " + confirm.getVisibility());
		confirm.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LinearLayout items = (LinearLayout) popup.getContentView().findViewById(R.id.ll_handover_item_container);
		CheckBox delivery = (CheckBox) items.getChildAt(0);
		assertEquals("正常配送(广州配餐)", delivery.getText().toString());
		delivery.setChecked(true);
		popup.getContentView().findViewById(R.id.btn_sign).performClick();

		Intent intent = shadowOf(more).getNextStartedActivityForResult().intent;
		HandoverSignatureActivity signing = AppFlow.start(HandoverSignatureActivity.class, intent);
		signing.findViewById(R.id.handover_rewrite).performClick();
		assertEquals("您还没有签名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		View pad = ((LinearLayout) signing.findViewById(R.id.handover_writespace)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 90, 0));
		signing.findViewById(R.id.handover_rewrite).performClick();
		assertTrue(signing.isFinishing());
		assertEquals(HandoverSignatureFragment.RESULT_CODE, shadowOf(signing).getResultCode());

		shadowOf(more).receiveResult(intent, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
		assertEquals("Y", AppFlow.query("select isConfirmed from FltSupplyRelationinfo where placeCd = ?", "CAN1"));
		assertEquals("Y", AppFlow.query("select uploadFlag from FltSupplyRelationinfo where placeCd = ?", "CAN1"));
		assertFalse(AppFlow.query("select grdConName from FltSupplyRelationinfo where placeCd = ?", "CAN1").isEmpty());
		assertEquals("已回收", text(screen(), R.id.handover_mo_recover_header));

		confirm.performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("所有配发单已确认", text(popup.getContentView(), R.id.tv_content));
	}
}
