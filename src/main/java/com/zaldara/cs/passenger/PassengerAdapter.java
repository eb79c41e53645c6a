/*
 * Builds the rows of a passenger list from one mixed list, where each String entry is a seat-row
 * header and every other entry is rendered as a Passenger card. getView picks the layout by item
 * type and, for a recycled passenger row, runs reset before getChildView so nothing from the
 * previous passenger stays on screen. getChildView fills in the sub-leg, service orders, rating
 * counts, card and meal labels, work info, upgrade icons, photo and transfer details. A rating tap
 * changes passenger.popularityFlag, saves it, puts the passenger back into both datas and
 * SinglePassengerInfo's allDatas, and then redraws. The demo flag and the image settings come from
 * SharedPreferences.
 */
package com.zaldara.cs.passenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.passenger.detail.CallBackForCameraPicture;
import com.zaldara.cs.passenger.flightservice.ServiceOrderActivity;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.svc.download.ImageDownLoadService;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the passenger list: row group headers and passenger items.
 * 
 */
public class PassengerAdapter extends BaseAdapter {

	/** The image type settings. */
	private SharedPreferences imgSetting;

	/** The datas. */
	List<Object> datas = new ArrayList<Object>();

	/** The layout inflater. */
	LayoutInflater mInflater;
	
	/** The is demon. */
	boolean isDemon;
	
	/** The textViews_scc. */
	TextView[] textViews_scc =null;
	
	/** The textViews_oo. */
	TextView[] textViews_oo = null;
	
	/** The m toast. */
	private Toast mToast = null;

	/**
	 * Called when the mumiantongfei icon of a row is tapped, with that row's passenger and list
	 * position.
	 */
	private CallBackForCameraPicture callBackForCameraPicture;
	/**
	 * Instantiates a new passenger adapter.
	 * 
	 * @param c the context
	 * @param datas the row headers and passengers
	 * @param canPraise whether the user may rate passengers
	 * @param callBackForCameraPicture the camera picture callback
	 */
	public PassengerAdapter(Context c, List<Object> datas,boolean canPraise, CallBackForCameraPicture callBackForCameraPicture) {
		super();
		this.context = c;
		this.datas = datas;
		this.canPraise = canPraise;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The demo flag is read once here, so a later change to the stored isDemon value only
		// reaches adapters built afterwards. When it is set, getChildView passes each passenger to
		// PassengerUtil.repalceDatas and skips the photo block.
		SharedPreferences demonSharePreferences =
				context.getSharedPreferences("DEMONSTRATE_NAME",Context.MODE_PRIVATE);
		isDemon = demonSharePreferences.getBoolean("isDemon",false);
		this.callBackForCameraPicture = callBackForCameraPicture;
		// Maps four-letter meal codes to the Chinese labels that getChildView appends to the card
		// text. A code that is not a key here is shown as its raw four letters.
		specialMealMap = new HashMap<String, String>();
		specialMealMap.put("SPML", "特殊餐食");
		specialMealMap.put("AVML", "亚洲素食");
		specialMealMap.put("BBML", "婴儿/幼儿餐食");
		specialMealMap.put("BLML", "刺激性少/软餐食");
		specialMealMap.put("CHML", "儿童餐食");
		specialMealMap.put("DBML", "糖尿病餐食");
		specialMealMap.put("FPML", "水果餐食");
		specialMealMap.put("GFML", "无麸质餐食");
		specialMealMap.put("HFML", "高纤维餐食");
		specialMealMap.put("HNML", "印度餐食");
		specialMealMap.put("KSML", "犹太餐食");
		specialMealMap.put("LCML", "低卡路里餐食");
		specialMealMap.put("LFML", "低胆固醇无脂肪餐食");
		specialMealMap.put("LPML", "低蛋白质餐食");
		specialMealMap.put("LSML", "低钠无盐餐食");
		specialMealMap.put("MOML", "穆斯林餐食");
		specialMealMap.put("NLML", "无乳糖餐食");
		specialMealMap.put("NSML", "无盐餐食");
		specialMealMap.put("ORML", "东方餐食");
		specialMealMap.put("PRML", "低咖啡碱餐食");
		specialMealMap.put("RVML", "未煮过的素餐");
		specialMealMap.put("SFML", "海鲜餐食");
		specialMealMap.put("VGML", "西式素餐");
	}

	/**
	 * Filled lazily on the first passenger row bind and reused after that for its flightInfo
	 * origin and destination.
	 */
	SinglePassengerInfo cache = null;
	private Context context;
	private boolean canPraise;
	
	/**
	 * setData.
	 */
	public void setData(ArrayList<Object> datas){
		// Only swaps the list reference. The caller must call notifyDataSetChanged for the
		// ListView to redraw, although getCount and getItem read the new list right away.
		this.datas = datas;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// Must agree with the 0 and 1 returned by getItemViewType, so that the ListView recycles
		// header views and passenger views in separate pools and a header view never comes back as
		// convertView for a passenger position.
		return 2;
	}
	
