/*
 * Collects the inputs for a flight-status query and sends it. The query is either by departure and
 * arrival airports or by flight number, and a successful query pushes a result fragment. All query
 * state lives in the static flagMap: onCreate seeds it, the click handlers, the text watcher and
 * the date and city callbacks fill it, check validates it, and clQuery hands it to
 * GetFlightStatusQuery. The "conselect" key picks the mode: "A" means airports, "B" means flight
 * number and "C" means no choice yet. Because flagMap is static, its values outlive each fragment
 * instance, though onCreate resets the query keys.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zaldara.cs.Executable;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements Delegate so GetFlightStatusQuery can report back through querySuccess or queryFailed.
 * The two listener interfaces let the pushed date and city pickers return their choice through
 * setDate and setCity.
 */
public class FlightDynamicMBPFragment extends Fragment implements Delegate,
		SelectDateFragment.DateListener,
		SelectCityFragment.CityListener {
	private StringBuffer sb;

	private LayoutInflater inflater;
	private AQuery aq;
	/**
	 * Keys used here: conselect, deairport, arairport (display names), deairport3words,
	 * arairport3words (three-letter codes), flightno, FLIGHTDATE (yyyyMMdd), dateselect and
	 * isWeiXin.
	 */
	public static HashMap<String, String> flagMap = new HashMap<String, String>();
	private String flightDate = "";
	private boolean isDomestic = true;
	private NavigationActivity activity = null;

	/**
	 * Set by setDate so that onCreateView, which runs again when the view is rebuilt after the
	 * date picker, keeps the chosen date instead of resetting it to today.
	 */
	private Boolean ifSetDate = false;
	/**
	 * Records which city button opened the picker, so setCity knows whether to fill the departure
	 * or the arrival keys.
	 */
	private boolean isDepNotArr = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BookingService.init(getActivity());
		CityUtils.setCityList(getActivity());//保存城市信息到CityUtils中
		CityUtils.setDeviceLocation(getActivity());//赋值当前位置到CityUtils
		
		//flagMap中的conselect 代表有航班号和有起飞到达地两种选择 
		// conselect 为 A 代表按航段查询
		// conselect 为 B 代表按航班查询 没有此参数的一律按C
		flagMap.put("conselect", "C");
		flagMap.put("deairport", "");
		flagMap.put("arairport", "");
		flagMap.put("deairport3words", "");
		flagMap.put("arairport3words", "");
		flagMap.put("flightno", "");
		
		
		flagMap.put("dateselect", "B");
		
		
		// When a location code is found, the departure code and its city name are prefilled.
		// Otherwise both stay empty, and check rejects an airport query until a departure city is
		// picked.
		String depCode = CityUtils.getCurrentLocation(getActivity());//获取当前位置的三字码
		
		
		//当位置获取成功后
		if(depCode != null){
			flagMap.put("deairport3words", depCode);
			flagMap.put("deairport",
					CityUtils.getCityName(getActivity(), depCode, null));
		}
		isDomestic = true;
	}

	/**
	 * create Layout or some graphic
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.flightstatus_main_new, container,
				false);
		this.inflater = inflater;
		aq = new AQuery(getActivity(), view);
		if (!ifSetDate) {
			// Produces an eight-digit yyyyMMdd string, which showOkDialog later slices at
			// positions 0-4, 4-6 and 6-8.
			flightDate = CalendarUtils.Date2String(Calendar.getInstance()
					.getTime(), "yyyyMMdd");
			flagMap.put("FLIGHTDATE", flightDate);
		}
		
		activity = (NavigationActivity) getActivity();
		activity.navigation_hbinfo.setVisibility(View.GONE);
		return view;
	}

	/**
	 * play with data
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		buildCommonFlightLine();
		
		// AQuery binds each handler by method name through reflection, so these handler methods
		// must stay public, keep these exact names and take a single View. A rename fails only
		// when the button is clicked.
		aq.id(R.id.flightstatus_btn_be).clicked(this,
				"clDepAndArr");
		aq.id(R.id.flightstatus_btn_flighno).clicked(this,
				"clFlightNo");
		aq.id(R.id.flightstatus_query_time).text(flightDate);
		aq.id(R.id.tr4).clicked(this, "clFlightDate");
		aq.id(R.id.flightstatus_query).clicked(this, "clQuery");
		aq.id(R.id.flightstatus_departure_edittext)
				.text(flagMap.get("deairport"))
				.getTextView()
				.setHint(
						Html.fromHtml("<small>"
								+ getString(R.string.booking_tx_pleasepickone)
								+ "</small>"));
		aq.id(R.id.flightstatus_arrivals_edittext)
				.text(flagMap.get("arairport"))
				.getTextView()
				.setHint(
						Html.fromHtml("<small>&nbsp;"
								+ getString(R.string.booking_tx_pleasepickone)
								+ "</small>"));
		// The watcher is registered before text(...), so setting the stored number also runs
		// clFlightNoTextChanged, which stores it again without leading zeros.
		aq.id(R.id.flightstatus_flightno_edittext)
				.textChanged(this, "clFlightNoTextChanged")
				.text(flagMap.get("flightno"))
				.getTextView()
				.setHint(
						Html.fromHtml("<small>"
								+ getString(R.string.flight_status_flightNo_hadto)
								+ "</small>"));
		aq.id(R.id.linearLayout4).clicked(this, "clFrom");
		aq.id(R.id.linearLayout5).clicked(this, "clTo");
		// A failure in the date-label helpers is only logged, so the mode setup below still runs
		// and the labels keep their layout text.
		try {
			String month1 = CalendarUtils.getMonthByDateStr(
					flightDate, getActivity());
			String weekDay1 = CalendarUtils.getWeekdfyyyyMMddStr(
					flightDate, getActivity());
			String dayOfMonth1 = CalendarUtils
					.getDayOfMonthByyyyyMMddStr(flightDate,
							getActivity());
			aq.id(R.id.monthTextView).text(month1);
			aq.id(R.id.weekDayTextView).text(weekDay1);
			aq.id(R.id.dayOfMonthTextView).text(dayOfMonth1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Restores the mode in use before the view was rebuilt. For "C" it records "A" and greys
		// both buttons without calling clDepAndArr, so panel visibility stays as the layout
		// defines it.
		if ("A".equals(flagMap.get("conselect"))) {
			clDepAndArr(null);
		} else if ("B".equals(flagMap
				.get("conselect"))) {
			clFlightNo(null);
		} else if ("C"
				.equals(flagMap.get("conselect"))) {
			flagMap.put("conselect", "A");
			aq.id(R.id.flightstatus_btn_be)
					.textColor(Color.GRAY)
					.getView()
					.setBackgroundDrawable(
							DrawableUtils.LEFT_SELECTED);
			aq.id(R.id.flightstatus_btn_flighno)
					.textColor(Color.GRAY)
					.getView()
					.setBackgroundDrawable(
							DrawableUtils.RIGHT_DEFAULT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Switches to airport mode: it highlights the left button, shows the airport panel and hides
	 * the flight-number row tr3.
	 */
	public void clDepAndArr(View view) {
		aq.id(R.id.flightstatus_btn_be).textColor(Color.WHITE).getView().setBackgroundDrawable
				(DrawableUtils.LEFT_SELECTED);
		aq.id(R.id.flightstatus_btn_flighno).textColor(Color.GRAY).getView().setBackgroundDrawable
				(DrawableUtils.RIGHT_DEFAULT);
		aq.id(R.id.frameLayout1).visible();
		aq.id(R.id.query_tableRow).visible();
		aq.id(R.id.depToarrPanel).visible();
		aq.id(R.id.tr3).gone();
		flagMap.put("conselect", "A");
	}

	/**
	 * Mirror of clDepAndArr for flight-number mode: it shows tr3 and hides the airport panel.
	 */
	public void clFlightNo(View view) {
		aq.id(R.id.flightstatus_btn_be).textColor(Color.GRAY).getView().setBackgroundDrawable
				(DrawableUtils.LEFT_DEFAULT);
		aq.id(R.id.flightstatus_btn_flighno).textColor(Color.WHITE).getView().setBackgroundDrawable
				(DrawableUtils.RIGHT_SELECTED);
		aq.id(R.id.frameLayout1).visible();
		aq.id(R.id.query_tableRow).visible();
		aq.id(R.id.tr3).visible();
		aq.id(R.id.depToarrPanel).gone();
		flagMap.put("conselect", "B");
	}

	public void clFlightDate(View view) {
    	// The picker receives the class name of the fragment on top of the activity's
    	// fragmentStack. This fragment registers as its listener, so setDate gets the chosen day.
    	SelectDateFragment sdf = new SelectDateFragment(
    	NavigationActivity.class
    	.cast(getActivity()).fragmentStack.peek()
    	.getClass().getName());
    	sdf.setDateListener(this);
	
		activity.pushFragment(getString(R.string.flightstatus_selectdate),
				sdf);
	}


	public void clFrom(View view) {
		// The flag must be set before the picker is pushed, because setCity reads it when the
		// picker returns.
		isDepNotArr = true;
		SelectCityFragment saf = new SelectCityFragment();
		saf.setParams(this);
		activity.pushFragment(getString(R.string.flightstatus_selectcity_from),
				saf);
	}

	public void clTo(View view) {
		
		isDepNotArr = false;
		SelectCityFragment saf = new SelectCityFragment();
		saf.setParams(this);
		activity.pushFragment(getString(R.string.flightstatus_selectcity_to),
				saf);
	}

	public void clQuery(View view) {
		flagMap.put("isWeiXin","false");
		if (check()) {

			GetFlightStatusQuery gfsq = new GetFlightStatusQuery(
					getActivity(), getActivity().getString(
							R.string.flight_status_query));
			gfsq.setFlagMap(flagMap);
			// The URL stays empty when conselect is neither "A" nor "B", but check returns false
			// in that case, so query is never reached with it.
			String url = "";
			if("A".equals
					(flagMap.get("conselect"))){
				url = "http://3g.airline.example/CSMBP/data/order/queryFlightByAirport.do?type=MOBILE";
			} else if ("B".equals
					(flagMap.get("conselect"))) {
				url = "http://3g.airline.example/CSMBP/data/order/queryFlightByNo.do?type=MOBILE";
			}
			gfsq.query(url, FlightDynamicMBPFragment.this);
		}
	}


	public void clFlightNoTextChanged(CharSequence s, int start, int before,
			int count) {
		// Runs on every edit and stores the whole current text, e.g. "0301" becomes "301" and
		// "000" becomes "".
		flagMap.put("flightno",
				s.toString().replaceFirst("^0+", ""));
	}


	private void showError(String result) {
		StringBuffer msg = new StringBuffer(
				"\u60a8\u8bb2\u7684\u662f\uff1a");
		msg.append(result);
		msg.append("\n\u6ca1\u6709\u89e3\u6790\u5230\u76f8\u5e94\u7684\u7ed3\u679c\u3002\n\u8bf7\u53c2\u7167\u5982\u4e0b\u6587\u5b57\u63d0\u793a\u91cd\u65b0\u8bd5\u8bd5\uff1a\n\u8303\u4f8b\uff1a");
		if (! "A".equals(flagMap.get("conselect"))) {
			msg.append("\u660e\u5929\u822a\u73ed\u53f7\u662f3000\u7684\u822a\u73ed");
		} else {
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 1 is added; in January it yields 1 rather than 0.
			msg.append(c.get(Calendar.MONTH) + 1);
			msg.append("\u6708");
			msg.append(c.get(Calendar.DAY_OF_MONTH));
			msg.append("\u65e5\uff0c");
			msg.append("\u5e7f\u5dde\u5230\u5317\u4eac\u7684\u822a\u73ed");
		}
		DialogUtil.showDialog(getActivity(), getString(R.string.filghtdynamic_public_tips), msg.toString());

	}

	public void showOkDialog() {
		StringBuffer msg = new StringBuffer();
		msg.append("\u60a8\u60f3\u67e5\u8be2\u7684\u662f\uff1a\n");
		// Relies on flightDate being exactly eight characters. Both onCreateView and setDate
		// guarantee this through the yyyyMMdd format.
		msg.append(flightDate.subSequence(0, 4));
		msg.append("\u5e74");
		msg.append(flightDate.subSequence(4, 6));
		msg.append("\u6708");
		msg.append(flightDate.substring(6, 8));
		msg.append("\u65e5\n");
		// Any mode other than "A" shows the flight number with a fixed "CZ" prefix. Airport mode
		// shows the departure and arrival names instead.
		if (!"A".equals(flagMap.get("conselect"))) {
			msg.append("\u822a\u73ed\u53f7\u4e3aCZ");
			msg.append(flagMap.get("flightno"));
		} else {
			msg.append(flagMap.get("deairport"));
			msg.append(" - ");
			msg.append(flagMap.get("arairport"));
		}
		msg.append("\u7684\u822a\u73ed");
		DialogUtil.showDialog(getActivity(), getString(R.string.filghtdynamic_public_tips), msg.toString(), getString(R.string.query),
				new Executable() {

					@Override
					public void execute() {
						// The confirm action validates again and then queries. Unlike clQuery, it
						// sends every mode other than "A" to the flight-number endpoint and does
						// not touch isWeiXin.
						if (check()) {
							GetFlightStatusQuery gfsq = new GetFlightStatusQuery(
									getActivity(), getActivity().getString(
											R.string.flightstatus_query));
							gfsq.setFlagMap(flagMap);
							if (!"A".equals(flagMap
									.get("conselect"))) {
								gfsq
										.query("http://3g.airline.example/CSMBP/data/order/queryFlightByNo.do?type=MOBILE",
												FlightDynamicMBPFragment.this);
							} else {
								gfsq
										.query("http://3g.airline.example/CSMBP/data/order/queryFlightByAirport.do?type=MOBILE",
												FlightDynamicMBPFragment.this);
							}
						}
					}
				}, null);
	}


	/**
	 * Stops at the first failed rule, shows its message and returns false. Airport mode requires
	 * both codes to be set and different, e.g. "CAN" to "CAN" is rejected.
	 */
	public boolean check() {
		if ("A".equals(flagMap.get("conselect"))) {
			if ("".equals(flagMap.get("deairport3words").trim())) {
				DialogUtil.showDialog(getActivity(),
						"",
						getString(R.string.flightstatus_FlightStatusInputFragment_depport));
				return false;
			}
			if ("".equals(((TextView) getActivity().findViewById(R.id.flightstatus_arrivals_edittext))
					.getText())) {
				DialogUtil.showDialog(getActivity(),
						"",
						getString(R.string.flightstatus_FlightStatusInputFragment_arrport));
				return false;
			}
			if ("".equals(((TextView) getActivity().findViewById(R.id.flightstatus_departure_edittext))
					.getText())) {
				DialogUtil.showDialog(getActivity(),
						"",
						getString(R.string.flightstatus_FlightStatusInputFragment_depport));
				return false;
			}
			if ("".equals(flagMap.get("arairport3words").trim())) {
				DialogUtil.showDialog(getActivity(),
						"",
						getString(R.string.flightstatus_FlightStatusInputFragment_arrport));
				return false;
			}
			if (flagMap.get("arairport3words").trim().equals(
					flagMap.get("deairport3words").trim())) {
				DialogUtil.showDialog(getActivity(),
						"",
						getString(R.string.flightstatus_FlightStatusInputFragment_errsameport));
				return false;
			}
		} else if ("B".equals(flagMap.get("conselect"))){
			
			// The blank test trims but the digit test does not, so " 3101" passes here and then
			// fails the regex.
			if (flagMap.get("flightno").trim().equals("")) {
				DialogUtil
						.showDialog(getActivity(), "",
								getString(R.string.flightstatus_FlightStatusInputFragment_errinputnumber));
				return false;
			}
			String no = flagMap.get("flightno");
			// A leading "CZ" in any letter case is removed and written back to flagMap. For
			// example, "cz3101" becomes "3101" and passes, while "CZ31A" becomes "31A" and is
			// rejected.
			if (no.startsWith("CZ") || no.startsWith("cz") || no.startsWith("Cz") || no.startsWith("cZ")) {
				no = no.substring(2);
				flagMap.put("flightno", no);
			}
			if (! no.matches("\\d+")) {
				DialogUtil.showDialog(getActivity(), "",
						getString(R.string.flightstatus_FlightStatusInputFragment_numbererr));
				return false;
			}
		} else {
			// A mode other than "A" or "B" fails without showing a dialog.
			return false;
		} 
		return true;
	}

	/**
	 * Expects the query result to be a FlightStatusModel. The title is "departure-arrival" names
	 * in airport mode and fixed text otherwise, and the result fragment is given this same
	 * flagMap.
	 */
	@Override
	public void querySuccess(Object object) {

		NavigationActivity navigationActivity = NavigationActivity.class.cast(getActivity());
		FlightStatusModel flightStatusModel = (FlightStatusModel)object;

		StringBuilder sb = new StringBuilder();
		if("A".equals(flagMap.get("conselect"))){
			sb = new StringBuilder();
			sb.append(flagMap.get("deairport")).append("-").append(flagMap.get("arairport"));
		} else if ("B".equals (flagMap.get("conselect"))) {
			sb.append("航班动态");
		} else {
			sb.append("航班动态");
		}
		FlightStatusFragmentNew fsfn = new FlightStatusFragmentNew(flagMap,flightStatusModel);

		navigationActivity.pushFragment(sb.toString(),fsfn);

	}

	@Override
	public void queryFailed(String errMsg) {
		// Shows the service's error text with an empty title and leaves the form unchanged.
		DialogUtil.showDialog(getActivity(), "", errMsg);
	}

	private void buildCommonFlightLine() {
	}

	@Override
	public void setDate(Calendar calendar) {
		// The flag is never cleared in this class, so every later view rebuild keeps this date
		// rather than today.
		flightDate = CalendarUtils.Date2String(calendar.getTime(), "yyyyMMdd");
		flagMap.put("FLIGHTDATE", flightDate);
		ifSetDate = true;
		}


	/**
	 * Fills the name and code of the side chosen by isDepNotArr. The code "MOW" is stored as
	 * "SVO", while the displayed name is still looked up from the original code.
	 */
	@Override
	public void setCity(City airport) {
if (isDepNotArr) {
			
			flagMap.put("deairport", CityUtils.getCityName(getActivity(),
					airport.airportThreeWords, null));
			flagMap.put("deairport3words", airport.airportThreeWords);
			if("MOW".equals(airport.airportThreeWords)){
				flagMap.put("deairport3words", "SVO");
			}
		} else {
			flagMap.put("arairport", CityUtils.getCityName(getActivity(),
					airport.airportThreeWords, null));
			flagMap.put("arairport3words", airport.airportThreeWords);
			if("MOW".equals(airport.airportThreeWords)){
				flagMap.put("arairport3words", "SVO");
			}
		}
	}


	


}
