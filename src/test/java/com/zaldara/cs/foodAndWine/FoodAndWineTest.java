package com.zaldara.cs.foodAndWine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.util.CreateDbUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Food and wine from the toolbox: the route list, downloads of a menu and the drinks, the query and its views. */
@RunWith(RobolectricTestRunner.class)
public class FoodAndWineTest {
	private static final File EMEAL = new File("/sdcard/CabinService/eMeal");
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@After
	public void clean() {
		EMealDownloadService.getInSingleton().getDownLoadTaskMap().clear();
		FoodAndWineDownloadFragment.delFolder(EMEAL.getPath());
	}

	/** Opens the guide and waits for the route and drink versions to arrive. */
	private static FoodAndWineActivity open() {
		FoodAndWineActivity activity = ToolboxPaths.toolboxRow("航食指引", FoodAndWineActivity.class);
		Dialog wait = ShadowDialog.getLatestDialog();
		AppFlow.waitFor("the result", () -> !wait.isShowing());
		return activity;
	}

	/** Taps the download button of a row of the download manager and waits for the download to end. */
	private static void download(FoodAndWineActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.emeal_list);
		list.getAdapter().getView(row, null, list).findViewById(R.id.emeal_button).performClick();
		AppFlow.waitFor("the result", () -> EMealDownloadService.getInSingleton().getDownLoadTaskMap().isEmpty());
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void downloadedMenuAndDrinksAreFoundByRouteFlightCabinAndMonth() {
		FoodAndWineActivity activity = open();
		activity.rightButton.performClick();
		AppFlow.idle();
		ListView list = (ListView) activity.findViewById(R.id.emeal_list);
		assertEquals("广州-北京", text(list.getAdapter().getView(1, null, list).findViewById(R.id.emeal_name)));
		download(activity, 1);
		download(activity, 3);
		assertTrue(new File(EMEAL, "CAN-PEK/beef.png").isFile());
		assertTrue(new File(EMEAL, "酒水单/F/redwine.png").isFile());
		activity.leftButton.performClick();
		AppFlow.idle();

		select((Spinner) activity.findViewById(R.id.spn_route), 0);
		select((Spinner) activity.findViewById(R.id.spn_flightno), 0);
		Spinner cabin = (Spinner) activity.findViewById(R.id.spn_cabin);
		assertEquals("头等舱", cabin.getItemAtPosition(0));
		select(cabin, 0);
		activity.findViewById(R.id.btn_query).performClick();
		LinearLayout results = (LinearLayout) activity.findViewById(R.id.ll_result_container);
		assertEquals(2, results.getChildCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("餐单：广州-北京 - CZ3101 - 头等舱 - " + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "\n下载时间：" + today,
				text(results.getChildAt(0)));
		assertEquals("酒水单：头等舱  下载时间：" + today, text(results.getChildAt(1)));

		results.getChildAt(0).performClick();
		AppFlow.idle();
		GridView classes = (GridView) activity.findViewById(R.id.fw_classify_grid);
		assertEquals(3, classes.getCount());
		ListView dishes = (ListView) activity.findViewById(R.id.fw_item_list);
		assertEquals(3, dishes.getCount());
		classes.performItemClick(null, 2, 2);
		assertEquals(1, dishes.getCount());
		assertEquals("芒果布丁", text(dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.fw_item_name)));
		activity.leftButton.performClick();
		AppFlow.idle();

		// back on the query page, its result is shown again by a new query
		activity.findViewById(R.id.btn_query).performClick();
		((LinearLayout) activity.findViewById(R.id.ll_result_container)).getChildAt(1).performClick();
		AppFlow.idle();
		View drinks = activity.findViewById(R.id.navigation_container);
		while (!(drinks instanceof ListView)) {
			drinks = ((ViewGroup) drinks).getChildAt(0);
		}
		ListView wines = (ListView) drinks;
		assertEquals(1, wines.getCount());
		assertEquals("波尔多红葡萄酒", text(wines.getAdapter().getView(0, null, wines).findViewById(R.id.fw_item_name)));
	}

	@Test
	public void theManagerDownloadsAMenuOverAHundredKilobytesAndDeletesIt() throws Exception {
		String menu = new String(Files.readAllBytes(Paths.get("stubs/server/data/crewportal.example/foodAndWineList/findFoodInfo.action")), "UTF-8");
		File data = AppFlow.dataWith("crewportal.example/foodAndWineList/findFoodInfo.action", menu.replace("\"picByte\":\"\"",
				"\"picByte\":\"" + String.join("", Collections.nCopies(110000, "A")) + "\""));
		server.serve(data);
		FoodAndWineActivity activity = open();
		activity.rightButton.performClick();
		AppFlow.idle();
		download(activity, 1);
		assertTrue(new File(EMEAL, "CAN-PEK/beef.png").isFile());
		assertEquals(1, count(activity, "select count(*) from ElecMeal"));

		ListView list = (ListView) activity.findViewById(R.id.emeal_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ebook_delete_group).performClick();
		list.performItemClick(null, 1, 1);
		activity.findViewById(R.id.emeal_button_delete).performClick();
		assertFalse(new File(EMEAL, "CAN-PEK").exists());
		assertEquals(0, count(activity, "select count(*) from ElecMeal"));
		assertEquals(1, count(activity, "select count(*) from FltLine where isNeedUpdate = 'D'"));
	}

	private static int count(FoodAndWineActivity activity, String sql) {
		SQLiteDatabase db = CreateDbUtil.getSQLiteDatabase(activity);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	@Test
	public void queryingBeforeAnyDownloadAsksForOne() {
		FoodAndWineActivity activity = open();
		activity.findViewById(R.id.btn_query).performClick();
		assertEquals("请先下载航线数据", ShadowToast.getTextOfLatestToast());
	}
}
