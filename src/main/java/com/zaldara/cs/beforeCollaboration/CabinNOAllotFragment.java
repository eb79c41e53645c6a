/*
 * Runs the screen where cabin crew are given numbered positions on each flight leg, working on
 * data held in the BeforeCollaborationInfo cache: the leg list, each leg's crew list, each leg's
 * seat lists keyed "Y" or "N", and per-leg status records. A row of leg tabs sets flightSelect,
 * which picks the leg shown by the crew ListView, the sort popup, the detail popup and the
 * DropSurfaceView cabin drawing. The surface calls back into dragDropComplete and
 * dragDropUnfinished. Completed legs push their positions to later legs, and full completion saves
 * status, refreshes the host's navigation and starts an upload.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BCCallBackInterface;
import com.zaldara.cs.beforeCollaboration.object.BCStaticVariables;
import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.beforeCollaboration.object.OnSegmentViewClickListener;
import com.zaldara.cs.beforeCollaboration.object.SegmentView;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Create it through newInstance so the arguments bundle exists, and host it in an Activity that
 * implements CallBackUploadInterface. The cache must hold at least one leg before onCreateView,
 * because setup reads entry 0 of flightList.
 */
public class CabinNOAllotFragment extends Fragment implements BCCallBackInterface, OnSegmentViewClickListener{
	private Context context;
	// 调度传递过来参数
	private int leftindex;
	// 航段数组
	private TextView[] textViews;
	private String fltDate;
	private String pUser;
	private ArrayList<BC_FlightLeg> flightList;
	/**
	 * Index into cache.flightList of the highlighted leg; the list click, sort, clear and drop
	 * handlers all reach the current leg's crew and seat lists through it, and the tab listener
	 * changes it only after syncBackFlight has used the old value.
	 */
	private int flightSelect = 0;
	/**
	 * Crew lists taken from this cache are sorted and edited in place, so sorting and assignments
	 * here change the lists the cache itself holds.
	 */
	private BeforeCollaborationInfo cache;
	/**
	 * Last touch point inside the crew ListView, written by its touch listener and read by the
	 * item click handler to place the detail popup; the touch arrives before the click, so these
	 * hold the tapped row's position.
	 */
	private int x;
	private int y;
	/**
	 * True when Build.MODEL starts with "SM-N90" or "NX503A", set in initViews; with isS3 (prefix
	 * "GT-I9300") it picks fixed pixel sizes for tabs, text and popups, and both stay false until
	 * initViews runs.
	 */
	private boolean isNote3;
	// 三星s3 5寸屏幕
	private boolean isS3;
	// 机组人员
	private ListView listview;
	private CabinCrewAdapter cabinCrewAdapter = null;
	// 机舱视图层
	private DropSurfaceView bc_cabinoallot_surface;
	private LinearLayout bc_cabinoallot_ll;
	private TextView bc_cabinoallot_textview;
	// 上传及导航回调
	private CallBackUploadInterface mCallback;
	private SegmentView bc_cabinnoallot_segmentview;
	/**
	 * Key, "Y" or "N", choosing which of the current leg's seat lists in bcPlanePicData the
	 * surface draws and the clear button empties; showUpAndCabin resets it to "N" on every leg
	 * change.
	 */
	private String upCabinFlag = "N";
	// 排序弹出窗口
	private PopupWindow sortPopupWindow;
	private ListView sortPopWindowListView;
	private PopupWindow groupInfoPopupWindow;
	private SortPopupWindowAdapter sortPopupAdapter;
	private TextView bc_cabinnoallot_sort;
	private LinearLayout bc_cabinnoallot_flight_ll;
	/**
	 * Chosen sort: 0 by flight role, 1 by highest rank, 2 by first-flight date. It is kept across
	 * leg changes so setAdapterData sorts each newly shown leg the same way.
	 */
	private int sortIndex = 0;

