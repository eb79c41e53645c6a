/*
 * Shows one upgrade record (pur) for a passenger alongside flight details from the shared
 * SinglePassengerInfo cache, and lets the user void it once a reason is typed. On confirmation it
 * saves a new master order of type "全退", marks the son order as pending refund, and then writes
 * directly to the current flight's SQLite database to restore the passenger's original seat and
 * reset both Seat rows. A background thread then resets the cache via UpgradeUtil and signals the
 * handler, which closes the progress dialog, pops back and reports success. setPassenger and
 * setPassengerUpgradeRecord must be called before the view is created, because both objects are
 * dereferenced without null checks.
 */
package com.zaldara.cs.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.activeandroid.Application;
import com.activeandroid.DatabaseHelper;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.SystemUtil;

import java.util.UUID;

public class UpgradesRecordsFragment1 extends Fragment {

	/**
	 * Trimmed reason text captured on the cancel click; the confirm callback later copies it into
	 * cancelReason.
	 */
	protected String remark;
	private EditText upgrde_record_et;
	private NavigationActivity activity = null;
	private Passenger passenger = null;
	private PassengerUpgradeSonOrder pur = null;
	/**
	 * Created only in the confirm path and dismissed by handler, so handler assumes this is
	 * already set when message 0 arrives.
	 */
	public ProgressDialog recordsDialog = null;
	
	private SinglePassengerInfo cache;
	private LinearLayout upgrade = null;
		
