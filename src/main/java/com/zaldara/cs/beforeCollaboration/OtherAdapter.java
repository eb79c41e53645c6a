/*
 * Renders pre-flight briefing rows for a list. Each BC_ItemContent's numeric showView picks one of
 * eight row shapes. Types 0 to 2 inflate fixed layouts and fill them: a category header, the
 * flight overview card and a completion button. Types 3 to 7 share one dynamic layout and build
 * grids of TextViews at draw time, from JSON strings on BCOverviewsAndInfo or from lists made by
 * BCUtil. A recycled dynamic row is emptied by resetDynamicView before it is refilled. The
 * completion button checks module statuses on the BeforeCollaborationInfo instance and either
 * warns or calls callBackCompleteInterface.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BCAnnexDialogListener;
import com.zaldara.cs.beforeCollaboration.object.BCStaticVariables;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;
import com.zaldara.cs.beforeCollaboration.object.CallBackCompleteInterface;
import com.zaldara.cs.beforeCollaboration.object.CallBackOpenEBookInterface;
import com.zaldara.cs.beforeCollaboration.object.PilotDataListener;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter over data; getItemViewType and getViewTypeCount must agree so that ListView only
 * hands back a recycled view of the same row type.
 */
public class OtherAdapter extends BaseAdapter {
	
	/**
	 * Rows in display order; position in the list is also the row id. Each item's showView must
	 * hold a decimal number from 0 to 7, because getItemViewType parses it with Integer.valueOf.
	 */
	public ArrayList<BC_ItemContent> data = new ArrayList<BC_ItemContent>();
	/**
	 * Owner for the warning dialog, and passed on to the crew and attachment click listeners.
	 */
	private BCMainActivity activity;
	/**
	 * Used to inflate layouts, build the TextViews and LinearLayouts created at draw time, and
	 * read screen density.
	 */
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Called from the completion button only when no flight still has a module in status 3, 4 or
	 * 5, so it must be set before the user can press the button.
	 */
	public CallBackCompleteInterface callBackCompleteInterface;
	/**
	 * Handed to each attachment listener when a title-and-description row is drawn. A listener
	 * keeps the value it was given at that moment, so setting this field later does not reach rows
	 * already drawn.
	 */
	public CallBackOpenEBookInterface openEBookCallBackInterface;
	
	/**
	 * Takes the LayoutInflater from the context once, so every getView call reuses it.
	 */
	public OtherAdapter(Context context,BCMainActivity activity) {
		this.context = context;
		this.activity = activity;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id because items carry no stable key of their own.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is the parsed showView string, so "3" gives 3. A value that is not a number
		// throws NumberFormatException here, before any view is built.
		return Integer.valueOf(data.get(position).showView);
	}
	
	/**
	 * The eight types getView handles: Android expects every value from getItemViewType to be at
	 * least 0 and below this count, whichever types the current data holds.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is selectable or clickable as a list item. Buttons and click listeners set on
		// child views inside a row still receive clicks.
		return false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Inflates the layout for the row's type on first use. On reuse it clears the dynamic
	 * container for types 3 to 7, then hands the view to the builder for that type. Types 0 to 2
	 * only set text, visibility or a listener on fixed children, so overwriting them is enough.
	 * Types 3 to 7 add child views on every call, so the old ones must be removed first.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String showView = data.get(position).showView;
		int type = getItemViewType(position);
		// Types 3 to 7 all inflate the same dynamic layout. Their builders differ only in what
		// they add to its container and how they set the attachment area.
		if (convertView == null) {
			switch (type) {
			case 0: {
				convertView = mInflater.inflate(R.layout.bc_item_category, parent, false);
				String category = data.get(position).module;
				return getCategoryView(category, convertView, position);
			}
			case 1: {
				convertView = mInflater.inflate(R.layout.bc_item_overviews, parent, false);
				return this.getOverviews(data.get(position).bcOverviewsAndInfo, convertView);
			}
			case 2: {
				convertView = mInflater.inflate(R.layout.bc_item_complete, parent, false);
				return this.getCompleteView(convertView);
			}
			case 3: {
				convertView = mInflater.inflate(R.layout.bc_item_dynamic, parent ,false);
				return getPassengerProfile(data.get(position).hadattachment, data.get(position).bcOverviewsAndInfo, convertView);
			}
			case 4:{
				convertView = mInflater.inflate(R.layout.bc_item_dynamic, parent ,false);
				return getCabinCount(data.get(position).hadattachment, data.get(position).bcOverviewsAndInfo, convertView);
			}
			case 5:{
				convertView = mInflater.inflate(R.layout.bc_item_dynamic, parent ,false);
				return getTitleAndDescription(data.get(position), convertView);
			}
			case 6:{
				convertView = mInflater.inflate(R.layout.bc_item_dynamic, parent ,false);
				return getTransferInfo(data.get(position).bcOverviewsAndInfo, convertView, data.get(position).dataType);
			}
			case 7:{
				convertView = mInflater.inflate(R.layout.bc_item_dynamic, parent ,false);
				return getServiceOrder(data.get(position).bcOverviewsAndInfo, convertView, data.get(position).dataType);
			}
			}
		} else {
			// A reused view already has the right layout for its type, because Android only hands
			// back a view from the same type bucket.
			switch (type) {
			case 0 :{
				String category = data.get(position).module;
				return getCategoryView(category, convertView, position);
			}
			case 1:{
				return this.getOverviews(data.get(position).bcOverviewsAndInfo, convertView);
			}
			case 2: {
				return this.getCompleteView(convertView);
			}
			// Without the reset, each redraw would add another grid under the previous one in the
			// same container.
			case 3:
				convertView = resetDynamicView(convertView);
				return this.getPassengerProfile(data.get(position).hadattachment, data.get(position).bcOverviewsAndInfo, convertView);
			case 4:
				convertView = resetDynamicView(convertView);
				return this.getCabinCount(data.get(position).hadattachment, data.get(position).bcOverviewsAndInfo, convertView);
			case 5:{
				convertView = resetDynamicView(convertView);
				return this.getTitleAndDescription(data.get(position), convertView);
			}
			case 6: {
				convertView = resetDynamicView(convertView);
				return this.getTransferInfo(data.get(position).bcOverviewsAndInfo, convertView, data.get(position).dataType);
			}
			case 7: {
				convertView = resetDynamicView(convertView);
				return this.getServiceOrder(data.get(position).bcOverviewsAndInfo, convertView, data.get(position).dataType);
			}
			}
			
		}
		// Reached only when the type falls outside 0 to 7, since every case above returns.
		return null;
	}
	
	private View getCategoryView(String category, View convertView, int position) {
		TextView bc_item_category_tv = (TextView) convertView.findViewById(R.id.bc_item_category_tv);
		bc_item_category_tv.setText(category);
		return convertView;
	}
	
	/**
	 * Fills the flight card from one BCOverviewsAndInfo. Every optional part sets its visibility
	 * in both branches, because a recycled card may still show the state left by another flight.
	 */
	private View getOverviews(BCOverviewsAndInfo bcOverviewsAndInfo, View convertView) {
		TextView bc_item_flightoverviewinfo_fltNo = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_fltNo);
		bc_item_flightoverviewinfo_fltNo.setText(bcOverviewsAndInfo.fltNo);
		
