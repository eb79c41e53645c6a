/*
 * Shows the details of one flight status record in a support Fragment. initUI fills in cities,
 * terminals, weather, gate, baggage carousel and a pair of time rows chosen by the status string.
 * onActivityCreated then attaches the city and delay listeners and sizes the change-info drawer
 * from the count of non-null change fields. An accelerometer listener is registered in
 * onCreateView and again in onResume, and removed in onPause and onStop; it calls refreshFlight
 * only while the isshaked latch, shared with the shake button listener, is still false. The focus,
 * share-message and query helpers all build their XML or text from the same _flightStatus record,
 * so the constructors must receive a non-null record.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Implements SensorEventListener for shake detection; the AnimationListener and Delegate callbacks
 * all have empty bodies here.
 */
public class FlightStatusDetailFragment extends Fragment implements SensorEventListener,
		Animation.AnimationListener, Delegate {

	private Context context;
	private AQuery aq;
	private String spLanguage;
	private FlightStatusModel flightStatusModel;
	private View.OnClickListener depCityOnclickListener;
	private View.OnClickListener arrCityOnclickListener;
	private View.OnClickListener focusButtonOnclickListener;
	private View.OnClickListener shakeButtonOnclickListener;
	private Button shakeButton;
	private LinearLayout flight_status_status_img;

	private SensorManager mSensorManager;
	private Sensor sensor;
	/**
	 * Latch shared by onSensorChanged and the shake button listener: once it is true, later shakes
	 * and clicks return without refreshing, and nothing here resets it.
	 */
	private boolean isshaked = false;
	private Vibrator mVibrator;
	/**
	 * Flipped by the delay-row listener on every click; false means the delay detail and its
	 * divider are hidden.
	 */
	private boolean isDelayReasonShow = false;

	private TextView flight_details_flightNo;
	private MultiDirectionSlidingDrawer drawer;
	/**
	 * Three slots written by the query callback at index remindCount and read back at
	 * FLIGHTCOUNT-1 and FLIGHTCOUNT-2.
	 */
	private String[] flightNos = new String[3];
	int remindCount = 0;

	private BitmapDrawable[] bitmapDrawables;

	private int currentpage = 0;
	private List<FlightStatusModel.FlightStatus> mflightStatus;

	NavigationActivity activity;

	String content;
	Bitmap bitMap;
	PopupWindow popwindwo;
	private String remindtype;

	private Animation out_top_Annotation = null;
	private Animation out_bottom_Annotation = null;
	private Animation in_top_Annotation = null;
	private Animation in_bottom_Annotation = null;

	private int duration = 1450;
	private ImageView imageView_top = null;
	private ImageView imageView_bottom = null;

	/**
	 * Holds the text "true" or "false", not a boolean. initUI sets it from isfocused and the focus
	 * callbacks change it; it stays empty when isfocused is neither N nor Y, so the focus listener
	 * then does nothing.
	 */
	private String ifFocused = "";
	private Map<String, String> flagMap = null;

	/**
	 * Prefix and suffix wrap every message that getSMSString builds, whichever language and status
	 * branch is taken.
	 */
	private String shareMsgPrefix = "";
	private String shareMsgSuffix = "";

	private View.OnClickListener yanwu_onclickListener;
	private FlightStatusModel.FlightStatus _flightStatus;
	private Map<String, String> queryParams;

	/**
	 * Builds a fresh model holding only the record's departure and arrival city names, which
	 * getSMSString later places in the share text.
	 */
	public FlightStatusDetailFragment(FlightStatusModel.FlightStatus f) {
		_flightStatus = f;
		flightStatusModel = new FlightStatusModel();
		flightStatusModel.depCity = this._flightStatus.depcity;
		flightStatusModel.arrCity = this._flightStatus.arrcity;
	}

	/**
	 * Keeps the caller's model as given, so getSMSString takes its city names from fm rather than
	 * from the record.
	 */
	public FlightStatusDetailFragment(FlightStatusModel.FlightStatus f,
			Map<String, String> queryParams, FlightStatusModel fm) {
		this._flightStatus = f;
		this.queryParams = queryParams;
		this.flightStatusModel = fm;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Creates AQuery and starts accelerometer updates before inflating; the drawer found here is
	 * resized later in onActivityCreated, once the change count is known.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aq = new AQuery(getActivity());
		mSensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 采样周期为 127 微秒
		mSensorManager.registerListener(this, sensor, 127, null);

		// Inflating with a null root ignores the layout root's own LayoutParams; the drawer's size
		// is set explicitly afterwards.
		View view = inflater.inflate(R.layout.flight_status_detail, null);
		drawer = (MultiDirectionSlidingDrawer) view// 设置可拖动的布局参数
				.findViewById(R.id.title_bar_linearLayout1);
		return view;
	}

	
	/**
	 * 
	 * 功能描述:在Activty被创建后，对界面进行的必要的初始化操作。
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The language is fixed to zh here regardless of the device locale.
		spLanguage = "zh";
		context = this.getActivity();

		// initUI needs the aq that onCreateView created. init must run before the clicked() calls
		// below, because they pass the listener fields by value and would attach null otherwise.
		initUI();

		init();
		super.onActivityCreated(savedInstanceState);
		aq.id(R.id.dep_city_linearLayout)
				.clicked(depCityOnclickListener);
		aq.id(R.id.arr_city_linearLayout)
				.clicked(arrCityOnclickListener);

		// The flight number is shown with a fixed two-letter prefix in front of the stored digits.
		aq.id(R.id.flight_details_flightNo).text("CZ" + this._flightStatus.flightNo);
		aq.id(R.id.flight_details_flightDate)
				.text(this._flightStatus.flightDate);// 赋值航班号、日期

		// Counted once and reused, first to choose the drawer label and then as the input to the
		// height rule below.
		int calculateCinfoSize = calculateCinfoSize();
		if (this._flightStatus.cinfo == null || calculateCinfoSize == 0) {
			aq.id(R.id.info_drawer_textView).text(getActivity()
					.getString(R.string.flightstatus_no_flight_change_info_received));
		} else {
			aq.id(R.id.info_drawer_textView).text(calculateCinfoSize
					+ getActivity().getString(R.string.flightstatus_change_info_received));
		}
		// Each click switches the delay row between its pressed and normal backgrounds and icons,
		// and shows or hides the reason text and its divider.
		this.yanwu_onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isDelayReasonShow) {
					// 设置为非选中状态
					aq.id(R.id.fsd_ll_delay).background(R.drawable.shape_delay_btn);
					aq.id(R.id.fsd_delayLogo).background(R.drawable.a);
					aq.id(R.id.fsd_delayDetail).gone();
					aq.id(R.id.fsd_v_delay).gone();
				} else {
					// 设置为选中状态
					aq.id(R.id.fsd_ll_delay).background(
							R.drawable.shape_delay_btn_pressed);
					aq.id(R.id.fsd_delayLogo).background(R.drawable.b);
					aq.id(R.id.fsd_delayDetail).visible();
					aq.id(R.id.fsd_v_delay).visible();
					aq.id(R.id.fsd_delayDetail).text(_flightStatus.delayReason);
				}
				// The flag is flipped only after the views change, so the next click takes the
				// opposite branch.
				isDelayReasonShow = !isDelayReasonShow;
			}
		};
		aq.id(R.id.fsd_ll_delay).clicked(this.yanwu_onclickListener);
		// The weekday is derived from flightDate; any parse error is printed and the label keeps
		// its layout text.
		try {
			aq.id(R.id.flight_details_week)
					.text(CalendarUtils.getWeekdfyyyy_MM_dd_Str(
					this._flightStatus.flightDate, getActivity()));// 赋值星期
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 动态计算布局的高度.
		if (calculateCinfoSize == 0) {
			calculateCinfoSize = 40;
		} else {
			calculateCinfoSize = calculateCinfoSize * 30 + 30;
		}

		// Listed device models recount the changes and use larger factors, still 40 for zero. For
		// example, GT-N7100 with 2 changes gives 2*70+30 = 170, and an SM-N90 model with 4 changes
		// gives 4*140+150 = 710.
		if ("GT-P1000".equals(Build.MODEL)) {
			calculateCinfoSize = calculateCinfoSize();
			if (calculateCinfoSize == 0) {
				calculateCinfoSize = 40;
			} else {
				calculateCinfoSize = (calculateCinfoSize * 55) + 10;
			}
		} else if ("GT-I9220".equals(Build.MODEL)) {
			calculateCinfoSize = calculateCinfoSize();
			if (calculateCinfoSize == 0) {
				calculateCinfoSize = 40;
			} else {
				calculateCinfoSize = (calculateCinfoSize * 60) + 30;
			}
		} else if ("GT-N7100".equals(Build.MODEL)) {
			calculateCinfoSize = calculateCinfoSize();
			if (calculateCinfoSize == 0) {
				calculateCinfoSize = 40;
			} else {
				calculateCinfoSize = (calculateCinfoSize * 70) + 30;
			}
		} else if (Build.MODEL.startsWith("SM-N90")
				|| Build.MODEL.startsWith("NX503A")) {
			calculateCinfoSize = calculateCinfoSize();
			if (calculateCinfoSize == 0) {
				calculateCinfoSize = 40;
			} else {
				calculateCinfoSize = (calculateCinfoSize * 140) + 150;
			}
		}

		// The width fills the parent and the height is the pixel value computed above.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, calculateCinfoSize);
		drawer.setLayoutParams(lp);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// aq is created again in onCreateView, so it is valid only between view creation and this
		// point; callbacks that touch aq rely on that window.
		aq = null;
	}

	/**
	 * Counts the non-null change fields in cinfo, giving a result from 0 to 4. For example, a gate
	 * change plus a plane change returns 2, and a null cinfo returns 0.
	 */
	private int calculateCinfoSize() {
		int cnt = 0;
		if (_flightStatus.cinfo == null) {
			return cnt;
		}
		if (_flightStatus.cinfo.gateChange != null) {
			cnt++;
		}
		if (_flightStatus.cinfo.latestArrTimeChange != null) {
			cnt++;
		}
		if (_flightStatus.cinfo.latestDepTimeChange != null) {
			cnt++;
		}
		if (_flightStatus.cinfo.planeChange != null) {
			cnt++;
		}

		return cnt;
	}

	/**
	 * Fills every detail view from _flightStatus. The status comparisons are made against
	 * localized string resources, so the stored status must match the strings of the current
	 * locale for any branch to apply.
	 */
	private void initUI() {
		// 关注按钮
		if (_flightStatus.isfocused.equals("N")) {
			aq.id(R.id.ImageView01).background(R.drawable.focus);
			ifFocused = "false";
		} else if (_flightStatus.isfocused.equals("Y")) {
			ifFocused = "true";
		}

		// 延误按钮
		if (_flightStatus.delayReason == null ||
				_flightStatus.delayReason.equals("")) {
			aq.id(R.id.fsd_ll_delay).gone();
		} else {
			aq.id(R.id.fsd_ll_delay).visible();
		}

		// 航班图标
		if (_flightStatus.status.equals(getString(R.string.flight_status_item_yanwu))) {
			aq.id(R.id.flight_status_status_img).background(R.drawable.error);
		} else if (_flightStatus.status.equals(getString(R.string.flight_status_scheduel_status))) {
			aq.id(R.id.flight_status_status_img).background(R.drawable.plan);
		} else if (_flightStatus.status.equals(getString(R.string.flight_status_item_depature))) {
			aq.id(R.id.flight_status_status_img).background(R.drawable.dep);
		} else if (_flightStatus.status.equals(getString(R.string.flightstatus_arrivals))) {
			aq.id(R.id.flight_status_status_img).background(R.drawable.arr);
		} else if (_flightStatus.status.equals(getString(R.string.filghtdynamic_btn_cancel))) {
			aq.id(R.id.flight_status_status_img).background(R.drawable.cancel);
		}

		aq.id(R.id.flight_status_depCity1).text(_flightStatus.depcity);
		// Terminals are made visible only when non-empty; otherwise the views keep whatever
		// visibility the layout gives them.
		if (_flightStatus.terminal != null && !_flightStatus.terminal.equals("")) {
			aq.id(R.id.flight_status_depterminal).text(_flightStatus.terminal);
			aq.id(R.id.flight_status_depterminal).visible();
		}
		aq.id(R.id.flight_status_arrCity1).text(_flightStatus.arrcity);
		if (_flightStatus.arrterminal != null && !_flightStatus.arrterminal.equals("")) {
			aq.id(R.id.flight_status_arrTerminal).text(_flightStatus.arrterminal);
			aq.id(R.id.flight_status_arrTerminal).visible();
		}

		// depweather and arrweather must be non-null. A temperature and a weather type are both
		// required, and if either is missing the label reads not-available instead of a
		// half-filled line.
		if (_flightStatus.depweather.tempreture == null												// 新天气显示
				|| _flightStatus.depweather.tempreture.equals("")
				|| _flightStatus.depweather.weatherType == null
				|| _flightStatus.depweather.weatherType.equals("")) {
			aq.id(R.id.dep_tempretureAndWeather).text(getString(R.string.notavailable));
		} else {
			aq.id(R.id.dep_tempretureAndWeather).text(
					_flightStatus.depweather.tempreture + " "
							+ _flightStatus.depweather.weatherType);
		}
		if (_flightStatus.arrweather.tempreture == null
				|| _flightStatus.arrweather.tempreture.equals("")
				|| _flightStatus.arrweather.weatherType == null
				|| _flightStatus.arrweather.weatherType.equals("")) {
			aq.id(R.id.arr_tempretureAndWeather).text(getString(R.string.notavailable));
		} else {
			aq.id(R.id.arr_tempretureAndWeather).text(
					_flightStatus.arrweather.tempreture + " "
							+ _flightStatus.arrweather.weatherType);
		}

		// With no image URL, the bundled default icon is shown; otherwise AQuery loads weatherImg
		// into the weather view and the default icon is hidden.
		if (_flightStatus.depweather.weatherImg == null							// 新天气图标显示
				|| _flightStatus.depweather.weatherImg.equals("")) {
			aq.id(R.id.depweather_default).visible();
			aq.id(R.id.depweather).gone();
		} else {
			aq.id(R.id.depweather_default).gone();
			aq.id(R.id.depweather).image(_flightStatus.depweather.weatherImg).visible();
		}
		if (_flightStatus.arrweather.weatherImg == null
				|| _flightStatus.arrweather.weatherImg.equals("")) {
			aq.id(R.id.arrweather_default).visible();
			aq.id(R.id.arrweather).gone();
		} else {
			aq.id(R.id.arrweather_default).gone();
			aq.id(R.id.arrweather).image(_flightStatus.arrweather.weatherImg).visible();
		}

		// Delayed, scheduled and unmatched statuses show scheduled and estimated times at both
		// ends. Departed replaces the second departure row with realBTime. Arrived shows estimated
		// and actual times at both ends, ending with realETime.
		if (_flightStatus.status.equals(getString(R.string.flight_status_item_yanwu))
				|| _flightStatus.status.equals(getString(R.string.flight_status_scheduel_status))) {
			aq.id(R.id.flight_detail_TitleView01).text(getString(R.string.flightstatus_scheduled_depart));
			aq.id(R.id.flight_status_dep_time01).text(_flightStatus.planBTime);
			aq.id(R.id.flight_status_TitleView02).text(getString(R.string.flightstatus_estimated_depart));
			aq.id(R.id.flight_status_dep_time02).text(_flightStatus.latestdeptime);
			aq.id(R.id.flight_status_arr_TitleView01).text(getString(R.string.flightstatus_scheduled_arrival));
			aq.id(R.id.flight_status_arr_time01).text(_flightStatus.planETime);
			aq.id(R.id.flight_status_arr_TitleView02).text(getString(R.string.flightstatus_estimated_arrival));
			aq.id(R.id.flight_status_arr_time02).text(_flightStatus.latestarrtime);
		} else if (_flightStatus.status.equals(getString(R.string.flight_status_item_depature))) {
			aq.id(R.id.flight_detail_TitleView01).text(getString(R.string.flightstatus_scheduled_depart));
			aq.id(R.id.flight_status_dep_time01).text(_flightStatus.planBTime);
			aq.id(R.id.flight_status_TitleView02).text(getString(R.string.flightstatus_actual_depart));
			aq.id(R.id.flight_status_dep_time02).text(_flightStatus.realBTime);
			aq.id(R.id.flight_status_arr_TitleView01).text(getString(R.string.flightstatus_scheduled_arrival));
			aq.id(R.id.flight_status_arr_time01).text(_flightStatus.planETime);
			aq.id(R.id.flight_status_arr_TitleView02).text(getString(R.string.flightstatus_estimated_arrival));
			aq.id(R.id.flight_status_arr_time02).text(_flightStatus.latestarrtime);
		} else if (_flightStatus.status.equals(getString(R.string.flightstatus_arrivals))) {
			aq.id(R.id.flight_detail_TitleView01).text(getString(R.string.flightstatus_estimated_depart));
			aq.id(R.id.flight_status_dep_time01).text(_flightStatus.latestdeptime);
			aq.id(R.id.flight_status_TitleView02).text(getString(R.string.flightstatus_actual_depart));
			aq.id(R.id.flight_status_dep_time02).text(_flightStatus.realBTime);
			aq.id(R.id.flight_status_arr_TitleView01).text(getString(R.string.flightstatus_estimated_arrival));
			aq.id(R.id.flight_status_arr_time01).text(_flightStatus.latestarrtime);
			aq.id(R.id.flight_status_arr_TitleView02).text(getString(R.string.flightstatus_actual_arrival));
			aq.id(R.id.flight_status_arr_time02).text(_flightStatus.realETime);
		} else {
			aq.id(R.id.flight_detail_TitleView01).text(getString(R.string.flightstatus_scheduled_depart));
			aq.id(R.id.flight_status_dep_time01).text(_flightStatus.planBTime);
			aq.id(R.id.flight_status_TitleView02).text(getString(R.string.flightstatus_estimated_depart));
			aq.id(R.id.flight_status_dep_time02).text(_flightStatus.latestdeptime);
			aq.id(R.id.flight_status_arr_TitleView01).text(getString(R.string.flightstatus_scheduled_arrival));
			aq.id(R.id.flight_status_arr_time01).text(_flightStatus.planETime);
			aq.id(R.id.flight_status_arr_TitleView02).text(getString(R.string.flightstatus_estimated_arrival));
			aq.id(R.id.flight_status_arr_time02).text(_flightStatus.latestarrtime);
		}

		// An empty or null gate shows "--"; the same placeholder is used for the carousel below.
		if (_flightStatus.depgateno == null || "".equals(_flightStatus.depgateno)) {
			aq.id(R.id.dep_gateNo01).text("--");
		} else {
			aq.id(R.id.dep_gateNo01).text(_flightStatus.depgateno);
		}

		if (_flightStatus.carousel == null || "".equals(_flightStatus.carousel)) {
			aq.id(R.id.TextView01).text("--");
		} else {
			aq.id(R.id.TextView01).text(_flightStatus.carousel);
		}
		// Fields are placed in a fixed order: departure change, arrival change, plane change, gate
		// change. A null field leaves its slot with the layout text.
		if (_flightStatus.cinfo != null) {
			if (_flightStatus.cinfo.latestDepTimeChange != null) {
				aq.id(R.id.pen_content_textView1).text(_flightStatus.cinfo.latestDepTimeChange);
			}
			if (_flightStatus.cinfo.latestArrTimeChange != null) {
				aq.id(R.id.pen_content_textView2).text(_flightStatus.cinfo.latestArrTimeChange);
			}
			if (_flightStatus.cinfo.planeChange != null) {
				aq.id(R.id.pen_content_textView3).text(_flightStatus.cinfo.planeChange);
			}
			if (_flightStatus.cinfo.gateChange != null) {
				aq.id(R.id.pen_content_textView4).text(_flightStatus.cinfo.gateChange);
			}// 航变信息
		}
		// The title labels are set to size 15 after their texts are assigned.
		aq.id(R.id.flight_detail_TitleView01).textSize(15);
		aq.id(R.id.flight_status_TitleView02).textSize(15);
		aq.id(R.id.flight_status_arr_TitleView01).textSize(15);
		aq.id(R.id.flight_status_arr_TitleView02).textSize(15);
		aq.id(R.id.dep_gateNo01Label).textSize(15);
		aq.id(R.id.baggage_carouselLabel).textSize(15);// 设置标题字号
	}

	/**
	 * Builds the listeners that onActivityCreated and the layout's buttons rely on; each one reads
	 * _flightStatus at click time rather than copying it now.
	 */
	private void init() {
		// Shares the isshaked latch with onSensorChanged, so one refresh happens in total whether
		// it is triggered by shaking or by clicking.
		shakeButtonOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!isshaked) {
					isshaked = true;
					refreshFlight();
				} else
					return;

			}

		};

		// Maps the arrival city to its three-letter code, reads the cached guide city list and
		// shows a notice dialog when the code is absent. A missing cache file is only printed and
		// no dialog appears.
		arrCityOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String arrCity = _flightStatus.arrcity;
				String keywords = BookingService.getCity3words(arrCity);
				// 航班信息页面指南图标的id
				int[] p1 = new int[] { R.id.gridView1, R.id.gridView2, R.id.gridView3 };

				// The guide city list is read from the app cache directory under a fixed file
				// name.
				File f = new File(context.getCacheDir(),"tripguide_citys_web");
				try {
					String asString = CityUtils.convertStreamToString(new FileInputStream(f));
					if (!asString.contains(keywords)) {
						DialogUtil.showDialog(context, "提示", "该机场暂不支持出行向导功能。");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		// Same check as the arrival listener, but for the departure city.
		depCityOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String depCity = _flightStatus.depcity;
				String keywords = BookingService.getCity3words(depCity);
				// 航班信息页面指南图标的id
				int[] p1 = new int[] { R.id.gridView1, R.id.gridView2, R.id.gridView3 };

				File f = new File(context.getCacheDir(),"tripguide_citys_web");
				try {
					String asString = CityUtils.convertStreamToString(new FileInputStream(f));
					if (!asString.contains(keywords)) {
						DialogUtil.showDialog(context, "提示", "该机场暂不支持出行向导功能。");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		// Acts only when no popup is showing and the flight is already followed. It builds the XML
		// fields from the record and device id, and the callback either shows a server message or,
		// on a response containing true, reverts to the unfollowed icon and flag.
		focusButtonOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((popwindwo == null || !popwindwo.isShowing())
						&& ifFocused.equals("true"))// 已关注
				{
					String DEVICEID = HttpUtil.getDeviceId(getActivity());
					String FlightDateStr = "<flightDate>"
							+ _flightStatus.flightDate + "</flightDate>";
					String FlightNoStr = "<flightNo>" + _flightStatus.flightNo
							+ "</flightNo>";
					String DepAirportStr = "<depAirport>" + _flightStatus.depCode
							+ "</depAirport>";
					String ArrAirportStr = "<arrAirport>" + _flightStatus.arrCode
							+ "</arrAirport>";
					String deviceIdStr = "<DEVICEID>" + DEVICEID + "</DEVICEID>";
					new HttpRequestAsynTask(getActivity()) {
						@Override
						protected void doPostExecute(String result) {
							// The message check comes before the true/false checks, so a message
							// text that happens to contain "true" is shown rather than being taken
							// as success.
							if (result.contains("Message") || result.contains("MESSAGE")) {
								StringReader read = new StringReader(result);
								InputSource source = new InputSource(read);

								SAXBuilder sb = new SAXBuilder();
								Document doc;
								try {
									doc = sb.build(source);
									Element root = doc.getRootElement();

									String Message = root
											.getChildTextTrim("MESSAGE");
									DialogUtil
											.showDialog(
													getActivity(),
													getString(R.string.filghtdynamic_public_tips),
													Message);

								} catch (JDOMException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else if (result.contains("true")) {
								// Success marks the flight unfollowed and restores the focus
								// drawable so that initUI's "N" state is reproduced.
								ifFocused = "false";
								aq.id(R.id.ImageView01)
										.background(R.drawable.focus);
								if (_flightStatus.status
										.equals(getString(R.string.filghtdynamic_btn_cancel))) {
								} else if (_flightStatus.status
										.equals(getString(R.string.flightstatus_arrivals))) {
								}
							} else if (result.contains("false")) {
							}
						}
					};
					// replaceAll works on the whole assembled XML, so every occurrence of CSX,
					// including any in the date or device id, becomes HHA; the pattern holds no
					// regex metacharacters, so it matches literally.
					String requestXml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><page>"
							+ FlightDateStr + FlightNoStr + DepAirportStr + ArrAirportStr
							+ "<DEVICETYPE>android</DEVICETYPE>" + deviceIdStr + "</page>")
							.replaceAll("CSX", "HHA");
				}
			}

			// Builds the follow request like the listener above, adding FOLLWERTYPE from
			// remindtype. Its callback sets ifFocused to true on success, or when the reply says
			// the flight is already followed.
			private void dopost() {
				String DEVICEID = HttpUtil.getDeviceId(getActivity());
				String FlightDateStr = "<flightDate>"
						+ _flightStatus.flightDate + "</flightDate>";
				String FlightNoStr = "<flightNo>" + _flightStatus.flightNo
						+ "</flightNo>";
				BookingService.getCity3words(_flightStatus.depcity);
				String DepAirportStr = "<depAirport>" + _flightStatus.depCode
						+ "</depAirport>";
				BookingService.getCity3words(_flightStatus.arrcity);
				String FollowerTypeStr = "<FOLLWERTYPE>" + remindtype
						+ "</FOLLWERTYPE>";
				String ArrAirportStr = "<arrAirport>" + _flightStatus.arrCode
						+ "</arrAirport>";
				String deviceIdStr = "<DEVICEID>" + DEVICEID + "</DEVICEID>";
				new HttpRequestAsynTask(getActivity()) {
					@Override
					protected void doPostExecute(String result) {
						// A MESSAGE element is checked first and shown as a dialog, taking
						// priority over any true or false text in the same reply.
						if (result.contains("MESSAGE")) {
							StringReader read = new StringReader(result);
							InputSource source = new InputSource(read);

							SAXBuilder sb = new SAXBuilder();
							Document doc;
							try {
								doc = sb.build(source);
								Element root = doc.getRootElement();

								String Message = root
										.getChildTextTrim("MESSAGE");
								DialogUtil
										.showDialog(
												getActivity(),
												getString(R.string.filghtdynamic_public_tips),
												Message);

							} catch (JDOMException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if (result.contains("true")) {
							ifFocused = "true";
						} else if (!result.contains("false")
								&& result.contains("该航班已经关注")) {
							ifFocused = "true";
						}
					}
				};
				String requestXml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><page>"
						+ FlightDateStr + FlightNoStr + DepAirportStr + FollowerTypeStr
						+ ArrAirportStr + "<DEVICETYPE>android</DEVICETYPE>" + deviceIdStr
						+ "</page>").replaceAll("CSX", "HHA");
			}

		};
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
	}

	/**
	 * Accelerometer values are in m/s² and include gravity. At rest one axis reads about 9.8,
	 * below 14, so roughly 4 m/s² of extra jolt on that axis, or a large move on another, is
	 * needed to trigger a refresh.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];// 获取当前加速度传感器的x轴数据
		float y = event.values[1];// 获取当前加速度传感器的y轴数据
		float z = event.values[2];// 获取当前加速度传感器的z轴数据
		if (Math.abs(x) >= 14 || Math.abs(y) >= 14 || Math.abs(z) >= 14) {// 如果数值大于14则代表晃动的幅度已经达到那个数值
			// The latch ensures that a burst of high readings from one shake produces only one
			// refresh.
			if (!isshaked) {
				isshaked = true;
				refreshFlight();
			} else
				return;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause and onStop remove every registration for this listener, so resuming registers it
		// again, this time at the normal delay rate.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onStop() {
		// Unregistering in both onStop and onPause means a second call finds nothing registered,
		// which is harmless.
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Delegate callbacks take no action here.
	 */
	@Override
	public void querySuccess(Object object) {

	}

	@Override
	public void queryFailed(String errMsg) {
	}

	/**
	 * @description 刷新航班信息
	 */
	private void refreshFlight() {
		// Fills the template map under upper-case keys. The airport keys receive the city names,
		// not the depCode and arrCode values used by the focus requests.
		Map<String, String> map = new HashMap<String, String>();
		String deviceId = HttpUtil.getDeviceId(getActivity());
		map.put("DATE", _flightStatus.flightDate);
		map.put("FLIGHTNO", _flightStatus.flightNo);
		map.put("DEVICEID", deviceId);
		map.put("ARRAIRPORT", _flightStatus.arrcity);
		map.put("DEPAIRPORT", _flightStatus.depcity);
		HttpUtil.assembleFromTemplate(getActivity(),
				R.raw.flightstatus_query_flightno_new, map);
	}

	public View.OnClickListener clShare(final FlightStatusModel.FlightStatus f) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

	}

	/**
	 * Builds the share text between shareMsgPrefix and shareMsgSuffix. The zh branch matches
	 * Chinese status words and the other branch matches English ones, so a status matching neither
	 * yields only the prefix and suffix. flightDate must be in yyyy-MM-dd form: characters 5-7
	 * give the month and 8-10 give the day.
	 */
	private String getSMSString(String language, FlightStatusModel.FlightStatus f) {
		String smsbody = shareMsgPrefix;
		if ("zh".equals(language)) {
			if (f.status.equals("起飞")) {
				smsbody += "航班已起飞："
						+ f.flightDate.substring(5, 7)
						+ "月"
						+ f.flightDate.substring(8, 10)
						+ "日，"
						+ flightStatusModel.depCity
						+ "开往"
						+ flightStatusModel.arrCity
						+ "的航班CZ"
						+ f.flightNo
						+ "已于"
						+ f.realBTime
						+ "起飞，预计"
						+ f.latestarrtime + "降落。【示例航空】";
			} else if (f.status.equals("计划"))// 计划
			{
				smsbody += "航班未起飞："
						+ f.flightDate.substring(5, 7)
						+ "月"
						+ f.flightDate.substring(8, 10)
						+ "日，"
						+ flightStatusModel.depCity
						+ "开往"
						+ flightStatusModel.arrCity
						+ "的航班CZ"
						+ f.flightNo
						+ "计划"
						+ f.planBTime
						+ "起飞，预计" + f.latestarrtime + "降落。【示例航空】";
			} else if (f.status.equals("到达"))// 到达
			{
				smsbody += "航班已降落："
						+ f.flightDate.substring(5, 7)
						+ "月"
						+ f.flightDate.substring(8, 10)
						+ "日，"
						+ flightStatusModel.depCity
						+ "开往"
						+ flightStatusModel.arrCity
						+ "的航班CZ"
						+ f.flightNo
						+ "已于"
						+ f.realBTime
						+ "起飞，"
						+ f.realETime + "平安降落。【示例航空】";
			} else if (f.status.equals("延误"))// 延误
			{
				smsbody += "航班延误："
						+ f.flightDate.substring(5, 7)
						+ "月"
						+ f.flightDate.substring(8, 10)
						+ "日，"
						+ flightStatusModel.depCity
						+ "开往"
						+ flightStatusModel.arrCity
						+ "的航班CZ"
						+ f.flightNo
						+ "延误，计划"
						+ f.planBTime
						+ "起飞，预计"
						+ f.latestarrtime
						+ "降落。【示例航空】";

			} else if (f.status.equals("取消"))// 取消
			{
				smsbody += "航班取消："
						+ f.flightDate.substring(5, 7)
						+ "月"
						+ f.flightDate.substring(8, 10)
						+ "日，"
						+ flightStatusModel.depCity
						+ "开往"
						+ flightStatusModel.arrCity
						+ "的航班CZ"
						+ f.flightNo
						+ "已取消。【示例航空】";
			}
		} else {// 英文
			// The day is parsed before the status is checked, so "07" becomes 7 in the English
			// text, and a short or non-numeric flightDate throws even when no status branch would
			// match.
			int j = Integer.parseInt(f.flightDate.substring(8, 10));
			if (f.status.equals("Takeoff")) {
				smsbody = smsbody
						+ "Takeoff:"
						+ CalendarUtils.getEnnameOfMonth_str2(f.flightDate
								.substring(5, 7))
						+ ". "
						+ j
						+ ", Flight CZ"
						+ aq.id(R.id.flight_status_item_flighttype).getText()
						+ " from "
						+ flightStatusModel.depCity
						+ " to "
						+ flightStatusModel.arrCity
						+ " has already taken off at "
						+ f.realBTime
						+ ", and is excepted to land at "
						+ f.latestarrtime
						+ ".【CZ】";
			} else if (f.status.equals("Plan"))// 计划
			{
				smsbody = smsbody
						+ "Plan:"
						+ CalendarUtils.getEnnameOfMonth_str2(f.flightDate
								.substring(5, 7))
						+ ". "
						+ j
						+ ", Flight CZ"
						+ aq.id(R.id.flight_status_item_flighttype).getText()
						+ " from "
						+ flightStatusModel.depCity
						+ " to "
						+ flightStatusModel.arrCity
						+ " is excepted to take off at "
						+ f.planBTime
						+ ", and land at "
						+ f.latestarrtime + ".【CZ】";
			} else if (f.status.equals("Arrived"))// 到达
			{
				smsbody = smsbody
						+ "Arrived:"
						+ CalendarUtils.getEnnameOfMonth_str2(f.flightDate
								.substring(5, 7))
						+ ". "
						+ j
						+ ", Flight CZ"
						+ aq.id(R.id.flight_status_item_flighttype).getText()
						+ " from "
						+ flightStatusModel.depCity
						+ " to "
						+ flightStatusModel.arrCity
						+ " has already taken off at "
						+ f.realBTime
						+ ", and landed at "
						+ f.realETime + ".【CZ】";
			} else if (f.status.equals("Delay"))// 延误
			{
				smsbody = smsbody
						+ "Delay:"
						+ CalendarUtils.getEnnameOfMonth_str2(f.flightDate
								.substring(5, 7))
						+ ". "
						+ j
						+ ", Flight CZ"
						+ aq.id(R.id.flight_status_item_flighttype).getText()
						+ " from "
						+ flightStatusModel.depCity
						+ " to "
						+ flightStatusModel.arrCity
						+ " delayed. It is excepted to take off at"
						+ f.planBTime + ", and land at " + f.latestarrtime
						+ ".【CZ】";

			} else if (f.status.equals("Cancel"))// 取消
			{
				smsbody = smsbody
						+ "Cancel:"
						+ CalendarUtils.getEnnameOfMonth_str2(f.flightDate
								.substring(5, 7))
						+ ". "
						+ j
						+ ", Flight CZ"
						+ aq.id(R.id.flight_status_item_flighttype).getText()
						+ " from "
						+ flightStatusModel.depCity
						+ " to "
						+ flightStatusModel.arrCity + "has been cancelled.【CZ】";
			}
		}
		smsbody += shareMsgSuffix;
		return smsbody;
	}

	/**
	 * Builds a request with the device id, the prefixed flight number, the date and the scheduled
	 * departure. Its callback reads the flight count, the flight number and the SMS reminder
	 * contacts from the reply's page element.
	 */
	private void query(final FlightStatusModel.FlightStatus f) {
		SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd");
		// The date comes from the fragment's own record, while the flight number and scheduled
		// time come from the argument f.
		String date = _flightStatus.flightDate;
		String deviceid = HttpUtil.getDeviceId(this.context);
		final String flightNo1 = "CZ" + f.flightNo;
		String schDeptime = f.planBTime;

		StringBuilder sb = new StringBuilder();
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><page>";
		sb.append(header);
		sb.append("<DEVICEID>" + deviceid + "</DEVICEID>");
		sb.append("<FLIGHTNO>" + flightNo1 + "</FLIGHTNO>");
		sb.append("<DATE>" + date + "</DATE>");
		sb.append("<SCHDEPTIME>" + schDeptime + "</SCHDEPTIME>");
		sb.append("</page>");

		new HttpRequestAsynTask(this.context) {
			@Override
			protected void doPostExecute(String result) {
				// Null, blank or message-bearing replies are skipped entirely; the check is
				// case-insensitive because the text is lowercased before matching.
				if ((result != null) && (!"".equals(result.trim()))
						&& (!result.trim().toLowerCase().contains("<message>"))) {
					String count = "0";
					List<Contact> contacts = new ArrayList<Contact>();
					SAXBuilder builder = new SAXBuilder();
					try {
						Document document = builder
								.build(new InputSource(new StringReader(result)));
						Element rootEl = document.getRootElement();
						Element page = rootEl.getChild("page");

						count = page.getChildText("FLIGHTCOUNT");
						String flightNo = page.getChildText("FLIGHTNO");
						// remindCount must stay below 3, the array length, for this store to
						// succeed.
						FlightStatusDetailFragment.this.flightNos[FlightStatusDetailFragment.this.remindCount] = flightNo;

						Element smsremind = page.getChild("SMSREMIND");
						List<Element> infoEl = smsremind.getChildren("INFO");
						for (Element elInfo : infoEl) {
							Contact contact = new Contact();
							String info = elInfo.getValue();
							// Each INFO value is split at every hyphen into a name and a phone
							// number, and any further parts are dropped. A value with no hyphen
							// throws, which the catch below absorbs, ending the contact loop
							// early.
							String[] info2 = info.split("-");
							contact.setContactName(info2[0]);
							contact.setPhoneNo(info2[1]);
							contacts.add(contact);
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					// count is still "0" when the parse fails before FLIGHTCOUNT is read, which
					// keeps the comparison below from running.
					int count1 = Integer.parseInt(count);
					Log.e("count", new StringBuilder(String.valueOf(count1)).toString());
					// With a count of 2, the stored numbers at indices 1 and 0 are compared with
					// this flight number.
					if (count1 >= 2) {
						if (flightNo1.equals(FlightStatusDetailFragment.this.flightNos[(count1 - 1)])) {
						} else if (flightNo1.equals(FlightStatusDetailFragment.this.flightNos[(count1 - 2)])) {
						}
					}
				}
			}
		};
	}
}
