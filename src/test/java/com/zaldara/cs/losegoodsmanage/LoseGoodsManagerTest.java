package com.zaldara.cs.losegoodsmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.MoreActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.FlightTabs;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoseGoodsManagerTest {
	private static final TimeZone ZONE = TimeZone.getDefault();
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);
	private MoreActivity more;

	@Before
	public void openLostGoods() throws Exception {
		more = FlightTabs.tab(MoreActivity.class);
		more.findViewById(R.id.tv_lostgood).performClick();
		AppFlow.idle();
	}

	@After
	public void clean() {
		TimeZone.setDefault(ZONE);
		FileUtils.deleteFile(new File("/sdcard/csaircabin/lgm"));
		FileUtils.deleteFile(new File("/sdcard/csaircabin/log"));
	}

	private ListView list() {
		return (ListView) more.findViewById(R.id.lgm_list);
	}

	private ArrayList<LoseGoodsManager> stored() {
		return LoseGoodsManager.query(more, LoseGoodsManager.class);
	}

	/** Presses 操作 and picks the popup entry. */
	private void action(String entry) {
		more.rightButton.performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_handover_pop);
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			if (entry.equals(popup.getAdapter().getItem(i))) {
				popup.performItemClick(null, i, i);
				AppFlow.idle();
				return;
			}
		}
		throw new AssertionError("no entry " + entry + " in the popup");
	}

	private void pick(int row, int item) {
		more.findViewById(row).performClick();
		AppFlow.idle();
		((ListView) more.findViewById(R.id.lgm_item_list)).performItemClick(null, item, item);
		AppFlow.idle();
	}

	private void takePhoto() throws Exception {
		more.findViewById(R.id.lgm_details_fl_imageview).performClick();
		AppFlow.takePhoto(more, "/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg");
	}

	private void type(int field, String text) {
		((EditText) more.findViewById(field)).setText(text);
	}

	private String shown(int field) {
		return ((TextView) more.findViewById(field)).getText().toString();
	}

	private LoseGoodsManager downloadedPhoto() {
		AppFlow.waitFor("the downloaded photo", () -> ((LoseGoodsManager) LoseGoodsManager.querySingle(more, LoseGoodsManager.class, null, "fileNo = 'LP0001'")).localPhotoName != null);
		return (LoseGoodsManager) LoseGoodsManager.querySingle(more, LoseGoodsManager.class, null, "fileNo = 'LP0001'");
	}

	@Test
	public void theListDownloadsAPhotoAndAnItemIsAddedViewedAndEdited() throws Exception {
		LoseGoodsManager umbrella = downloadedPhoto();
		assertTrue(new File("/sdcard/csaircabin/lgm/" + umbrella.localPhotoName).length() > 0);
		assertEquals(2, list().getAdapter().getCount());

		// an afternoon hour where the test runs
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - hour + 36) % 24 - 12)));
		action("新增");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), shown(R.id.lgm_details_tv_time));
		type(R.id.lgm_details_et_desc, "蓝色背包");
		type(R.id.lgm_details_et_brand, "新秀丽");
		pick(R.id.lgm_details_ll_arrPort, 0);
		pick(R.id.lgm_details_ll_position, 2);
		takePhoto();
		assertEquals("广州-CAN", shown(R.id.lgm_details_tv_arrPort));
		more.rightButton.performClick();
		AppFlow.idle();

		assertEquals(3, list().getAdapter().getCount());
		LoseGoodsManager bag = stored().get(2);
		assertEquals("蓝色背包", bag.description);
		assertEquals("到达区域", bag.position);
		assertEquals("CAN/PEK", bag.airPorts);
		assertEquals("Y", bag.isUpload);
		assertEquals("N", bag.isDownload);
		assertTrue(new File("/sdcard/csaircabin/lgm/" + bag.localPhotoName).length() > 0);

		list().performItemClick(null, 2, 2);
		AppFlow.idle();
		assertEquals("蓝色背包", shown(R.id.lgm_details_tv_desc));
		assertEquals("编辑", more.rightButton.getText().toString());
		more.rightButton.performClick();
		type(R.id.lgm_details_et_desc, "蓝色双肩背包");
		more.rightButton.performClick();
		assertEquals("蓝色双肩背包", stored().get(2).description);
	}

	@Test
	public void ticksSyncToTheCabinLogWithEachPhotoCopied() throws Exception {
		downloadedPhoto();
		action("新增");
		type(R.id.lgm_details_et_desc, "蓝色背包");
		takePhoto();
		more.rightButton.performClick();
		AppFlow.idle();
		action("新增");
		type(R.id.lgm_details_et_desc, "红色围巾");
		takePhoto();
		more.rightButton.performClick();
		AppFlow.idle();

		action("同步到乘务日志");
		more.rightButton.performClick();
		assertEquals("您还没有选择数据！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ListView rows = (ListView) more.findViewById(R.id.lgm_list);
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(null, i, i);
		}
		more.rightButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lgm_dialog_confirmsync).performClick();
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());

		CabinLogInfo log = (CabinLogInfo) CabinLogInfo.querySingle(more, CabinLogInfo.class, null, "typeName = '旅客遗失物品信息'");
		assertEquals("Y", log.modifyFlag);
		assertTrue(log.info, log.info.startsWith("黑色钱包()，拾获时间：") && log.info.contains("红色围巾"));
		String[] copies = new File("/sdcard/csaircabin/log/upload/" + AppFlow.USER + "/CZ" + AppFlow.FLIGHT + "/image/").list();
		// the two photos taken and the downloaded one; the wallet has none
		assertEquals(3, copies.length);
	}

	@Test
	public void anItemIsSavedOnAFlightWithoutSegmentInfo() {
		SQLiteDatabase db = AppFlow.db();
		db.delete("LostPropertySegmentInfo", null, null);
		db.close();
		action("新增");
		type(R.id.lgm_details_et_desc, "蓝色背包");
		more.rightButton.performClick();
		AppFlow.idle();
		assertEquals("蓝色背包", stored().get(2).description);
	}

	@Test
	public void anItemWithoutDescriptionIsRefused() {
		action("新增");
		type(R.id.lgm_details_et_desc, "  ");
		more.rightButton.performClick();
		assertEquals("遗失物品描述是必填的", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored().size());
	}
}