		ImageView bc_item_flightoverviewinfo_upgradeFlag = (ImageView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_upgradeFlag);
		// Only the exact string "Y" shows the upgrade icon. Null, "y" or any other value hides it.
		if ("Y".equals(bcOverviewsAndInfo.upgradeFlag)) {
			bc_item_flightoverviewinfo_upgradeFlag.setVisibility(View.VISIBLE);
		} else {
			bc_item_flightoverviewinfo_upgradeFlag.setVisibility(View.GONE);
		}
		
		TextView bc_item_flightoverviewinfo_depTOarr = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_depTOarr);
		bc_item_flightoverviewinfo_depTOarr.setText(bcOverviewsAndInfo.depName + "至" + bcOverviewsAndInfo.arrName);
		
		TextView bc_item_flightoverviewinfo_planeType = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_planeType);
		bc_item_flightoverviewinfo_planeType.setText("机型：" + bcOverviewsAndInfo.planeType);
		
		TextView bc_item_flightoverviewinfo_planeId = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_planeId);
		bc_item_flightoverviewinfo_planeId.setText("机尾号：" + bcOverviewsAndInfo.planeId);
		
		TextView bc_item_flightoverviewinfo_boardTime = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_boardTime);
		bc_item_flightoverviewinfo_boardTime.setText("登机时间：" + bcOverviewsAndInfo.boardTime);
		
		// The crew count is the size of the list BCUtil builds, and the same list goes to the
		// click listener. The number shown therefore always matches what the listener holds.
		ArrayList<HashMap<String, String>> pilotData = BCUtil.initPilotData(bcOverviewsAndInfo); 
		TextView bc_item_flightoverviewinfo_crewInfo = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_crewInfo);
		bc_item_flightoverviewinfo_crewInfo.setText("机组：" + pilotData.size() + "人");
		bc_item_flightoverviewinfo_crewInfo.setOnClickListener(new PilotDataListener(pilotData, activity));
		
		TextView bc_item_flightoverviewinfo_shareCode = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_shareCode);
		bc_item_flightoverviewinfo_shareCode.setText("代码共享：" + bcOverviewsAndInfo.shareCode);
		
		TextView bc_item_flightoverviewinfo_dep = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_dep);
		bc_item_flightoverviewinfo_dep.setText(bcOverviewsAndInfo.depName + "(" + bcOverviewsAndInfo.dep + ")");
		
		TextView bc_item_flightoverviewinfo_depWeather = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_depWeather);
		// Departure and arrival weather are formatted by BCUtil with the context.
		String weather = BCUtil.extraWeathers(context, bcOverviewsAndInfo.depWeather);
		bc_item_flightoverviewinfo_depWeather.setText(weather);
		
		TextView bc_item_flightoverviewinfo_schDepTime = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_schDepTime);
		// The weather variable is reused here to hold formatted schedule times, not weather.
		weather = CalendarUtil.correctMM_ddDate(bcOverviewsAndInfo.schDepTime);
		bc_item_flightoverviewinfo_schDepTime.setText(weather);
		
		TextView bc_item_flightoverviewinfo_depTimedif = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_depTimedif);
		bc_item_flightoverviewinfo_depTimedif.setText(bcOverviewsAndInfo.depTimedif);
		
		TextView bc_item_flightoverviewinfo_depStandInfo = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_depStandInfo);
		bc_item_flightoverviewinfo_depStandInfo.setText(bcOverviewsAndInfo.depStandInfo);
		
		TextView bc_item_flightoverviewinfo_depGateInfo = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_depGateInfo);
		bc_item_flightoverviewinfo_depGateInfo.setText(bcOverviewsAndInfo.depGateInfo);
		
		TextView bc_item_flightoverviewinfo_arr = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_arr);
		bc_item_flightoverviewinfo_arr.setText(bcOverviewsAndInfo.arrName + "(" + bcOverviewsAndInfo.arr + ")");
		
		TextView bc_item_flightoverviewinfo_arrWeather = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_arrWeather);
		weather = BCUtil.extraWeathers(context, bcOverviewsAndInfo.arrWeather);
		bc_item_flightoverviewinfo_arrWeather.setText(weather);
		
		TextView bc_item_flightoverviewinfo_schArrTime = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_schArrTime);
		weather = CalendarUtil.correctMM_ddDate(bcOverviewsAndInfo.schArrTime);
		bc_item_flightoverviewinfo_schArrTime.setText(weather);
		
		TextView bc_item_flightoverviewinfo_arrTimedif = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_arrTimedif);
		bc_item_flightoverviewinfo_arrTimedif.setText(bcOverviewsAndInfo.arrTimedif);
		
		TextView bc_item_flightoverviewinfo_arrStandInfo = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_arrStandInfo);
		bc_item_flightoverviewinfo_arrStandInfo.setText(bcOverviewsAndInfo.arrStandInfo);
		
		TextView bc_item_flightoverviewinfo_delayReason_tv = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_delayReason_tv);
		TextView bc_item_flightoverviewinfo_delayReason = (TextView) convertView.findViewById(R.id.bc_item_flightoverviewinfo_delayReason);
		// The delay label and its value appear or hide together, and only when CharValidator
		// accepts the reason text.
		if (CharValidator.isValidate(bcOverviewsAndInfo.delayReason)) {
			bc_item_flightoverviewinfo_delayReason_tv.setVisibility(View.VISIBLE);
			bc_item_flightoverviewinfo_delayReason.setVisibility(View.VISIBLE);
			bc_item_flightoverviewinfo_delayReason.setText(bcOverviewsAndInfo.delayReason);
		} else {
			bc_item_flightoverviewinfo_delayReason_tv.setVisibility(View.GONE);
			bc_item_flightoverviewinfo_delayReason.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Sets a fresh click listener on every draw, replacing any listener left on a recycled button.
	 */
	private View getCompleteView(View convertView) {
		Button bc_item_complete_bt = (Button) convertView.findViewById(R.id.bc_item_complete_bt);
		bc_item_complete_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads flightList and the itemStatus map from the object newInstance returns. The
				// check runs at click time, so it sees statuses as they stand when the button is
				// pressed.
				BeforeCollaborationInfo cache = BeforeCollaborationInfo.newInstance();
				String flightLegContent = "";
				// Walks flights in list order and stops at the first flight whose moduleStatus
				// contains 3, 4 or 5. Only that one flight is named in the warning, even if
				// several match.
				for (int i=0; i<cache.flightList.size(); i++) {
					BCPreFlightInfo bcPreFlightInfo = cache.itemStatus.get(cache.flightList.get(i).flightLegContent);
					// contains works on the status text, so these tests match a single digit
					// anywhere in moduleStatus.
					if (bcPreFlightInfo.moduleStatus.contains("3") || 
						     bcPreFlightInfo.moduleStatus.contains("4") || 
						     bcPreFlightInfo.moduleStatus.contains("5")) {
						// The message names the flight with a fixed prefix before fltNo, then
						// departure and arrival names joined by a dash.
						flightLegContent = "CZ" + cache.flightList.get(i).fltNo + " " + cache.flightList.get(i).depName + "-" + cache.flightList.get(i).arrName;
						break;
					}
				}
				// An empty string means the loop found no flight with pending modules, so
				// completion goes ahead.
				if (flightLegContent.length() > 0) {
					Dialog dialog = new AlertDialog.Builder(activity).setTitle("警告").setMessage(flightLegContent + "有未完成浏览的项目").setNegativeButton("OK", null).create();
	                dialog.show();
				} else {
					callBackCompleteInterface.clickComplete();
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Builds a four-row grid from the bookAndCheckinInfo object inside bookingStaticsInfo: a
	 * header row, then booking, checked-in and not-checked-in rows. If parsing fails, it shows a
	 * single message instead.
	 */
	private View getPassengerProfile(boolean hadattachment, BCOverviewsAndInfo bcOverviewsAndInfo, View convertView) {
		// StringBuilder turns a null field into the text "null". That text is not a JSON object,
		// so parsing falls into the catch and the default message is shown.
		StringBuilder bookingStaticsInfo = new StringBuilder();
		bookingStaticsInfo.append(bcOverviewsAndInfo.bookingStaticsInfo);
		LogUtil.i("bc","bcOverviewsAndInfo.bookingStaticsInfo "+bcOverviewsAndInfo.bookingStaticsInfo);
		JSONObject bookAndCheckinInfo_jsonObject = null;
		String booking = null;
		String checkined = null;
		String unCheckined = null;
		ArrayList<String> data = new ArrayList<String>();
		// The blank first entry is the empty top-left corner cell of the grid.
		data.add("");
		try {
			bookAndCheckinInfo_jsonObject = new JSONObject(bookingStaticsInfo.toString());
			// getJSONObject throws when the key is missing or is not an object. The catch treats
			// that the same as unparsable text.
			bookAndCheckinInfo_jsonObject = bookAndCheckinInfo_jsonObject.getJSONObject("bookAndCheckinInfo");
			booking = bookAndCheckinInfo_jsonObject.optString("booking", "");
			checkined = bookAndCheckinInfo_jsonObject.optString("checkIned", "");
			unCheckined = bookAndCheckinInfo_jsonObject.optString("unCheckined", "");
		} catch (JSONException e1) {
			// Parses the whole string a second time, only to read an optional errorInfo message.
			// If the text is still unparsable, the fixed default message is used.
			e1.printStackTrace();
			JSONObject error_jsonObject = null;
			try {
				error_jsonObject = new JSONObject(bookingStaticsInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String errorInfo = error_jsonObject != null
					? error_jsonObject.optString("errorInfo", "无旅客概况数据")
					: "无旅客概况数据";
			
			TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
			bc_item_dynamic_tv.setText("旅客概况");
	
			LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so the 22-pixel indent looks different on screens of
			// different density.
			layoutParams.setMargins(22, 5, 0, 5);
			bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
			
			
			TextView errorInfo_tv = new TextView(context);
			errorInfo_tv.setLayoutParams(layoutParams);
			errorInfo_tv.setGravity(Gravity.LEFT);
			errorInfo_tv.setTextColor(Color.BLACK);
			errorInfo_tv.setTextSize(16);
			errorInfo_tv.setText(errorInfo);
			bc_item_dynamic_ll.addView(errorInfo_tv);
			
			LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
			// The attachment area is shown or hidden to match hadattachment.
			if (!hadattachment) {
				bc_item_attachment_ll.setVisibility(View.GONE);
			} else {
				bc_item_attachment_ll.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		// Only the booking string decides the columns. Each of its six slash-separated slots that
		// is not "*" adds one header. The string must split into at least six parts, or indexing
		// past the end throws.
		String[] array_booking = booking.split("/");
		int colunm = 1;
		if (!"*".equals(array_booking[0])) {
			data.add("明珠头等舱");
			colunm++;
		}
		if (!"*".equals(array_booking[1])) {
			data.add("头等舱");
			colunm++;
		}
		if (!"*".equals(array_booking[2])) {
			data.add("公务舱");
			colunm++;
		}
		if (!"*".equals(array_booking[3])) {
			data.add("明珠经济舱");
			colunm++;
		}
		if (!"*".equals(array_booking[4])) {
			data.add("经济舱");
			colunm++;
		}
		if (!"*".equals(array_booking[5])) {
			data.add("合计");
			colunm++;
		}
		
		// Each row is a label from BOOKINGSTATICSINFO followed by what parseCabin appends for that
		// string. The grid below reads these entries strictly in order.
		data.add(BCStaticVariables.BOOKINGSTATICSINFO.get("booking"));
		data = BCUtil.parseCabin(data, booking);
		data.add(BCStaticVariables.BOOKINGSTATICSINFO.get("checkined"));
		data = BCUtil.parseCabin(data, checkined);
		data.add(BCStaticVariables.BOOKINGSTATICSINFO.get("unCheckined"));
		data = BCUtil.parseCabin(data, unCheckined);
		
		TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
		bc_item_dynamic_tv.setText("旅客概况");

		LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
		final float desity = context.getResources().getDisplayMetrics().density;  
		// The grid width is 820 dp converted to pixels, so at density 2.0 it is 1640 pixels.
		int maxWidth = (int) (820 * desity);  
		bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
		// The four rows are the header, booking, checked-in and not-checked-in rows.
		LinearLayout[] linearlayout = new LinearLayout[4];
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(22, 5, 0, 5);
		// Each cell is one eighth of maxWidth: 205 pixels at density 2.0. Up to seven columns fit
		// inside the 820 dp width.
		LayoutParams layoutParams_tx = new LayoutParams(maxWidth / 8, LayoutParams.WRAP_CONTENT);
		
		int index = 0;
		// Reads 4 × colunm entries from data in order, one row after another. With colunm 6 that
		// is 24 entries, so data must hold at least that many.
		for (int i=0;i<4;i++) {
			linearlayout[i] = new LinearLayout(context);
			linearlayout[i].setLayoutParams(layoutParams);
			linearlayout[i].setOrientation(LinearLayout.HORIZONTAL);
			
			TextView[] textViews_ = new TextView[colunm];
			for (int j=0; j<colunm; j++) {
				textViews_[j] = new TextView(context);
				textViews_[j].setLayoutParams(layoutParams_tx);
				textViews_[j].setGravity(Gravity.LEFT);
				textViews_[j].setTextColor(Color.BLACK);
				textViews_[j].setTextSize(16);
				textViews_[j].setText(data.get(index));
				index++;
				linearlayout[i].addView(textViews_[j]);
			}
			bc_item_dynamic_ll.addView(linearlayout[i]);
		}

		LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
		// On success the attachment area follows hadattachment exactly as in the error path. No
		// click listener is attached here.
		if (!hadattachment) {
			bc_item_attachment_ll.setVisibility(View.GONE);
		} else {
			bc_item_attachment_ll.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Builds the same kind of grid as the passenger profile, but with eight rows: a header plus
	 * seven passenger-category counts from the cabinStaticsInfo object.
	 */
	private View getCabinCount(boolean hadattachment, BCOverviewsAndInfo bcOverviewsAndInfo, View convertView) {
		StringBuilder cabinStaticsInfo = new StringBuilder();
		cabinStaticsInfo.append(bcOverviewsAndInfo.cabinStaticsInfo);
		JSONObject cabinStaticsInfo_jsonObject = null;
		String goldCard = null;
		String silverCard = null;
		String ordinaryCard = null;
		String ordinaryPsg = null;
		String companyLeader = null;
		String VIP = null;
		String VVIP = null;
		ArrayList<String> data = new ArrayList<String>();
		// The blank corner cell of the header row.
		data.add("");
		try {
			cabinStaticsInfo_jsonObject = new JSONObject(cabinStaticsInfo.toString());
			// A missing or non-object cabinStaticsInfo key goes to the catch, like unparsable
			// text.
			cabinStaticsInfo_jsonObject = cabinStaticsInfo_jsonObject.getJSONObject("cabinStaticsInfo");
			goldCard = cabinStaticsInfo_jsonObject.optString("goldCardSum", "");
			silverCard = cabinStaticsInfo_jsonObject.optString("silverCardSum", "");
			ordinaryCard = cabinStaticsInfo_jsonObject.optString("ordinaryCardSum", "");
			ordinaryPsg = cabinStaticsInfo_jsonObject.optString("ordinaryPsgSum", "");
			companyLeader = cabinStaticsInfo_jsonObject.optString("companyLeaderSum", "");
			VIP = cabinStaticsInfo_jsonObject.optString("VIPSum", "");
			VVIP = cabinStaticsInfo_jsonObject.optString("VVIPSum", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
			JSONObject error_jsonObject = null;
			try {
				error_jsonObject = new JSONObject(cabinStaticsInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String errorInfo = error_jsonObject != null
					? error_jsonObject.optString("errorInfo", "无舱位统计数据")
					: "无舱位统计数据";
			
			TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
			bc_item_dynamic_tv.setText("舱位统计");
	
			LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(22, 5, 0, 5);
			bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
			
			
			TextView errorInfo_tv = new TextView(context);
			errorInfo_tv.setLayoutParams(layoutParams);
			errorInfo_tv.setGravity(Gravity.LEFT);
			errorInfo_tv.setTextColor(Color.BLACK);
			errorInfo_tv.setTextSize(16);
			errorInfo_tv.setText(errorInfo);
			bc_item_dynamic_ll.addView(errorInfo_tv);
			
			LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
			if (!hadattachment) {
				bc_item_attachment_ll.setVisibility(View.GONE);
			} else {
				bc_item_attachment_ll.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		// The gold-card string alone decides which cabin columns appear, and every other category
		// row shares those columns. It must split on "/" into at least six parts.
		String[] array_booking = goldCard.split("/");
		int colunm = 1;
		if (!"*".equals(array_booking[0])) {
			data.add("明珠头等舱");
			colunm++;
		}
		if (!"*".equals(array_booking[1])) {
			data.add("头等舱");
			colunm++;
		}
		if (!"*".equals(array_booking[2])) {
			data.add("公务舱");
			colunm++;
		}
		if (!"*".equals(array_booking[3])) {
			data.add("明珠经济舱");
			colunm++;
		}
		if (!"*".equals(array_booking[4])) {
			data.add("经济舱");
			colunm++;
		}
		if (!"*".equals(array_booking[5])) {
			data.add("合计");
			colunm++;
		}
		
		// Labels come from CABINSTATICSINFO. Each label and the entries parseCabin adds for that
		// category must fill one row, so data holds 8 × colunm entries in all.
		data.add(BCStaticVariables.CABINSTATICSINFO.get("goldCard"));
		data = BCUtil.parseCabin(data, goldCard);
		data.add(BCStaticVariables.CABINSTATICSINFO.get("silverCard"));
		data = BCUtil.parseCabin(data, silverCard);
		data.add(BCStaticVariables.CABINSTATICSINFO.get("ordinaryCard"));
		data = BCUtil.parseCabin(data, ordinaryCard);
		data.add(BCStaticVariables.CABINSTATICSINFO.get("ordinaryPsg"));
		data = BCUtil.parseCabin(data, ordinaryPsg);
		data.add(BCStaticVariables.CABINSTATICSINFO.get("companyLeader"));
		data = BCUtil.parseCabin(data, companyLeader);
		data.add(BCStaticVariables.CABINSTATICSINFO.get("VIP"));
		data = BCUtil.parseCabin(data, VIP);
		data.add(BCStaticVariables.CABINSTATICSINFO.get("VVIP"));
		data = BCUtil.parseCabin(data, VVIP);
		
		
		TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
		bc_item_dynamic_tv.setText("舱位统计");

		LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
		final float desity = context.getResources().getDisplayMetrics().density;  
		int maxWidth = (int) (820 * desity);  
		bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
		// one header row plus one row per statistic
		LinearLayout[] linearlayout = new LinearLayout[8];
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(22, 5, 0, 5);
		// Same one-eighth cell width as the passenger grid, so these cells line up with it.
		LayoutParams layoutParams_tx = new LayoutParams(maxWidth / 8, LayoutParams.WRAP_CONTENT);
		
		int index = 0;
		// Cells are centred here, while the passenger grid aligns its cells left.
		for (int i=0;i<8;i++) {
			linearlayout[i] = new LinearLayout(context);
			linearlayout[i].setLayoutParams(layoutParams);
			linearlayout[i].setOrientation(LinearLayout.HORIZONTAL);
			
			TextView[] textViews_ = new TextView[colunm];
			for (int j=0; j<colunm; j++) {
				textViews_[j] = new TextView(context);
				textViews_[j].setLayoutParams(layoutParams_tx);
				textViews_[j].setGravity(Gravity.CENTER);
				textViews_[j].setTextColor(Color.BLACK);
				textViews_[j].setTextSize(16);
				textViews_[j].setText(data.get(index));
				index++;
				linearlayout[i].addView(textViews_[j]);
			}
			bc_item_dynamic_ll.addView(linearlayout[i]);
		}
		
		LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
		if (!hadattachment) {
			bc_item_attachment_ll.setVisibility(View.GONE);
		} else {
			bc_item_attachment_ll.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Lists each sub-item's title in bold and its description below it, skipping parts
	 * CharValidator rejects. It then gathers the sub-items' attachments behind one clickable area.
	 */
	private View getTitleAndDescription(BC_ItemContent bc_itemContent, View convertView) {
		TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
		bc_item_dynamic_tv.setText(bc_itemContent.dataType);
		
		LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
		bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
		// The arrays are sized from the item's own counts. title_number must be at least the
		// number of sub-items with a valid title, and description_number at least the number with
		// a valid description, or the fill loop runs past the end.
		TextView[] textViews_title = new TextView[bc_itemContent.title_number];
		TextView[] textViews_description = new TextView[bc_itemContent.description_number];
		
		// Shared by every title and description TextView, with the same 22-pixel margins as the
		// other dynamic rows.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(22, 5, 0, 5);
		int title_number = 0;
		int description_number = 0;
		int size = bc_itemContent.itemSub.size();
		int i = 0;
		// The local counters index the arrays and only advance when a view is added, so skipped
		// parts leave no gaps.
		for (i=0; i<size; i++) {
			if (CharValidator.isValidate(bc_itemContent.itemSub.get(i).title)) {
				textViews_title[title_number] = new TextView(context);
				textViews_title[title_number].setLayoutParams(layoutParams);
				textViews_title[title_number].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textViews_title[title_number].setTextColor(Color.BLACK);
				textViews_title[title_number].setTextSize(16);
				textViews_title[title_number].setText(bc_itemContent.itemSub.get(i).title);
				textViews_title[title_number].getPaint().setFakeBoldText(true);  
				bc_item_dynamic_ll.addView(textViews_title[title_number]);
				title_number++;
			}
			if (CharValidator.isValidate(bc_itemContent.itemSub.get(i).description)) {
				textViews_description[description_number] = new TextView(context);
				textViews_description[description_number].setLayoutParams(layoutParams);
				textViews_description[description_number].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textViews_description[description_number].setTextColor(Color.BLACK);
				textViews_description[description_number].setTextSize(16);
				textViews_description[description_number].setText(bc_itemContent.itemSub.get(i).description);
				bc_item_dynamic_ll.addView(textViews_description[description_number]);
				description_number++;
			}
		}
		
		LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
		// The attachment area shows only when hadattachment is set. Its listener is replaced on
		// each draw with the current list.
		if (bc_itemContent.hadattachment) {
			bc_item_attachment_ll.setVisibility(View.VISIBLE);
			int annexSize = bc_itemContent.itemSub.size();
			ArrayList<BCAnnex> list = new ArrayList<BCAnnex>();
			for (i=0; i<annexSize; i++) {
				// Only sub-items whose annexList passes CharValidator add their attachments. The
				// combined list keeps sub-item order.
				if (CharValidator.isValidate(bc_itemContent.itemSub.get(i).annexList)) {
					list.addAll(bc_itemContent.itemSub.get(i).annexList);
				}
			}
			// The listener receives the row's dataType as its title, the merged attachment list,
			// this adapter and the e-book callback as it stands now.
			bc_item_attachment_ll.setOnClickListener(new BCAnnexDialogListener(bc_itemContent.dataType, list, activity,OtherAdapter.this,context,openEBookCallBackInterface));
		} else {
			bc_item_attachment_ll.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Shows a two-by-three table of transfer counts: three labels over three values. The
	 * attachment area is always hidden.
	 */
	private View getTransferInfo(
			BCOverviewsAndInfo bcOverviewsAndInfo,
			View convertView, String dataType) {
		// A null transferInfo becomes the text "null" and ends in the fixed default message.
		StringBuilder transferInfo = new StringBuilder();
		transferInfo.append(bcOverviewsAndInfo.transferInfo);
		JSONObject transferStaticInfo_jsonObject = null;
		String transferFlight = null;
		String transferPsg = null;
		String transferDealyPsg = null;
		ArrayList<String> data = new ArrayList<String>();
		try {
			transferStaticInfo_jsonObject = new JSONObject(transferInfo.toString());
			transferStaticInfo_jsonObject = transferStaticInfo_jsonObject.getJSONObject("transferStaticInfo");
			transferFlight = transferStaticInfo_jsonObject.optString("transferFlightSum", "");
			transferPsg = transferStaticInfo_jsonObject.optString("transferPsgSum", "");
			transferDealyPsg = transferStaticInfo_jsonObject.optString("transferDelayPsg", "");
		} catch (JSONException e1) {
			// On failure the header is fixed transfer-statistics text. On success it is dataType.
			e1.printStackTrace();
			JSONObject error_jsonObject = null;
			try {
				error_jsonObject = new JSONObject(transferInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String errorInfo = error_jsonObject != null
					? error_jsonObject.optString("errorInfo", "无中转统计数据")
					: "无中转统计数据";
			
			TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
			bc_item_dynamic_tv.setText("中转统计");
	
			LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(22, 5, 0, 5);
			bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
			
			
			TextView errorInfo_tv = new TextView(context);
			errorInfo_tv.setLayoutParams(layoutParams);
			errorInfo_tv.setGravity(Gravity.LEFT);
			errorInfo_tv.setTextColor(Color.BLACK);
			errorInfo_tv.setTextSize(16);
			errorInfo_tv.setText(errorInfo);
			bc_item_dynamic_ll.addView(errorInfo_tv);
			
			LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
			// Hidden in both paths, since transfer rows never carry attachments.
			bc_item_attachment_ll.setVisibility(View.GONE);
			return convertView;
		}
		
		// Order matters: the first three entries fill the label row and the last three the value
		// row, in matching columns.
		data.add(BCStaticVariables.TRANSFERINFO.get("transferFlight"));
		data.add(BCStaticVariables.TRANSFERINFO.get("transferPsg"));
		data.add(BCStaticVariables.TRANSFERINFO.get("transferDelayPsg"));
		data.add(transferFlight);
		data.add(transferPsg);
		data.add(transferDealyPsg);
		
		LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
		bc_item_attachment_ll.setVisibility(View.GONE);
				
		TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
		bc_item_dynamic_tv.setText(dataType);

		LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
		bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
		// Two rows of three cells each, six entries in all.
		LinearLayout[] linearlayout = new LinearLayout[2];
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(22, 5, 0, 5);
		final float desity = context.getResources().getDisplayMetrics().density;  
		int maxWidth = (int) (820 * desity);  
		// Cells are one sixth of maxWidth here, wider than the one-eighth cells used elsewhere,
		// since only three columns are shown.
		LayoutParams layoutParams_tx = new LayoutParams(maxWidth / 6, LayoutParams.WRAP_CONTENT);
		int index = 0;
		for (int i=0;i<2;i++) {
			linearlayout[i] = new LinearLayout(context);
			linearlayout[i].setLayoutParams(layoutParams);
			linearlayout[i].setOrientation(LinearLayout.HORIZONTAL);
			
			TextView[] textViews_ = new TextView[3];
			for (int j=0; j<3; j++) {
				textViews_[j] = new TextView(context);
				textViews_[j].setLayoutParams(layoutParams_tx);
				textViews_[j].setGravity(Gravity.CENTER);
				textViews_[j].setTextColor(Color.BLACK);
				textViews_[j].setTextSize(16);
				textViews_[j].setText(data.get(index));
				index++;
				textViews_[j].getWidth();
				linearlayout[i].addView(textViews_[j]);
			}
			bc_item_dynamic_ll.addView(linearlayout[i]);
		}
		
		return convertView;
	}
	
	/**
	 * Picks a BCUtil builder by dataType among three fixed names. Any other dataType leaves data
	 * empty and shows the no-data message.
	 */
	private View getServiceOrder(BCOverviewsAndInfo bcOverviewsAndInfo, View convertView, String dataType) {
		ArrayList<String> data = new ArrayList<String>();
		// dataType must not be null, because equals is called on it.
		if (dataType.equals("服务单")) {
			data = BCUtil.initServiceStaticsInfo(data, bcOverviewsAndInfo);
		} else if (dataType.equals("特殊旅客")) {
			data = BCUtil.initSpecialPsgInfo(data, bcOverviewsAndInfo);
		} else if (dataType.equals("特殊餐食")) {
			data = BCUtil.initSpecialMealInfo(data, bcOverviewsAndInfo);
		}
		// A size of 0 means no data at all. A size of 1 is taken as a single message to show. Two
		// or more entries are laid out as header and value pairs.
		int size = data.size();
		if (size != 1 && size != 0) {
			LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
			bc_item_attachment_ll.setVisibility(View.GONE);
					
			TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
			bc_item_dynamic_tv.setText(dataType);
	
			LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
			bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
			
			final float desity = context.getResources().getDisplayMetrics().density;
			int maxWidth = (int) (820 * desity);  
			// first half of data holds the headers, second half the values; six per row
			int line = data.size() / 2;
			int lineNumber = line / 6;
			if ((line % 6) != 0) {
				lineNumber = lineNumber + 1;
			}
			LinearLayout[] linearlayout = new LinearLayout[lineNumber];
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(22, 5, 0, 5);
			
			LayoutParams layoutParams_tx = new LayoutParams(maxWidth / 8, LayoutParams.WRAP_CONTENT);
			
			// index walks the headers from 0, and index_data_2 walks the values from the midpoint.
			// With 16 entries the values start at 8.
			int index = 0;
			int index_data_2 = 0;
			if (((data.size() / 2) > 0) ) {
				index_data_2 = data.size() / 2;
			}
			for (int i=0;i<lineNumber;i++) {
				linearlayout[i] = new LinearLayout(context);
				linearlayout[i].setLayoutParams(layoutParams);
				linearlayout[i].setOrientation(LinearLayout.HORIZONTAL);
				
				// Sized to data.size(), which is always enough for the six cells per row, and
				// reused for the value row.
				TextView[] textViews_ = new TextView[data.size()];
				int textViewSize = 0;
				// Every row holds six cells except the last, which holds the remainder. With 8
				// headers the second row holds 2: headers 6 and 7 over values 14 and 15.
				if (i != (lineNumber - 1)) {
					textViewSize = 6;
				} else {
					textViewSize = (line % 6) == 0 ? 6 : (line % 6);
				}
				for (int j=0; j<textViewSize; j++) {
					textViews_[j] = new TextView(context);
					textViews_[j].setLayoutParams(layoutParams_tx);
					textViews_[j].setGravity(Gravity.CENTER);
					textViews_[j].setTextColor(Color.BLACK);
					textViews_[j].setTextSize(16);
					textViews_[j].setText(data.get(index));
					index++;
					linearlayout[i].addView(textViews_[j]);
				}
				bc_item_dynamic_ll.addView(linearlayout[i]);
				// The header row is already in the container, so the array slot is reused to build
				// the matching value row beneath it.
				linearlayout[i] = new LinearLayout(context);
				linearlayout[i].setLayoutParams(layoutParams);
				linearlayout[i].setOrientation(LinearLayout.HORIZONTAL);
				// Uses the same textViewSize as the header row above, so each value sits under its
				// own header.
				for (int j=0; j<textViewSize; j++) {
					textViews_[j] = new TextView(context);
					textViews_[j].setLayoutParams(layoutParams_tx);
					textViews_[j].setGravity(Gravity.CENTER);
					textViews_[j].setTextColor(Color.BLACK);
					textViews_[j].setTextSize(16);
					textViews_[j].setText(data.get(index_data_2));
					index_data_2++;
					linearlayout[i].addView(textViews_[j]);
				}
				bc_item_dynamic_ll.addView(linearlayout[i]);
			}
		} else {
			TextView bc_item_dynamic_tv = (TextView) convertView.findViewById(R.id.bc_item_dynamic_tv);
			bc_item_dynamic_tv.setText(dataType);
	
			LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(22, 5, 0, 5);
			bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
			
			
			TextView errorInfo_tv = new TextView(context);
			errorInfo_tv.setLayoutParams(layoutParams);
			errorInfo_tv.setGravity(Gravity.LEFT);
			errorInfo_tv.setTextColor(Color.BLACK);
			errorInfo_tv.setTextSize(16);
			
			// A single entry is shown as it stands. An empty list shows a message built from
			// dataType.
			if (size == 1) {
				errorInfo_tv.setText(data.get(0));
			} else {
				errorInfo_tv.setText("无" + dataType + "数据");
			}
			bc_item_dynamic_ll.addView(errorInfo_tv);
			
			LinearLayout bc_item_attachment_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_attachment_ll);
			bc_item_attachment_ll.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Removes every child that an earlier render added to the dynamic container. The inflated
	 * title, container and attachment area stay in place for the type builders to refill.
	 */
	private View resetDynamicView(View convertView) {
		LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView.findViewById(R.id.bc_item_dynamic_ll);
		bc_item_dynamic_ll.removeAllViews();
		return convertView;
	}
}
