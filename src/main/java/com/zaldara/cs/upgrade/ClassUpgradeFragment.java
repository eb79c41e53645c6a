/*
 * Shows a passenger's details and lists the upgrade cabins that have both a price row and seats in
 * the Seat table, then collects a target cabin, a seat picked in SelectSeatFragment, a signature
 * and a mobile number. On submit it saves a PassengerUpgradeRecord and updates the Passenger and
 * Seat tables directly. onCreateView runs initView, initData, initListener and
 * generateUpgradeCabin in that order, and setPassenger must be called before the view is created
 * because initData reads the passenger. Static fields hold the current activity, target seat,
 * signature state and label, and they are shared with the static handler. Its message 0 finishes a
 * submit, 1 redraws the signature image, and 2 sets the target seat.
 */
package com.zaldara.cs.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerUpgradePrice;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ClassUpgradeFragment extends Fragment implements OnClickListener {
	/**
	 * Static so the static handler can pop fragments and show dialogs; reassigned on every
	 * onCreateView.
	 */
	private static NavigationActivity activity = null;
	private RadioGroup group;
	private Passenger passenger = null;
	private ArrayList<PassengerUpgradePrice> pupList = null;
	private FlightInfo flightInfo = null;
	private Button goChooseSeat;
	/**
	 * Static, so it outlives one fragment instance: set by the seat listener or handler message 2,
	 * reset to "" whenever the cabin changes, and set to null after a submit and in onDestroy.
	 */
	private static String targetSeatNo = null;
	public static TextView targetSeat_text = null;
	/**
	 * Gates both the signature preview and the submit; it is public, so it can be set from
	 * outside, and it is forced back to false whenever the cabin selection changes.
	 */
	public static boolean isAgreeSignature = false;

	private Button submit, upgrade_textview_agreement;
	/**
	 * upgradeCabin and seceltCabin are always set together from the checked radio's tag, but only
	 * upgradeCabin is nulled after a submit, so goChooseSeat then refuses until a cabin is picked
	 * again.
	 */
	private String upgradeCabin = null;
	private TextView name, seat, flightNo, fltDate, flightLeg;
	/**
	 * esingatureImage is stored as the record's uploadFileName; esingatureImage1 is the file name
	 * shown by handler message 1.
	 */
	public static String esingatureImage = null;
	public static String esingatureImage1 = null;
	private static ImageView upgrade_esingature_image = null;
	private static Button upgrade_esignature_preview;
	public ProgressDialog upgradeDialog = null;
	private UpgradePopupWindowAdapter upgraderPopupWindowAdapter = null;
	private PopupWindow upgraderPopupWindow = null;
	private ListView listview_popup = null;
	private String psgPhone = null;
	private ArrayList<String> psgPhone_list = null;
	private TextView[] textViews_tip_phone = null;
	

	
	private Button right;


	private String seceltCabin = null;
	public static int relHeight;
	private EditText upgrade_passenger_mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.passenger_class_upgrade, null);
		activity = (NavigationActivity) getActivity();
		// initView must run first because initData and initListener write into its views, and
		// generateUpgradeCabin needs the pupList that initData loads.
		initView(view);
		initData();
		initListener();
		generateUpgradeCabin();
		return view;
	}


	/**
	 * 初始化换舱 数据
	 */
	private void initData() {
		// A null passenger here throws, so setPassenger is a precondition of creating the view.
		LogUtil.i("upgradep", "passenger = " + passenger.certificateId);
		// The CASE ranks A, F, J, C and W as 1 to 5, so price rows, and with them the radio
		// buttons and the default first choice, follow that order.
		String order = "case when cabin='A' then 1 when cabin='F' then 2 when cabin='J' then 3 when cabin='C' then 4 when cabin='W' then 5 end";
		// sqlEscapeString wraps the id in single quotes and doubles any inner quote, so the id is
		// compared as an SQL string literal.
		pupList = PassengerUpgradePrice.query(activity, PassengerUpgradePrice.class, null, "certificateNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(passenger.certificateId)), order);
		// A null selection takes the single FlightInfo row; its number, date and legs feed both
		// the header and the saved record.
		flightInfo = (FlightInfo) FlightInfo.querySingle(getActivity(), FlightInfo.class, null);

		if (passenger.chineseName == null || "".equals(passenger.chineseName)) {
			name.setText(passenger.englishName);
		} else {
			name.setText(passenger.chineseName);
		}
		seat.setText(passenger.seatNo);
		flightNo.setText(flightInfo.fltNo);
		
		// Keeps the text before the first space, so a value "D T" shows as "D". split only returns
		// an empty array when the string is nothing but spaces, and the else branch covers that
		// case.
		String[] s = flightInfo.fltDate.split(" ");
		if(s.length>0){
			
			fltDate.setText(s[0]);
		}
		else {
			fltDate.setText(flightInfo.fltDate);
		}
		flightLeg.setText(flightInfo.origin + " - " + flightInfo.destination);
		
		// Restores a seat chosen earlier, since targetSeatNo is static; generateUpgradeCabin
		// clears it again right after.
		if (targetSeatNo != null && !"".equals(targetSeatNo)) {
			targetSeat_text.setText(targetSeatNo);
		}
	}
	
	/**
	 * 显示换舱
	 */
	private void generateUpgradeCabin() {
		int size = pupList.size();
		String orderSeat = "select distinct s.cabin from seat s where length(cabin) > 0";
		// The distinct seat cabins come back as one string, and each price cabin is kept only if
		// that string contains it.
		String cabin = PassengerUtil.querySeat(orderSeat, activity);

		for (int i = 0; i < size; i++) {
			String priceCabin = pupList.get(i).cabin;
			if (cabin.contains(priceCabin)) {
				RadioButton radio = new RadioButton(activity);
				String price = String.valueOf(pupList.get(i).price);
				LogUtil.d("upgradep", "cabin " + cabin + " temp " + priceCabin + " price " + price + " i = " + i);
				// Each of the four branches labels the button with the cabin name and price and
				// tags it with the cabin letter. Price rows for any other cabin, such as C, get no
				// tag and are skipped below.
				if ("A".equals(priceCabin) && cabin.contains("A")) {
					// 头等舱
					if("GT-P1000".equals(Build.MODEL)){
						radio.setText("明珠头等舱　　¥"+price);
					}else if(android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")){
						radio.setText("明珠头等舱　　¥"+price);
					}else{
						radio.setText("明珠头等舱　　¥"+price);
					}
					radio.setTag("A");
				}

				if ("F".equals(priceCabin) && cabin.contains("F")) {
					if("GT-P1000".equals(Build.MODEL)){
						radio.setText("头等舱　　　　¥"+price);
					}else if(android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")){
						radio.setText("头等舱　　　　¥"+price);
					}else{
						radio.setText("头等舱　　　　¥"+price);
					}
					radio.setTag("F");
				}

				if ("J".equals(priceCabin) && cabin.contains("J")) {
					if("GT-P1000".equals(Build.MODEL)){
						radio.setText("公务舱　　　　¥"+price);
					}else if(android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")){
						radio.setText("公务舱　　　　¥"+price);
					}else{
						radio.setText("公务舱　　　　¥"+price);
					}
					radio.setTag("J");
				}
				
				if ("W".equals(priceCabin) && cabin.contains("W")) {
					if("GT-P1000".equals(Build.MODEL)){
						radio.setText("明珠经济舱　　¥"+price);
					}else if(android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")){
						radio.setText("明珠经济舱　　¥"+price);
					}else{
						radio.setText("明珠经济舱　　¥"+price);
					}
					radio.setTag("W");
				}
				
				// Default height 40 px and text size 25 sp, with per-model overrides; for example
				// an SM-N90 model gets 100 px and 18 sp.
				int height = 40;
				int textsize = 25;
				if("GT-P1000".equals(Build.MODEL)){
					height = 50;
					textsize = 20;
				}else if(android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")){
					height = 100;
					textsize = 18;
				}else if("GT-N7100".equals(Build.MODEL)){
					height = 80;
					textsize = 18;
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
				radio.setLayoutParams(lp);
				// The id equals the index in pupList, but selection handling reads the tag instead
				// of the id.
				radio.setId(i);
				radio.setTextColor(Color.BLACK);
				radio.setTextSize(textsize);
				if (radio.getTag() != null) {
					group.addView(radio);
				}
			}
		}
		
		// Checking the first button happens before the listener is registered, so the cabin fields
		// are set by hand here. With no buttons, rad is null, both cabins stay null and choosing a
		// seat shows an alert.
		RadioButton rad=(RadioButton)group.getChildAt(0);  
        if (rad != null) rad.setChecked(true);
        String tag = rad == null ? null : (String) rad.getTag();
        if("A".equals(tag)){
        	upgradeCabin = "A";
    		seceltCabin = "A";
        }else if("F".equals(tag)){
        	upgradeCabin = "F";
    		seceltCabin = "F";
        }else if("J".equals(tag)){
        	upgradeCabin = "J";
    		seceltCabin = "J";
        }else if ("W".equals(tag)) {
			upgradeCabin = "W";
    		seceltCabin = "W";
		}
        
        // A fresh cabin choice starts with no signature and no seat; message 1 then hides the
        // signature image because the flag is false.
        isAgreeSignature = false;
		targetSeatNo = "";
		handler.sendEmptyMessage(1);
		targetSeat_text.setText("");
		LogUtil.d("upgradep", "group " + group.getChildCount());
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rad=(RadioButton)group.findViewById(checkedId);  
		        if (rad != null) {  
		        	String s = rad.getText().toString();
		        	String tag = (String) rad.getTag();
		        	LogUtil.d("upgradep", "checkedId " + checkedId + " " + s + " " + tag);
		        	if("A".equals(tag)){
		            	upgradeCabin = "A";
		        		seceltCabin = "A";
		            }else if("F".equals(tag)){
		            	upgradeCabin = "F";
		        		seceltCabin = "F";
		            }else if("J".equals(tag)){
		            	upgradeCabin = "J";
		        		seceltCabin = "J";
		            }else if ("W".equals(tag)) {
		    			upgradeCabin = "W";
		        		seceltCabin = "W";
					}
		        	// Switching cabin discards the old seat and signature, since both belonged to
		        	// the previous cabin.
		        	isAgreeSignature = false;
		    		targetSeatNo = "";
		    		handler.sendEmptyMessage(1);
		    		targetSeat_text.setText("");
		        }  
			}
		});
	}

	private void initView(View view) {
		// The activity's shared right-hand button is relabelled here and gets a new click listener
		// in initListener.
		right = activity.rightButton;
		right.setText("帮助");
		
		targetSeat_text = (TextView) view.findViewById(R.id.upgrade_targetsearno);
		goChooseSeat = (Button) view.findViewById(R.id.button_gochooseseat); // 选举选择座位按钮
		upgrade_esingature_image = (ImageView) view.findViewById(R.id.upgrade_esingature_image);
		upgrade_esignature_preview = (Button) view.findViewById(R.id.upgrade_esignature_preview);
		upgrade_esignature_preview.setVisibility(View.VISIBLE);
		submit = (Button) view.findViewById(R.id.upgrade_button_submit);
		upgrade_textview_agreement = (Button) view.findViewById(R.id.upgrade_textview_agreement);
		upgrade_passenger_mobile = (EditText) view.findViewById(R.id.upgrade_passenger_mobile);
		group = (RadioGroup) view.findViewById(R.id.upgrade_radiogroup_berth);
		name = (TextView) view.findViewById(R.id.upgrader_name);
		seat = (TextView) view.findViewById(R.id.upgrader_seatno);
		flightNo = (TextView) view.findViewById(R.id.upgrader_flightNo);

		fltDate = (TextView) view.findViewById(R.id.upgrader_fltDate);
		flightLeg = (TextView) view.findViewById(R.id.upgrader_flightLeg);
	}


	/**
	 * 添加各个组件的监听事件
	 */
	private void initListener() {
		goChooseSeat.setOnClickListener(this);
		submit.setOnClickListener(this);
		upgrade_textview_agreement.setOnClickListener(this);
		upgrade_esignature_preview.setOnClickListener(this);

		
		
		// Shows the raw help resource in a dialog; available() is taken as the full size, and new
		// String uses the platform default charset.
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				InputStream inputStream = null;
				try {
					inputStream = getResources().openRawResource(R.raw.upgrade_help);
					// 获取文件大小
					int len = inputStream.available();

					byte[] reader = new byte[len];
					// 读取文件内容
					while (inputStream.read(reader) != -1) {
					
					}
					new AlertDialog.Builder(getActivity()).setMessage(new String(reader)).setPositiveButton("确定", null).show();;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		// Hides the keyboard before any button action.
		PassengerUtil.hideSoftInput(activity);
		int id = view.getId();
		switch (id) {
		case R.id.button_gochooseseat: // 进入选座界面
			goChooseSeat();
			break;

		case R.id.upgrade_textview_agreement: // 进入升舱协议界面
			goUpgradeAgreement();
			break;
		case R.id.upgrade_esignature_preview:
			// The preview opens only after a signature has been recorded.
			if(isAgreeSignature){
				Intent intent = new Intent(activity, UpgradeE_Signature_PreViewActivity.class);
				activity.startActivity(intent);
			}else{
				Toast.makeText(activity, "没有相关凭据！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.upgrade_button_submit: // 确认升舱
			// Taps within a second of the last accepted submit are dropped.
			boolean fastDoubleClick = isFastDoubleClick();
			if (fastDoubleClick) {
				LogUtil.i("重复点击", "选座位重复点击了");
				break;
			}else {
				confimUpgrade();
			}
			
			break;
		default:
			break;
		}

	}

	
	  /**
	   * 重复点击 升舱按钮的问题
	   */
	  private long lastClickTime;
	  /**
	   * lastClickTime is updated only on an accepted click. After an accepted click at t=5000, a
	   * click at 5600 gives 600 and is rejected without moving the mark, and one at 6100 gives
	   * 1100 and is accepted. The first click compares with 0 and is always accepted, as is a zero
	   * or negative gap.
	   */
	  public boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();   
	        long timeD = time - lastClickTime;
	        if ( 0< timeD && timeD < 1000) {   
	            return true;   
	        }   
	        lastClickTime = time;   
	        return false;   
	    }

	
	
	
	/**
	 * 选择选座位置
	 */
	private void goChooseSeat() {
		// Seat selection needs a target cabin, which is passed as "targetClass" so the seat screen
		// knows which cabin to show.
		if (upgradeCabin != null && !"".equals(upgradeCabin)) {
			SelectSeatFragment selectSeatFragment = new SelectSeatFragment();
			Bundle bundle = new Bundle();
			bundle.putString("targetClass", upgradeCabin); // 得到目标舱位
			selectSeatFragment.setArguments(bundle);
			selectSeatFragment.setNavigationActivity(activity);
			// The listener writes the picked seat into the static targetSeatNo, which submit and
			// the agreement screen then read.
			selectSeatFragment.setListener(listener);
			if(targetSeatNo != null){
				selectSeatFragment.setTargetSeatNo(targetSeatNo);
			}
			activity.pushFragment("去选座位", selectSeatFragment);
		} else {
			new AlertDialog.Builder(getActivity()).setMessage("尚未选择目标舱位，请选择!").setPositiveButton("确定", null).show();
		}
	}


	/**
	 * 进入升舱协议界面
	 */
	private void goUpgradeAgreement() {
		// Finds the price row whose cabin matches seceltCabin, falling back to the first row. The
		// phone always comes from the first row, with null turned into "".
		if (targetSeatNo != null && !"".equals(targetSeatNo)) {
			int size = pupList.size();
			int priceIndex = 0;
			for (int i = 0; i < size; i++) {
				if (seceltCabin.equals(pupList.get(i).cabin)) {
					priceIndex = i;
					break;
				}
			}

			String totalFare = pupList.get(priceIndex).price;
			String upgradeId = pupList.get(priceIndex).upgradeId;
			String phone = pupList.get(0).psgPhone;
			if (phone == null || "".equals(phone)) {
				phone = "";
			}
			// These extra keys are what UpgradeAgreementActivity receives: upgrade id, seat, fare,
			// both cabin fields and phone.
			Intent intent = new Intent(activity, UpgradeAgreementActivity.class);
			intent.putExtra("upgradeId", upgradeId);
			intent.putExtra("targetSeatNo", targetSeatNo);
			intent.putExtra("totalFare", totalFare);
			intent.putExtra("upgradeCabin", upgradeCabin);
			intent.putExtra("seceltCabin", seceltCabin);
			intent.putExtra("phone", phone);
			activity.startActivity(intent);
		} else {
			new AlertDialog.Builder(getActivity()).setMessage("尚未选择座位，请选择").setPositiveButton("确定", null).show();
		}
	}

	/**
	 * Only records the seat; the label is updated separately through handler message 2.
	 */
	private OnSelectSeatListener listener = new OnSelectSeatListener() {
		@Override
		public void SelectSeat(String sNum) {
			targetSeatNo = sNum;
		}
	};


	/**
	 * 确认升舱
	 */
	private void confimUpgrade() {
		// Checks run in order: a seat, then a signature, then a mobile number; the first missing
		// item shows its alert and stops.
		if (targetSeatNo != null && !"".equals(targetSeatNo)) {
			LogUtil.i("upgradep", "isAgreeSignature = " + !isAgreeSignature);
			if (!isAgreeSignature) {
				new AlertDialog.Builder(getActivity()).setMessage("旅客还没有签名").setPositiveButton("确定", null).show();
			} else {
				String phone = upgrade_passenger_mobile.getText().toString();
				if(phone == null || "".equals(phone)){
					new AlertDialog.Builder(getActivity()).setMessage("移动电话还没有填写").setPositiveButton("确定", null).show();
				}else {
					// Not cancelable, so the user waits until the background thread below
					// dismisses it.
					upgradeDialog = new ProgressDialog(getActivity());
					upgradeDialog.setMessage("更改数据中...");
					upgradeDialog.setCancelable(false);
					upgradeDialog.show();
					// 得到数据库
					Application mApplication = (Application) getActivity().getApplicationContext();
					SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
					int size = pupList.size();
					// If no price entry matches the chosen cabin, priceIndex stays 0 and the first
					// entry's upgradeId and price are used.
					int priceIndex = 0;
					for (int i = 0; i < size; i++) {
						LogUtil.i("System", "seceltCabin = " + seceltCabin + " pupList.get(0).cabin = "
								+ pupList.get(i).cabin);
						if (seceltCabin.equals(pupList.get(i).cabin)) {
							priceIndex = i;
							break;
						}
					}
					
					// totalFare and upgradePrice both take the matched row's price, paymentPattern
					// is fixed to "credit" and modifyFlag to "Y"; phone1 is the number typed on
					// screen.
					PassengerUpgradeRecord pur = new PassengerUpgradeRecord(getActivity());
					pur.upgradeId = pupList.get(priceIndex).upgradeId;
					pur.flightDate = flightInfo.fltDate;
					pur.flightNo = flightInfo.fltNo;
					pur.tktNo = passenger.ticketNo;
					if (passenger.chineseName == null || "".equals(passenger.chineseName)) {
						pur.psgName = passenger.englishName;
					} else {
						pur.psgName = passenger.chineseName;
					}
					// An empty certificate number is stored as "". The Passenger update below then
					// also matches on the old seat.
					if (passenger.certificateId == null || "".equals(passenger.certificateId)) {
						pur.certificateNo = "";
					} else {
						pur.certificateNo = passenger.certificateId;
					}
					
					pur.depart = flightInfo.origin;
					pur.destination = flightInfo.destination;
					
					pur.oldCabin = passenger.fltClass;
					pur.oldSeatNo = passenger.seatNo;
					pur.upgradeCabin = seceltCabin;
					pur.upgradeSeatNo = targetSeatNo;
					pur.paymentPattern = "credit";
					pur.totalFare = pupList.get(priceIndex).price;
					pur.modifyFlag = "Y";
					pur.upgradePrice = pupList.get(priceIndex).price;
					pur.phone1 = upgrade_passenger_mobile.getText().toString();
					pur.phone2 = psgPhone;
					pur.memberNo = passenger.memberNo;
					pur.memberTier = passenger.customerTier;
					pur.uploadFileName = esingatureImage;
					// The record is saved before the direct SQL updates on the opened database.
					pur.save();
					
					// 用于查询并显示数据
					ContentValues values = new ContentValues();
					// Both seatNo and rowNo receive the target seat string, and fltClass the new
					// cabin.
					values.put("seatNo", targetSeatNo);
					values.put("rowNo", targetSeatNo);
					values.put("fltClass", seceltCabin);
					String whereClause = "certificateId = ?";
					String[] whereArgs = new String[] { pur.certificateNo };
					if ("".equals(pur.certificateNo)) {
						whereClause = "certificateId = ? AND seatNo = ?";
						whereArgs = new String[] { pur.certificateNo, pur.oldSeatNo == null ? "" : pur.oldSeatNo };
					}
					database.update("Passenger", values, whereClause, whereArgs);
					
					// 更新原座位状态
					values.clear();
					values.put("flag", "*");
					values.put("type", "2");
					whereClause = "seatNo = ?";
					database.update("Seat", values, whereClause, new String[] { pur.oldSeatNo == null ? "" : pur.oldSeatNo });
					
					values.clear();
					values.put("flag", ".");
					values.put("type", "0");
					whereClause = "seatNo = ?";
					database.update("Seat", values, whereClause, new String[] { pur.upgradeSeatNo });
					
					database.close();
					
					// Clears the shared state so a later instance starts clean; seceltCabin keeps
					// its value.
					targetSeatNo = null;
					upgradeCabin = null;
					isAgreeSignature = false;
					// Cache reset runs off the UI thread; message 0 then pops this fragment and
					// shows the success dialog on the handler's thread.
					new Thread() {
						public void run() {
							UpgradeUtil.resetCache(activity);
							upgradeDialog.dismiss();
							handler.sendEmptyMessage(0);
						};
					}.start();
				}
				
				
			}
		} else {
			new AlertDialog.Builder(getActivity()).setMessage("尚未选择座位，请选择").setPositiveButton("确定", null).show();
		}

	}



	public void setPassenger(Passenger passenger) {
		this.passenger = passenger;
	}

	/**
	 * Message codes: 0 ends a submit, 1 shows or hides the signature image from isAgreeSignature,
	 * and 2 takes "targetSeatNo" from the message data and shows it.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				activity.popFragment();
				new AlertDialog.Builder(activity).setMessage("升舱成功！").setPositiveButton("确定", null).show();
			}else if(msg.what == 1){
				if(isAgreeSignature){
					// 获得签名图片
					upgrade_esingature_image.setImageBitmap(getBitmapFromFile(new File("/sdcard/csaircabin/esignture/upload/", esingatureImage1), 200, 62500));
					upgrade_esingature_image.setVisibility(View.VISIBLE);
				}else{
					upgrade_esingature_image.setImageBitmap(null);
					upgrade_esingature_image.setVisibility(View.GONE);
				}
				
			}else if(msg.what == 2){
				targetSeatNo = msg.getData().getString("targetSeatNo");
				targetSeat_text.setText(targetSeatNo);
				// These models also centre the seat text vertically.
				if(android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")){
					targetSeat_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}else{
					targetSeat_text.setGravity(Gravity.LEFT);
				}
				
			}
		};
	};

	/**
	 * 将签名图片变为一定大小
	 * 
	 * @param path
	 *            文件路径
	 * @param side
	 *            最小边长
	 * @param maxPixes
	 *            最大像素数
	 * @return
	 */
	private static Bitmap getBitmapFromFile(File path, int side, int maxPixes) {
		// Decodes bounds only, asks BitmapUtiles for a sample size from side and maxPixes, then
		// decodes from the same stream. Any exception is printed and null is returned, which
		// clears the image view.
		Bitmap scaledBitmap = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(path);
			FileDescriptor fileDescriptor = fileInputStream.getFD();
			Options options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			options.inSampleSize = BitmapUtiles.computeSampleSize(options, side, maxPixes);
			options.inJustDecodeBounds = false;
			scaledBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return scaledBitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static view and seat so the next instance does not show a stale seat and the
		// old view is not kept reachable.
		upgrade_esingature_image = null;
		targetSeatNo = null;



		System.gc();
	}
	
	 class CurrencySpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	class PaymentSpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	
}
