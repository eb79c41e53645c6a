/*
 * Shows flight status results for one query date and lets the user step to nearby dates, querying
 * the server again for each one. The constructor takes the query map and an already loaded model.
 * onActivityCreated wires the date gallery clicks, binds the list adapter and fills the gallery.
 * Each date click shifts currentDate and calls showFlight, which posts a request, rebuilds the
 * adapter from the parsed response and redraws the gallery. The query map is shared as both
 * queryParams and flagMap, so the FLIGHTDATE written back on each click can be read through either
 * field.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlightStatusFragmentNew extends Fragment{

	/**
	 * Model shown by the list; it is replaced by the parsed response after each date change.
	 */
	private FlightStatusModel flightStatusModel;
	private Map<String,String> queryParams;  //网络查询参数
	private Date currentDate;  //当前查询日期
	/**
	 * Date parsed from FLIGHTDATE when the activity is created; in this class it is used only to
	 * draw the first gallery.
	 */
	private Date daytmp;
	private Map<String,String>  flagMap; // 网络查询参数
	private AQuery aq;
	private LayoutInflater mInflater;
	/**
	 * Holds the adapter from the latest showFlight response; the first adapter, built in
	 * onActivityCreated, is not stored here.
	 */
	private My_FlightStatusList_View_Adapter adapter;
	
	public FlightStatusFragmentNew(){}
	
	/**
	 * Expects query to hold FLIGHTDATE as yyyyMMdd, plus conselect and the keys its mode needs:
	 * the two airport codes for "A", or flightno for "B".
	 */
	public FlightStatusFragmentNew(Map<String,String> query,FlightStatusModel fsm){
		queryParams=query;
		flightStatusModel=fsm;
		// flagMap and queryParams point to the same map object, so a later put through one can be
		// read through the other.
		flagMap=query;
		currentDate=CalendarUtils.String2Date(query.get("FLIGHTDATE"), "yyyyMMdd");
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// AQuery is bound to the activity, so the ids below are looked up among its views. Gallery
		// slots 1, 2, 4 and 5 shift the date by -2, -1, +1 and +2 days from currentDate, the
		// centre slot gets no listener, and the two arrows step one day.
		aq=new AQuery(getActivity());
		
		 (aq.id(R.id.booking_flightlist_dategallery_layout1)).clicked(getQueryDateChangeListener(-2));
		 (aq.id(R.id.booking_flightlist_dategallery_layout2)).clicked(getQueryDateChangeListener(-1));
		 (aq.id(R.id.booking_flightlist_dategallery_layout4)).clicked(getQueryDateChangeListener(1));
		 (aq.id(R.id.booking_flightlist_dategallery_layout5)).clicked(getQueryDateChangeListener(2));
		 (aq.id(R.id.booking_flightlist_btn_leftdate)).clicked(getQueryDateChangeListener(-1));
		 (aq.id(R.id.booking_flightlist_btn_rightdate)).clicked(getQueryDateChangeListener(1));
		(aq.id(R.id.flightlistView)).adapter(new My_FlightStatusList_View_Adapter(mInflater,getActivity(), queryParams,flightStatusModel,currentDate)).itemClicked(this,"clFlightListItem"); 
		daytmp= CalendarUtils.String2Date(flagMap.get("FLIGHTDATE"), "yyyyMMdd"); 
		updateDateGallery(daytmp);
		mInflater=getActivity().getLayoutInflater();
		
		
		if ("true".equals(queryParams.get("isWeiXin"))) {//针对微信查询情况进行特殊处理---Begin--------
			// Runs on the main thread after 500 ms; the isAdded check skips the work if the
			// fragment was removed in the meantime.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					ArrayList<FlightStatusModel.FlightStatus> fs = flightStatusModel.getStatuss();
					// One result opens its detail page directly. With several results, only the
					// first whose departure and arrival codes equal weixindepcode and
					// weixinarrcode is opened, and nothing opens if no entry matches.
					if (fs.size() == 1) {
						((NavigationActivity)getActivity()).pushFragment(getString(R.string.flightstatus_flight_details), new FlightStatusDetailFragment(fs.get(0)));
					} else if(fs.size()>1){
						for (FlightStatusModel.FlightStatus s : fs) {
							if (s.depCode.equals(queryParams.get("weixindepcode")) 
									&& s.arrCode.equals(queryParams.get("weixinarrcode"))) {
								((NavigationActivity)getActivity()).pushFragment(getString(R.string.flightstatus_flight_details), new FlightStatusDetailFragment(s));
								break;
							}	
						}
					}else if(fs.size()==0){
						// With no results, this fragment is popped before the dialog is shown.
						NavigationActivity acty=(NavigationActivity)getActivity();
						acty.popFragment();
						DialogUtil.showDialog(getActivity(), "", "没有找到任何航班！");
					}
				}
			}, 500);
			// The flag is reset right after scheduling, so a later onActivityCreated on the same
			// map does not schedule the jump again.
			queryParams.put("isWeiXin", "false");
		}
		//--------------------------------------End--------------------------------------------
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(com.zaldara.cs.R.layout.flight_status_details, container, false);
	}
	


	@Override
	public void onDestroyView() {//视图销毁时释放AQuery句柄。
		super.onDestroyView();
		
		aq=null;
	}

	/**
	 * Fills the five-day gallery centred on date and the month label; it uses aq, so it must run
	 * while the view exists.
	 */
	private void updateDateGallery(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The pattern gives month.day, a space, then the short weekday; split(" ") takes the two
		// halves for the date slot and the weekday slot.
		String t1 = CalendarUtils.Date2String(c.getTime(), "MM.dd EEE");
		String mon=t1.substring(0, 2);
		// Strips one leading zero from the centre date's month, so "07" becomes "7" and "12"
		// stays.
		if(mon.substring(0, 1).equals("0")){
			mon=mon.substring(1, 2);
		}
		// The calendar moves cumulatively: -2, then +1 to reach -1, +2 to reach +1, and +1 to
		// reach +2. This gives t2, t3, t4 and t5 around the centre t1.
		c.add(Calendar.DATE, -2);
		String t2 = CalendarUtils.Date2String(c.getTime(), "MM.dd EEE");
		c.add(Calendar.DATE, +1);
		String t3 = CalendarUtils.Date2String(c.getTime(), "MM.dd EEE");
		c.add(Calendar.DATE, +2);
		String t4 = CalendarUtils.Date2String(c.getTime(), "MM.dd EEE");
		c.add(Calendar.DATE, +1);
		String t5 = CalendarUtils.Date2String(c.getTime(), "MM.dd EEE");
		(aq.id(R.id.booking_flightlist_dategallery_date1)).text(t2.split(" ")[0]);
		(aq.id(R.id.booking_flightlist_dategallery_date2)).text(t3.split(" ")[0]);
		(aq.id(R.id.booking_flightlist_dategallery_date3)).text(t1.split(" ")[0]);
		(aq.id(R.id.booking_flightlist_dategallery_date4)).text(t4.split(" ")[0]);
		(aq.id(R.id.booking_flightlist_dategallery_date5)).text(t5.split(" ")[0]);
		(aq.id(R.id.month_display_textview)).text(mon+""+getString(R.string.flightstatus_Fragment_new_month));
		(aq.id(R.id.booking_flightlist_dategallery_week1)).text(t2.split(" ")[1]);
		(aq.id(R.id.booking_flightlist_dategallery_week2)).text(t3.split(" ")[1]);
		(aq.id(R.id.booking_flightlist_dategallery_week3)).text(t1.split(" ")[1]);
		(aq.id(R.id.booking_flightlist_dategallery_week4)).text(t4.split(" ")[1]);
		(aq.id(R.id.booking_flightlist_dategallery_week5)).text(t5.split(" ")[1]);
	}
	
	 /**
	  * Sends a query for the date that CalendarUtils.compputeDate(i, "yyyyMMdd") returns, using
	  * flagMap's codes as given. The response only drives error dialogs and does not change the
	  * model or the list.
	  */
	 public void request(int i) {
        HttpRequestAsynTask rt = new HttpRequestAsynTask(getActivity()) {
			@Override
			protected void doPostExecute(String result) {
				if (result == null || "".equals(result.trim())) {
					// 查询为空
					DialogUtil.showDialog(context, "", "获取数据失败");
				}else{
					// Case is ignored by lowercasing before searching for the <message> tag; a
					// response without the tag shows nothing.
					if (result.trim().toLowerCase(Locale.ENGLISH).contains("<message>")) {
	                    String err = FlightstatusParserNew.parseMessages(result);
	                    DialogUtil.showDialog(context, "", err);
	                }
				}
			}
		};
		Map<String, String> param = new HashMap<String, String>();
		// If conselect is neither "A" nor "B", the task is built but never executed.
		if ("A".equals(queryParams.get("conselect"))) {
			param.put("ARRAIRPORT", flagMap.get("arairport3words"));
			param.put("DEPAIRPORT", flagMap.get("deairport3words"));
			param.put("DATE", CalendarUtils.compputeDate(i, "yyyyMMdd"));
			rt.execute("http://3g.airline.example/MBP/data/order/queryFlightByAirport.do?type=MOBILE", HttpUtil.assembleFromTemplate(getActivity(), R.raw.flightstatus_query_airport_new, param));
		} else if ("B".equals(queryParams.get("conselect"))) {
			param.put("FLIGHTNO", flagMap.get("flightno"));
			param.put("DATE", CalendarUtils.compputeDate(i, "yyyyMMdd"));
			rt.execute("http://3g.airline.example/MBP/data/order/queryFlightByNo.do?type=MOBILE", HttpUtil.assembleFromTemplate(getActivity(), R.raw.flightstatus_query_flightno_new, param));
		}
    }

	/** 切换查询日期（前后若干天）并重新查询航班 */
	private View.OnClickListener getQueryDateChangeListener(final int period) { 
		// Each listener captures its own period, but currentDate is read at click time, so clicks
		// add up: two right-arrow clicks move the date two days forward.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.setTime(currentDate);
				Log.d("mytag", "  "+period+"  "+v.getId());
				c.add(Calendar.DATE, period);
				currentDate=c.getTime();
				showFlight(currentDate);
				// Keeps FLIGHTDATE in the shared map in step with currentDate. showFlight already
				// got the date as an argument, so the order of these two lines does not affect the
				// request.
				flagMap.put("FLIGHTDATE", CalendarUtils.Date2String(currentDate,"yyyyMMdd"));
			}
		};
    }
	
	
	
	/**
	 * AQuery calls this through the name string passed to itemClicked, so renaming it or changing
	 * its parameters breaks that binding.
	 */
	public void clFlightListItem(AdapterView<?> parent, View view, int position, long id){}
	
	/**
	 * Queries flights for date; when the response arrives, it parses it by conselect and rebinds
	 * the list.
	 */
	private void showFlight(final Date date){
		String tmpdate = CalendarUtils.Date2String(date, "yyyyMMdd");
		Log.d("mytag", "航班展示日期="+tmpdate);
		HttpRequestAsynTask rt = new HttpRequestAsynTask(getActivity()) {
			@Override
			protected void doPostExecute(String data) {
				if ("A".equals(queryParams.get("conselect"))) {
					flightStatusModel = FlightstatusParserNew.parserResultByAirport(data);

				} else if ("B".equals(queryParams.get("conselect"))) {
					flightStatusModel = FlightstatusParserNew.parserResultByFlightno(data);
				}
				
				// A new adapter is built for each response and bound in place of the old one,
				// using the date the request was made for.
				adapter = new My_FlightStatusList_View_Adapter(mInflater,context, queryParams,flightStatusModel,date);
				
				(aq.id(R.id.flightlistView)).adapter(adapter);
				adapter.notifyDataSetChanged();
			}
		};

		Map<String, String> param = new HashMap<String, String>();
		if ("A".equals(queryParams.get("conselect"))) {	
			String arrcode=queryParams.get("arairport3words");
			String depcode=queryParams.get("deairport3words");
			// Airport code "CSX" is sent as "HHA" on either side; other codes pass unchanged.
			if(arrcode.equals("CSX")){
				arrcode="HHA";
			}
			if(depcode.equals("CSX")){
				depcode="HHA";
			}
			
			param.put("ARRAIRPORT", arrcode);
			param.put("DEPAIRPORT", depcode);
			param.put("DATE", tmpdate);
			rt.execute("http://3g.airline.example/CSMBP/data/order/queryFlightByAirport.do?type=MOBILE", HttpUtil.assembleFromTemplate(getActivity(), R.raw.flightstatus_query_airport_new, param));
		} else if ("B".equals(queryParams.get("conselect"))) {
			param.put("FLIGHTNO", queryParams.get("flightno"));
			param.put("DATE", tmpdate);
			rt.execute("http://3g.airline.example/CSMBP/data/order/queryFlightByNo.do?type=MOBILE",HttpUtil.assembleFromTemplate(getActivity(), R.raw.flightstatus_query_flightno_new, param));
		}
		// Runs right after execute starts the request, so the gallery shows the new date even if
		// the request later fails.
		updateDateGallery(date);
	}
	
}