	/**
	 * Judging view type.
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj =datas.get(position);
		// Any entry that is not a String counts as type 1 and is cast to Passenger in getView, so
		// the list may hold only Strings and Passengers.
		return obj instanceof String ? 0 : 1;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return datas.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		Object obj =datas.get(position);
		// Header rows are disabled, so they cannot be clicked or selected.
		return !(obj instanceof String);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returns false because isEnabled can be false, which makes the ListView ask isEnabled for
		// each position.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		Object obj =datas.get(position);
		// A null convertView means there is nothing to recycle, so the layout for this type is
		// inflated fresh and bound directly, without reset.
		if(convertView ==null ){
			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.passenger_group, null);
				String row = obj.toString();
				// The empty check comes first because substring(0, 1) on "" would throw. A leading
				// "U" or "u" is stripped, so "U12" becomes "12" and is shown as "12排".
				if (!row.equals("") && row.substring(0, 1).equalsIgnoreCase("U")) {
					row = row.substring(1, row.length());
				}
				view = getGroupView(row, convertView);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.passenger_main_list, null);
				view =getChildView((Passenger) obj, convertView, position);
			}
		}else{
			switch (type) {
			case 0:
				String row1 = obj.toString();
				if (!row1.equals("") && row1.substring(0, 1).equalsIgnoreCase("U")) {
					row1 = row1.substring(1, row1.length());
				}
				view = getGroupView(row1, convertView);
				break;
			case 1:
				// Passenger rows go through reset first so that listeners, icons and texts from
				// the previous passenger on this view are cleared. Header rows need no reset
				// because getGroupView rewrites their only text.
				view =getChildView((Passenger) obj, reset(convertView), position);
				break;
			}
		}
		

		return view;
	}

	
	/**
	 * Gets the group view.
	 * 
	 * @param row the row
	 * @param view the group view
	 * @return the group view
	 */
	public View getGroupView(String row, View view) {
		TextView tv1 = (TextView) view.findViewById(R.id.tview1_psg_group);
		// An empty row key gets the "未值机" label. Any other key gets "排" appended, for example "12"
		// becomes "12排".
		if ("".equals(row)) {
			tv1.setText("未值机");
		} else {
			tv1.setText(row + "排");
		}
		tv1.setClickable(false);
		return view;
	}

	
	/**
	 * Gets the child view.
	 * 
	 * @param passenger the passenger
	 * @param view the item view
	 * @param position the position
	 * @return the child view
	 */
	public View getChildView(final Passenger passenger, final View view, final int position) {
		
		if (isDemon) {
			// Runs before any passenger field is read, so everything below uses the data as it
			// stands after this call.
			PassengerUtil.repalceDatas(passenger);
		}
		
		// Fetched on every bind. Below it is only used to log the value stored under the
		// passenger's customerId.
		imgSetting = context.getSharedPreferences("imgType", Context.MODE_PRIVATE);
		
		
		// item图片
		ImageView psg_img_sex = (ImageView) view.findViewById(R.id.psg_list_img_sex);
		// item多卡图片
		ImageView psg_img_card = (ImageView) view.findViewById(R.id.psg_list_img_card);
				
		// 升舱图标
		ImageView psg_lisg_upgrade = (ImageView) view.findViewById(R.id.psg_lisg_upgrade);
		// This only ever makes the icon visible. On a recycled row, reset has hidden it
		// beforehand, so a passenger without the "Y" flag shows no icon.
		if ("Y".equals(passenger.upgradeFlag)) {
			psg_lisg_upgrade.setVisibility(View.VISIBLE);
		}
		
		// Type 1 makes setUpgradeBitmap read upgradeFlag. A "Y" flag does not start with 'u', so
		// in that case only the icon above is shown.
		setUpgradeBitmap(view,passenger,1);
		
		ImageView psg_lisg_mumiantongfei = (ImageView) view.findViewById(R.id.psg_lisg_mumiantongfei);
		// 联程航段
		TextView psg_list_tv = (TextView) view.findViewById(R.id.psg_list_tv);
		
		if (cache == null) {
			cache = SinglePassengerInfo.newInstance();
		}
		
		FlightInfo flightInfo = cache.flightInfo;
		// The sub-leg label appears only when the passenger's leg differs from the flight's. For
		// example, a PEK-SHA passenger on a PEK-CAN flight shows "PEK-SHA". passenger.destination
		// and passenger.origin must be non-null here.
		if(passenger.destination.equals(flightInfo.destination)&&passenger.origin.equals(flightInfo.origin)){
			psg_list_tv.setVisibility(View.GONE);
		}else{
			String subLegStr = passenger.origin + "-" +passenger.destination;
			psg_list_tv.setText(subLegStr);
			psg_list_tv.setVisibility(View.VISIBLE);
		}
		
		if ("Y".equals(passenger.mmtfFlag)) {
			psg_lisg_mumiantongfei.setVisibility(View.VISIBLE);
		} else {
			psg_lisg_mumiantongfei.setVisibility(View.GONE);
		}
		
		/*****SCC服务单显示处理********/
		TextView passenger_service_order = (TextView)view.findViewById(R.id.service_order_test);
		ArrayList<SCCServiceOrder> sccList = passenger.sCCServiceOrder;
		ArrayList<SCCServiceOrderItem> sccItemList = passenger.sCCServiceOrderItem;
		// PassengerUtil.CountSCCNumber builds the label from both lists. The label is only shown,
		// and only becomes clickable, when CharValidator.isValidate accepts it; otherwise it is
		// hidden.
		String sccInfo = PassengerUtil.CountSCCNumber(sccList,sccItemList);
		if(CharValidator.isValidate(sccInfo)){
			passenger_service_order.setVisibility(View.VISIBLE);
			passenger_service_order.setText(sccInfo);
			passenger_service_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The passenger is set on the SinglePassengerInfo object before
					// ServiceOrderActivity starts. The Intent itself carries no extras.
					SinglePassengerInfo cache = SinglePassengerInfo.newInstance();
					cache.passenger = passenger;
					Intent intent = new Intent(context,ServiceOrderActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			passenger_service_order.setVisibility(View.GONE);
		}
		
		
		// item 座位号
		TextView tv_seat_position = (TextView) view.findViewById(R.id.psg_list_seat_position);
		// item 卡级别及特殊信息
		TextView tv_card = (TextView) view.findViewById(R.id.psg_list_card);
		// item 姓名
		TextView tv_name = (TextView) view.findViewById(R.id.psg_list_name);
		// item 工作单位
		TextView tv_work_unit = (TextView) view.findViewById(R.id.psg_list_work_unit);
		TextView tv_work_position = (TextView) view.findViewById(R.id.psg_list_work_position);
		
		TextView tv_special = (TextView) view.findViewById(R.id.psg_list_special);

		// 工作单位LAYOUT
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_work_unit);
		LinearLayout laytou_work_position = (LinearLayout)view.findViewById(R.id.layout_work_position);
		// 婴儿图标
		LinearLayout layout_infant = (LinearLayout) view.findViewById(R.id.psg_list_infant);
		// 禁忌症LAYOUT
		LinearLayout layout_inhibition = (LinearLayout) view.findViewById(R.id.layout_inhibition);
		// 禁忌症
		TextView tv_inhibition = (TextView) view.findViewById(R.id.psg_list_inhibition);
		// 服务单LAYOUT
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout_service);

