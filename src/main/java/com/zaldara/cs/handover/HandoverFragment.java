/*
 * Shows the supply goods for one flight as a handover list, and lets a user with the DA role
 * confirm receipt by signing. onCreateView shows a loading dialog and starts a worker thread. That
 * thread reads supply info, relation rows, the user role and the first-level goods types, then
 * posts message 0 or 2 to handover_handler, which builds the screen on the main thread. Picking a
 * location refreshes the type spinner, and picking a type fills either the plain list or the
 * grouped list. A signature result marks the chosen relation rows confirmed and reloads the list.
 */
package com.zaldara.cs.handover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightOverview;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.FltSupplyInfoDTO;
import com.zaldara.cs.domain.FltSupplyRelationinfo;
import com.zaldara.cs.losegoodsmanage.LGMUtil;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class HandoverFragment extends Fragment {
	
	/**
	 * Request code for the signature activity; onActivityResult saves a result only when it
	 * carries this code.
	 */
	protected static final int REQUEST_CODE = 0;
	private NavigationActivity activity = null;
	/**
	 * Spinner labels, one per relation row, built by getDataForFSI and passed through sortData
	 * before setSpinner shows them.
	 */
	private String[] location = null;
	/**
	 * First-level goods type names for spinnerType, refilled when a location is picked;
	 * setTypeSpinner returns early when this is null or empty.
	 */
	private String[] goodsType = null;
	private Spinner spinner = null;
	private Spinner spinnerType = null;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> typeAdapter;
	private HandoverAdapter handoverAdapter = null;
	private ArrayList<FltSupplyGoodsDTO> fsgList;
	private HandoverExpandableListAdapter expandHandoverAdapter = null;
	private String placeName = null;
	private String taskId = null;
	private String opType = null;
	private ArrayList<FltSupplyInfoDTO> fsiList;
	private ArrayList<FltSupplyRelationinfo> fsriList;
	/**
	 * Supply kind used to filter FltSupplyInfoDTO rows and to choose the empty-list text;
	 * setBusiInd must run before onCreateView starts the loader thread, or the default "A" is
	 * used.
	 */
	private String busiInd = "A";
	private TextView handover_textview_place = null;
	private TextView handover_textview_planeid;
	private TextView handover_textview_planetype;
	private TextView handover_textview_route;
	private TextView handover_textview_flightno;
	private View mainView = null;
	private LinearLayout handover = null;
	private ProgressDialog m_pDialog;
	private Context context;
	private LinearLayout blankView;
	/**
	 * True while the grouped list is shown and false while the plain list is shown; set on each
	 * type change.
	 */
	public boolean isType;
	/**
	 * Ordering tables used by sortData: a label is placed by the first entry of sort it starts
	 * with, and the body repeats that pass once for each sortTask entry.
	 */
	private String[] sortTask = { "原配", "加配", "点对点" };
	private String[] sort = { "上舱前", "上舱中", "上舱后", "主舱前", "主舱中", "主舱后",
			"前", "中", "后" };
	private String selectedGoodsType;
	private String mIsRecycled;
	private String mIsConfirmed;
	private String placeCd = "";
	private String role = "";
	private Button right;
	/**
	 * Cached across button clicks and set back to null on cancel, sign or save, so the next click
	 * rebuilds the checkbox list from the database.
	 */
	private PopupWindow handoverWindow;
	private Button btn_cancel;
	private Button btn_sign;
	private LinearLayout itemContainer;
	/**
	 * Ids of the relation rows currently ticked in the popup; sent to the signature activity and
	 * returned in its result.
	 */
	private ArrayList<Long> checkedItemIds;
	private ListView listview_table;
	private ExpandableListView expandListview_table;
	/**
	 * Runs on the main looper so the loader thread can hand its results to the views. 0 means data
	 * is loaded, so the screen is built. 1 means a list was filled, so the loading dialog is
	 * dismissed. 2 means there are no relation rows or no supply-info rows, so the empty text is
	 * shown.
	 */
	private Handler handover_handler = new Handler(Looper.getMainLooper()) {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Case 0 is sent only after fsiList and fsriList were found non-empty, so index 0 of
			// fsiList is safe here.
			switch (msg.what) {
			case 0:
				LinearLayout handover_linearlayout_place = (LinearLayout) mainView
						.findViewById(R.id.handover_linearlayout_place);
				handover_linearlayout_place.setVisibility(View.VISIBLE);
				LinearLayout handover_linearlayout_location = (LinearLayout) mainView
						.findViewById(R.id.handover_linearlayout_location);
				handover_linearlayout_location.setVisibility(View.VISIBLE);
				LinearLayout handover_linearlayout_table = (LinearLayout) mainView
						.findViewById(R.id.handover_linearlayout_table);
				handover_linearlayout_table.setVisibility(View.VISIBLE);
				LinearLayout handover_linearlayout_type = (LinearLayout) mainView
						.findViewById(R.id.handover_linearlayout_type);
				handover_linearlayout_type.setVisibility(View.VISIBLE);

				spinner = (Spinner) mainView
						.findViewById(R.id.handover_spinner_location);
				spinnerType = (Spinner) mainView
						.findViewById(R.id.handover_spinner_type);
				handover_textview_place = (TextView) mainView
						.findViewById(R.id.handover_textview_place);
				handover_textview_planeid = (TextView) mainView
						.findViewById(R.id.handover_textview_planeid);
				handover_textview_planetype = (TextView) mainView
						.findViewById(R.id.handover_textview_planetype);
				handover_textview_route = (TextView) mainView
						.findViewById(R.id.handover_textview_route);
				handover_textview_flightno = (TextView) mainView
						.findViewById(R.id.handover_textview_flightno);
				
				
				String supplyCd = fsiList.get(0).getSupplyCd();
				// FlightInfo and FlightOverview are queried with no filter and only their first
				// rows are used, so each table must hold at least one row here.
				ArrayList<FlightInfo> fiList = FlightInfo.query(context,
						FlightInfo.class, null, "");
				ArrayList<FlightOverview> fovList = FlightOverview.query(
						context, FlightOverview.class, null, "");
				FlightOverview fov = fovList.get(0);
				String planeId = fov.planeId;
				String planeType = fov.planeType;
				String route = fsiList.get(0).getArpChnStr();
				String flightNo = fiList.get(0).getFltNo();

				handover_textview_place.setText(supplyCd);
				handover_textview_planeid.setText(planeId);
				handover_textview_planetype.setText(planeType);
				handover_textview_route.setText(route);
				handover_textview_flightno.setText(flightNo);

				listview_table = (ListView) mainView.findViewById(R.id.handover_list);
				expandListview_table = (ExpandableListView) mainView.findViewById(R.id.handover_expandable_list);
				expandListview_table.setGroupIndicator(null);
				// Each list gets its own blank footer, added as not selectable, leaving room below
				// the last row. Its height is set in onCreateView.
				listview_table.addFooterView(blankView, null, false);
				// A second footer is built rather than reusing blankView, because a View can have
				// only one parent and blankView is already the plain list's footer.
				expandListview_table.addFooterView(newFooterView(blankView.getLayoutParams().height), null, false);
				setSpinner();
				// fsgList is assigned on the worker thread before message 0 is posted, so null
				// here means the goods query gave nothing; the dialog is then closed, because no
				// type selection will follow to close it.
				if (fsgList == null) {
					m_pDialog.cancel();
				} else {
					activity = (NavigationActivity) (HandoverFragment.this
							.getActivity());
					// A detached fragment has no host activity, so the button setup and initview
					// are skipped.
					if (activity == null) {
						break;
					}
					right = activity.rightButton;
					right.setText("航机人确认");
					// This one device model gets a smaller label so the longer text fits the
					// title-bar button.
					if ("GT-I9220".equals(Build.MODEL)) {
						right.setTextSize(12);
					}
					LayoutParams lp = right.getLayoutParams();
					lp.width = LayoutParams.WRAP_CONTENT;
					right.setLayoutParams(lp);
					right.setPadding(5, 0, 5, 0);
					right.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							createPopupWindow(v);
						}
					});
					// An empty goods result hides the confirm button and the info, location and
					// table sections, but keeps the type section.
					if (fsgList.size() == 0) {
						right.setVisibility(View.GONE);
						handover_linearlayout_place.setVisibility(View.GONE);
						handover_linearlayout_location.setVisibility(View.GONE);
						handover_linearlayout_table.setVisibility(View.GONE);
					}
					// initview may hide the confirm button again, depending on role, opType and
					// the needGrdConfirm flags.
					initview(mainView);
				}
				break;
			case 1:
				m_pDialog.cancel();
				break;
			case 2:
				// Case 2 leaves the lists empty and uses setEmptyView, so the text shows in place
				// of the list; for a busiInd other than "A" or "B" the text keeps its layout
				// value.
				listview_table = (ListView) mainView
						.findViewById(R.id.handover_list);
				TextView tv = (TextView) mainView.findViewById(R.id.empty_view);
				View listview_line = (View) mainView
						.findViewById(R.id.handover_list_line);
				listview_line.setVisibility(View.GONE);
				if (busiInd.equals("A")) {
					tv.setText("没有机供品数据");
				} else if (busiInd.equals("B")) {
					tv.setText("没有勤务用品数据");
				}
				tv.setTextSize(25);
				listview_table.setEmptyView(tv);
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is kept as context for the worker thread, the adapters and the database
		// queries.
		context = getActivity();
		mainView = inflater.inflate(R.layout.handover_machineofferings, null);
		handover = (LinearLayout) mainView
				.findViewById(R.id.handover_linearlayout);
		LayoutParams p1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		handover.setLayoutParams(p1);
		blankView = new LinearLayout(context);
		// Footer height in pixels, chosen by device model: 420 for two tablet models, 540 for
		// models starting "SM-N90", 250 otherwise.
		int layoutHight;
		if ("GT-P6200".equals(Build.MODEL)) {
			layoutHight = 420;
		} else if ("GT-P1000".equals(Build.MODEL)) {
			layoutHight = 420;
		} else if(Build.MODEL.startsWith("SM-N90")){
			layoutHight = 540;
		} else {
			layoutHight = 250;
		}
		// AbsListView.LayoutParams is used because the view becomes a list footer, and a list
		// expects that params type for its children.
		LayoutParams p2 = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, layoutHight);
		blankView.setLayoutParams(p2);
		LinearLayout lineView = new LinearLayout(context);
		LayoutParams p3 = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		lineView.setLayoutParams(p3);
		lineView.setBackgroundColor(Color.BLACK);
		// A one-pixel black line at the top of the footer marks the end of the rows.
		blankView.addView(lineView);
		// The dialog cannot be cancelled by the user, so it stays up until message 1 is handled,
		// or until the empty paths close it.
		showProgressDialog();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Supply-info rows are filtered by busiInd and passed "taskId" in the query; all
				// relation rows are read with no filter.
				fsiList = FltSupplyInfoDTO.query(context,
						FltSupplyInfoDTO.class, null, "busiInd = " + quote(busiInd),
								"taskId", null,
						null, null);
				fsriList = FltSupplyRelationinfo.query(context,
						FltSupplyRelationinfo.class);
				
				SharedPreferences sp = context.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
				String username = sp.getString("remmberName", "");
				// The stored login name is combined with the database role; initview later shows
				// the confirm button only if the result contains "DA".
				role = DbService.getCurrentNameRole(context);
				role = LGMUtil.getRole(role, username);
				int fsriList_size = fsriList.size();
				
				// With no relation rows or no supply-info rows there is nothing to show, so
				// message 2 shows the empty text instead of building the screen.
				if (fsriList_size == 0 || fsiList.isEmpty()) {
					m_pDialog.cancel();
					Message message = handover_handler.obtainMessage();
					message.what = 2;
					handover_handler.sendMessage(message);
				} else {
					// The first relation row gives the starting task, place and flags; they match
					// spinner position 0 because sortData keeps the label order for these labels.
					mIsRecycled = fsriList.get(0).getIsRecycled();
					mIsConfirmed = fsriList.get(0).getIsConfirmed();
					placeCd = fsriList.get(0).getPlaceCd();
					getDataForFSI();
					taskId = fsriList.get(0).getTaskID();
					opType = fsiList.get(0).getOpType();
					// Goods for the first task are queried with "supplyTypeNameFstID" among the
					// arguments, and one name per returned row fills goodsType for the type
					// spinner.
					fsgList = FltSupplyGoodsDTO.query(context, FltSupplyGoodsDTO.class, null,
									"taskId = "
											+ quote(taskId),
											"supplyTypeNameFstID",
									"", "taskId", "");

					ArrayList<String> types = new ArrayList<String>();
					for (FltSupplyGoodsDTO fsg : fsgList) {
						types.add(fsg.getSupplyTypeNameFst());
					}
					goodsType = new String[types.size()];
					types.toArray(goodsType);

					Message message = handover_handler.obtainMessage();
					message.what = 0;
					handover_handler.sendMessage(message);

				}

			}

		});
		thread.start();
		return mainView;
	}

	
	/**
	 * Turns a value into a quoted SQL literal for the selection strings built here. Embedded
	 * single quotes are doubled, so O'Neil becomes 'O''Neil', and a null becomes the text 'null'
	 * through String.valueOf.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds a footer like blankView: a full-width box of the given height with a one-pixel black
	 * line at its top.
	 */
	private LinearLayout newFooterView(int height) {
		LinearLayout footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
		LinearLayout line = new LinearLayout(context);
		line.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.BLACK);
		footer.addView(line);
		return footer;
	}

	/**
	 * Called from onCreateView on the main thread before the worker starts, so m_pDialog is set
	 * before any path cancels it.
	 */
	private void showProgressDialog() {
		m_pDialog = new ProgressDialog(context);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在加载中……");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.show();
	}

	/**
	 * Builds one label per relation row in fsriList order, sorts the labels and keeps the first as
	 * placeName.
	 */
	private void getDataForFSI() {
		int size = fsriList.size();
		if (size == 0) {
			return;
		}

		location = new String[size];
		for (int i = 0; i < size; i++) {
			String taskType = fsriList.get(i).getTaskType();
			String taskName = getTaskNameByTaskType(taskType);
			String placeName = fsriList.get(i).getPlaceName();
			// A blank place name or the value "无" gives the task name alone; any other value, null
			// included, is appended in parentheses, as in taskName(placeName).
			if ("".equals(placeName) || "无".equals(placeName)) {
				location[i] = taskName;
			} else {
				location[i] = taskName + "(" + placeName + ")";
			}
		}

		// sortData returns null for an empty array, which the check below covers.
		location = sortData(location);
		if (location == null || location.length == 0) {
			return;
		}
		placeName = location[0];
	}

	/**
	 * Maps the one-letter task type codes N, E, A and P to display names; null or any other code
	 * gives the fallback name, since equals is called on the literal.
	 */
	private String getTaskNameByTaskType(String taskType) {
		String taskName;
		if ("N".equals(taskType)) {
			taskName = "正常配送";
		} else if ("E".equals(taskType)) {
			taskName = "加配";
		} else if ("A".equals(taskType)) {
			taskName = "补配";
		} else if ("P".equals(taskType)) {
			taskName = "点对点";
		} else {
			taskName = "未知";
		}
		return taskName;
	}

	/**
	 * Puts labels that start with a sort prefix first, in prefix order, and then adds every other
	 * label in input order. Each prefix takes at most one label per pass because of the break.
	 * Labels built by getDataForFSI start with a task name, and none of the five task names starts
	 * with a sort prefix, so for them the result keeps the input order.
	 */
	private String[] sortData(String[] location) {
		int sort_taskName_length = sortTask.length;
		int sort_length = sort.length;
		int location_length = location.length;
		ArrayList<String> list = new ArrayList<String>();
		for (int k = 0; k < sort_taskName_length; k++) {
			for (int i = 0; i < sort_length; i++) {
				for (int j = 0; j < location_length; j++) {
					if (location[j].startsWith(sort[i])) {
						list.add(location[j]);
						break;
					}
				}
			}
		}
		String[] s = null;
		int size = list.size();
		// The array is rebuilt on each pass; the last pass holds the full list, and toArray makes
		// a larger array when the list has grown past size. With no input labels the loop never
		// runs and null is returned.
		for (int i = 0; i < location_length; i++) {
			boolean b1 = location[i].startsWith(sort[0]);
			boolean b2 = location[i].startsWith(sort[1]);
			boolean b3 = location[i].startsWith(sort[2]);
			boolean b4 = location[i].startsWith(sort[3]);
			boolean b5 = location[i].startsWith(sort[4]);
			boolean b6 = location[i].startsWith(sort[5]);
			boolean b7 = location[i].startsWith(sort[6]);
			boolean b8 = location[i].startsWith(sort[7]);
			boolean b9 = location[i].startsWith(sort[8]);
			boolean b = !(b1 || b2 || b3 || b4 || b5 || b6 || b7 || b8 || b9);
			if (b) {
				list.add(location[i]);
			}
			s = list.toArray(new String[size]);
		}

		return s;
	}

	/**
	 * Fills the location spinner, adds its selection handler and then sets up the type spinner;
	 * with no labels both spinners are left empty.
	 */
	private void setSpinner() {
		if (location == null || location.length == 0) {
			return;
		}
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, location);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// SpinnerSelectedListener has empty methods, so this subclass supplies the real handling.
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is used as an index into fsriList, so the label order must
				// match the relation row order.
				taskId = fsriList.get(position).getTaskID();
				placeName = fsriList.get(position).getPlaceName();
				mIsRecycled = fsriList.get(position).getIsRecycled();
				mIsConfirmed = fsriList.get(position).getIsConfirmed();
				TextView delivery_recover_header = (TextView) mainView
						.findViewById(R.id.handover_mo_recover_header);

				// The recycle column header switches between its two texts; if neither flag is "Y"
				// and they are not both "N", the header keeps its current text.
				if ("N".equals(mIsRecycled) && "N".equals(mIsConfirmed)) {
					delivery_recover_header.setText("回收");
				} else if ("Y".equals(mIsRecycled) || "Y".equals(mIsConfirmed)) {
					delivery_recover_header.setText("已回收");
				}
				
				placeCd = fsriList.get(position).getPlaceCd();
				
				// Only the goods of the picked task and place are read, so the type spinner shows
				// just the types present there.
				ArrayList<FltSupplyGoodsDTO> supplyTypeNameFstList = FltSupplyGoodsDTO.query(context, FltSupplyGoodsDTO.class, null,
												"taskId = " + quote(taskId) + " and placeCd = " + quote(placeCd),
												"supplyTypeNameFstID",
										"", "taskId", "");			
				ArrayList<String> types = new ArrayList<String>();
				for (FltSupplyGoodsDTO fsg : supplyTypeNameFstList) {
					types.add(fsg.getSupplyTypeNameFst());
				}
			
				goodsType = new String[types.size()];
				types.toArray(goodsType);
				
				// The new names are already stored in goodsType, which the type spinner's listener
				// reads by position.
				updateTypeSpinner(goodsType);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		setTypeSpinner();
	}

	private void setTypeSpinner() {
		if (goodsType == null || goodsType.length == 0) {
			return;
		}

		typeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, goodsType);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(typeAdapter);
		spinnerType .setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedGoodsType = goodsType[position];
				updateWhichListView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Swaps in a fresh adapter built over the current goodsType field, which the type listener
	 * also reads.
	 */
	private void updateTypeSpinner(String[] newGoodsType) {
		typeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, goodsType);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called when a type is picked and again after a save; it reloads the list for the current
	 * taskId, placeCd and type, then posts message 1 to close the loading dialog.
	 */
	private void updateWhichListView(){
		//隐藏输入法
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
		
		// Only the one type named here is shown as a grouped list; every other type uses the plain
		// list.
		if(selectedGoodsType.equals("旅客用品(普通)")){
			isType = true;
			//伸缩列表控件
			updateExpandListView(taskId, placeCd, mIsRecycled, selectedGoodsType);
		}else{
			isType = false;
			//普通列表控件
			updaeteListView(taskId, placeCd, mIsRecycled, selectedGoodsType);
		}
		Message message = handover_handler.obtainMessage();
		message.what = 1;
		handover_handler.sendMessage(message);
	}

	/**
	 * 普通listView适配器
	 * */
	private void updaeteListView(String taskId, String _placeCd, String isRecycled, String supplyTypeNameFst) {
	
		// Only one of the two lists is visible at a time.
		listview_table.setVisibility(View.VISIBLE);
		expandListview_table.setVisibility(View.GONE);
		// Rows are sorted by seqNr cast to an integer, so "10" comes after "9" and not after "1".
		fsgList = FltSupplyGoodsDTO.query(context,
				FltSupplyGoodsDTO.class, null, "taskId = " + quote(taskId) + " and placeCd = " + quote(_placeCd) + " and supplyTypeNameFst = " + quote(supplyTypeNameFst),
						   "cast(seqNr as INTEGER)");
		
		handoverAdapter = new HandoverAdapter(context, fsgList, opType,
				role, mIsRecycled);
		listview_table.setAdapter(handoverAdapter);
		handoverAdapter.notifyDataSetChanged();

	}

	/**
	 * 伸缩listView适配器
	 * */
	private void updateExpandListView(String taskId, String _placeCd,
			String isRecycled, String supplyTypeNameFst) {
		// Builds one group per second-level type name of the picked first-level type, each holding
		// its goods rows in numeric seqNr order.
		listview_table.setVisibility(View.GONE);
		expandListview_table.setVisibility(View.VISIBLE);
		ArrayList<FltSupplyGoodsDTO> supplyTypeNameCndList = FltSupplyGoodsDTO.query(context, FltSupplyGoodsDTO.class, null,
						"taskId = " + quote(taskId) + " and placeCd = " + quote(_placeCd) + " and " 
						+ "supplyTypeNameFst = " + quote(selectedGoodsType), 
						"supplyTypeNameCndID", 
						"", "taskId","");	
		
		ArrayList<String> groupsNames = new ArrayList<String>();
		for (FltSupplyGoodsDTO fsg : supplyTypeNameCndList) {
			String cndTypeName = fsg.getSupplyTypeNameCnd();
			// Rows with an empty second-level name do not get a group; a null name would throw
			// here.
			if (!cndTypeName.equals("")) {
				groupsNames.add(cndTypeName);
			}
		}
		
		ArrayList<HandoverTravelerObject> listData = new ArrayList<HandoverTravelerObject>();
		for (String groupsName : groupsNames) {
			final HandoverTravelerObject object = new HandoverTravelerObject();
			object.setGroupName(groupsName);
			 // Each group's children are selected by taskId, placeCd and second-level name, and
			 // fsgList is left holding the last group's rows.
			 fsgList = FltSupplyGoodsDTO.query(context,
						FltSupplyGoodsDTO.class, null, "taskId = " + quote(taskId) + " and placeCd = " + quote(_placeCd) + " and SupplyTypeNameCnd = " + quote(groupsName),
								   "cast(seqNr as INTEGER)");
			 object.setGroupChild(fsgList);
			 listData.add(object);
		}

		expandHandoverAdapter = new HandoverExpandableListAdapter(context,
				listData, opType, role, mIsRecycled);

		expandListview_table.setAdapter(expandHandoverAdapter);
		// Expands by index up to the list's count so the groups open unfolded.
		int count = expandListview_table.getCount();
		for (int i = 0; i < count; i++) {
			expandListview_table.expandGroup(i);
		}

		expandHandoverAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 创建PopupWindow
	 * */
	@SuppressWarnings("deprecation")
	private void createPopupWindow(View view) {
		// The window is built only when none is cached; later clicks show the same window until it
		// is reset to null.
		if (handoverWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view_pop = layoutInflater.inflate(R.layout.handover_pop_listview, null);
			TextView tv_title = (TextView) view_pop.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) view_pop.findViewById(R.id.tv_content);
			itemContainer = (LinearLayout) view_pop.findViewById(R.id.ll_handover_item_container);
			btn_cancel = (Button) view_pop.findViewById(R.id.btn_cancel);
			btn_sign = (Button) view_pop.findViewById(R.id.btn_sign);

			checkedItemIds = new ArrayList<Long>();
			
			// Every relation row with isConfirmed 'N' becomes a checkbox, whatever location is
			// picked in the spinner.
			ArrayList<FltSupplyRelationinfo> notConfirmedList = FltSupplyRelationinfo.query(context, FltSupplyRelationinfo.class, null,"isConfirmed = 'N'");
			if (notConfirmedList.size() > 0) {
				for (int i = 0; i < notConfirmedList.size(); i++) {
					FltSupplyRelationinfo fsri = notConfirmedList.get(i);
					final CheckBox cb = new CheckBox(context);
					cb.setChecked(false);
					String taskName = getTaskNameByTaskType(fsri.getTaskType());
					cb.setText(taskName + "(" + fsri.getPlaceName() + ")");
					cb.setTextColor(Color.BLACK);
					// The row id is stored as the tag, so the listener can add or remove it
					// without a lookup.
					cb.setTag(fsri.getId());
					cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										checkedItemIds.add((Long) buttonView.getTag());
									} else {
										// getTag returns an Object, so the remove(Object) overload
										// runs and the matching id is removed, not the element at
										// an index.
										checkedItemIds.remove(buttonView.getTag());
									}
									// Sign is enabled only while at least one box is ticked.
									btn_sign.setEnabled(!checkedItemIds.isEmpty());
								}
							});
					itemContainer.addView(cb);
				}
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handoverWindow.dismiss();
						handoverWindow = null;
					}
				});
				btn_sign.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ticked ids go to the signature activity as a Serializable ArrayList,
						// and they come back in its result under the same key.
						Intent intent = new Intent(getActivity(),
								HandoverSignatureActivity.class);
						intent.putExtra("checkedItemIds", checkedItemIds);
						HandoverFragment.this.startActivityForResult(intent,
								REQUEST_CODE);
						handoverWindow.dismiss();
						handoverWindow = null;
					}
				});
			} else {
				tv_title.setText("提示");
				tv_content.setText("所有配发单已确认");
				tv_content.setGravity(Gravity.CENTER);
				btn_cancel.setText("确认");
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handoverWindow.dismiss();
						handoverWindow = null;
					}
				});
				btn_sign.setVisibility(View.GONE);
			}
			// Popup width in pixels, chosen by device model: 640 or 720 for the phone and phablet
			// models listed, 400 otherwise.
			if ("GT-P6200".equals(Build.MODEL)) {
				handoverWindow = new PopupWindow(view_pop, 400,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if ("GT-P1000".equals(Build.MODEL)) {
				handoverWindow = new PopupWindow(view_pop, 400,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if ("GT-I9220".equals(Build.MODEL)) {
				handoverWindow = new PopupWindow(view_pop, 640,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if ("GT-N7100".equals(Build.MODEL)) {
				handoverWindow = new PopupWindow(view_pop, 640,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if(Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
				handoverWindow = new PopupWindow(view_pop, 720,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				handoverWindow = new PopupWindow(view_pop, 400,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		handoverWindow.setFocusable(true);// 使弹窗可获得焦点
		handoverWindow.setOutsideTouchable(true);// 点击外边消失
		// A non-null background drawable is what lets outside touches dismiss the window on older
		// platform versions.
		handoverWindow.setBackgroundDrawable(new BitmapDrawable());
		handoverWindow.update();
		// The window is centred on the screen window that contains the clicked view.
		handoverWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 保存收货人，修改isConfirmed、uploadFlag和isRecycled为"Y"
	 * */
	private void saveGrdConNameToDB(String grdConName,
			ArrayList<Long> itemIds) {
		// Writes the signer's name and marks each chosen relation row as confirmed, to upload and
		// recycled, all in one transaction.
		Application mApplication = (Application) getActivity()
				.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		// If execSQL throws, endTransaction runs without setTransactionSuccessful and the updates
		// are rolled back; the success toast and the window reset happen only on a full commit.
		try {
			database.beginTransaction();
			for (long id : itemIds) {
				// Bind arguments keep the name and ids out of the SQL text; a null itemIds list
				// throws at this loop before any row changes.
				database.execSQL("update FltSupplyRelationinfo set grdConName = ?,isConfirmed = ?,uploadFlag = ?,isRecycled =? where id = ?",
						new Object[] { grdConName, "Y", "Y", "Y", id });
			}

			database.setTransactionSuccessful();
			Toast.makeText(mApplication, "保存成功", Toast.LENGTH_SHORT).show();
			handoverWindow = null;
		} finally {
			// The refresh below runs after both a commit and a rollback, so the view always
			// reflects what the database holds.
			database.endTransaction();
			if (database.isOpen()) {
				database.close();
			}
			
			// Relation rows are read again after the update; the header flags come from the first
			// row, whichever location is selected.
			fsriList = FltSupplyRelationinfo.query(context, FltSupplyRelationinfo.class);
			mIsRecycled = fsriList.get(0).getIsRecycled();
			mIsConfirmed = fsriList.get(0).getIsConfirmed();
			
			updateWhichListView();
			TextView delivery_recover_header = (TextView) mainView
					.findViewById(R.id.handover_mo_recover_header);
			if ("N".equals(mIsRecycled) && "N".equals(mIsConfirmed)) {
				delivery_recover_header.setText("回收");
			} else if ("Y".equals(mIsRecycled) || "Y".equals(mIsConfirmed)) {
				delivery_recover_header.setText("已回收");
			}
		}
	}

	/** 初始控件 */
	private void initview(View view) {
		TextView delivery_name_header = (TextView) view
				.findViewById(R.id.handover_mo_name_header);
		TextView delivery_specification_header = (TextView) view
				.findViewById(R.id.handover_mo_specification_header);
		TextView delivery_plan_header = (TextView) view
				.findViewById(R.id.handover_mo_plan_header);
		TextView delivery_recover_header = (TextView) view
				.findViewById(R.id.handover_mo_recover_header);
		View delivery_recover_header_view = (View) view
				.findViewById(R.id.handover_mo_recover_header_view);

		// 获取OpType，如果有R，表示有回收
		boolean opwithR;
		// An opType containing "R" means the task includes recycling, which adds the recycle
		// column.
		opwithR = opType.contains("R");
		if (opwithR) {// 有回收
			if ("N".equals(mIsRecycled) && "N".equals(mIsConfirmed)) {
				delivery_recover_header.setText("回收");
			} else if ("Y".equals(mIsRecycled) || "Y".equals(mIsConfirmed)) {
				delivery_recover_header.setText("已回收");
			}
			delivery_recover_header.setVisibility(View.VISIBLE);
			delivery_recover_header_view.setVisibility(View.VISIBLE);
			// With the recycle column the header weights are 0.3, 0.3, 0.1 and 0.3, which sum to
			// 1; without it they are 0.5, 0.35 and 0.15.
			delivery_name_header.setLayoutParams(new LinearLayout.LayoutParams(
					0, 50, (float) 0.3));
			delivery_specification_header
					.setLayoutParams(new LinearLayout.LayoutParams(0, 50,
							(float) 0.3));
			delivery_plan_header.setLayoutParams(new LinearLayout.LayoutParams(
					0, 50, (float) 0.1));
			delivery_recover_header
					.setLayoutParams(new LinearLayout.LayoutParams(0, 50,
							(float) 0.3));
		} else {// 没有回收
			delivery_recover_header.setVisibility(View.GONE);
			delivery_recover_header_view.setVisibility(View.GONE);
			delivery_name_header.setLayoutParams(new LinearLayout.LayoutParams(
					0, 50, (float) 0.5));
			delivery_specification_header
					.setLayoutParams(new LinearLayout.LayoutParams(0, 50,
							(float) 0.35));
			delivery_plan_header.setLayoutParams(new LinearLayout.LayoutParams(
					0, 50, (float) 0.15));
		}

		// 是否有航机人确认
		if (!role.contains("DA")) {
			// Without the DA role the confirm button is always hidden.
			right.setVisibility(View.GONE);
		} else {
			// 受理交接fragment中是否有回收，如果有回收
			if (opwithR) {
				// The first "Y" shows the button and returns, so it is shown if any supply-info
				// row needs ground confirmation. For flags "N" then "Y" it is hidden and then
				// shown; a flag that is neither value leaves the button as it was.
				for (int i = 0; i < fsiList.size(); i++) {
					FltSupplyInfoDTO fsi = fsiList.get(i);
					String isNeed = fsi.getNeedGrdConfirm();
					if ("Y".equals(isNeed)) {
						right.setVisibility(View.VISIBLE);
						return;
					} else if ("N".equals(isNeed)) {
						right.setVisibility(View.GONE);
					}
				}
			} else {
				right.setVisibility(View.GONE);
			}
		}
	}

	/**
	 *区分机供品和勤务用品 
	 * */
	public void setBusiInd(String busiInd) {
		// Must be called before the fragment's view is created; the loader thread reads busiInd
		// once when it starts.
		this.busiInd = busiInd;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is checked before requestCode, so a cancelled result is ignored for any
		// request.
		if (resultCode == Activity.RESULT_CANCELED) { // 取消签名
			return;
		}

		// Only a non-cancelled result with this request code and an Intent is saved; the name and
		// ids are read back from the extras set by the signature activity.
		if (requestCode == REQUEST_CODE && data != null) {// 接收签名成功
			String grdConName = data.getStringExtra("grdConName");
			@SuppressWarnings("unchecked")
			ArrayList<Long> itemIds = (ArrayList<Long>) data
					.getSerializableExtra("checkedItemIds");
			saveGrdConNameToDB(grdConName, itemIds);
			LogUtil.d("grdConName",grdConName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i("text", "hadover gc....");
		// References to the lists and adapters are dropped when the fragment is destroyed;
		// System.gc is only a request to the runtime.
		handover.setBackgroundDrawable(null);
		fsgList = null;
		fsiList = null;
		adapter = null;
		typeAdapter = null;
		System.gc();
	}

	/**
	 * Empty listener used as a base class, so setSpinner needs to override only what it uses.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