	public void setPassenger(Passenger passenger) {
		this.passenger = passenger;
	}
	public void setPassengerUpgradeRecord(PassengerUpgradeSonOrder pur){
		this.pur = pur;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = (NavigationActivity) this.getActivity();
		Button button1 = activity.rightButton;
		button1.setVisibility(View.GONE);
		 			
		View view = inflater.inflate(R.layout.upgrade_upgradesrecords, null);
		// The cache is fetched once and kept if the view is recreated.
		if (cache == null) {
			cache = SinglePassengerInfo.newInstance();
		}
		upgrade = (LinearLayout) view.findViewById(R.id.upgrade_linearlayout);
		upgrade.setBackgroundDrawable(SystemUtil.getImageDrawable(getActivity(),"bg3.png"));
		ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		upgrade.setLayoutParams(p1);
		
		TextView upgrade_record_psgName = (TextView) view.findViewById(R.id.upgrade_record_psgName);
		upgrade_record_psgName.setText(pur.psgName);
		
		TextView upgrade_record_flightNo = (TextView) view.findViewById(R.id.upgrade_record_flightNo);
		upgrade_record_flightNo.setText(cache.flightInfo.fltNo);
		
		TextView upgrade_record_originalseat = (TextView) view.findViewById(R.id.upgrade_record_originalseat);
		upgrade_record_originalseat.setText(pur.originalSeatNumber);
		
		TextView upgrde_record_nowseat = (TextView) view.findViewById(R.id.upgrde_record_nowseat);
		upgrde_record_nowseat.setText(pur.upSeatNumber);
		
		TextView upgrde_record_time =  (TextView) view.findViewById(R.id.upgrde_record_flightDate);
		// Only the first space-separated token of the date is shown; String.split drops trailing
		// empty strings, so a date made only of spaces gives length 0 and the raw value is shown
		// instead.
		final String[] s = cache.flightInfo.fltDate.split(" ");
		if (s.length>0) {
			upgrde_record_time.setText(s[0]);
		}else {
			upgrde_record_time.setText(cache.flightInfo.fltDate);
		}
		
		TextView upgrde_record_depart =  (TextView) view.findViewById(R.id.upgrde_record_depart);
		upgrde_record_depart.setText(cache.flightInfo.origin);
		
		TextView upgrde_record_destination = (TextView) view.findViewById(R.id.upgrde_record_destination);
		upgrde_record_destination.setText(cache.flightInfo.destination);
		
		TableRow upgrde_record_table1 =(TableRow) view.findViewById(R.id.upgrde_record_table1);
		upgrde_record_table1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bottom_corner_no_top_line));
		
		TableRow upgrde_record_table2 = (TableRow) view.findViewById(R.id.upgrde_record_table2);
		upgrde_record_table2.setVisibility(View.GONE);
		
		upgrde_record_et = (EditText) view.findViewById(R.id.upgrde_record_et);
		upgrde_record_et.setVisibility(View.VISIBLE);
		// All three callbacks are empty; the reason is read only when the cancel button is
		// clicked.
		upgrde_record_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable editable) {
			}
		});
		
		
		
		Button upgrde_record_cancel = (Button) view.findViewById(R.id.upgrde_record_cancel);
		activity =(NavigationActivity) this.getActivity();

		upgrde_record_cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Trimming makes a whitespace-only reason count as empty, which takes the prompt
				// branch below.
				remark = upgrde_record_et.getText().toString().trim();
				// 作废升舱单，状态改为待退款
				if(remark!=null && !"".equals(remark))
				{
					// Confirmation dialog; saving happens only in its positive-button callback.
					AlertDialog d = new AlertDialog.Builder(getActivity()).create();
					d.setTitle("提示");
					d.setMessage("确认要作废此升舱单么?");
					d.setButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// Non-cancelable, so the user cannot leave while the database updates
							// and the cache reset are running; only handler dismisses it.
							recordsDialog = new ProgressDialog(getActivity()); 
							recordsDialog.setMessage("更改数据中...");
							recordsDialog.setCancelable(false);
							recordsDialog.show();
							
							// The master order is saved before the son order is changed.
							PassengerUpgradeMasterOrder masterOrder=new PassengerUpgradeMasterOrder(getActivity());
							masterOrder.orderType="全退";
							masterOrder.save();
							// Marks the son order as pending refund, stores the reason, and sets
							// modifyFlag to "Y".
							pur.sonOrderState="待退款";
							pur.cancelReason=remark;
							pur.modifyFlag="Y";
							pur.save();
							//将乘客座位号和原座位位置同步数据库    
							Application mApplication = (Application) getActivity().getApplicationContext();
							// The database name comes from the current flight; a new helper is
							// opened on each confirm and closed once the three updates have run.
							String dbName =  CreateDbUtil.getNowFlight(mApplication);
							DatabaseHelper dbHelper = new DatabaseHelper(mApplication , dbName);
							SQLiteDatabase database = dbHelper.getReadableDatabase();
							ContentValues values = new ContentValues();
							// The Passenger row matched by ticket number gets the original seat
							// number in both seatNo and rowNo, and the original class in fltClass.
							values.put("seatNo", pur.originalSeatNumber); //座位号码
							values.put("rowNo", pur.originalSeatNumber); //行座号
							values.put("fltClass", pur.originalSeat);
							String where = "ticketNo = ?";
							database.update("Passenger", values, where, new String[]{String.valueOf(pur.tktNo)});
							//同时同步改变Seat表中的座位标识
							values.clear();
							//value中放入新标识*
							values.put("flag", "*");
							// The seat the passenger had been upgraded to gets flag "*" and type
							// "2"; the next update gives the original seat "." and "0".
							values.put("type", "2");
							//where语句中输入新座位号，将新座位的type改变
							where = "seatNo=?";
							//更新数据
							database.update("Seat", values, where, new String[]{String.valueOf(pur.upSeatNumber)});
							//改变原占座位置
							values.clear();
							values.put("flag", ".");
							values.put("type", "0");
							where = "seatNo=?";
							database.update("Seat", values, where, new String[]{String.valueOf(pur.originalSeatNumber)});
							// The database is closed before the in-memory passenger is changed.
							database.close();
							// Keeps the caller's Passenger object matching the restored database
							// row.
							passenger.seatNo=pur.originalSeatNumber;
							
						// The cache reset runs off the UI thread; the empty message hands control
						// back to handler for all UI work.
						new Thread() {
				              public void run() {
				           
								UpgradeUtil.resetCache(activity);
								handler.sendEmptyMessage(0);			                	
			                }
			              }.start();
				              							
						}
					});
					// The negative button only closes the dialog; nothing is saved.
					d.setButton2("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
					d.show();
				}
				else
				{
					// With no reason entered, only this prompt appears and no data is changed.
					new AlertDialog.Builder(getActivity()).setMessage("请填写作废原因").setPositiveButton("确定", null).show();
				}
			}
		});	
		return view;
	
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection after the fragment is destroyed.
		System.gc();
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the fragment; it
	 * acts only on what == 0, sent after the cache reset.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//缓存重置后在主线程关闭进度框并返回
			if(msg.what == 0)
			{
				recordsDialog.dismiss();
				activity.popFragment(); //跳转到之前那个fragment
				new AlertDialog.Builder(activity).setMessage("作废升舱单成功！").setPositiveButton("确定", null).show();
			}
		}
	};
	
	
	@SuppressWarnings("unused")
	private String getMyUUID(){
        // Random UUID with hyphens stripped, which leaves 32 hex characters.
        UUID uuid=UUID.randomUUID(); 
        String str = uuid.toString(); 
        return str.replaceAll("-", ""); 
	}
	
	    /**
	     * 判断字符串是否全部由中文字符组成
	     * @param str
	 */
	    private  boolean isFullCh(String str){
	        // Tests each one-character substring; returns true when every character matched, so an
	        // empty string returns true (0 == 0).
	        boolean fullChinese = false;
	        int chineseCount = 0;
	        for(int i=0;i<str.length();i++){
	            if(isChinese(str.substring(i, i+1))){
	                chineseCount++;
	            }
	        }
	        if(chineseCount==str.length()){
	            fullChinese =true;
	        }
	        return fullChinese;
	    }
	    
	    /**
	     * 判断一个字符是否为中文
	     * @param c
	     * @return 
	     */
	    private boolean isChinese(char c) {
	        // Besides ideographs, CJK punctuation, general punctuation and half/full-width forms
	        // also count, so a string such as "，" is treated as Chinese.
	        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
	        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
	                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
	                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {      
	            return true;
	        }
	        return false;
	    }

	    /**
	     * 判断一串字符串中是否有中文字符
	     * @param strName
	     * @return
	     */
	    private boolean isChinese(String strName) {
	        // Returns true on the first matching character; an empty string returns false.
	        char[] ch = strName.toCharArray();
	        for (int i = 0; i < ch.length; i++) {
	            char c = ch[i];
	            if (isChinese(c)) {
	                return true;
	            }
	        }
	        return false;
	    }

}