	/**
	 * Stores leftIndex under "leftindex"; onCreateView reads it back with 0 as the default.
	 */
	public static CabinNOAllotFragment newInstance(int leftIndex) {
		CabinNOAllotFragment fragment = new CabinNOAllotFragment();
		Bundle args = new Bundle();
		args.putInt("leftindex", leftIndex);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Implemented by the host Activity. updateLeftNav is called after BCUtil changes the
	 * navigation status in the cache; startUpload receives the list built by
	 * BCDBUtil.uploadJosnList and is called only when that list is not empty.
	 */
	public interface CallBackUploadInterface {
		public void updateLeftNav();

		public void startUpload(ArrayList<String> userFlightList);
	}

	/**
	 * Casting at attach time makes a host without CallBackUploadInterface fail at once with
	 * ClassCastException instead of when a leg completes or is cleared.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (CallBackUploadInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Inflated root kept in a field so the layout, listeners and leg tabs are built only once per
	 * fragment instance, even when onCreateView runs again.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container nothing is inflated and the fragment shows no UI.
		if (container == null) {
			return null;
		} else {
			// The application context is used for the adapters, the tabs created in code and
			// database access.
			context = this.getActivity().getApplicationContext();
			leftindex = this.getArguments().getInt("leftindex", 0);
			cache = BeforeCollaborationInfo.newInstance();

			// On a repeat call the cached view may still sit in its previous container, and a View
			// can have only one parent, so it is detached before being returned again.
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			} else {
				// The order matters: initViews binds the widgets that initDatas fills (sort label,
				// list view), and initDatas loads flightList, which initListener needs to build
				// one tab per leg.
				view = inflater.inflate(R.layout.bc_cabinnoallot, container, false);
				// 初始化
				initViews(view);
				// 初始化填充数据
				initDatas();
				// 初始化监听事件
				initListener();
			}
			return view;
		}
	}

	/**
	 * Hands the status bar to the adapter and runs showUpAndCabin for leg 0, since flightSelect is
	 * still 0. It then copies the leg list, date and user from the cache and sorts and binds leg
	 * 0's crew.
	 */
	private void initDatas() {
		cabinCrewAdapter = new CabinCrewAdapter(context);
		cabinCrewAdapter.bc_cabinoallot_ll = bc_cabinoallot_ll;
		// 获取界面数据
		showUpAndCabin();
		cache = BeforeCollaborationInfo.newInstance();
		flightList = cache.flightList;
		fltDate = cache.fltDate;
		pUser = cache.pUser;
		this.setAdapterDataFroinit(0);
	}

	/**
	 * 重新设置适配器数据
	 */
	private void setAdapterData(int index) {
		// Sorts the crew list of leg index in place with the comparator sortIndex selects, sets
		// the sort label to match and points the adapter at that same list; index must be a valid
		// position in cache.flightList.
		String fligh = cache.flightList.get(index).flightLegContent;
		// 设置Adapter按照UI 需求
		if (sortIndex == 0) {
			Collections.sort(cache.bcCabinCrewData.get(fligh), comparatorActingRole);
			bc_cabinnoallot_sort.setText("按航班岗位排序");
		} else if (sortIndex == 1) {
			Collections.sort(cache.bcCabinCrewData.get(fligh), comparatorActingRank);
			bc_cabinnoallot_sort.setText("按最高岗位排序");
		} else if (sortIndex == 2) {
			Collections.sort(cache.bcCabinCrewData.get(fligh), comparatorRankAge);
			bc_cabinnoallot_sort.setText("按始飞年限排序");
		}
		// The adapter holds the cache's own list object, so later edits to that list appear after
		// notifyDataSetChanged without rebinding.
		cabinCrewAdapter.data = cache.bcCabinCrewData.get(fligh);
		cabinCrewAdapter.notifyDataSetChanged();
	}

	/**
	 * 重新设置适配器数据
	 */
	private void setAdapterDataFroinit(int index) {
		// Sorts exactly as setAdapterData does and also attaches the adapter to the ListView; only
		// initDatas calls it, and later switches just notify the adapter.
		String fligh = cache.flightList.get(index).flightLegContent;
		// 设置Adapter按照UI 需求
		if (sortIndex == 0) {
			Collections.sort(cache.bcCabinCrewData.get(fligh), comparatorActingRole);
			bc_cabinnoallot_sort.setText("按航班岗位排序");
		} else if (sortIndex == 1) {
			Collections.sort(cache.bcCabinCrewData.get(fligh), comparatorActingRank);
			bc_cabinnoallot_sort.setText("按最高岗位排序");
		} else if (sortIndex == 2) {
			Collections.sort(cache.bcCabinCrewData.get(fligh), comparatorRankAge);
			bc_cabinnoallot_sort.setText("按始飞年限排序");
		}
		cabinCrewAdapter.data = cache.bcCabinCrewData.get(fligh);
		listview.setAdapter(cabinCrewAdapter);
		cabinCrewAdapter.notifyDataSetChanged();
	}

	/**
	 * Wires the sort button, builds the leg tabs, records touch points on the crew list and opens
	 * a detail popup for the tapped crew member; it sizes the tab array from flightList, so it
	 * must run after initDatas.
	 */
	private void initListener() {
		// 按钮的排序
		bc_cabinnoallot_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createPopupWindowForSort(v);
			}
		});
		// 动态增加航段
		int size = this.flightList.size();
		// Tabs are created in code because the leg count comes from the cache; each gets a
		// TextViewsListener holding the whole array and its own index, so one click can reset
		// every tab's style.
		textViews = new TextView[size];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams layoutParams = null;

		// Two fixed pixel sizes: 270 by 45 with margins 10/5/5 on the flagged models, 180 by 30
		// with margins 20/10/10 otherwise.
		if (isNote3 || isS3) {
			layoutParams = new LinearLayout.LayoutParams(270, 45);// 宽、高
			layoutParams.leftMargin = 10;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;
		} else {
			layoutParams = new LinearLayout.LayoutParams(180, 30);// 宽、高
			layoutParams.leftMargin = 20;
			layoutParams.topMargin = 10;
			layoutParams.bottomMargin = 10;
		}

		for (int i = 0; i < size; i++) {
			textViews[i] = new TextView(context);

			// The last tab gets a right margin: 10 on the isNote3 models and 20 on all others.
			if (i == size - 1) {
				if (isNote3) {
					layoutParams.rightMargin = 10;
				} else {
					layoutParams.rightMargin = 20;
				}
			}
			textViews[i].setLayoutParams(layoutParams);
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextColor(0xff6e6e6e);
			if (isNote3 || isS3) {
				textViews[i].setTextSize(8);
			} else {
				textViews[i].setTextSize(16);
			}
			textViews[i].setText(this.flightList.get(i).flightLegContentDisplay);
			// Leg 0 starts highlighted, matching the initial flightSelect and the list bound by
			// initDatas.
			if (i == 0) {
				textViews[i].setTextColor(0xffffffff);
				textViews[i].setBackgroundResource(R.drawable.bc_flightlegcontent_bg);
				flightSelect = i;
			} else {
				textViews[i].setBackgroundDrawable(null);
			}
			bc_cabinnoallot_flight_ll.addView(textViews[i]);
			textViews[i].setOnClickListener(new TextViewsListener(textViews, i));
		}

		// Returning false leaves the event unconsumed, so the ListView still scrolls and fires
		// item clicks; the listener only stores x and y.
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 记录触摸位置，用于定位弹出窗口
				x = (int) event.getX();
				y = (int) event.getY();
				switch (event.getAction()) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					break;
				// 移动
				case MotionEvent.ACTION_MOVE:
					break;
				// 离开
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		// 给ListView添加单击事件 显示机组人员详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The crew list is read from the selected leg, the same list the adapter shows, so
				// position points at the tapped crew member.
				String fligh = cache.flightList.get(flightSelect).flightLegContent;
				final ArrayList<BCCabinCrew> data = cache.bcCabinCrewData.get(fligh);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View v = inflater.inflate(R.layout.bc_popupwindow_item, null);

				// 分别用这些变量控制函数
				ImageView cabincrew_actingRank = (ImageView) v.findViewById(R.id.cabincrew_actingRank);
				TextView cabincrew_actingRank_desp = (TextView) v.findViewById(R.id.cabincrew_actingRank_textview);
				ImageView cabincrew_firstFlyTiem = (ImageView) v.findViewById(R.id.cabincrew_firstFlyTiem);
				TextView cabincrew_firstFlyTiem_desp = (TextView) v.findViewById(R.id.cabincrew_firstFlyTiem_textview);
				TextView cabincrew_firstFlyTiem_textview = (TextView) v
						.findViewById(R.id.cabincrew_firstFlyTiem_indside_textview);
				ImageView cabincrew_eliteTeam = (ImageView) v.findViewById(R.id.cabincrew_eliteTeam);
				TextView cabincrew_eliteTeam_desp = (TextView) v.findViewById(R.id.cabincrew_eliteTeam_textview);
				ImageView cabincrew_englishLevel = (ImageView) v.findViewById(R.id.cabincrew_englishLevel);
				TextView cabincrew_englishLevel_desp = (TextView) v.findViewById(R.id.cabincrew_englishLevel_textview);
				ImageView cabincrew_announcerQualification = (ImageView) v
						.findViewById(R.id.cabincrew_announcerQualification);
				TextView cabincrew_announcerQualification_desp = (TextView) v
						.findViewById(R.id.cabincrew_announcerQualification_textview);
				ImageView cabincrew_topSales = (ImageView) v.findViewById(R.id.cabincrew_topSales);
				TextView cabincrew_topSales_desp = (TextView) v.findViewById(R.id.cabincrew_topSales_textview);
				ImageView cabincrew_simle = (ImageView) v.findViewById(R.id.cabincrew_simle);
				TextView cabincrew_simle_textview = (TextView) v.findViewById(R.id.cabincrew_simle_textview);
				ImageView cabincrew_simle_monthly = (ImageView) v.findViewById(R.id.cabincrew_simle_monthly);
				TextView cabincrew_simle_textview_monthly = (TextView) v
						.findViewById(R.id.cabincrew_simle_textview_monthly);
				ImageView cabincrew_simle_quarter = (ImageView) v.findViewById(R.id.cabincrew_simle_quarter);
				TextView cabincrew_simle_textview_quarter = (TextView) v
						.findViewById(R.id.cabincrew_simle_textview_quarter);
				ImageView cabincrew_simle_year = (ImageView) v.findViewById(R.id.cabincrew_simle_year);
				TextView cabincrew_simle_textview_year = (TextView) v.findViewById(R.id.cabincrew_simle_textview_year);
				ImageView cabincrew_secure = (ImageView) v.findViewById(R.id.cabincrew_secure);
				TextView cabincrew_secure_textview = (TextView) v.findViewById(R.id.cabincrew_secure_textview);
				ImageView cabincrew_secure_monthly = (ImageView) v.findViewById(R.id.cabincrew_secure_monthly);
				TextView cabincrew_secure_textview_monthly = (TextView) v
						.findViewById(R.id.cabincrew_secure_textview_monthly);
				ImageView cabincrew_secure_quarter = (ImageView) v.findViewById(R.id.cabincrew_secure_quarter);
				TextView cabincrew_secure_textview_quarter = (TextView) v
						.findViewById(R.id.cabincrew_secure_textview_quarter);
				ImageView cabincrew_secure_year = (ImageView) v.findViewById(R.id.cabincrew_secure_year);
				TextView cabincrew_secure_textview_year = (TextView) v.findViewById(R.id.cabincrew_secure_textview_year);
				ImageView cabincrew_manager = (ImageView) v.findViewById(R.id.cabincrew_manager);
				TextView cabincrew_manager_textview = (TextView) v.findViewById(R.id.cabincrew_manager_textview);
				ImageView cabincrew_manager_monthly = (ImageView) v.findViewById(R.id.cabincrew_manager_monthly);
				TextView cabincrew_manager_textview_monthly = (TextView) v
						.findViewById(R.id.cabincrew_manager_textview_monthly);
				ImageView cabincrew_manager_quarter = (ImageView) v.findViewById(R.id.cabincrew_manager_quarter);
				TextView cabincrew_manager_textview_quarter = (TextView) v
						.findViewById(R.id.cabincrew_manager_textview_quarter);
				ImageView cabincrew_manager_year = (ImageView) v.findViewById(R.id.cabincrew_manager_year);
				TextView cabincrew_manager_textview_year = (TextView) v.findViewById(R.id.cabincrew_manager_textview_year);
				// 注册属地
				TextView regist_property_desp = (TextView) v.findViewById(R.id.cabincrew_registProperty_textview);
				// 控制整体大小
				View cabincrew_popwin_right = (View) v.findViewById(R.id.cabincrew_popwin_right);
				// 滚动控制
				ScrollView cabincrew_popwin_right_scroll = (ScrollView) v
						.findViewById(R.id.cabincrew_popwin_right_scroll);
				// 用于增加底部控制线条
				LinearLayout cabincrew_popwin_triangle = (LinearLayout) v.findViewById(R.id.cabincrew_popwin_triangle);
				// 各类评奖次数，以"_"分隔
				String simleNum = data.get(position).simleNum;
				String secureNum = data.get(position).secureNum;
				String managerNum = data.get(position).managerNum;
				// Each count string must split on "_" into at least four parts, and parts 1 to 3
				// must parse as integers. Part 0 is the total, 1 yearly, 2 quarterly and 3
				// monthly; for example "5_1_2_3" shows 5 in total, 3 monthly, 2 quarterly and 1
				// yearly.
				String[] simleNums = simleNum.split("_");
				String[] secureNums = secureNum.split("_");
				// The manager string passes through CabinCrewAdapter.isRihgtFormat before being
				// split the same way.
				String[] managerNums = CabinCrewAdapter.isRihgtFormat(managerNum).split("_");
				// 弹出窗口内容高度
				int DropSurfaceViewHeight = 0;
				// Each shown detail row adds 38 to DropSurfaceViewHeight, the pixel height used
				// later for the scroll area. The rank, first-flight, elite-team and English rows
				// add whenever shown. Every later row adds only while the total is below 152, four
				// rows, and past that turns off scrollbar fading so the bar stays visible.
				if (CharValidator.isValidate(data.get(position).actingRank)) {
					cabincrew_actingRank.setVisibility(View.VISIBLE);

					// Only ranks containing DA or HA, or FAT or AT, get an icon and text; any
					// other valid rank hides the row and adds no height.
					if (data.get(position).actingRank.contains("DA") || data.get(position).actingRank.contains("HA")) {
						cabincrew_actingRank.setImageResource(R.drawable.bc_actingrank_daha);
						cabincrew_actingRank_desp
								.setText(String.format("最高岗位/年限:%s/%s", data.get(position).actingRank, data.get(position).rankAge));
						DropSurfaceViewHeight += 38;
					} else if (data.get(position).actingRank.contains("FAT") || data.get(position).actingRank.contains("AT")) {
						cabincrew_actingRank.setImageResource(R.drawable.bc_actingrank_fatat);
						cabincrew_actingRank_desp
								.setText(String.format("最高岗位/年限:%s/%s", data.get(position).actingRank, data.get(position).rankAge));
						DropSurfaceViewHeight += 38;
					} else {
						cabincrew_actingRank.setVisibility(View.GONE);
						cabincrew_actingRank_desp.setVisibility(View.GONE);
					}
				} else {
					cabincrew_actingRank.setVisibility(View.GONE);
					cabincrew_actingRank_desp.setVisibility(View.GONE);
				}

				if (CharValidator.isValidate(data.get(position).firstFlyTiem)) {
					cabincrew_firstFlyTiem.setVisibility(View.VISIBLE);
					cabincrew_firstFlyTiem_textview.setVisibility(View.VISIBLE);
					// The icon carries the year's last two digits, so a year string of "2008"
					// shows "08"; the returned year needs at least two characters.
					String year = CalendarUtil.parseDateToYearString(data.get(position).firstFlyTiem);
					String number = year.substring(2);
					cabincrew_firstFlyTiem.setImageResource(R.drawable.bc_firstflytiemmask);
					cabincrew_firstFlyTiem_textview.setText(number);
					cabincrew_firstFlyTiem_desp.setText(String.format("始飞时间:%s年", year));
					DropSurfaceViewHeight += 38;
				} else {
					cabincrew_firstFlyTiem.setVisibility(View.GONE);
					cabincrew_firstFlyTiem_textview.setVisibility(View.GONE);
					cabincrew_firstFlyTiem_desp.setVisibility(View.GONE);
				}

				if (CharValidator.isValidate(data.get(position).eliteTeam)) {
					cabincrew_eliteTeam.setVisibility(View.VISIBLE);
					cabincrew_eliteTeam.setImageResource(R.drawable.bc_eliteteam);
					cabincrew_eliteTeam_desp.setText("精英团队");
					DropSurfaceViewHeight += 38;
				} else {
					cabincrew_eliteTeam.setVisibility(View.GONE);
					cabincrew_eliteTeam_desp.setVisibility(View.GONE);
				}

				if (CharValidator.isValidate(data.get(position).englishLevel)) {
					cabincrew_englishLevel.setVisibility(View.VISIBLE);
					if (data.get(position).englishLevel.contains("EN3")) {
						cabincrew_englishLevel.setImageResource(R.drawable.bc_englishlevel_three);
						cabincrew_englishLevel_desp.setText("英文等级3级");
					} else if (data.get(position).englishLevel.contains("EN2")) {
						cabincrew_englishLevel.setImageResource(R.drawable.bc_englishlevel_two);
						cabincrew_englishLevel_desp.setText("英文等级2级");
					} else if (data.get(position).englishLevel.contains("EN1")) {
						cabincrew_englishLevel.setImageResource(R.drawable.bc_englishlevel_one);
						cabincrew_englishLevel_desp.setText("英文等级1级");
					}
					DropSurfaceViewHeight += 38;
				} else {
					cabincrew_englishLevel.setVisibility(View.GONE);
					cabincrew_englishLevel_desp.setVisibility(View.GONE);
				}

				if (CharValidator.isValidate(data.get(position).announcerQualification)) {
					cabincrew_announcerQualification.setVisibility(View.VISIBLE);
					cabincrew_announcerQualification.setImageResource(R.drawable.bc_announcerqualification);
					cabincrew_announcerQualification_desp.setText("广播员资格");
					// Example: with rank, first flight, elite team and English all shown the
					// height is already 152, so this row adds nothing and the scrollbar stops
					// fading; with only two of them, 76, this row brings it to 114.
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					cabincrew_announcerQualification.setVisibility(View.GONE);
					cabincrew_announcerQualification_desp.setVisibility(View.GONE);
				}

				if (CharValidator.isValidate(data.get(position).topSales)) {
					cabincrew_topSales.setVisibility(View.VISIBLE);
					if (data.get(position).topSales.contains("三")) {
						cabincrew_topSales.setImageResource(R.drawable.bc_topscales_three);
						cabincrew_topSales_desp.setText("销售精英");
					} else if (data.get(position).topSales.contains("二")) {
						cabincrew_topSales.setImageResource(R.drawable.bc_topscales_two);
						cabincrew_topSales_desp.setText("销售精英");
					} else if (data.get(position).topSales.contains("一")) {
						cabincrew_topSales.setImageResource(R.drawable.bc_topscales_one);
						cabincrew_topSales_desp.setText("销售精英");
					}

					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					cabincrew_topSales.setVisibility(View.GONE);
					cabincrew_topSales_desp.setVisibility(View.GONE);
				}

				// The total service-star row is shown whatever its count, even "0", so it always
				// takes one of the capped slots.
				setViewVisibility(cabincrew_simle, cabincrew_simle_textview);
				cabincrew_simle_textview.setText("被评为服务之星" + simleNums[0] + "次");
				if (DropSurfaceViewHeight < 152) {
					// 显示一个，表示有用的
					DropSurfaceViewHeight += 38;
					cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
				} else {
					cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
				}

				if (Integer.parseInt(simleNums[3]) > 0) {
					setViewVisibility(cabincrew_simle_monthly, cabincrew_simle_textview_monthly);
					cabincrew_simle_textview_monthly.setText("被评为月度服务之星" + simleNums[3] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_simle_monthly, cabincrew_simle_textview_monthly);
				}

				if (Integer.parseInt(simleNums[2]) > 0) {
					setViewVisibility(cabincrew_simle_quarter, cabincrew_simle_textview_quarter);
					cabincrew_simle_textview_quarter.setText("被评为季度服务之星" + simleNums[2] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_simle_quarter, cabincrew_simle_textview_quarter);
				}

				if (Integer.parseInt(simleNums[1]) > 0) {
					setViewVisibility(cabincrew_simle_year, cabincrew_simle_textview_year);
					cabincrew_simle_textview_year.setText("被评为年度服务之星" + simleNums[1] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_simle_year, cabincrew_simle_textview_year);
				}

				// 安全评奖统计
				setViewVisibility(cabincrew_secure, cabincrew_secure_textview);
				cabincrew_secure_textview.setText("被评为安全之星" + secureNums[0] + "次");
				if (DropSurfaceViewHeight < 152) {
					DropSurfaceViewHeight += 38;
					cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
				} else {
					cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
				}

				if (Integer.parseInt(secureNums[3]) > 0) {
					setViewVisibility(cabincrew_secure_monthly, cabincrew_secure_textview_monthly);
					cabincrew_secure_textview_monthly.setText("被评为月度安全之星" + secureNums[3] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_secure_monthly, cabincrew_secure_textview_monthly);
				}

				if (Integer.parseInt(secureNums[2]) > 0) {
					setViewVisibility(cabincrew_secure_quarter, cabincrew_secure_textview_quarter);
					cabincrew_secure_textview_quarter.setText("被评为季度安全之星" + secureNums[2] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_secure_quarter, cabincrew_secure_textview_quarter);
				}

				if (Integer.parseInt(secureNums[1]) > 0) {
					setViewVisibility(cabincrew_secure_year, cabincrew_secure_textview_year);
					cabincrew_secure_textview_year.setText("被评为年度安全之星" + secureNums[1] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_secure_year, cabincrew_secure_textview_year);
				}

				// The manager headline gets no count text and appears when any of the yearly,
				// quarterly or monthly counts is positive; part 0 is not consulted here.
				if ((Integer.parseInt(managerNums[1]) + Integer.parseInt(managerNums[2]) + Integer.parseInt(managerNums[3])) > 0) {
					setViewVisibility(cabincrew_manager, cabincrew_manager_textview);
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_manager, cabincrew_manager_textview);
				}

				if (Integer.parseInt(managerNums[3]) > 0) {
					setViewVisibility(cabincrew_manager_monthly, cabincrew_manager_textview_monthly);
					cabincrew_manager_textview_monthly.setText("被评为月度管理之星" + managerNums[3] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_manager_monthly, cabincrew_manager_textview_monthly);
				}

				if (Integer.parseInt(managerNums[2]) > 0) {
					setViewVisibility(cabincrew_manager_quarter, cabincrew_manager_textview_quarter);
					cabincrew_manager_textview_quarter.setText("被评为季度管理之星" + managerNums[2] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_manager_quarter, cabincrew_manager_textview_quarter);
				}

				if (Integer.parseInt(managerNums[1]) > 0) {
					setViewVisibility(cabincrew_manager_year, cabincrew_manager_textview_year);
					cabincrew_manager_textview_year.setText("被评为年度管理之星" + managerNums[1] + "次");
					// 显示一个，表示有用的
					if (DropSurfaceViewHeight < 152) {
						DropSurfaceViewHeight += 38;
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(true);
					} else {
						cabincrew_popwin_right_scroll.setScrollbarFadingEnabled(false);
					}
				} else {
					setViewGone(cabincrew_manager_year, cabincrew_manager_textview_year);
				}

				// 按DropSurfaceViewHeight设置滚动区域高度
				if (isNote3) {
					// Scroll area height from the capped row total: doubled on the isNote3 models,
					// plus 60 on isS3, unchanged elsewhere. Three rows give 114, so 228, 174 or
					// 114.
					cabincrew_popwin_right_scroll.setLayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DropSurfaceViewHeight * 2));
				} else if (isS3) {
					cabincrew_popwin_right_scroll.setLayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DropSurfaceViewHeight + 60));
				} else {
					cabincrew_popwin_right_scroll.setLayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DropSurfaceViewHeight));
				}

				// The text block adds 20 for base and 16 for each of the other three fields that
				// are non-empty; all four fields must be non-null, as equals is called on them.
				if (!data.get(position).base.equals("")) {
					regist_property_desp.append(String.format("注册属地:%s ", data.get(position).base));
					DropSurfaceViewHeight = DropSurfaceViewHeight + 20;// 换行
				}
				if (!data.get(position).skillLevel.equals("")) {
					regist_property_desp.append(String.format("技能等级:%s ", data.get(position).skillLevel));
					DropSurfaceViewHeight = DropSurfaceViewHeight + 16; // 换行
				}
				if (!data.get(position).charaterQualification.equals("")) {
					regist_property_desp.append(String.format("专包机资格:%s ", data.get(position).charaterQualification));
					DropSurfaceViewHeight = DropSurfaceViewHeight + 16;// 换行
				}
				if (!data.get(position).broadcastQualification.equals("")) {
					regist_property_desp.append(String.format("微笑天使:%s ", data.get(position).broadcastQualification));
					DropSurfaceViewHeight = DropSurfaceViewHeight + 16;// 换行
				}
				// The fixed 52 covers the rest of the outer panel; for example 114 from rows plus
				// base and skill level (20 + 16) gives 202.
				DropSurfaceViewHeight = DropSurfaceViewHeight + 52;

				// 控制宽高
				if (isNote3) {
					// Outer panel: 500 wide with doubled height on isNote3, 344 wide with 70 added
					// on isS3, otherwise 344 wide at the computed height.
					cabincrew_popwin_right.setLayoutParams(new LinearLayout.LayoutParams(500, DropSurfaceViewHeight * 2));
				} else if (isS3) {
					cabincrew_popwin_right.setLayoutParams(new LinearLayout.LayoutParams(344, DropSurfaceViewHeight + 70));
				} else {
					cabincrew_popwin_right.setLayoutParams(new LinearLayout.LayoutParams(344, DropSurfaceViewHeight));
				}

				// A new PopupWindow is built on every item click and stored in
				// groupInfoPopupWindow; the non-null background together with outside-touchable
				// lets a tap outside close it.
				groupInfoPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				// 设置PopupWindow的背景
				groupInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置PopupWindow是否能响应外部点击事件
				groupInfoPopupWindow.setOutsideTouchable(true);
				// 设置PopupWindow是否能响应点击事件
				groupInfoPopupWindow.setFocusable(true);
				// 设置好参数之后在显示出PopupWindow
				if (isNote3) {
					// The arrow strip's padding is shifted by the touch height and the window is
					// offset by y minus a constant, so lower rows open the popup lower. On the
					// default branch a touch at y = 400 (over 330) sets bottom padding 30 and
					// offsets 280, 280.
					if (y >= 710) {
						cabincrew_popwin_triangle.setPadding(0, DropSurfaceViewHeight, 0, 0);
					}
					if (y < 50) {
						cabincrew_popwin_triangle.setPadding(0, 60, 0, 0);
					}
					// With Gravity.CENTER, showAtLocation treats x and y as offsets from the
					// centre of the window.
					groupInfoPopupWindow.showAtLocation(v, Gravity.CENTER, 400, y - 240);
				} else if (isS3) {
					if (y >= 500) {
						cabincrew_popwin_triangle.setPadding(0, 200, 0, 0);
					}
					if (y < 50) {
						cabincrew_popwin_triangle.setPadding(0, 60, 0, 0);
					}
					groupInfoPopupWindow.showAtLocation(v, Gravity.CENTER, 280, y - 200);
				} else {
					cabincrew_popwin_triangle.setPadding(0, 0, 0, 100);
					if (y > 330) {
						cabincrew_popwin_triangle.setPadding(0, 0, 0, 30);
					}
					if (y < 50) {
						cabincrew_popwin_triangle.setPadding(0, 0, 0, 120);
					}
					groupInfoPopupWindow.showAtLocation(v, Gravity.CENTER, 280, y - 120);
				}
			}
		});
	}

	/**
	 * Click handler for one leg tab; index is the leg it stands for, and textViews is the full row
	 * so all other tabs can be reset to the unselected style.
	 */
	class TextViewsListener implements View.OnClickListener {
		private TextView[] textViews;
		private int index;

		public TextViewsListener(TextView[] textViews, int index) {
			this.textViews = textViews;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// 航班往后续
			if (CabinNOAllotFragment.this.flightSelect < index) {
				// Moving to a later leg first copies the current leg's positions forward;
				// syncBackFlight must run while flightSelect still names the leg being left, and
				// going back copies nothing. setAdapterData then receives the new index directly.
				syncBackFlight();
			}

			// 获取界面数据
			setAdapterData(index);
			int length = this.textViews.length;
			for (int i = 0; i < length; i++) {
				textViews[i].setTextColor(0xff6e6e6e);
				textViews[i].setBackgroundDrawable(null);
			}
			((TextView) v).setTextColor(0xffffffff);
			v.setBackgroundResource(R.drawable.bc_flightlegcontent_bg);
			// Set after syncBackFlight and before showUpAndCabin, both of which read flightSelect,
			// so the first sees the old leg and the second the new one.
			flightSelect = index;
			// 重新显示上下舱情况
			showUpAndCabin();
			// The surface is pointed at the new leg, with the flag showUpAndCabin just reset to
			// "N", before it redraws.
			bc_cabinoallot_surface.index = this.index;
			bc_cabinoallot_surface.upCabinFlag = upCabinFlag;
			bc_cabinoallot_surface.bcCallBackInterface = CabinNOAllotFragment.this;
			bc_cabinoallot_surface.changeDraw();

			// The completion or warning bar left from the previous leg is hidden; it reappears
			// below only if every leg is now assigned.
			if (bc_cabinoallot_ll.getVisibility() == View.VISIBLE) {
				bc_cabinoallot_ll.setVisibility(View.GONE);
			}

			// 判断是否全部有位置 用于结束节点
			ArrayList<BCPlanePic> bcPlanePics = new ArrayList<BCPlanePic>();
			// Completion needs every crew member on every leg to have a valid position; an empty
			// leg list counts as incomplete, and the scan stops at the first gap.
			boolean allAssigned = true;
			if (flightList.size() == 0) {
				allAssigned = false;
			}
			for (int i = 0; i < flightList.size(); i++) {
				BC_FlightLeg flightLeg = cache.flightList.get(i);
				ArrayList<BCCabinCrew> cabinCrewList = cache.bcCabinCrewData.get(flightLeg.flightLegContent);
				for (BCCabinCrew bcCabinCrew : cabinCrewList) {
					if (!CharValidator.isValidate(bcCabinCrew.position)) {
						allAssigned = false;
						break;
					}
				}

				if (!allAssigned) {
					break;
				}
			}

			// 如果全部航段都已分配号位
			if (allAssigned) {
				// Shows the completion message, marks the navigation finished, notifies the host
				// and starts the upload, as dragDropComplete does, but without rewriting the
				// per-leg status records.
				bc_cabinoallot_textview.setText("号位分配完成，下面请进行舱门分离器确认");
				bc_cabinoallot_textview.setTextColor(0xffffffff);
				bc_cabinoallot_ll.setBackgroundColor(0xff2c94e9);
				bc_cabinoallot_ll.setVisibility(View.VISIBLE);
				// 设置其导航为完成
				BCUtil.CNAFSetLeftNavStatusFinish(cache);
				// 回调左侧导航
				mCallback.updateLeftNav();
				// 上传
				SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
				// The database is opened only to build the upload list and closed right after;
				// startUpload is skipped when the list is empty.
				ArrayList<String> userFlightList = BCDBUtil.uploadJosnList(databse, context, pUser, fltDate, flightList);
				CreateDbUtil.closeSQLiteDatabase(databse);
				if (userFlightList.size() > 0) {
					mCallback.startUpload(userFlightList);
				}
			}
		}
	}

	@Override
	public void onSegmentViewClick(View v, int position) {
		// Segment 0 selects the current leg's "Y" seat list, any other segment its "N" list, and
		// the surface is redrawn for flightSelect each time.
		if (position == 0) {
			upCabinFlag = "Y";
			bc_cabinoallot_surface.upCabinFlag = upCabinFlag;
			bc_cabinoallot_surface.index = flightSelect;
			bc_cabinoallot_surface.changeDraw();
		} else {
			upCabinFlag = "N";
			bc_cabinoallot_surface.upCabinFlag = upCabinFlag;
			bc_cabinoallot_surface.index = flightSelect;
			bc_cabinoallot_surface.changeDraw();
		}
	}

	/**
	 * Binds the widgets, registers this fragment as the segment listener and as the surface's
	 * callback, detects the model groups and wires the clear button; the surface starts on leg 0
	 * with flag "N".
	 */
	private void initViews(View v) {
		this.listview = (ListView) v.findViewById(R.id.bc_cabinnoallot_listview);

		// 机组排序
		bc_cabinnoallot_sort = (TextView) v.findViewById(R.id.bc_cabinnoallot_sort);
		bc_cabinnoallot_sort.setText("按航班岗位排序");
		bc_cabinnoallot_flight_ll = (LinearLayout) v.findViewById(R.id.bc_cabinnoallot_flight_ll);

		// 上下舱切换
		bc_cabinnoallot_segmentview = (SegmentView) v.findViewById(R.id.bc_cabinnoallot_segmentview);
		bc_cabinnoallot_segmentview.setOnSegmentViewClickListener(this);

		// 机舱视图
		bc_cabinoallot_surface = (DropSurfaceView) v.findViewById(R.id.bc_cabinoallot_surface);
		bc_cabinoallot_surface.upCabinFlag = upCabinFlag;
		bc_cabinoallot_surface.index = flightSelect;
		bc_cabinoallot_surface.bcCallBackInterface = this;
		// 是否完成状态
		bc_cabinoallot_ll = (LinearLayout) v.findViewById(R.id.bc_cabinoallot_ll);
		bc_cabinoallot_textview = (TextView) v.findViewById(R.id.bc_cabinoallot_textview);

		// Model flags are set here, before initListener sizes the tabs from them.
		isNote3 = Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A");
		isS3 = Build.MODEL.startsWith("GT-I9300");
		if (isNote3 || isS3) {
			bc_cabinnoallot_segmentview.setSegmentTextSize(8);
		}

		// 清除当前航段的号位信息
		Button btnRemoveAllCabinNo = (Button) v.findViewById(R.id.btnRemoveCabinNoAll);
		// Clearing touches only the selected leg and asks for confirmation first.
		btnRemoveAllCabinNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CabinNOAllotFragment.this.getActivity());
				alertBuilder.setTitle("请确认是否要清除号位");
				alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 更新bcCabinCrewData值
						String fligh = cache.flightList.get(flightSelect).flightLegContent;

						ArrayList<BCCabinCrew> data = cache.bcCabinCrewData.get(fligh);
						for (BCCabinCrew bcCabinCrew : data) {
							// Crew marked "无需分配" keep that marker and every other position is
							// blanked; each record is saved whether or not it changed.
							if (!"无需分配".equals(bcCabinCrew.position)) {
								bcCabinCrew.position = "";
							}
							bcCabinCrew.save();
						}
						cabinCrewAdapter.data = data;
						cabinCrewAdapter.notifyDataSetChanged();

						// 更新bcPlanePicData值
						HashMap<String, ArrayList<BCPlanePic>> planePicList = cache.bcPlanePicData.get(fligh);
						// When the leg has two seat lists, both "Y" and "N" lose their names and
						// staff numbers, so clearing is not limited to the list on screen; the map
						// for the leg must exist.
						if (planePicList.size() == 2) {
							ArrayList<BCPlanePic> planePicListY = cache.bcPlanePicData.get(fligh).get("Y");
							ArrayList<BCPlanePic> planePicListN = cache.bcPlanePicData.get(fligh).get("N");
							for (BCPlanePic planePic : planePicListY) {
								planePic.name = "";
								planePic.staffNum = "";
								planePic.save();
							}

							for (BCPlanePic planePic : planePicListN) {
								planePic.name = "";
								planePic.staffNum = "";
								planePic.save();
							}
						}

						// The list under the current flag is cleared as well; for a leg with one
						// seat list this is the only list touched, and showUpAndCabin set
						// upCabinFlag to "N" for such legs.
						ArrayList<BCPlanePic> planePicList2 = cache.bcPlanePicData.get(fligh).get(upCabinFlag);
						for (BCPlanePic planePic : planePicList2) {
							planePic.name = "";
							planePic.staffNum = "";
							planePic.save();
						}

						// 重新绘制
						bc_cabinoallot_surface.changeDraw();

						// 文本的状态处理
						bc_cabinoallot_textview.setText("");
						bc_cabinoallot_ll.setVisibility(View.GONE);

						// 更新导航
						BCUtil.CNAFSetLeftNavStatusUnFinish(cache);
						// Navigation is set back to unfinished after the clear, and the host
						// redraws it.
						mCallback.updateLeftNav();

						Toast.makeText(getActivity(), "清除号位成功，请重新分配！", Toast.LENGTH_SHORT).show();
					}
				});
				alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuilder.show();
			}
		});
	}

	/**
	 * The popup and its list are built on the first call only; later calls just show it again
	 * below v. The item handler keeps the v of that first call, the sort button wired in
	 * initListener, to update its label.
	 */
	private void createPopupWindowForSort(View v) {
		// Popup width in pixels by exact model name or prefix, 240 for any model not listed.
		if (sortPopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 创建一个内容view对象
			View view = mLayoutInflater.inflate(R.layout.losegoodsmanager_pop_listview, null);
			// 进行初始化
			sortPopWindowListView = (ListView) view.findViewById(R.id.listView_handover_pop);
			sortPopupAdapter = new SortPopupWindowAdapter(context);
			sortPopWindowListView.setDividerHeight(0);
			sortPopWindowListView.setAdapter(sortPopupAdapter);
			sortPopWindowListView.setItemsCanFocus(false);
			// 设置具体大小
			if ("GT-P6200".equals(Build.MODEL)) {
				sortPopupWindow = new PopupWindow(view, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if ("GT-P1000".equals(Build.MODEL)) {
				sortPopupWindow = new PopupWindow(view, 240, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if ("GT-I9220".equals(Build.MODEL)) {
				sortPopupWindow = new PopupWindow(view, 280, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if ("GT-N7100".equals(Build.MODEL)) {
				sortPopupWindow = new PopupWindow(view, 280, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (Build.MODEL.startsWith("SM-N90")||Build.MODEL.startsWith("NX503A")) {
				sortPopupWindow = new PopupWindow(view, 380, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				sortPopupWindow = new PopupWindow(view, 240, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			sortPopWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					String fligh = cache.flightList.get(flightSelect).flightLegContent;
					ArrayList<BCCabinCrew> data = cache.bcCabinCrewData.get(fligh);
					TextView sortTextView = (TextView) v;
					// Each choice records sortIndex so later leg switches reuse it, sorts the
					// current leg's list in place, refreshes the adapter and closes the popup; any
					// other position leaves it open.
					switch (position) {
					case 0:
						sortIndex = 0;
						Collections.sort(data, comparatorActingRole);
						cabinCrewAdapter.data = data;
						cabinCrewAdapter.notifyDataSetChanged();
						sortTextView.setText("按航班岗位排序");
						// 消失 dismiss
						sortPopupWindow.dismiss();
						break;
					case 1:
						sortIndex = 1;
						Collections.sort(data, comparatorActingRank);
						cabinCrewAdapter.data = data;
						cabinCrewAdapter.notifyDataSetChanged();
						// 回调给去显示
						((TextView) v).setText("按最高岗位排序");
						sortPopupWindow.dismiss();
						break;
					case 2:
						sortIndex = 2;
						Collections.sort(data, comparatorRankAge);
						cabinCrewAdapter.data = data;
						cabinCrewAdapter.notifyDataSetChanged();
						// 回调给去显示
						((TextView) v).setText("按始飞年限排序");
						sortPopupWindow.dismiss();
						break;
					}
				}
			});
		}
		// Applied on every show; the BitmapDrawable background lets a tap outside close the popup.
		sortPopupWindow.setFocusable(true);
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sortPopupWindow.update();
		// 定位到v的左下角
		sortPopupWindow.showAsDropDown(v);
	}

	/**
	 * Orders by the number BCStaticVariables.ACTINGROLESORT maps each sortActingRole to, smaller
	 * first. Equal numbers fall back to first-flight date, later date first, and a missing date
	 * counts as 1970-01-01 so it sorts last. If either role has no mapping, the pair compares
	 * equal.
	 */
	Comparator<BCCabinCrew> comparatorActingRole = new Comparator<BCCabinCrew>() {
		// 从较大到较小排列 如果小于0 则为-1
		@Override
		public int compare(BCCabinCrew cabinCrew_1, BCCabinCrew cabinCrew_2) {
			int compare = -1;
			String actingRole1 = BCStaticVariables.ACTINGROLESORT.get(cabinCrew_1.sortActingRole);
			String actingRole2 = BCStaticVariables.ACTINGROLESORT.get(cabinCrew_2.sortActingRole);

			if (actingRole1 != null && actingRole2 != null) {
				// 按正常的顺序排
				int discern = Integer.valueOf(actingRole1) - Integer.valueOf(actingRole2);
				// The mapped values must be integer strings. Mapped "3" against "5" gives -2 and
				// keeps the initial -1, so the first crew member comes first; "5" against "3"
				// gives 2 and returns 1.
				if (discern >= 0) {
					if (discern > 0) {
						compare = 1;
					} else {
						// 按始飞时间排列
						Date year1 = null;
						Date year2 = null;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							if (cabinCrew_1.firstFlyTiem != null && cabinCrew_1.firstFlyTiem.length() != 0) {
								year1 = sdf.parse(cabinCrew_1.firstFlyTiem);
							} else {
								year1 = sdf.parse("1970-01-01");
							}

							if (cabinCrew_2.firstFlyTiem != null && cabinCrew_2.firstFlyTiem.length() != 0) {
								year2 = sdf.parse(cabinCrew_2.firstFlyTiem);
							} else {
								year2 = sdf.parse("1970-01-01");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Non-empty dates must match yyyy-MM-dd, because the result of the parse
						// is used here without a null check.
						if (year1.after(year2)) {
							compare = -1;
						} else if (year1.before(year2)) {
							compare = 1;
						} else {
							compare = 0;
						}
					}
				}
			} else {
				compare = 0;
			}
			return compare;
		}
	};

	// 按最高岗位排序
	Comparator<BCCabinCrew> comparatorActingRank = new Comparator<BCCabinCrew>() {
		@Override
		public int compare(BCCabinCrew cabinCrew_1, BCCabinCrew cabinCrew_2) {
			int compare = -1;
			String actingRank1 = BCStaticVariables.ACTINGROLESORT.get(cabinCrew_1.sortActingRank);
			String actingRank2 = BCStaticVariables.ACTINGROLESORT.get(cabinCrew_2.sortActingRank);

			if (actingRank1 != null && actingRank2 != null) {
				int discern = Integer.valueOf(actingRank1) - Integer.valueOf(actingRank2);
				if (discern >= 0) {
					if (discern > 0) {
						compare = 1;
					} else {
						// 按始飞时间排列
						Date year1 = null;
						Date year2 = null;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							if (cabinCrew_1.firstFlyTiem != null && cabinCrew_1.firstFlyTiem.length() != 0) {
								year1 = sdf.parse(cabinCrew_1.firstFlyTiem);
							} else {
								year1 = sdf.parse("1970-01-01");
							}

							if (cabinCrew_2.firstFlyTiem != null && cabinCrew_2.firstFlyTiem.length() != 0) {
								year2 = sdf.parse(cabinCrew_2.firstFlyTiem);
							} else {
								year2 = sdf.parse("1970-01-01");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						if (year1.after(year2)) {
							compare = -1;
						} else if (year1.before(year2)) {
							compare = 1;
						} else {
							compare = 0;
						}
					}
				}
			} else {
				compare = 0;
			}

			return compare;
		}
	};

	/**
	 * Crew whose sortActingRank is "other" sort after the rest, and a null rank on either side
	 * compares equal. For other pairs, the sign of CalendarUtil.compareDateyyyyMMdd on
	 * firstFlyTiem is returned as -1, 0 or 1. When exactly one date is null, the null one sorts
	 * first; when both are null the pair is equal.
	 */
	Comparator<BCCabinCrew> comparatorRankAge = new Comparator<BCCabinCrew>() {
		@Override
		public int compare(BCCabinCrew cabinCrew_1, BCCabinCrew cabinCrew_2) {
			int compare = 0;
			String actingRank1 = cabinCrew_1.sortActingRank;
			String actingRank2 = cabinCrew_2.sortActingRank;
			// 都为null 或者 都是其他类型
			if (actingRank1 == null || actingRank2 == null) {
				compare = 0;
			} else if ("other".equals(actingRank1) && "other".equals(actingRank2)) {
				compare = 0;
			} else if ("other".equals(actingRank1) || "other".equals(actingRank2)) {
				if ("other".equals(actingRank1)) {
					compare = 1;
				} else {
					compare = -1;
				}
			} else {
				String firstFlyTiem1 = cabinCrew_1.firstFlyTiem;
				String firstFlyTiem2 = cabinCrew_2.firstFlyTiem;

				/***
				 * 补充对于对飞行时间的处理 如果飞行时间 全为有值
				 */
				if (firstFlyTiem1 != null && firstFlyTiem2 != null) {
					int judge = CalendarUtil.compareDateyyyyMMdd(firstFlyTiem1, firstFlyTiem2);
					if (judge > 0) {
						compare = 1;
					} else if (judge < 0) {
						compare = -1;
					} else {
						compare = 0;
					}
				} else if ((firstFlyTiem1 == null || firstFlyTiem1.length() == 0) && firstFlyTiem2 != null) {
					// 置底logo 则为负值
					compare = -1;
				} else if (firstFlyTiem1 != null && (firstFlyTiem2 == null || firstFlyTiem2.length() == 0)) {
					// 置底logo 则为正值
					compare = 1;
				}
			}

			return compare;
		}
	};

	/***
	 * dragDropComplete函数用于拖动结束后回调响应事件
	 */
	@Override
	public void dragDropComplete(BCCabinCrew cabinCrew) {
		// If the selected leg is now fully assigned, its positions go to later legs and every leg
		// is checked: gaps bring up a warning naming those legs, otherwise status records are
		// finalised and the upload starts. If this leg still has gaps, a finished navigation state
		// in the cache is set back to unfinished and the host is notified.
		ArrayList<BCPlanePic> bcPlanePics = new ArrayList<BCPlanePic>();
		BC_FlightLeg flightLeg = cache.flightList.get(flightSelect);
		ArrayList<BCCabinCrew> cabinCrewList = cache.bcCabinCrewData.get(flightLeg.flightLegContent);
		boolean legAssigned = true;
		for (BCCabinCrew bcCabinCrew : cabinCrewList) {
			if (!CharValidator.isValidate(bcCabinCrew.position)) {
				legAssigned = false;
				break;
			}
		}
		if (legAssigned) {
			// Copying forward before the scan lets later legs become complete through this single
			// drop.
			syncBackFlight();
			// 判断是否结束 更新完导航 以外传递数值
			HashMap<String, ArrayList<BCCabinCrew>> map = cache.bcCabinCrewData;
			// 统计号位未分配完的航段
			Iterator<Map.Entry<String, ArrayList<BCCabinCrew>>> entrySetIterator = map.entrySet().iterator();
			ArrayList<String> unfinishedFlightList = new ArrayList<>();
			while (entrySetIterator.hasNext()) {
				Map.Entry<String, ArrayList<BCCabinCrew>> entry = entrySetIterator.next();
				ArrayList<BCCabinCrew> list = entry.getValue();
				for (BCCabinCrew bcCabinCrew : list) {
					if (!CharValidator.isValidate(bcCabinCrew.position)) {
						// 如果是一个空，则登记这个未完成航段
						unfinishedFlightList.add(entry.getKey());
						break;
					}
				}
			}

			if (unfinishedFlightList != null && unfinishedFlightList.size() > 0) {
				// 显示未完成航段
				StringBuilder sb = new StringBuilder();
				int size = unfinishedFlightList.size();
				for (int i = 0; i < size; i++) {
					String flightLegContentDisplay = "";
					// Each key is turned into its display label by a linear search of flightList;
					// a key with no matching leg gives an empty label. Labels are joined with a
					// full-width comma, as in "A，B".
					for (BC_FlightLeg bc_FlightLeg : cache.flightList) {
						if (bc_FlightLeg.flightLegContent.equals(unfinishedFlightList.get(i))) {
							flightLegContentDisplay = bc_FlightLeg.flightLegContentDisplay;
							break;
						}
					}
					if (i == size - 1) {
						sb.append(flightLegContentDisplay);
					} else {
						sb.append(flightLegContentDisplay).append("，");
					}
				}
				bc_cabinoallot_textview.setText(sb.toString() + "号位分配没有完成，请补充");
				bc_cabinoallot_textview.setTextColor(0xff000000);
				bc_cabinoallot_ll.setBackgroundColor(0xfff2e33f);
				bc_cabinoallot_ll.setVisibility(View.VISIBLE);
			} else {
				bc_cabinoallot_textview.setText("号位分配完成，下面请进行舱门分离器确认");
				bc_cabinoallot_textview.setTextColor(0xffffffff);
				bc_cabinoallot_ll.setBackgroundColor(0xff2c94e9);
				bc_cabinoallot_ll.setVisibility(View.VISIBLE);

				// Every leg's status is updated, so each leg needs entries in both itemStatus and
				// bCPreFlightRecordInfos.
				for (int i = 0; i < cache.flightList.size(); i++) {
					ArrayList<Integer> statuses = new ArrayList<Integer>();
					// 当前的数据，需要去掉前后的[]数据
					BCPreFlightInfo bCPreFlightInfo = cache.itemStatus.get(flightList.get(i).flightLegContent);

					// The module name is appended only if absent, so repeated completions do not
					// duplicate it.
					if (!bCPreFlightInfo.moduleName.contains("号位分工")) {
						bCPreFlightInfo.moduleName += "、" + "号位分工";
					}
					// moduleStatus is kept in List.toString form. Brackets are stripped, every '1'
					// character becomes '2', and index 1 is forced to 1. "[1, 0, 1]" becomes "2,
					// 0, 2", is parsed as [2, 1, 2] and is stored back as "[2, 1, 2]".
					bCPreFlightInfo.moduleStatus = bCPreFlightInfo.moduleStatus.replace("[", "");
					bCPreFlightInfo.moduleStatus = bCPreFlightInfo.moduleStatus.replace("]", "");
					bCPreFlightInfo.moduleStatus = bCPreFlightInfo.moduleStatus.replace("1", "2");

					String[] strs = bCPreFlightInfo.moduleStatus.trim().split(",");
					for (int j = 0; j < strs.length; j++) {
						if (j == 1) {
							statuses.add(1);
						} else {
							statuses.add(Integer.parseInt(strs[j].trim().toString()));
						}
					}
					// cache.statusList is replaced on every pass, so after the loop it holds the
					// last leg's list.
					cache.statusList = statuses;
					// One timestamp is shared by the status record and the record info, which also
					// takes it as startDt.
					String operDt = CalendarUtil.correctyyyyMMddHHssDate();
					bCPreFlightInfo.operDt = operDt;
					bCPreFlightInfo.moduleStatus = cache.statusList.toString();
					bCPreFlightInfo.save();

					BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos
							.get(cache.flightList.get(i).flightLegContent);
					bCPreFlightRecordInfo.operDt = operDt;
					bCPreFlightRecordInfo.startDt = operDt;
					if (!bCPreFlightRecordInfo.moduleName.contains("号位分工")) {
						bCPreFlightRecordInfo.moduleName = bCPreFlightRecordInfo.moduleName + "、" + "号位分工";
					}
					bCPreFlightRecordInfo.save();
				}

				// 设置其导航为完成
				BCUtil.CNAFSetLeftNavStatusFinish(cache);
				// 回调左侧导航
				mCallback.updateLeftNav();

				// 上传
				SQLiteDatabase databse = CreateDbUtil.getSQLiteDatabase(context);
				ArrayList<String> userFlightList = BCDBUtil.uploadJosnList(databse, context, pUser, fltDate, flightList);
				CreateDbUtil.closeSQLiteDatabase(databse);
				if (userFlightList.size() > 0) {
					mCallback.startUpload(userFlightList);
				}
			}
		} else {
			// 如果不是完成，则需要验证是否是对这个原来状态进行去掉完成
			if (cache.isFinish) {
				// 设置其导航为未完成
				BCUtil.CNAFSetLeftNavStatusUnFinish(cache);
				// 回调左侧导航
				mCallback.updateLeftNav();
			}

		}
		// Runs on every path, re-applying the current sortIndex so the list matches the new
		// positions.
		setAdapterData(flightSelect);
	}

	/***
	 * dragDropUnfinished函数用于无法拖到正确位置
	 */
	@Override
	public void dragDropUnfinished() {
		// A rejected drop changes no assignment here; the list is still re-sorted and refreshed so
		// it matches the cache again.
		setAdapterData(flightSelect);
	}

	/**
	 * 将调整后的数据同步到后面航段
	 */
	private void syncBackFlight() {
		// For each crew member with a real position on the selected leg, finds on every later leg
		// the first entry with the same staffNum and actingRole and a blank position. That entry
		// gets the first seat in the leg's merged lists whose position matches ignoring case and
		// whose name is blank. Positions already set on later legs are never overwritten.
		int flightLegSize = this.cache.flightList.size();
		String currentBackFlightLeg = this.cache.flightList.get(flightSelect).flightLegContent;
		ArrayList<BCCabinCrew> currentCabinCrewList = cache.bcCabinCrewData.get(currentBackFlightLeg);
		for (BCCabinCrew cabinCrew : currentCabinCrewList) {
			String staffNum = cabinCrew.staffNum;
			String actingRole = cabinCrew.actingRole;
			String position = cabinCrew.position;

			// Entries marked "无需分配" or without a valid position are not copied; position must be
			// non-null, since equals is called on it before the validity check.
			if (position.equals("无需分配") || !CharValidator.isValidate(position)) {
				continue;
			}

			for (int i = flightSelect + 1; i < flightLegSize; i++) {
				String backFlightLeg = this.cache.flightList.get(i).flightLegContent;
				ArrayList<BCCabinCrew> cabinCrewList = cache.bcCabinCrewData.get(backFlightLeg);
				ArrayList<BCPlanePic> planePicList = new ArrayList<BCPlanePic>();
				HashMap<String, ArrayList<BCPlanePic>> map = cache.bcPlanePicData.get(backFlightLeg);
				// The later leg's seat lists are merged, so a matching position is found whichever
				// list holds it.
				Iterator<Map.Entry<String, ArrayList<BCPlanePic>>> entrySetIterator = map.entrySet().iterator();
				while (entrySetIterator.hasNext()) {
					Map.Entry<String, ArrayList<BCPlanePic>> entry = entrySetIterator.next();
					planePicList.addAll(entry.getValue());
				}

				for (BCCabinCrew cabinCrew_ : cabinCrewList) {
					if (staffNum.equals(cabinCrew_.staffNum) && actingRole.equals(cabinCrew_.actingRole)
							&& (cabinCrew_.position == null || cabinCrew_.position.trim().length() == 0)) {
						// 相同可以操作位置
						for (BCPlanePic planePic : planePicList) {
							if (position.equalsIgnoreCase(planePic.position)
									&& (planePic.name == null || planePic.name.trim().length() == 0)) {
								// 找到空闲的对应号位
								cabinCrew_.position = position;
								// The copied entry gets isUpload "Y"; the seat and the crew record
								// are both saved.
								cabinCrew_.isUpload = "Y";

								planePic.position = position;
								planePic.name = cabinCrew_.name;
								planePic.staffNum = staffNum;
								planePic.save();

								cabinCrew_.save();
								break;
							}
						}
						// Only the first matching crew entry per leg is handled, even when no free
						// seat was found for it.
						break;
					}
				}
			}
		}
	}

	/**
	 * 根据当前航段是否分上下舱显示切换控件
	 */
	private void showUpAndCabin() {
		// A leg whose seat map has exactly two entries shows the segment control with segment 1
		// selected, matching flag "N"; otherwise the control is hidden. Either way upCabinFlag
		// becomes "N", so each leg change starts on the "N" list.
		String fligh = cache.flightList.get(flightSelect).flightLegContent;
		HashMap<String, ArrayList<BCPlanePic>> planePicList = cache.bcPlanePicData.get(fligh);
		if (planePicList.size() == 2) {
			bc_cabinnoallot_segmentview.setVisibility(View.VISIBLE);
			// 默认是客舱
			upCabinFlag = "N";
			bc_cabinnoallot_segmentview.setSegmentSelected(1);
		} else {
			bc_cabinnoallot_segmentview.setVisibility(View.GONE);
			upCabinFlag = "N";
		}
	}

	/**
	 * Shows both the icon and the label of one detail row; setViewGone hides both.
	 */
	private void setViewVisibility(View view1, View view2) {
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);
	}

	private void setViewGone(View view1, View view2) {
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
	}

}
