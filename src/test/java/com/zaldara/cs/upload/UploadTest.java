package com.zaldara.cs.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.FlightTabs;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private static final String IMAGES = "/sdcard/csaircabin/log/upload/" + AppFlow.USER + "/CZ" + AppFlow.FLIGHT + "/image/";
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();
	private UploadActivity upload;

	@After
	public void clean() {
		FileUtils.deleteFile(new File("/sdcard/csaircabin/lgm"));
		FileUtils.deleteFile(new File("/sdcard/csaircabin/log"));
	}

	private static void jpeg(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		AppFlow.jpeg(path);
	}

	/**
	 * Downloads the flight from the given data, leaves a written cabin log with a photo and a lost
	 * item with its photo pending (as the cabin log and lost goods screens leave them) and opens
	 * the upload tab.
	 */
	private void openWithPendingRecords(File data) throws Exception {
		server.serve(data);
		NavTabActivity tabs = FlightTabs.openFlight();
		CabinLogInfo log = (CabinLogInfo) CabinLogInfo.querySingle(tabs, CabinLogInfo.class, null, "typeName = '安全信息'");
		log.info = "起飞前安全检查完成";
		log.modifyFlag = "Y";
		log.save();
		jpeg(IMAGES + "LOGPICwagstdk" + AppFlow.USER + "wagstdkCZ3101wagstdk安全信息wagstdk1.jpg");
		LoseGoodsManager bag = new LoseGoodsManager(tabs);
		bag.description = "蓝色背包";
		bag.airPorts = "CAN/PEK";
		bag.position = "飞机客舱";
		bag.time = "2024-05-06 15:20";
		bag.localPhotoName = "bag.jpg";
		bag.isUpload = "Y";
		bag.isDownload = "N";
		bag.save();
		jpeg("/sdcard/csaircabin/lgm/bag.jpg");
		upload = AppFlow.start(UploadActivity.class, null);
		AppFlow.idle();
	}

	private String result() {
		return ((TextView) upload.findViewById(R.id.upload_result_textview)).getText().toString();
	}

	private StubServer.Request received(String start) {
		for (StubServer.Request request : server.received()) {
			if (request.line.startsWith(start)) {
				return request;
			}
		}
		return null;
	}

	private void pressUpload() {
		upload.rightButton.performClick();
		AppFlow.waitFor("the result page", () -> result().startsWith("上传"));
	}

	@Test
	public void pendingRecordsGoThroughTheUploadChainToTheResultPage() throws Exception {
		openWithPendingRecords(AppFlow.DATA);
		ExpandableListView pending = (ExpandableListView) upload.findViewById(R.id.uploadExpandableListView);
		assertEquals(3, pending.getExpandableListAdapter().getGroupCount());
		assertEquals("乘务日志", ((UploadGroup) pending.getExpandableListAdapter().getGroup(0)).groupname);
		assertEquals("遗失物品", ((UploadGroup) pending.getExpandableListAdapter().getGroup(1)).groupname);
		assertEquals("机供品交接-数据清点", ((UploadGroup) pending.getExpandableListAdapter().getGroup(2)).groupname);

		pressUpload();
		assertEquals("上传3条，成功3条，失败0条", result());
		assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_success_image).getVisibility());

		List<String> main = received("POST http://server.example/PASSPDAServer").params;
		assertEquals("UPLOAD", main.get(0));
		assertTrue(main.get(1), main.get(1).contains("\"CabinLog\"") && main.get(1).contains("安全信息"));
		assertTrue(received("POST http://server.example/PASSPDAFile").files.containsKey("LOGPICwagstdk" + AppFlow.USER + "wagstdkCZ3101wagstdk安全信息wagstdk1.jpg"));
		StubServer.Request lost = received("POST http://upload.example/lostProperty/uploadLostPropertyPic.action");
		assertEquals("蓝色背包", lost.fields.get("description"));
		assertEquals("2024-05-06 15:20:00", lost.fields.get("time"));
		assertTrue(lost.files.containsKey("bag.jpg"));

		LoseGoodsManager bag = (LoseGoodsManager) LoseGoodsManager.querySingle(upload, LoseGoodsManager.class, null, "description = '蓝色背包'");
		assertEquals("LP0002", bag.fileNo);
		assertEquals("N", bag.isUpload);
		assertEquals("N", ((CabinLogInfo) CabinLogInfo.querySingle(upload, CabinLogInfo.class, null, "typeName = '安全信息'")).modifyFlag);
	}

	private static ExpandableListView pending(UploadActivity upload) {
		return (ExpandableListView) upload.findViewById(R.id.uploadExpandableListView);
	}

	@Test
	public void anUntickedGroupIsLeftOutAndStaysPending() throws Exception {
		openWithPendingRecords(AppFlow.DATA);
		ExpandableListView pending = pending(upload);
		pending.getExpandableListAdapter().getGroupView(1, true, null, pending).findViewById(R.id.upload_groupcheckbox).performClick();
		pressUpload();

		assertEquals("上传2条，成功2条，失败0条", result());
		assertNull(received("POST http://upload.example/lostProperty/uploadLostPropertyPic.action"));
		assertEquals("Y", ((LoseGoodsManager) LoseGoodsManager.querySingle(upload, LoseGoodsManager.class, null, "description = '蓝色背包'")).isUpload);
	}

	@Test
	public void aLogTheServerRefusesIsListedWithItsReason() throws Exception {
		openWithPendingRecords(AppFlow.dataWith("server.example/PASSPDAServer/UPLOAD.json",
				"{\"PDALogger\":{\"rowcount\":1,\"data\":[[\"安全信息\",\"日志内容不合规\",\"CABINLOG\"]]}}"));
		pressUpload();

		assertEquals("上传3条，成功1条，失败2条", result());
		ListView failures = (ListView) upload.findViewById(R.id.upload_result_listview);
		assertEquals("日志内容不合规", ((UploadFailMessage) failures.getAdapter().getItem(0)).message);
		assertEquals("Y", ((CabinLogInfo) CabinLogInfo.querySingle(upload, CabinLogInfo.class, null, "typeName = '安全信息'")).modifyFlag);
	}

	@Test
	public void handoverCountsAreDoneWhenOnlyTheLogPhotosFail() throws Exception {
		File data = AppFlow.dataWith();
		new File(data, "server.example/PASSPDAFile").delete();
		server.serve(data);
		FlightTabs.openFlight();
		// the counts of a recycled supply task, as the handover screens leave them
		SQLiteDatabase db = AppFlow.db();
		db.execSQL("update FltSupplyInfoDTO set opType = 'R'");
		db.execSQL("update FltSupplyGoodsDTO set isUpload = 'Y'");
		db.close();
		jpeg(IMAGES + "LOGPICwagstdk" + AppFlow.USER + "wagstdkCZ3101wagstdk安全信息wagstdk1.jpg");
		upload = AppFlow.start(UploadActivity.class, null);
		AppFlow.idle();
		assertEquals("机供品交接-数据清点", ((UploadGroup) pending(upload).getExpandableListAdapter().getGroup(0)).groupname);
		pressUpload();

		assertEquals("上传1条，成功1条，失败0条", result());
		Cursor goods = AppFlow.db().rawQuery("select isUpload from FltSupplyGoodsDTO", null);
		while (goods.moveToNext()) {
			assertEquals("N", goods.getString(0));
		}
		goods.close();
	}
}