		LinearLayout layout_showpraise = (LinearLayout)view.findViewById(R.id.psg_list_showpraise);
		LinearLayout layout_good = (LinearLayout)view.findViewById(R.id.psg_list_good);
		LinearLayout layout_bad = (LinearLayout) view.findViewById(R.id.psg_list_bad);
		TextView good_num = (TextView) view.findViewById(R.id.psg_list_good_num);
		TextView bad_num = (TextView) view.findViewById(R.id.psg_list_bad_num);

		
		// The rating controls appear when the passenger has a customerId, or has both an English
		// name and a certificate id (see isShowPraiseLayout).
		if(isShowPraiseLayout(passenger)){
			layout_showpraise.setVisibility(View.VISIBLE);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Crew membership is checked before the uploaded-rating flag. Because mToast
					// is reused, repeated taps replace the text of one toast instead of stacking
					// new ones.
					if(!canPraise){
						if (mToast == null) {
							mToast = Toast.makeText(context, "您非本次航班乘务组成员，不可点击", Toast.LENGTH_SHORT);
						} else {
							mToast.setText("您非本次航班乘务组成员，不可点击");
						}
						mToast.show();
						return;
					}
					//判断是否上传过信用评价的标识
					if(passenger.serviceDifficulty!=null && !"".equals(passenger.serviceDifficulty)){
						if (mToast == null) {
							mToast = Toast.makeText(context, "对该旅客信用评价的标识已上传，不可更改", Toast.LENGTH_SHORT);
						} else {
							mToast.setText("对该旅客信用评价的标识已上传，不可更改");
						}
						mToast.show();
						return;
					}
					// oldPassenger is the same reference as passenger; uploadCache uses it to find
					// this passenger's slot in allDatas.
					Passenger oldPassenger = passenger;
					
					// popularityFlag works as a toggle. A good tap turns empty into DZ, DZ into
					// empty and DN into DZ. A bad tap turns empty into DN, DN into empty and DZ
					// into DN. Any other value is left alone and nothing is saved.
					switch (v.getId()) {
					case R.id.psg_list_good:
						if(passenger.popularityFlag == null || "".equals(passenger.popularityFlag)){
							//优评不存在时
							passenger.popularityFlag = "DZ";
							passenger.save();
							// In every changing branch the order is the same: save persists the
							// new flag, both lists are updated, and notifyDataSetChanged rebinds
							// the rows so the counts and colours below are recomputed.
							datas.set(position, passenger);
							uploadCache(oldPassenger,passenger);
							notifyDataSetChanged();
						}else if("DZ".equals(passenger.popularityFlag)){
							//优评存在，待发送，点击后恢复原状
							passenger.popularityFlag = "";
							passenger.save();
							datas.set(position, passenger);
							uploadCache(oldPassenger,passenger);
							notifyDataSetChanged();
						}else if("DN".equals(passenger.popularityFlag)){
							//差评存在，变为优评，待发送
							passenger.popularityFlag = "DZ";
							passenger.save();
							datas.set(position, passenger);
							uploadCache(oldPassenger,passenger);
							notifyDataSetChanged();
						}
						break;
					case R.id.psg_list_bad:
						if(passenger.popularityFlag == null || "".equals(passenger.popularityFlag)){
							//差评不存在时
							passenger.popularityFlag = "DN";
							passenger.save();
							datas.set(position, passenger);
							uploadCache(oldPassenger, passenger);
							notifyDataSetChanged();
						}else if("DN".equals(passenger.popularityFlag)){
							//差评存在，待发送，点击后恢复原状
							passenger.popularityFlag = "";
							passenger.save();
							datas.set(position, passenger);
							uploadCache(oldPassenger, passenger);
							notifyDataSetChanged();
						}else if("DZ".equals(passenger.popularityFlag)){
							//优评存在，变为差评，待发送
							passenger.popularityFlag = "DN";
							passenger.save();
							datas.set(position, passenger);
							uploadCache(oldPassenger, passenger);
							notifyDataSetChanged();
						}
						break;
					}
					
				}
			};
			
			// Both counters are set back to black first because a recycled row may still carry the
			// light blue of an earlier passenger.
			layout_bad.setClickable(true);
			bad_num.setTextColor(Color.BLACK);
			if("DN".equals(passenger.popularityFlag)){
				//待发送标识置为差评
				bad_num.setTextColor(context.getResources().getColor(R.color.light_blue));
				// A pending bad rating shows the stored count plus one, for example dispraise "3"
				// shows "4" and an empty value shows "1". dispraise must be empty or a decimal
				// integer for Long.valueOf.
				bad_num.setText("".equals(passenger.dispraise)?"1":String.valueOf(Long.valueOf(passenger.dispraise) + 1));
			}else if("dispraise".equals(passenger.serviceDifficulty)){
				//信用评价已上传为差评时高亮显示
				bad_num.setTextColor(context.getResources().getColor(R.color.light_blue));
				// A bad rating that has already been uploaded is highlighted but shows the stored
				// count without adding one.
				bad_num.setText("".equals(passenger.dispraise)?"0":passenger.dispraise);
			}else{
				bad_num.setText("".equals(passenger.dispraise)?"0":passenger.dispraise);
			}
			layout_bad.setOnClickListener(listener);
			
			
			layout_good.setClickable(true);
			good_num.setTextColor(Color.BLACK);
			if("DZ".equals(passenger.popularityFlag)){
				//待发送标识置为优评
				good_num.setTextColor(context.getResources().getColor(R.color.light_blue));
				// Same rule for good ratings: praise "3" with a pending DZ shows "4", and an empty
				// praise shows "1".
				good_num.setText("".equals(passenger.praise)?"1":String.valueOf( Long.valueOf(passenger.praise) +1));
			}else if("praise".equals(passenger.serviceDifficulty)){
				//信用评价已上传为优评时高亮显示
				good_num.setTextColor(context.getResources().getColor(R.color.light_blue));
				good_num.setText("".equals(passenger.praise)?"0":passenger.praise);
			}else{
				good_num.setText("".equals(passenger.praise)?"0":passenger.praise);
			}
			layout_good.setOnClickListener(listener);
		}else{
			layout_showpraise.setVisibility(View.GONE);
		}
		
		// Builds a comma-separated label list. Only the first label is added without a leading
		// comma, so infant plus wheelchair gives "婴儿,轮椅".
		String special = "";
		if (passenger.bsctInd != null && !passenger.bsctInd.equals("")) {
			// This only makes the infant layout visible. reset hides it on recycled rows.
			layout_infant.setVisibility(View.VISIBLE);
		}
		if (passenger.infInd != null && !passenger.infInd.equals("")) {
			special += "婴儿";
		}
		
		if (passenger.childInd != null && !passenger.childInd.equals("")) {
			if (special.equals("")) {
				special += "儿童";
			} else {
				special += ",儿童";
			}
		}
		
		if (passenger.padInd != null && !passenger.padInd.equals("")) {
			if (special.equals("")) {
				special += "特殊照顾";
			} else {
				special += ",特殊照顾";
			}
		}
		
		if (passenger.blndInd != null && !passenger.blndInd.equals("")) {
			if (special.equals("")) {
				special += "盲人";
			} else {
				special += ",盲人";
			}
		}
		
		if (passenger.deaf != null && !passenger.deaf.equals("")) {
			if (special.equals("")) {
				special += "聋人";
			} else {
				special += ",聋人";
			}
		}

		if (passenger.stcr != null && !passenger.stcr.equals("")) {
			if (special.equals("")) {
				special += "担架";
			} else {
				special += ",担架";
			}
		}
		if (passenger.umInd != null && !passenger.umInd.equals("")) {
			if (special.equals("")) {
				special += "无人陪伴儿童";
			} else {
				special += ",无人陪伴儿童";
			}
		}
		if (passenger.wheelChairInd != null && !passenger.wheelChairInd.equals("")) {
			if (special.equals("")) {
				special += "轮椅";
			} else {
				special += ",轮椅";
			}
		}
		if (passenger.vipInd != null && !passenger.vipInd.equals("")) {
			if (special.equals("")) {
				special += "重要旅客  ";
			} else {
				special += ",重要旅客  ";
			}
		}
		
		// The meal info is joined with a space and a "特殊餐食:" prefix instead of a comma, and the
		// full spmlInfo text is used.
		if (passenger.spmlInfo != null && !passenger.spmlInfo.equals("")) {
			if (special.equals("")) {
				special += "特殊餐食:" + passenger.spmlInfo;
			} else {
				special += " 特殊餐食:" + passenger.spmlInfo;
			}
		}
		
		if (passenger.specialPsgFlag != null && passenger.specialPsgFlag.equals("Y")) {
			tv_special.setText(special);
			tv_special.setVisibility(View.GONE);
		} else if(passenger.specialPsgFlag == null || passenger.specialPsgFlag.equals("N")) {
			tv_special.setVisibility(View.GONE);
		}
		

		// A null or whitespace-only contraindication shows "无". The inhibition layout is made
		// visible in every case.
		if (passenger.contraindication != null) {
			if (passenger.contraindication.trim().length() == 0) {
				tv_inhibition.setText("无");
				tv_inhibition.setVisibility(View.VISIBLE);
				layout_inhibition.setVisibility(View.VISIBLE);
			} else {
				tv_inhibition.setVisibility(View.VISIBLE);
				tv_inhibition.setText(passenger.contraindication);
				layout_inhibition.setVisibility(View.VISIBLE);
			}
		} else {
			tv_inhibition.setText("无");
			tv_inhibition.setVisibility(View.VISIBLE);
			layout_inhibition.setVisibility(View.VISIBLE);
		}

		
		// sex must be non-null. The head icon chosen here is only a default, and a downloaded
		// photo below can replace it.
		if(passenger.sex.equals("男")){
			psg_img_sex.setImageResource(R.drawable.head_male);
		} else if(passenger.sex.equals("女")){
			psg_img_sex.setImageResource(R.drawable.head_female);
		} else {
			psg_img_sex.setImageResource(R.drawable.head_unknown);
		}
		
		// ffpTier must be non-null. Any value other than the three tiers listed gets the ordinary
		// icon.
		if(passenger.ffpTier.equals("金卡")){
			psg_img_card.setImageResource(R.drawable.head_gold);
		} else if(passenger.ffpTier.equals("银卡")){
			psg_img_card.setImageResource(R.drawable.head_silver);
		} else if(passenger.ffpTier.equals("普通卡")){
			psg_img_card.setImageResource(R.drawable.head_common);
		} else {
			psg_img_card.setImageResource(R.drawable.head_ordinary);
		}

		// The photo is only used outside demo mode and when the passenger has a non-empty
		// customerId.
		if(!isDemon && !"".equals(passenger.customerId) && passenger.customerId != null){
			String diskFilePath = "/sdcard/CabinService/SvcPic";
			// The photo file is named by the customerId under the SvcPic folder.
			final File imageFile = new File(diskFilePath+"/" + passenger.customerId);
			if (imageFile.exists()) {
				String str = imgSetting.getString(passenger.customerId, "");
				LogUtil.i("showdownloadimage", "show  ("+passenger.customerId+")  ("+str+") success");
				// getBitmapByFile downsamples the image for the small head view, and a tap opens
				// ImageScaner with the file's absolute path.
				Bitmap bitmap = getBitmapByFile(imageFile);
				psg_img_sex.setImageBitmap(bitmap);
				psg_img_sex.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImageScaner.class);
						intent.putExtra("fileName", imageFile.getAbsolutePath());
						context.startActivity(intent);
					}
				});
			}
			// The long press is set up even when no file exists yet, so a missing photo can still
			// be requested. The adapter itself is passed to downloadSinglePic. The method returns
			// false, so the long press is not reported as consumed.
			psg_img_sex.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					String customId = passenger.customerId;
					String customTier = passenger.customerTier;
					ImageDownLoadService imageDownLoadService = ImageDownLoadService.getInstance();
					imageDownLoadService.initData(context);
					imageDownLoadService.downloadSinglePic(customId, customTier, PassengerAdapter.this, null);
					return false;
				}
			});
		}
		// This listener is set on every bind whatever mmtfFlag is; whether the icon can be tapped
		// depends on the visibility set above.
		psg_lisg_mumiantongfei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackForCameraPicture.callBackForCameraPicture(passenger, position);
			}
		});

		String name = "";
		// chineseName must be non-null. The English name is used only when the Chinese name is
		// empty.
		if (passenger.chineseName.equals("")) {
			name = passenger.englishName;
		} else {
			name = passenger.chineseName;
		}
		tv_name.setText(name);
		String passenger_card = "";
		// displayValue takes priority over ffpTier as the card label.
		if (passenger.displayValue.equals("")) {
			passenger_card = passenger.ffpTier.equals("") ? "" : passenger.ffpTier;
		} else {
			passenger_card = passenger.displayValue;
		}
		
		
		// item 普通卡 & 普通旅客为空
		if (passenger_card.equals("普通旅客")||passenger_card.equals("普通卡")) {
			passenger_card = "";
		}

		// Unlike the special list above, these labels leave out infant and child, and the VIP
		// label has no trailing spaces.
		if (passenger.vipInd != null && !passenger.vipInd.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "重要旅客";
			} else {
				passenger_card += ",重要旅客";
			}
		}

		if (passenger.padInd != null && !passenger.padInd.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "特殊照顾";
			} else {
				passenger_card += ",特殊照顾";
			}
		}

		if (passenger.blndInd != null && !passenger.blndInd.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "盲人";
			} else {
				passenger_card += ",盲人";
			}
		}

		if (passenger.deaf != null && !passenger.deaf.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "聋人";
			} else {
				passenger_card += ",聋人";
			}
		}

		if (passenger.stcr != null && !passenger.stcr.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "担架";
			} else {
				passenger_card += ",担架";
			}
		}
		if (passenger.umInd != null && !passenger.umInd.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "无人陪伴儿童";
			} else {
				passenger_card += ",无人陪伴儿童";
			}
		}
		if (passenger.wheelChairInd != null && !passenger.wheelChairInd.equals("")) {
			if (passenger_card.equals("")) {
				passenger_card += "轮椅";
			} else {
				passenger_card += ",轮椅";
			}
		}
		
		if(CharValidator.isValidate(passenger.spmlInfo)){
			Set<String> keySet = specialMealMap.keySet();
			String velue = "";
			//截取4位餐食代码
			if (passenger.spmlInfo.length()>=4) {
				String spmlInfoString =	passenger.spmlInfo.substring(0, 4);
				//4位餐食代码判断是否在地图中存在，存在则取对应的中文说明，不存在则直接显示原来的4位餐食代码
				for(String key:keySet){
					if(spmlInfoString.equals(key)){
						velue = specialMealMap.get(key); 
					}
				}
				velue = velue.length()!=0?velue:spmlInfoString;
			}else{
				//餐食代码小于4位则直接显示原来的餐食代码
				velue = passenger.spmlInfo;
			}
			if (passenger_card.equals("")) {
				passenger_card += velue;
			} else {
				passenger_card += ","+velue;
			}
		}

		tv_card.setText(passenger_card);
		// An empty card line is hidden so that it takes no space in the row.
		if(passenger_card.length() == 0){
			tv_card.setVisibility(View.GONE);
		}else{
			tv_card.setVisibility(View.VISIBLE);
		}

		String workUnits = "";
		String workPosition = "";
		
		// oName and headShip must be non-null. Both empty gives "无/无". If only one is empty it
		// becomes "未提供", for example oName "X" with an empty headShip gives "X/未提供".
		if(passenger.oName.length() == 0 && passenger.headShip.length() == 0){
			workUnits = "无";
			workPosition = "无";
		} else {
			// 处理工作单位与职务为空值的默认显示
			if (passenger.oName.length() == 0) {
				workUnits = "未提供";
			}else {
				workUnits = passenger.oName;
			}
			if (passenger.headShip.length() == 0) {
				workPosition = "未提供";
			}else {
				workPosition = passenger.headShip;
			}
			
		}
		

		laytou_work_position.setVisibility(View.VISIBLE);
		tv_work_position.setVisibility(View.VISIBLE);
		tv_work_position.setText(workUnits + "/" + workPosition);

		if (!"".equals(passenger.seatNo)) {
			tv_seat_position.setText(passenger.seatNo);
		}else {
			tv_seat_position.setText(passenger.seatNo);
		}

		ViewGroup tranferGroup = (ViewGroup) view.findViewById(R.id.tranferGroup);
		ImageView parting_trans = (ImageView) view.findViewById(R.id.parting_trans);

		// Transfer details are shown only when transfer is exactly "Y"; otherwise the whole
		// transfer group and its divider are hidden.
		if ("Y".equals(passenger.transfer)) {

			TextView dateLabel = (TextView) view.findViewById(R.id.passenger_flightDate_label);

			TextView psg_list_oFltno = (TextView) view.findViewById(R.id.psg_list_oFltno);
			
			LogUtil.i("tranterTime", passenger.tFltDate + "=======");

			String time = "";
			
			// tFltDate is dereferenced here, so it must be non-null. If it is empty, time stays ""
			// and the label shows no departure time.
			if(!passenger.tFltDate.equals("")){
				time = passenger.tFltDate;
			}
			
			tranferGroup.setVisibility(View.VISIBLE);
			parting_trans.setVisibility(View.VISIBLE);

			String dest = "";
			if (passenger.tDestination != null && !passenger.tDestination.equals("")) {
				dest = "(" + passenger.tDestination + ")";
			} else {
				dest = "(无)";
			}
			// The onward destination is wrapped in parentheses, with "(无)" when it is missing, for
			// example "中转航班: XX123(无)".
			psg_list_oFltno.setText("中转航班: " + passenger.tFlownFltNo+dest);

			TextView board_gate_text01 = (TextView) view.findViewById(R.id.board_gate_text01);
			TextView board_time_text03 = (TextView) view.findViewById(R.id.board_time_text03);

			TextView psg_list_tShareCode = (TextView) view.findViewById(R.id.psg_list_tShareCode);
			String shareCode = passenger.tShareCode;
			if(shareCode == null || "".equals(shareCode)){
				shareCode = "无";
			}
			psg_list_tShareCode.setText("代码共享:"+shareCode);
			
			String str = "";
			// Boarding gate and stand each fall back to "无", so with both empty the text reads
			// "登机口/停机位: 无/无".
			if(passenger.boardGate.equals("")){
				str = "无" + "/";
			} else {
				str = passenger.boardGate + "/";
			}
			
			if(passenger.gatePosition.equals("")){
				str += "无";
			} else {
				str += passenger.gatePosition;
			}
			board_gate_text01.setText("登机口/停机位: " + str);

			if(passenger.tFltDate != null && !passenger.tFltDate.equals("")){
				// 本航班实际到达时间（当地）
				String flightDate = ((FlightInfo) FlightInfo.querySingle(context, FlightInfo.class, null)).flightActArrLocalTime;
				String correctDate = null;
				if(flightDate != null){
					correctDate = CalendarUtil.correctDate( passenger.tFltDate ,flightDate );
				}
				
				// Only a tFltDate longer than 14 characters is used for the wait-time text. A null
				// correctDate then shows "等待时间不足" in red. A shorter date shows "无法计算".
				if (passenger.tFltDate.length() > 14) {
					board_time_text03.setVisibility(View.VISIBLE);
					if(correctDate != null){
						board_time_text03.setText("等待时间: " + correctDate);
						board_time_text03.setTextColor(Color.parseColor("#576996"));
					}else{
						board_time_text03.setText("等待时间不足");
						board_time_text03.setTextColor(Color.RED);
					}
					
					dateLabel.setText("起飞时间(当地): " + time);
				} else {
					board_time_text03.setVisibility(View.VISIBLE);
					board_time_text03.setText("等待时间: " + "无法计算");
					board_time_text03.setTextColor(Color.parseColor("#576996"));
					dateLabel.setText("起飞时间(当地): " + time);
				}
			}else{
				board_time_text03.setVisibility(View.VISIBLE);
				board_time_text03.setText("等待时间: 无法计算");
				dateLabel.setText("起飞时间(当地): " + time);
			}
		} else {
			tranferGroup.setVisibility(View.GONE);
			parting_trans.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Clears a recycled passenger row before it is rebound: it removes the click and long-click
	 * listeners, hides the upgrade and infant views, empties the SCC and OO containers, and blanks
	 * the texts. getChildView only sets some of these views in some cases, so it depends on this
	 * cleared state.
	 */
	public View reset(View convertView){
		
		ImageView psg_img_sex = (ImageView) convertView.findViewById(R.id.psg_list_img_sex);
		// Without this, a recycled row would keep the photo and download listeners that hold the
		// previous passenger.
		psg_img_sex.setOnClickListener(null);
		psg_img_sex.setOnLongClickListener(null);
		ImageView psg_lisg_mumiantongfei = (ImageView) convertView.findViewById(R.id.psg_lisg_mumiantongfei);
		psg_lisg_mumiantongfei.setOnClickListener(null);
		
		TextView tv_seat_position = (TextView) convertView.findViewById(R.id.psg_list_seat_position);
		TextView tv_card = (TextView) convertView.findViewById(R.id.psg_list_card);
		TextView tv_name = (TextView) convertView.findViewById(R.id.psg_list_name);
		TextView tv_work_units = (TextView) convertView.findViewById(R.id.psg_list_work_unit);
		LinearLayout layout_work_unit = (LinearLayout) convertView.findViewById(R.id.layout_work_unit);
		
		TextView tv_work_position = (TextView) convertView.findViewById(R.id.psg_list_work_position);
		LinearLayout layout_work_positon = (LinearLayout)convertView.findViewById(R.id.layout_work_position);
		
		TextView psg_list_oFltdate = (TextView) convertView.findViewById(R.id.psg_list_oFltdate);

		TextView psg_list_oFltno = (TextView) convertView.findViewById(R.id.psg_list_oFltno);
		

		TextView tv_inhibition = (TextView) convertView.findViewById(R.id.psg_list_inhibition);
		LinearLayout layout_infant = (LinearLayout) convertView.findViewById(R.id.psg_list_infant);

		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_inhibition);
		
		LinearLayout psg_lisg_upgrade_linearlayout = (LinearLayout) convertView.findViewById(R.id.psg_lisg_upgrade_linearlayout);
		ImageView psg_lisg_upgrade = (ImageView) convertView.findViewById(R.id.psg_lisg_upgrade);
		ImageView psg_lisg_upgrage_down = (ImageView) convertView.findViewById(R.id.psg_lisg_upgrade_down);
		ImageView psg_lisg_upgrage_up = (ImageView) convertView.findViewById(R.id.psg_lisg_upgrade_up);
		
		LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.layout_service);
		TextView passenger_service_order = (TextView) convertView.findViewById(R.id.service_order_test);
		passenger_service_order.setVisibility(View.GONE);
		
		// All child views are removed from layout_scc and layout_oo so that none remain from the
		// view's earlier use.
		LinearLayout layout_scc = (LinearLayout) convertView.findViewById(R.id.layout_scc);
		layout_scc.removeAllViews();
		
		LinearLayout layout_oo= (LinearLayout) convertView.findViewById(R.id.layout_oo);
		layout_oo.removeAllViews();
		
		TextView board_gate_text01 = (TextView) convertView.findViewById(R.id.board_gate_text01);
		TextView board_gate_text02 = (TextView) convertView.findViewById(R.id.board_gate_text02);
		TextView board_time_text03 = (TextView) convertView.findViewById(R.id.board_time_text03);
		
		layout_infant.setVisibility(View.GONE);
		tv_inhibition.setText("");
		tv_inhibition.setVisibility(View.GONE);
		tv_seat_position.setText("");
		tv_card.setText("");
		tv_name.setText("");
		tv_work_units.setText("");
		layout_work_unit.setVisibility(View.GONE);
		psg_lisg_upgrade_linearlayout.setVisibility(View.GONE);
		psg_lisg_upgrade.setVisibility(View.GONE);
		psg_lisg_upgrage_down.setVisibility(View.GONE);
		psg_lisg_upgrage_up.setVisibility(View.GONE);
		// The icon is reset to visible, and getChildView then sets the final visibility from
		// mmtfFlag.
		psg_lisg_mumiantongfei.setVisibility(View.VISIBLE);
		psg_list_oFltdate.setText("");
		psg_list_oFltno.setText("");
		tv_work_position.setText("");
		layout_work_positon.setVisibility(View.GONE);
		
		board_gate_text01.setText("");
		board_gate_text02.setText("");
		board_time_text03.setText("");
		return convertView;
	}
	
	
	/**
	 * Static helper that returns null for a null or missing file or when the file cannot be
	 * opened. The stream is closed in finally after createFromStream has returned.
	 */
	public static Drawable getDrawableByFile(File file) {
		FileInputStream inputStream = null;
		if (file != null && file.exists()) {
			try {
				inputStream = new FileInputStream(file);
				return Drawable.createFromStream(inputStream, "src");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Decodes in two passes: first only the image bounds, then the pixels at the reduced sample
	 * size. Any exception is printed and null is returned, and setImageBitmap then receives that
	 * null.
	 */
	private Bitmap getBitmapByFile(File file) {
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {		
			inputStream = new FileInputStream(file);
			FileDescriptor fileDescriptor = inputStream.getFD();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;                                  //只解码图片尺寸，不返回bitmap对象
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			
			// BitmapUtiles.computeSampleSize turns the measured bounds, 80 and 70*70 = 4900 into
			// the power-of-two style shrink factor used by the second decode.
			options.inSampleSize = BitmapUtiles.computeSampleSize(options, 80, 70*70);
			options.inJustDecodeBounds = false;
			// inJustDecodeBounds must be false again, or this call would also return no bitmap.
			bitmap  = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	private HashMap<String,String> specialMealMap;
	
	/**
	 * Shows a pair of cabin-class icons, down then up, picked from gmap by the position of a class
	 * letter in "AFJWY". Only type 1 is used by getChildView.
	 */
	private void setUpgradeBitmap(View view,Passenger passenger,int type)
	{
		// Four groups of five drawables, each ordered A, F, J, W, Y: indexes 0-4 and 5-9 are used
		// by type 1, and 10-14 and 15-19 by type 0.
		int[] gmap={ R.drawable.upgradeimageda, R.drawable.upgradeimagedf,	R.drawable.upgradeimagedj, R.drawable.upgradeimagedw, R.drawable.upgradeimagedy,
				R.drawable.upgradeimageua, R.drawable.upgradeimageuf,	R.drawable.upgradeimageuj, R.drawable.upgradeimageuw, R.drawable.upgradeimageuy,
				R.drawable.invupgradeimageda, R.drawable.invupgradeimagedf,	R.drawable.invupgradeimagedj, R.drawable.invupgradeimagedw, R.drawable.invupgradeimagedy,
				R.drawable.invupgradeimageua, R.drawable.invupgradeimageuf,	R.drawable.invupgradeimageuj, R.drawable.invupgradeimageuw, R.drawable.invupgradeimageuy
		};
		
		LinearLayout psg_lisg_upgrade_linearlayout = (LinearLayout) view.findViewById(R.id.psg_lisg_upgrade_linearlayout);
		ImageView psg_lisg_upgrage_down = (ImageView) view.findViewById(R.id.psg_lisg_upgrade_down);
		ImageView psg_lisg_upgrage_up = (ImageView) view.findViewById(R.id.psg_lisg_upgrade_up);
		
		if(type==0)
		{
			if(passenger.upgrdIssInd!=null&&!passenger.upgrdIssInd.equals(""))
			{
				psg_lisg_upgrade_linearlayout.setVisibility(View.VISIBLE);
				psg_lisg_upgrage_down.setVisibility(View.VISIBLE);
				psg_lisg_upgrage_up.setVisibility(View.VISIBLE);
				// Type 0 example: upgrdIssInd "y" and fltClass "J" give gmap[4+10] =
				// invupgradeimagedy and gmap[2+15] = invupgradeimageuj.
				psg_lisg_upgrage_down.setBackgroundResource(gmap["AFJWY".indexOf(passenger.upgrdIssInd.toUpperCase())+10]);
				psg_lisg_upgrage_up.setBackgroundResource(gmap["AFJWY".indexOf(passenger.fltClass.toUpperCase())+15]);
			}else{
				psg_lisg_upgrade_linearlayout.setVisibility(View.GONE);
				psg_lisg_upgrage_down.setVisibility(View.GONE);
				psg_lisg_upgrage_up.setVisibility(View.GONE);
			}
		}
		else if(type==1)
		{
			if(passenger.upgradeFlag!=null&&!passenger.upgradeFlag.equals(""))
			{
				// Type 1 needs a flag that starts with lowercase 'u' followed by two class
				// letters. For example, "uYF" gives gmap[4] = upgradeimagedy for down and
				// gmap[1+5] = upgradeimageuf for up. Any other non-empty flag leaves the views as
				// reset left them.
				if('u'==passenger.upgradeFlag.charAt(0)){
					psg_lisg_upgrade_linearlayout.setVisibility(View.VISIBLE);
					psg_lisg_upgrage_down.setVisibility(View.VISIBLE);
					psg_lisg_upgrage_up.setVisibility(View.VISIBLE);
					psg_lisg_upgrage_down.setBackgroundResource(gmap["AFJWY".indexOf(passenger.upgradeFlag.substring(1,2).toUpperCase())]);
					psg_lisg_upgrage_up.setBackgroundResource(gmap["AFJWY".indexOf(passenger.upgradeFlag.substring(2).toUpperCase())+5]);
				}
			}else{
				psg_lisg_upgrade_linearlayout.setVisibility(View.GONE);
				psg_lisg_upgrage_down.setVisibility(View.GONE);
				psg_lisg_upgrage_up.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * True when the customerId is non-empty, or when both englishName and certificateId are
	 * non-empty; null counts as empty in every check.
	 */
	private boolean isShowPraiseLayout(Passenger passenger){
		return (passenger.customerId != null && !"".equals(passenger.customerId))
				|| ((passenger.englishName != null && !"".equals(passenger.englishName))
						&& (passenger.certificateId != null && !"".equals(passenger.certificateId)));
	}
	
	/**
	 * Finds the passenger's slot in SinglePassengerInfo's allDatas with indexOf, which compares by
	 * equals, and stores the given passenger there so that list matches the adapter's datas.
	 */
	private void uploadCache(Passenger oldPassenger, Passenger passenger){
		SinglePassengerInfo instance = SinglePassengerInfo.newInstance();
		int index = instance.allDatas.indexOf(oldPassenger);
		instance.allDatas.set(index, passenger);
	}

}
