/*
 * Shows one flight's overview from the shared SinglePassengerInfo cache: flight number, airports,
 * gates, stands, times, aircraft, crew, cabin statistics, transfer counts and weather.
 * onCreateView reads the screen size, then inflates and wires the widgets, with the overview
 * container hidden. Each onResume fills them from the cache once cache.allDatas is non-null.
 * Clicks go to a single onClick: the menu goes to the host activity's callback, the crew count
 * opens a reused crew dialog, and the transfer text opens the transfer statistics screen.
 */
package com.zaldara.cs.passenger.sliding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightOverview;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.passenger.PSGByMTierCabin;
import com.zaldara.cs.passenger.adapter.CabinStatAdapter;
import com.zaldara.cs.passenger.flightservice.FlightServiceMainActivity;
import com.zaldara.cs.passenger.flightservice.FlightServiceUtil;
import com.zaldara.cs.transferStatistics.TransferStatisticsActivity;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FlightOverviewsFragment extends Fragment implements View.OnClickListener{
	
	private TextView mFlightNo;//航班号
	private TextView mPlaneType;//飞机类型
	private TextView mPlaneId;//飞机号
	private TextView serverTime;//下载时间
	private TextView mDepName;//起飞机场
	private TextView mArvName;//到达机场
	private TextView mTitle;// 标题
	private TextView mDepGate;//登机口
	private TextView mDepStand;//起飞停机位
	private TextView mArvStand;//到达停机位
	private TextView mFlightDate;//起飞时间
	private TextView mArriveDate;//降落时间
	private TextView mShareCode;//共享航班号
	private Button mFlightCrewSum;//机组人员
	private TextView mHasget;
	private TextView mFactLeg;
	private TextView mFactLegTextView;
	private TextView mMaxLeg;
	private ImageView mWeatherBtn;//天气按钮
	private ImageView mWeatherStart;//天气按钮
	private Button mMenuBtn;//菜单按钮
	private LinearLayout mFlightOverviewContainer;//展示航班信息的容器
	//单例
	private SinglePassengerInfo cache;
	/**
	 * Set in onCreateView by casting the host, so the fragment only works inside
	 * FlightServiceMainActivity.
	 */
	private FlightServiceMainActivity activity;
	/**
	 * Created on the first crew click and reused afterwards; onClick cancels it when its close
	 * button is pressed.
	 */
	private AlertDialog dialog;
	/**
	 * Starts empty, so the crew dialog shows an empty list until initData parses member data; a
	 * new list is built on each parse.
	 */
	private ArrayList<HashMap<String, String>> pilotData = new ArrayList<HashMap<String, String>>();
	
	private GridView grid;
	private TextView NoSeatCabinTextView;
	
	private TextView zhongzhuanInfo;
	
	private TextView passengerCount;//转出人数
	private TextView flightCount;//转出航班数
	private ImageView flight_flightoverviews_mark = null;
	private int screenWidth;
	private int screenHeight;
	
	
	//回调
	private FlightOverviewsCallBackInterface mCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement the callback interface, because the menu button
            // calls it without a null check.
            mCallback = (FlightOverviewsCallBackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.flight_overviews_fragment, container, false);
		activity = (FlightServiceMainActivity) this.getActivity();
		
		// The screen size is read before initWidget, because initWidget uses it to shrink the text
		// on an 800x1280 display.
		DisplayMetrics dm = new DisplayMetrics(); 
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;     
		screenHeight = dm.heightPixels;
		
		cache = SinglePassengerInfo.newInstance();
		initWidget(view);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("fs", "onResume  FlightOverviewsFragment");
		// Nothing is drawn until the cache holds data; the container was made INVISIBLE in
		// initWidget and is only revealed here.
		if(cache.allDatas != null){
			initWeather();
			initTransfer();
			initData(cache.flightOverview, cache.flightInfo);
			//显示航班信息
			mFlightOverviewContainer.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	//初始化控件
	private void initWidget(View view){
		mWeatherBtn = (ImageView) view.findViewById(R.id.weather_icon);
		mWeatherStart = (ImageView) view.findViewById(R.id.weather_icon_start);
		mTitle = (TextView) view.findViewById(R.id.flight_overview_title);
		mMenuBtn = (Button) view.findViewById(R.id.flight_overview_menu_btn);
		
		// Only an exact 800 by 1280 pixel display gets the smaller menu and title text; every
		// other size keeps the layout's sizes.
		if ( (screenWidth == 800) && (screenHeight ==1280) ){
			mMenuBtn.setTextSize(13);
			mTitle.setTextSize(20);
		}
		mMenuBtn.setOnClickListener(this);
		mFlightOverviewContainer = (LinearLayout) view.findViewById(R.id.flight_overview_container);
		// Kept hidden but still taking up space until onResume has data to show.
		mFlightOverviewContainer.setVisibility(View.INVISIBLE);
		
		mFlightNo = (TextView) view.findViewById(R.id.flight_no);
		mPlaneType = (TextView) view.findViewById(R.id.plane_type);
		mPlaneId = (TextView) view.findViewById(R.id.plane_id);
		mDepName = (TextView) view.findViewById(R.id.start_airport);
		mArvName = (TextView) view.findViewById(R.id.end_airport);
		mDepGate = (TextView) view.findViewById(R.id.start_airport_gate);
		mDepStand = (TextView) view.findViewById(R.id.landing_slotes);
		mArvStand = (TextView) view.findViewById(R.id.end_landing_slotes);
		mFlightDate = (TextView) view.findViewById(R.id.flight_date);
		mArriveDate = (TextView) view.findViewById(R.id.arrive_date);
		mShareCode = (TextView) view.findViewById(R.id.share_code);
		mFlightCrewSum = (Button) view.findViewById(R.id.flight_crew_sum);
		mFlightCrewSum.setOnClickListener(this);
		mHasget = (TextView) view.findViewById(R.id.flight_overview_hasget);
		mFactLeg = (TextView) view.findViewById(R.id.flight_overview_factleg);
		mFactLegTextView = (TextView) view.findViewById(R.id.flight_overview_factleg_text);
		mMaxLeg = (TextView) view.findViewById(R.id.flight_overview_maxleg);
		serverTime = (TextView) view.findViewById(R.id.flight_overview_serverTime);
		flight_flightoverviews_mark = (ImageView) view.findViewById(R.id.flight_flightoverviews_mark);
		
		grid = (GridView) view.findViewById(R.id.gridview);
		// The cabin grid is display only.
		grid.setClickable(false);
		NoSeatCabinTextView = (TextView) view.findViewById(R.id.aaa);
		
		zhongzhuanInfo = (TextView) view.findViewById(R.id.flight_overviews_zhongzhuan_info);
		passengerCount = (TextView) view.findViewById(R.id.flight_overviews_zhongzhuan_info_tv1);
		flightCount = (TextView) view.findViewById(R.id.flight_overviews_zhongzhuan_info_tv2);
		zhongzhuanInfo.setOnClickListener(this);
	}
	
	private int imageId;
	private void initWeather(){
		ArrayList<Weather> ws = cache.ws;
		// Only the first weather entry is used; with an empty list the icon keeps its layout
		// background.
		if(ws.size() > 0){
			Weather w = ws.get(0);
			String weather1 = w.weather;
			//天气处理
			imageId = FlightServiceUtil.findImageId(weather1.trim());
			mWeatherBtn.setBackgroundResource(imageId);
		}
	
	}
	
	/**
	 * Lays out the cabin statistics grid from cache.cabinList and shows the transfer passenger and
	 * flight counts from the cache.
	 */
	private void initTransfer(){
		ArrayList<PSGByMTierCabin> cabinList = cache.cabinList;
		
		// With no cabin data the grid is hidden; the transfer counts are shown either way.
		if(cabinList.size() > 0){
			grid.setVisibility(View.VISIBLE);
			NoSeatCabinTextView.setVisibility(View.GONE);
			
			Set<String> set = new HashSet<String>();
			for(PSGByMTierCabin c :cabinList){
				set.add(c.cabinFlag);
			}
			
			// One column per distinct cabinFlag plus one more column. For example, flags F, Y, Y
			// give 2 distinct values, so 3 columns.
			int numCount = set.size() + 1;
			grid.setGravity(Gravity.CENTER);
			grid.setNumColumns(numCount);
			grid.setVerticalSpacing(-1);
			grid.setHorizontalSpacing(-1);
			ArrayList<String> datas = PassengerUtil.process(cabinList);
			
			// Integer division: with 3 columns and 9 processed entries there are 3 rows; a partial
			// last row is not counted.
			int lineCount = datas.size() / numCount;
			
			CabinStatAdapter cabinStatAdapter = new CabinStatAdapter(activity, datas);
			grid.setAdapter(cabinStatAdapter);
			
			// Row height in pixels: 40 by default, overridden for a few device models matched by
			// Build.MODEL. With 3 rows at 40 the grid is forced to 120 pixels.
			int height = 40;
			
			if("GT-I9220".equals(Build.MODEL)){
				height = 60;
			}
			if("GT-P6200".equals(Build.MODEL)){
				height = 40;
			}
			if( (Build.MODEL.startsWith("SM-N90")) || (Build.MODEL.startsWith("NX503A")) ){
				height = 100;
			}
			// Casting to LinearLayout.LayoutParams requires the grid's parent in the layout to be
			// a LinearLayout.
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) grid.getLayoutParams(); //取控件grid当前的布局参数
			LogUtil.i("fs",  " height * numCount " +(height * lineCount) + " height " +height + " numCount " + numCount + " lineCount " + lineCount);
			
			linearParams.height = height * lineCount;// 控件的高强制设成height x lineCount
			
			grid.setLayoutParams(linearParams); //使设置好的布局参数应用到控件grid
		}else{
			grid.setVisibility(View.GONE);
			NoSeatCabinTextView.setVisibility(View.VISIBLE);
		}
		passengerCount.setText(cache.transfer_psg_count+"");
		flightCount.setText("转出"+cache.transfer_flight_count+"个航班");
	}
	
	private void initData(FlightOverview flightOverview , FlightInfo flightInfo){
		// Each text field is only overwritten when its value is non-null and non-empty, so a
		// missing value leaves whatever the view already shows.
		if (flightOverview.shareCode != null &&  !"".equals(flightOverview.shareCode)){
			mShareCode.setText(flightOverview.shareCode);
		}
		if (flightOverview.weather != null && !"".equals(flightOverview.weather)){
			String weather = flightOverview.weather;
			//天气处理
			int iamgeId = FlightServiceUtil.findImageId(weather);
			mWeatherStart.setBackgroundResource(iamgeId);
		}
		
		if (flightOverview.arvName != null && !"".equals(flightOverview.arvName)){
			mArvName.setText(flightOverview.arvName);
		}
		
		if (flightOverview.depName != null && !"".equals(flightOverview.depName)){
			mDepName.setText(flightOverview.depName);
			
		}
		
		if(flightOverview.arvStand != null  && !"".equals(flightOverview.arvStand)){
			mArvStand.setText("停机位:" + flightOverview.arvStand);
		}
		//起飞登机口
		if (flightOverview.depGate != null && !"".equals(flightOverview.depGate)){
			mDepGate.setText("登机口:" + flightOverview.depGate);
		}
		
		//起飞停机位
		if (flightOverview.depStand !=null && !"".equals(flightOverview.depStand)){
			mDepStand.setText("停机位:" + flightOverview.depStand);
		}
		
		//升舱标记
		if (flightOverview.upgradeFlag != null &&  !"".equals(flightOverview.upgradeFlag) ){
			// The mark is visible only when upgradeFlag is exactly "Y"; null, empty or any other
			// value hides it.
			if ("Y".equals(flightOverview.upgradeFlag)){
				flight_flightoverviews_mark.setVisibility(View.VISIBLE);
			}else{
				flight_flightoverviews_mark.setVisibility(View.GONE);
			}
		}else{
			flight_flightoverviews_mark.setVisibility(View.GONE);
		}
		
		
		if (flightInfo != null){
			//航班号
			if(flightInfo.fltNo != null && !"".equals(flightInfo.fltNo) ){
				// A number that does not contain "CZ" gets that prefix, so "3101" is shown as
				// "CZ3101".
				if(flightInfo.fltNo.contains("CZ")){
					mFlightNo.setText(flightInfo.fltNo);
				}else{
					mFlightNo.setText("CZ"+flightInfo.fltNo);
				}
			}else {
				mFlightNo.setText("航班号");
			}
			
			//起飞时间
			String fltDate = flightInfo.fltDate;
			String arriveDate = flightInfo.flightActArrTime;
			
			if (fltDate != null && !"".equals(fltDate)){
				// Takes characters 11 to 15, so a "yyyy-MM-dd HH:mm:ss" string is shown as
				// "HH:mm". Strings shorter than 16 characters make substring throw.
				fltDate = fltDate.substring(11,16);
				mFlightDate.setText(fltDate);
			}
			
			//到达时间
			if (arriveDate != null && !"".equals(arriveDate)){
				arriveDate = arriveDate.substring(11,16);
				mArriveDate.setText(arriveDate);
			}
			
			serverTime.setText("数据下载时间:" + flightInfo.serverTime);
		}
		
		//机型 机尾号
		String planeType = flightOverview.planeType;
		String planeId = flightOverview.planeId;
		// A null or empty type or tail number still sets the label, with an empty value.
		if( (planeType == null) || ("".equals(planeType)) ){
			planeType = "";
		}
		if( (planeId == null) || ("".equals(planeId)) ){
			planeId = "";
		}
		mPlaneType.setText("机型:" + planeType);
		mPlaneId.setText("机尾号:" + planeId);
		
		
		//机组人员与联系方式组装，格式：编号_姓名_代码_电话&编号_姓名_代码_电话
		String membersInfo = flightOverview.membersInfo;
		if(membersInfo != null && !"".equals(membersInfo)){
			pilotData = new ArrayList<HashMap<String, String>>();
			
			// Members are separated by "&" and fields by "_". The -1 limit keeps trailing empty
			// fields, so "1_A_B_" gives an empty phone, which becomes 暂无. Each entry needs at
			// least four fields, or member[3] throws.
			String[] membersInfos = membersInfo.split("&");
			for(int i = 0; i < membersInfos.length; i++){
				String[] member = membersInfos[i].split("_", -1);
				String name = member[1].trim();
				String code = member[2].trim();
				String phone = member[3].trim();
				String no = member[0].trim();
				// Both "*" and an empty field are shown as 暂无.
				if("*".equals(no) || "".equals(no)){
					no = "暂无";
				}
				if("*".equals(code) || "".equals(code)){
					code = "暂无";
				}
				if("*".equals(name) || "".equals(name)){
					name = "暂无";
				}
				
				if( ("*".equals(phone)) ||("".equals(phone)) ){
					phone = "暂无";
				}
				//机组人员
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("no", no);
				map.put("name", name);
				map.put("code", code);
				map.put("phone", phone);
				pilotData.add(map);
			}
			mFlightCrewSum.setText(String.valueOf("" + pilotData.size()));
		}
		//值机级别信息组装
		String legInfo = flightOverview.legInfo;
		
		//舱位配置
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.GRAY);
		// The grey span covers indices 15 to 19, the last four characters (the dash, space and
		// two-character suffix) of this 19-character string. The same span object is also applied
		// to the next string.
		SpannableString mFactLegString = new SpannableString("值机 (A/F/J/W/Y) - 坤翔");
		mFactLegString.setSpan(fcs,15,19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mFactLegTextView.setText(mFactLegString);
		
		SpannableString mHasgetString = new SpannableString("订座 (A/F/J/W/Y) - 收益");
		mHasgetString.setSpan(fcs,15,19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFactLeg.setText(mHasgetString);
		
		if((legInfo == null) || "".equals(legInfo.trim())){
			mMaxLeg.setText("暂无数据");
			mHasget.setText("暂无数据");
		}else{
			// legInfo is split on spaces. A token containing "C" puts its second "_" field into
			// mHasget; otherwise a token containing "B" fills mMaxLeg. A later matching token
			// overwrites an earlier one, and a token without "_" makes s[1] throw.
			String[] cabin = legInfo.split(" ");
			for(int i = 0, length = cabin.length;i<length;i++){
				if(cabin[i].contains("C")){
					String[] s = cabin[i].split("_");
					
					mHasget.setText(s[1]);
				}else if(cabin[i].contains("B")){
					String[] s = cabin[i].split("_");
					mMaxLeg.setText(s[1]);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flight_overview_menu_btn:
			//点击菜单
			mCallback.flightOverviewsMemuCallBack();
			break;
		case R.id.flight_crew_sum:
			//点击机组人员
			showCrewDialog("机组人员", pilotData);
			break;
			
		// The crew dialog's close button reaches this handler because showCrewDialog registers the
		// fragment as its listener.
		case  R.id.close_btn:
			dialog.cancel();
			break;
			
		case R.id.flight_overviews_zhongzhuan_info:
			Intent intent = new Intent(activity,TransferStatisticsActivity.class);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	//弹出机组人员
	private void showCrewDialog(String title,ArrayList<HashMap<String, String>> data) { 
		if(dialog ==  null){
			dialog = new AlertDialog.Builder(activity).create();
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_crew, null);
		Button closeBtn = (Button) layout.findViewById(R.id.close_btn);
		TextView crewText = (TextView) layout.findViewById(R.id.crews_text_title);
		crewText.setText(title);
		ListView crewsListView = (ListView) layout.findViewById(R.id.crew_list);
		SimpleAdapter adapter = new SimpleAdapter(activity, data, 
				R.layout.dialog_crew_item, 
				new String[]{"no", "name", "code", "phone"}, 
				new int[]{R.id.crew_no ,R.id.crew_name,R.id.crew_code,R.id.crew_phone});
		
		crewsListView.setAdapter(adapter);
		closeBtn.setOnClickListener(this);
		
		dialog.setContentView(layout);
       
       
    }
	
	//回调接口
	public interface FlightOverviewsCallBackInterface{
		public void flightOverviewsMemuCallBack();
	}
	
	
}
