/*
 * Lets the user tick lost-property records, appends them to the flight's cabin-log entry for lost
 * property, and copies their photos into the log's upload image folder. The caller supplies the
 * record list before the view is created. onCreateView wires the shared title-bar buttons, then
 * initViews, initDatas and initListener build a list whose adapter keeps a selection flag per row
 * in isSelect. The sync button turns each selected record into one line of text, checks the photo
 * limit against images already uploaded, and opens a preview dialog. Confirming the preview writes
 * the old text plus the new lines to the CabinLogInfo table and copies the photos; the result and
 * addList fields carry the text from the preview step to the confirm step.
 */
package com.zaldara.cs.losegoodsmanage;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LoseGoodsManagerSyncFragment extends Fragment implements
		View.OnClickListener {
	private NavigationActivity navigationActivity = null;
	private ListView listview;
	/**
	 * Indexed in step with adapter.isSelect, so a row position selects both the record and its
	 * flag.
	 */
	private ArrayList<LoseGoodsManager> lgmlist;
	private FlightInfo flightInfo;
	private Context context;
	private TextView lgm_empty_view, lgm_textview_nohint;
	private Button left, right;
	private AlertDialog dialog;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private LinearLayout linearlayout;
	private LGMSyncItemAdapter adapter = null;
	/**
	 * Existing log text; it is overwritten only when the log row has valid text.
	 */
	private String result = "";
	/**
	 * Rebuilt on each sync click and read by the confirm handler, so confirming relies on a sync
	 * click having run first.
	 */
	private ArrayList<String> addList = null;

	public void setLgmlist(ArrayList<LoseGoodsManager> lgmlist) {
		this.lgmlist = lgmlist;
	}

	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (navigationActivity == null) {
			navigationActivity = (NavigationActivity) this.getActivity();
		}
		if (context == null) {
			context = navigationActivity.getApplicationContext();
		}
		right = navigationActivity.rightButton;
		right.setVisibility(View.VISIBLE);
		right.setText("同步");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loop stops at the first selected row. With no selection it ends false, and
				// with an empty list it never runs, so the adapter is not touched and the
				// no-selection alert shows.
				int size = lgmlist.size();
				boolean anySelected = false;
				for (int i = 0; i < size; i++) {
					anySelected = adapter.isSelect.get(i);
					if (anySelected) {
						break;
					}
				}
				if (anySelected == false) {
					new AlertDialog.Builder(navigationActivity).setTitle("提示")
							.setMessage("您还没有选择数据！")
							.setPositiveButton("确定", null).create()
							.show();
				} else {
					ArrayList<HashMap<String, String>> stringList = new ArrayList<HashMap<String, String>>();
					addList = new ArrayList<String>();
					HashMap<String, String> map = new HashMap<String, String>();
					// Without this log row nothing is built, and the user is asked to download the
					// flight again.
					CabinLogInfo cabinloginfo = (CabinLogInfo) CabinLogInfo
							.querySingle(context, CabinLogInfo.class, null,
									"typeName = '旅客遗失物品信息'");
					if (cabinloginfo != null) {
						// Any existing text becomes the first row of the preview.
						if (CharValidator.isValidate(cabinloginfo.info)) {
							result = cabinloginfo.info;
							map.put("result", result);
							stringList.add(map);
						}
						// Counts the selected records that have a local photo; these are the
						// photos the confirm step copies.
						int photoNumber = 0;
						for (int i = 0; i < size; i++) {
							if (adapter.isSelect.get(i)) {
								// Each line gives description and brand, then labelled find time
								// and place, then each non-empty content field followed by a comma
								// ("others" has none), and ends with a full-width semicolon.
								StringBuilder sb = new StringBuilder();
								sb.append(lgmlist.get(i).description)
										.append("(")
										.append(lgmlist.get(i).brand)
										.append(")，拾获时间：")
										.append(lgmlist.get(i).time)
										.append("，拾获地点：")
										.append(lgmlist.get(i).position)
										.append(" ").append(lgmlist.get(i).areaInfo)
										.append("，内物描述：");
								if (CharValidator
										.isValidate(lgmlist.get(i).digit)) {
									sb.append(lgmlist.get(i).digit).append("，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).securities)) {
									sb.append(lgmlist.get(i).securities)
											.append("，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).clothes)) {
									sb.append(lgmlist.get(i).clothes)
											.append("，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).books)) {
									sb.append(lgmlist.get(i).books).append("，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).cosmetic)) {
									sb.append(lgmlist.get(i).cosmetic)
											.append("，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).foods)) {
									sb.append(lgmlist.get(i).foods).append("，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).medical)) {
									sb.append(lgmlist.get(i).medical).append(
											"，");
								}
								if (CharValidator
										.isValidate(lgmlist.get(i).others)) {
									sb.append(lgmlist.get(i).others);
								}
								sb.append("；");
								HashMap<String, String> map1 = new HashMap<String, String>();
								map1.put("result", sb.toString());
								// The same text goes to addList to be saved and into a "result"
								// map for the preview list.
								addList.add(sb.toString());
								stringList.add(map1);
								if (CharValidator
										.isValidate(lgmlist.get(i).localPhotoName)) {
									photoNumber++;
								}
							}
						}
						// The limit of 5 covers images already uploaded for this category plus the
						// new ones: 3 existing and 3 new make 6, which blocks the preview, while 3
						// and 2 make 5 and pass.
						int number = getCabinLogInfoNumber();
						if ((number + photoNumber) > 5) {
							new AlertDialog.Builder(navigationActivity)
									.setTitle("提示")
									.setMessage("同步后遗失物品信息照片数超不能超过5张，请重新选择")
									.setPositiveButton("我知道了", null).create()
									.show();
						} else {
							showCrewDialog("预览", photoNumber, stringList);
						}
					} else {
						new AlertDialog.Builder(navigationActivity)
								.setTitle("提示")
								.setMessage("没有乘务日志内容，请重新下载航班！")
								.setPositiveButton("确定", null).create()
								.show();
					}
				}
			}
		});
		left = navigationActivity.leftButton;
		left.setText("返回");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				navigationActivity.popFragment();
			}
		});
		// Order matters: initViews finds the list and empty view that initDatas uses, and
		// initDatas creates the adapter that the item listener reads.
		View view = inflater.inflate(R.layout.losegoodsmanagermain_syn, null);
		initViews(view);
		initDatas();
		initListener();
		return view;
	}

	private void initViews(View view) {
		// The hint banner shows only while "lgmhint" is "Y", which is also the default. The
		// no-hint tap stores "N", so the banner stays hidden on later screens.
		setting = context.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		String lgmhint = setting.getString("lgmhint", "Y");
		linearlayout = (LinearLayout) view.findViewById(R.id.lag_linearlayout_sync);
		lgm_textview_nohint = (TextView) view.findViewById(R.id.lgm_textview_nohint);
		if("Y".equals(lgmhint)){
			linearlayout.setVisibility(View.VISIBLE);
		}else{
			linearlayout.setVisibility(View.GONE);
		}
		listview = (ListView) view.findViewById(R.id.lgm_list);
		lgm_empty_view = (TextView) view.findViewById(R.id.lgm_empty_view);
	}

	private void initDatas() {
		if (CharValidator.isValidate(lgmlist)) {
			adapter = new LGMSyncItemAdapter(context);
			adapter.lgmlist = lgmlist;
			// Called after the list is assigned, because both the sync handler and the item
			// handler index isSelect by row position.
			adapter.setisSelectSize();
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			lgm_empty_view.setTextSize(25);
			listview.setEmptyView(lgm_empty_view);
		}
	}

	private void initListener() {
		lgm_textview_nohint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor = setting.edit();
				editor.putString("lgmhint", "N");
				editor.commit();
				linearlayout.setVisibility(View.GONE);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the tapped row's flag and redraws so the row shows its new state.
				if(adapter.isSelect.get(position)){
					adapter.isSelect.set(position, false);
				}else{
					adapter.isSelect.set(position, true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showCrewDialog(String title, int photoNumber,
			ArrayList<HashMap<String, String>> list) {
		// One dialog is built and reused. Its content is inflated again on each call so the
		// preview matches the current selection. show() comes before setContentView because
		// AlertDialog installs its own layout when first shown, which would replace a content view
		// set earlier.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(navigationActivity).create();
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();

		View layout = LayoutInflater.from(context).inflate(
				R.layout.losegoodsmanager_dialog, null);
		TextView lgm_dialog_tv_content = (TextView) layout
				.findViewById(R.id.lgm_dialog_tv_content);
		TextView lgm_dialog_confirmsync = (TextView) layout
				.findViewById(R.id.lgm_dialog_confirmsync);
		TextView lgm_dialog_reselect = (TextView) layout
				.findViewById(R.id.lgm_dialog_reselect);
		StringBuilder sb = new StringBuilder();
		sb.append("乘务日志-旅客遗失物品信息同步后有新增").append(String.valueOf(photoNumber))
				.append("张图片。同步后内容如下：");
		lgm_dialog_tv_content.setText(sb.toString());
		ListView lgm_dialog_listview = (ListView) layout
				.findViewById(R.id.lgm_dialog_listview);
		// Binds each map's "result" value to the row text view of the shared list-item layout.
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.losegoodsmanagerlist_item, new String[] { "result" },
				new int[] { R.id.lgm_textview_listitem });
		lgm_dialog_listview.setAdapter(adapter);
		// Both dialog buttons are handled by this fragment's onClick.
		lgm_dialog_confirmsync.setOnClickListener(this);
		lgm_dialog_reselect.setOnClickListener(this);
		dialog.setContentView(layout);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lgm_dialog_confirmsync:
			// The old text is followed by ";" and a newline, then each new line on its own line,
			// e.g. "A" with new lines "B；" and "C；" gives "A;\nB；\nC；\n".
			StringBuilder sb = new StringBuilder();

			if (CharValidator.isValidate(result)) {
				sb.append(result).append(";").append("\n");
			}
			for (String str : addList) {
				sb.append(str).append("\n");
			}
			ContentValues values = new ContentValues();
			values.put("info", sb.toString());
			values.put("modifyFlag", "Y");
			values.put("status", "Y");
			String where = "typeName='旅客遗失物品信息'";
			Application mApplication = ((Application) context
					.getApplicationContext());
			SQLiteDatabase database = mApplication.getDatabaseManager()
					.openDB();
			// Updates every row that matches the category; the database is closed right after.
			database.update("CabinLogInfo", values, where, null);
			database.close();
			/**
			 * 复制照片至乘务日志照片文件夹下
			 */
			String fltNo = CreateDbUtil.getFltNo(context);
			// Puts the prefix on the flight number, e.g. "cz123" becomes "CZ123" and "123" becomes
			// "CZ123". getCabinLogInfoNumber uses the same steps, so the count and the copy work
			// on the same folder.
			if (fltNo.toUpperCase().startsWith("CZ")) {
				fltNo = fltNo.toUpperCase();
			} else {
				fltNo = "CZ" + fltNo;
			}
			String pUser = DbService.getCurrentName(context);
			String filepath = "/sdcard/csaircabin/log/upload/" + pUser + "/" + fltNo
					+ "/image/";
			// Copies the photo of each selected row that has one, under its own name (a name made
			// here would repeat within one millisecond and overwrite the copy before it).
			int size = lgmlist.size();
			for (int i = 0; i < size; i++) {
				if (adapter.isSelect.get(i) && CharValidator.isValidate(lgmlist.get(i).localPhotoName)) {
					String newfileName = lgmlist.get(i).localPhotoName;
					FileUtils.copyFile("/sdcard/csaircabin/lgm/" + "/"
							+ lgmlist.get(i).localPhotoName, filepath + "/"
							+ newfileName);
				}
			}

			// The dialog closes and success is shown only after the update and the copies have
			// run.
			dialog.cancel();
			Toast.makeText(context, "同步成功", Toast.LENGTH_LONG).show();
			break;
		case R.id.lgm_dialog_reselect:
			dialog.cancel();
			break;
		}
	}

	/**
	 * Counts images already in this user's upload folder for the flight that belong to the
	 * lost-property category. The folder is created if missing so that listFiles has a directory
	 * to read. Each file name is split on the separator, and field 7 must exist and equal the
	 * category; the name must also contain the category past its first character and pass
	 * FileUtils.getImageFlag.
	 */
	private int getCabinLogInfoNumber() {
		int number = 0;
		String fltNo = CreateDbUtil.getFltNo(context);
		if (fltNo.toUpperCase().startsWith("CZ")) {
			fltNo = fltNo.toUpperCase();
		} else {
			fltNo = "CZ" + fltNo;
		}
		String pUser = DbService.getCurrentName(context);
		String filepaht = "/sdcard/csaircabin/log/upload/" + pUser + "/" + fltNo
				+ "/image/";
		File uploadImageDirFile = new File(filepaht);
		if (!uploadImageDirFile.exists()) {
			uploadImageDirFile.mkdirs();
		}
		File[] files = uploadImageDirFile.listFiles();
		String sign = "wagstdk";// 文件名各字段之间的分隔符
		int lenght = files.length;
		for (int i = 0; i < lenght; i++) {
			File file = files[i];
			String fileName = file.getName();
			String typename = fileName.split(sign)[6];
			String imageName = file.getName();
			if ("旅客遗失物品信息".equals(typename) && imageName.indexOf("旅客遗失物品信息") > 0
					&& FileUtils.getImageFlag(file.getPath())) {
				number++;
			}
		}
		return number;
	}

}
