/*
 * Lets a signed-in user pick a flight, download its data from the server into a per-flight SQLite
 * database, and switch between flights already downloaded before handing off to NavTabActivity.
 * onCreateView wires the form and then calls initPage, which lists the saved databases, shows the
 * current flight and starts fetching the assigned flight tasks; onResume refreshes the
 * current-flight row. queryFlight chains three stages: a login task returns the flight segments, a
 * data task fetches the content, and AsyncParser writes it to the database. Progress, cancel,
 * validation and button actions are posted as messages to handler1, which handles them on the
 * thread that created the fragment. Database names take the form
 * user-DB-flightNo-date-(origin-destination).db, with the date carrying the Beijing-time suffix,
 * and several methods split that name on '-' by position.
 */
package com.zaldara.cs.login.module;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.DatabaseHelper;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.daily.DailyFragment;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightTask;
import com.zaldara.cs.domain.User;
import com.zaldara.cs.login.CalculateTimeDifference;
import com.zaldara.cs.login.DownloadCancel;
import com.zaldara.cs.login.InfoModel;
import com.zaldara.cs.login.MyDialog;
import com.zaldara.cs.login.speed.SpeedActivity;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.network.DownloadTask;
import com.zaldara.cs.network.FlightDownloadTask;
import com.zaldara.cs.network.NetworkConnections;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.DataTransformer;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.zaldara.cs.util.SystemUtil;
import com.zaldara.cs.util.TimeUpdateDialog;
import com.zaldara.cs.util.UpdateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FlightSwitchFragment extends Fragment implements OnClickListener {
	Context cxt;
	LayoutInflater inflater;
	private ProgressBar downBar;
	TextView resultView;
	TextView suDuView;
	ProgressDialog mypDialog;
	private boolean timeChaFlage1 = false;
	
	private ImageView flightDeleteBtn;
	
	private ProgressDialog m_pDialog;

	/**
	 * Holds the saved current-flight database name as read from CreateDbUtil, then is rewritten to
	 * the part after the user and DB pieces, still ending in ".db". Callers of intoApp drop the
	 * last three characters to remove that extension.
	 */
	String nowFlight;
	int sumSize;
	int proLength;
	
	ProgressBar bar0;
	ProgressBar bar1;
	ProgressBar bar2;
	
	TableLayout downloadedFlightTableView;
	
	TextView nowFlightTextView;
	TextView now_fight_servertime;

	View view;
	MyDialog myDialog;
	/**
	 * The current-flight name split on '-': index 0 is the user, 1 the DB piece, 2 the flight
	 * number, 3 to 5 the date pieces and, when a segment is present, 6 and 7 the bracketed origin
	 * and destination. doDeleteFlight sets it to null, and message 88 reads null as "nothing
	 * downloaded".
	 */
	String[] strs;
	EditText flightNumEditText;
	TextView flightDataEditText;
	View dataView;
	String pUser;
	String pws;
	private String uniqueId;
	TimeUpdateDialog timeUpdateDialog;
	JsonArray data;
	/**
	 * Shared by every caller of isFastDoubleClick, so a click on any guarded control blocks the
	 * other guarded controls for the next second.
	 */
	private long lastClickTime;
	View nowFlightTableRow;
	
	ImageButton imageButton;
	SharedPreferences setting;
	
	boolean isDemo;
	
	ViewGroup flight_group;
	ViewGroup change_task_flight_group;
	private TextView change_task_flight_tip;
	private TextView now_flight_layout_tip;
	View nowFlightLayout;
	
	NavigationActivity navigationActivity;
	/**
	 * Segment fields filled from the login response and copied into the User record once parsing
	 * succeeds; flightNo always carries the CZ prefix added in queryFlight.
	 */
	private String new_date="";
	private String serverTime="";
	private String flightNo="";
	
	String connetState;
	/**
	 * Set only on the single-segment path, so that the block after setListener starts the
	 * download; the multi-segment path clears it and starts the download from its own branch.
	 */
	private boolean downDataFlage = false;
	
	private boolean flag=false;
	private boolean timeChaFlage = false;
	private boolean downloadDataFlage = false;
	
	String beginTime;
	String endTime;
	/**
	 * Name of the database being downloaded. It is reset to null at the start of each query and
	 * deleted on cancel or failure unless the delete flag reads "Delete".
	 */
	String dbNameOnline;
	
	/**
	 * Kept as fields so the cancel callback in queryFlight can check their status and cancel
	 * whichever is still running.
	 */
	DownloadTask downloadData;
	DownloadTask LoginTask;
	AsyncParser saveResult;
	
	/**
	 * The chosen segment's origin, destination and token; all three are passed to the CTRINFO
	 * request.
	 */
	String beginLand="";
	String endLand="";
	String token="";
	
	String version_code;
	
	/**
	 * intoApp replaces this with a handler that launches NavTabActivity after a delay on one
	 * device model.
	 */
	private Handler handler = new Handler();
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be a NavigationActivity, because its left and right buttons are
		// rewired below.
		navigationActivity = (NavigationActivity) getActivity();
		// Turns the host's right button into a launcher for the speed test screen.
		getRightButton(getActivity());
		showProgessDialog();
	    view = inflater
				.inflate(R.layout.login_moudel_flight_change, null);
	    setSoftInputMode();
	    UpdateUtils.stopMonitor();
		cxt = getActivity();
		
		LinearLayout flight_bgimg=(LinearLayout)view.findViewById(R.id.flight_layout); 
		//设置背景图
		flight_bgimg.setBackgroundDrawable(SystemUtil.getImageDrawable(getActivity(), "login_module_bg.png"));
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		flight_bgimg.setLayoutParams(layoutParams);
		
		flight_group = (ViewGroup) view.findViewById(R.id.change_flight_layout_id);
		change_task_flight_group = (ViewGroup) view.findViewById(R.id.change_task_flight_id);
		
		Button flightBtn = (Button) view.findViewById(R.id.query_flight_btn_id);
		Button downloadButton = (Button) view.findViewById(R.id.button1);
		flightNumEditText = (EditText) view.findViewById(R.id.flight_number_id);
		// Only digits are typed here; queryFlight adds the CZ prefix before the request.
		flightNumEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		flightDataEditText = (TextView) view.findViewById(R.id.flight_data_id);
		change_task_flight_tip = (TextView) view.findViewById(R.id.change_task_flight_tip);
		now_flight_layout_tip = (TextView) view.findViewById(R.id.now_flight_layout_tip);
		
		// The date field defaults to today plus the Beijing-time suffix, and that whole string,
		// suffix included, becomes part of the new database name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = df.format(new Date());
		flightDataEditText.setText(dateStr+"(北京时间)");

		imageButton = (ImageButton) view.findViewById(R.id.image_id);

		// The left button closes the host activity instead of stepping back within it.
		navigationActivity.leftButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
			
		});
		
		// The calendar icon opens the same date picker as the date field, guarded against double
		// taps.
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isFast = isFastDoubleClick();
				if(!isFast){
					FlightSelectDate();
				}
			}
		});
		
		dataView = view.findViewById(R.id.data_id);

		downloadedFlightTableView = (TableLayout) view.findViewById(R.id.downloaded_flight_table_id);
		
		nowFlightLayout = view.findViewById(R.id.now_flight_layout_id);
		nowFlightTextView = (TextView) view.findViewById(R.id.now_fight_id);
		now_fight_servertime=(TextView) view.findViewById(R.id.now_fight_servertime);
		flightBtn.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		
		flightDataEditText.setOnClickListener(this);
		
		// Concatenating with "" turns a null device id into the text "null"; the value is sent
		// with the login request and stored in User.
		TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		uniqueId = tm.getDeviceId() + "";
		
		// Saved login credentials from the loginMessage preferences, used for every download
		// request and by intoApp.
		setting = cxt.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		pUser = setting.getString("remmberName", "");
		pws = setting.getString("remmberPass", "");
		/**
		 * 演示模式
		 */
		SharedPreferences demoPreferences = cxt.getSharedPreferences("DEMONSTRATE_NAME", Context.MODE_PRIVATE);
		// In demo mode the user id is replaced by the demo user's replacement id, so database
		// lookups and new database names use that id instead.
		isDemo = demoPreferences.getBoolean("isDemon", false);
		if(isDemo){
			pUser = Application.demoUser.replacedUserId;
		}else{
			pUser = setting.getString("remmberName", "");
		}
		
		// initPage needs pUser and every view found above, so it runs last.
		initPage();

		return view;
	}
	
	/**
	 * Reloads the downloaded list and the current flight and refreshes the current-flight label
	 * and its download time; it does not rebuild the list rows.
	 */
	public void onResume(){
		super.onResume();
		setSoftInputMode();
		UpdateUtils.stopMonitor();
		cxt = getActivity();
		
		selectStrList = CreateDbUtil.getDbFileName2(pUser, cxt);
		nowFlight = CreateDbUtil.getNowFlight(cxt);
		// An empty name means no current flight has been saved, so only the tip is shown.
		if(nowFlight.equals("")){
			showCurFlight(false);
		}else{
			strs = nowFlight.split("-");
			String data;
			// More than six pieces means the name includes a segment. For example,
			// "u-DB-CZ123-yyyy-MM-dd(北京时间)-(ORG-DST).db" splits into eight pieces, and data
			// becomes "CZ123  yyyy-MM-dd(北京时间)  (ORG-DST).db".
			if(strs.length>6){
				data = strs[2] + "  " + strs[3] + "-"+strs[4]+"-"+strs[5]+"  "+strs[6]+"-"+strs[7];
				nowFlight = strs[2] + "-" + strs[3] + "-"+strs[4]+"-"+strs[5]+"-"+strs[6]+"-"+strs[7];
				flt_Date = strs[3] + "-" + strs[4] + "-"+strs[5];
			}else{
				data = strs[2] + "  " + strs[3] + "-"+strs[4]+"-"+strs[5];
				nowFlight = strs[2] + "-" + strs[3] + "-"+strs[4]+"-"+strs[5];
				String temp1 = strs[3] + "-" + strs[4] + "-"+strs[5];
				// Without a segment the last piece still ends in ".db", so dropping three
				// characters leaves only the date.
				flt_Date = temp1.substring(0, temp1.length()-3);
			}
			
			flt_No = strs[2];
			
			setting = cxt.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			
			showCurFlight(true);
			// The current flight is shown only when it was saved under this user; otherwise the
			// row is hidden and cleared.
			if (strs[0].equals(pUser)) {
				showCurFlight(true);
				// Drops the trailing ".db" so the label matches the text of the list rows.
				nowFlightTextView.setText(data.substring(0, data.length() - 3));
				String nowFlightText = nowFlightTextView.getText().toString()
						.trim();
				// Finds the downloaded entry whose formatted text equals the label and shows its
				// download time; the flag stops the search at the first match.
				for (HashMap<String, String> map : selectStrList) {
					String temp[] = map.get("flightData").split("-");
					boolean isBreak = false;
					for (int j = 0; j < strs.length; j++) {
						String nowFlightString;
						if (temp.length > 4)
							nowFlightString = temp[0] + "  " + temp[1] + "-"
									+ temp[2] + "-" + temp[3] + "  " + temp[4]
									+ "-" + temp[5];
						else
							nowFlightString = temp[0] + "  " + temp[1] + "-"
									+ temp[2] + "-" + temp[3];
						if (!nowFlightString.equals(nowFlightText)) {
							continue;
						} else {
							String serverTime = map.get("serverTime");
							if (serverTime == null) {
								now_fight_servertime.setText("数据下载时间: ");
							} else {
								now_fight_servertime.setText("数据下载时间: "
										+ serverTime);
							}
							isBreak = true;
							break;
						}
					}
					if (isBreak) {
						break;
					}
				}
			} else {
				showCurFlight(false);
				nowFlightTextView.setText("");
				now_fight_servertime.setText("");
			}
			// Disabling the row blocks repeated taps while intoApp runs; intoApp re-enables it
			// when the database turns out to be incomplete.
			nowFlightLayout.setOnClickListener(new OnClickListener() {
				/**
				 * 启动登陆界面的主界面
				 */
				public void onClick(View v) {
					nowFlightLayout.setEnabled(false);
					intoApp(cxt, pUser, nowFlight.substring(0,nowFlight.length()-3), flt_No, flt_Date);
				}
			});
			
		}
	}
	
	public void onPause(){
		super.onPause();
	}

	/**
	 * Builds the screen: the current-flight row, one row per downloaded database, the current
	 * flight's download time, and finally the network fetch of flight tasks.
	 */
	public void initPage() {
		nowFlight = CreateDbUtil.getNowFlight(cxt);
		if (nowFlight.equals("")) {
			showCurFlight(false);
		} else {
			strs = nowFlight.split("-");
			String data;
			if (strs.length > 6) {
				data = strs[2] + "  " + strs[3] + "-" + strs[4] + "-"
						+ strs[5] + "  " + strs[6] + "-" + strs[7];
				nowFlight = strs[2] + "-" + strs[3] + "-" + strs[4] + "-"
						+ strs[5] + "-" + strs[6] + "-" + strs[7];
				flt_Date = strs[3] + "-" + strs[4] + "-" + strs[5];
			} else {
				data = strs[2] + "  " + strs[3] + "-" + strs[4] + "-"
						+ strs[5];
				nowFlight = strs[2] + "-" + strs[3] + "-" + strs[4] + "-"
						+ strs[5];
				String temp1 = strs[3] + "-" + strs[4] + "-" + strs[5];
				flt_Date = temp1.substring(0, temp1.length() - 3);

			}
			
			flt_No = strs[2];
			
			if (strs[0].equals(pUser)) {
				showCurFlight(true);
				nowFlightTextView.setText(data.substring(0, data.length() - 3));
			} else {
				showCurFlight(false);
				nowFlightTextView.setText("");
			}
			nowFlightLayout.setOnClickListener(new OnClickListener() {
				/**
				 * 启动登陆界面的主界面
				 */
				public void onClick(View v) {
					nowFlightLayout.setEnabled(false);
					intoApp(cxt, pUser, nowFlight.substring(0,nowFlight.length()-3), flt_No, flt_Date);
				}
			});
		}
		
		
		// Each entry is a map with "flightData", the database name split on '-' below, and an
		// optional "serverTime".
		selectStrList = CreateDbUtil.getDbFileName2(pUser, cxt);
		
		int size = selectStrList.size();
		
		// The downloaded-flights group is hidden when this user has nothing saved.
		if(size>0){
			flight_group.setVisibility(View.VISIBLE);
		}else{
			flight_group.setVisibility(View.GONE);
		}

		String data = "";
		for (int i = 0; i < size; i++) {
			final View rowView1 = TableLayout.inflate(cxt,
					R.layout.change_flight_tablelayout_item, null);
			
			View line = rowView1.findViewById(R.id.line_id);

			// Four pieces give "flight  date"; six give "flight  date  (origin-destination)",
			// matching the current-flight label format.
			String strs[] = selectStrList.get(i).get("flightData").split("-");
			String serverTime=selectStrList.get(i).get("serverTime");
			for (int j = 0; j < strs.length; j++) {
				if (strs.length > 4)
					data = strs[0] + "  " + strs[1] + "-" + strs[2] + "-"
							+ strs[3] + "  "+strs[4]+"-"+strs[5];
				else
					data = strs[0] + "  " + strs[1] + "-" + strs[2] + "-"
							+ strs[3];
			}
			TextView.class.cast(rowView1
					.findViewById(R.id.flight_item_id)).setText(data);
			
			// A missing download time still shows the label, just with no time after it.
			if(serverTime==null){
				TextView.class.cast(rowView1
						.findViewById(R.id.flight_item_servertime)).setText("数据下载时间: ");
			}else{
				TextView.class.cast(rowView1
						.findViewById(R.id.flight_item_servertime)).setText("数据下载时间: "+serverTime);
			}
			TextView.class.cast(rowView1
					.findViewById(R.id.flight_item_servertime)).setVisibility(View.VISIBLE);
			// Each row captures its own text for deletion; doDeleteFlight rebuilds the database
			// name by splitting this text on two spaces.
			final String flightTexts = data;
			flightDeleteBtn = (ImageView) rowView1.findViewById(R.id.flight_delete_btn);
			flightDeleteBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					deleteFlight(flightTexts,rowView1);
				}
				
			});
			
			rowView1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TextView tempTextView = (TextView) rowView1
							.findViewById(R.id.flight_item_id);
					// Runs of whitespace become '-', turning "CZ123  yyyy-MM-dd(北京时间)  (ORG-DST)"
					// back into "CZ123-yyyy-MM-dd(北京时间)-(ORG-DST)", which intoApp wraps as
					// user-DB-...db.
					String dbName = tempTextView.getText().toString()
							.replaceAll("\\s+", "-");
					String strs[] = dbName.split("-");
					String fltDate = strs[1] + "-" + strs[2] + "-" + strs[3];
					String fltNo = strs[0];
					rowView1.setEnabled(false);
					intoApp(cxt, pUser, dbName, fltNo, fltDate);
				}
			});
			// The last row hides its separator line.
			if (i == selectStrList.size() - 1) {
				line.setVisibility(View.GONE);
			}
			flight_group.addView(rowView1);
		}

		// Runs after the rows are built and repeats onResume's search to show the current flight's
		// download time.
		if (!nowFlight.equals("")) {
			if (strs[0].equals(pUser)) {
				String nowFlightText = nowFlightTextView.getText().toString()
						.trim();
				for (HashMap<String, String> map : selectStrList) {
					String temp[] = map.get("flightData").split("-");
					boolean isBreak = false;
					for (int j = 0; j < strs.length; j++) {
						String nowFlightString;
						if (temp.length > 4)
							nowFlightString = temp[0] + "  " + temp[1] + "-"
									+ temp[2] + "-" + temp[3] + "  " + temp[4]
									+ "-" + temp[5];
						else
							nowFlightString = temp[0] + "  " + temp[1] + "-"
									+ temp[2] + "-" + temp[3];
						if (!nowFlightString.equals(nowFlightText)) {
							continue;
						} else {
							String serverTime = map.get("serverTime");
							if (serverTime == null) {
								now_fight_servertime.setText("数据下载时间: ");
							} else {
								now_fight_servertime.setText("数据下载时间: "
										+ serverTime);
							}
							isBreak = true;
							break;
						}
					}
					if (isBreak) {
						break;
					}
				}
			} else {
				now_fight_servertime.setText("");
			}
		}
		
		// The fetch is asynchronous; the task rows are added later, when message 20 reaches
		// handler1.
		getFlightTasks(pUser);
		
	}
	
	/**
	 * 删除某个已经下载完成的任务飞机
	 * @param flightText 需要删除的
	 * @param child 对应到删除的View视图
	 */
	public void deleteFlight(final String flightText,final View child){
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
		alertBuilder
		.setTitle("删除已下载的航班").setMessage("确定要删除当前航班？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						doDeleteFlight(flightText,child);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}
	
	public void doDeleteFlight(final String flightText,View child){
		// Splitting "CZ123  yyyy-MM-dd(北京时间)  (ORG-DST)" on two spaces gives three pieces and the
		// name user-DB-CZ123-yyyy-MM-dd(北京时间)-(ORG-DST).db; two pieces give a name without a
		// segment.
		String[] arrayText = flightText.split("  ");
		String dbName=pUser+"-DB-"+arrayText[0]+"-"+arrayText[1]+".db";
		if(arrayText.length > 2){
			dbName=pUser+"-DB-"+arrayText[0]+"-"+arrayText[1]+"-"+arrayText[2]+".db";
		}
		// The row is removed first; the group is hidden once its last row is gone.
		flight_group.removeView(child);
		if(flight_group.getChildCount()<1){
			flight_group.setVisibility(View.GONE);
		}
		CreateDbUtil.delDatabaseByDbname(dbName);
		String nowFlightTexts = nowFlightTextView.getText().toString();
		// When the deleted flight is the one shown as current, the saved current name is cleared
		// and strs is set to null, so a re-download request reports that nothing is downloaded.
		if(nowFlightTexts.equals(flightText)){
			CreateDbUtil.saveNowFlight("",getActivity());
			showCurFlight(false);
			strs=null;
		}
	}

	/**
	 * Flight number and date of the current flight; AsyncParser falls back to them when the number
	 * field is empty, and againDownload uses them.
	 */
	String flt_No = "";
	String db_Name = "";
	String flt_Date = "";
	/**
	 * Message codes for the download listener; handler1 also uses the literal codes 1, 10, 20, 66,
	 * 77, 88 and 99.
	 */
	private final int begin = 0;
	private final int update = 2;
	private final int finish = 3;
	private final int error = 4;
	private final int cancel = 5;
	/**
	 * Set while re-downloading the current flight, so that a cancel keeps that flight's database
	 * instead of deleting dbNameOnline.
	 */
	private boolean isReDownload = false;

	/**
	 * Every dialog, progress, list-refresh and button action passes through this handler, so
	 * callbacks from the download tasks update views on the thread that created the fragment.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/**
			 * 显示下载进度条
			 */
			if (msg.what == 1) {
				ListView listView = (ListView) myDialog
						.findViewById(R.id.login_info_listView);
				bar0 = (ProgressBar) listView.getChildAt(0)
						.findViewById(R.id.widget108);
				bar0.setVisibility(View.VISIBLE);
				downBar = (ProgressBar) myDialog.findViewById(R.id.downBar);
				resultView = (TextView) myDialog.findViewById(R.id.resultView);
				downBar.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.VISIBLE);
				}
			 /**表示更新下载的进度*/ 
			 else if (msg.what == update) {
				// The time-update dialog closes as soon as real progress arrives.
				timeUpdateDialog.closeUpdate();
				int progress = msg.getData().getInt("progress");
				endTime = msg.getData().getString("endTime");
				// Speed is kilobytes over elapsed time: 204800 bytes with a time of 10 gives 200 /
				// 10 = 20 kb/s. A zero time is replaced by 5 to avoid dividing by zero, and a
				// negative result is shown as 6.
				long time = CalculateTimeDifference.timeDiffer(endTime);
				if (time == 0) {
					time = 5;
				}

				int su = (int) ((progress / 1024) / time);
				if (su < 0) {
					su = 6;
				}
				downBar.setProgress(progress);
				suDuView.setText("下载速度：" + su + "kb/s");
				// The speed text is filled in but stays hidden until the finish message shows it.
				suDuView.setVisibility(View.INVISIBLE);

			} 
			 /**取消下载时停止Monitor，并删除当次下载的数据*/
			 else if(msg.what == cancel){
				 timeUpdateDialog.closeUpdate();
				 NetworkMonitor.stopMonitor(cxt);
				 myDialog.dismiss();
				 
				 new AlertDialog.Builder(cxt)
		         .setTitle("温馨提示：")
		         .setMessage("取消当前航班下载,并删除当次下载的数据")
		         .setNegativeButton("OK", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int whichButton) {
			    		// A cancelled re-download only clears the flag, so the existing database
			    		// stays; any other cancel deletes the partly written database.
			    		if(isReDownload){
			    			isReDownload = false;
			    		}else{
			    			LogUtil.i("FlightSwitchFragment", "要删除的数据："+dbNameOnline);
			    			CreateDbUtil.delDatabaseByDbname(dbNameOnline);
			    		}
			        }
			      })
		          .show();
			} 
			/**这层判断表示初始的下载动作*/
			else if (msg.what == begin) {
				// The begin message sets the bar's maximum to the total length reported by
				// onDownloadStart. suDuView is first assigned here, so the update and finish
				// messages depend on begin having been handled.
				downBar = (ProgressBar) myDialog.findViewById(R.id.downBar);
				resultView = (TextView) myDialog.findViewById(R.id.resultView);
				suDuView = (TextView) myDialog.findViewById(R.id.login_text01);
				downBar.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.VISIBLE);
				proLength = msg.getData().getInt("length");
				beginTime = msg.getData().getString("beginTime");
				// 设置进度条最大值
				downBar.setMax(proLength);
			}
			/**
			 * 下载完成
			 */
			else if (msg.what == finish) {
				resultView.setText("100%");
				suDuView.setVisibility(View.VISIBLE);

			}
			else if (msg.what == 10) {
				// Percent is progress over maximum: 512 of 2048 gives 0.25, shown as "25%".
				int pro = msg.getData().getInt("pro");
				downBar.setProgress(pro);

				float tempResult = (float) downBar.getProgress() / downBar
						.getMax();
				int progress = (int) (100.0F * tempResult);
				resultView.setText(progress + "%");
			
			/**
			 * 飞机任务列表更新
			 */
			}else if(msg.what == 20){
				// Sent by getFlightTasks once flight_Tasks has been replaced, so the rows are
				// built from the new list.
				updataFlight(flight_Tasks,cxt);
				
			} else if(msg.what == 66){
				// Code 66 carries the validation errors from onClick.
				String errormsg = msg.getData().getString("errormsg");
				
				new AlertDialog.Builder(cxt)
		         .setMessage(errormsg)
		         .setNegativeButton("OK", null)
		          .show();
			}
			else if(msg.what == 77){
				String su = msg.getData().getString("su");
				new AlertDialog.Builder(cxt)
		         .setTitle("温馨提示：")
		         .setMessage("目前的网络速度为："+su)
		         .setNegativeButton("OK", null)
		          .show();
			}else if(msg.what==99){
				//点击查询按钮的操作
				String flightNum = msg.getData().getString("flightNum");
				String flightData = msg.getData().getString("flightData");
				// Code 99 starts a query with code "1111" and no task, so the user picks the
				// segment when there are several.
				queryFlight(pUser,pws, flightNum, flightData,"1111",null);
				
				
			}
			else if(msg.what==88){
					// Re-download needs both a known current flight and a visible current-flight
					// row; otherwise the user is told nothing is downloaded.
					int show=nowFlightLayout.getVisibility();
					String dbName=CreateDbUtil.getNowFlight(cxt);
					if(strs==null){
						new AlertDialog.Builder(cxt).setTitle("温馨提示：").setMessage("您还未下载当前航班").setNegativeButton("确定", null).show();
					}else if(show!=View.GONE && show!=View.INVISIBLE){
						// When the current database has unsent edits, the user must confirm before
						// the re-download overwrites them.
						boolean ismodify =CreateDbUtil.isModify(cxt,dbName);
						if(ismodify){
							new AlertDialog.Builder(cxt).setTitle("温馨提示：").setMessage("您有修改并未上传的数据，重新下载将会覆盖您的修改，是否继续？")
							.setPositiveButton("确定", 
									new DialogInterface.OnClickListener() {  
		                          public void onClick(DialogInterface dialog, int which) {  
		                        	  	isReDownload = true;
		                          		againDownload();
		                          }  
		                      }).setNegativeButton("取消", null).show();
						}else{
							isReDownload = true;
							againDownload();
						}
					}else{
						new AlertDialog.Builder(cxt).setTitle("温馨提示：").setMessage("您还未下载当前航班").setNegativeButton("确定", null).show();
					}
					
				}
			}
	};
	
	/**
	 * 重新下载当前航班的数据
	 */
	private void againDownload(){
		// With a segment, strs[6] is "(ORG" and loses its bracket, and strs[7] is "DST).db", of
		// which the first three characters are kept. The task makes queryFlight pick the matching
		// segment without asking.
		if(strs.length>6){
			String origin = strs[6].substring(1).toString();
			String destination = strs[7].substring(0, 3);
			FlightTask flightTask = new FlightTask("", flt_Date, flt_Date, flt_No, origin, "", destination);
			queryFlight(pUser, pws, flt_No, flt_Date, "1111", flightTask);
		}else{
			queryFlight(pUser, pws, flt_No, flt_Date, "1111", null);
		}
	}

	/**
	 * 飞机任务列表更新
	 * @param flight_Tasks
	 * @param cxt
	 */
	public void updataFlight(ArrayList<FlightTask> flight_Tasks,Context cxt){
		int size = flight_Tasks.size();
		LogUtil.i("can", "size "+size);
		/**
		 * 当可以下载的任务为0的时候，显示提示
		 */
		if(size == 0){
			// The tip shows when the server returned no tasks.
			change_task_flight_tip.setVisibility(View.VISIBLE);
		}else{
			change_task_flight_tip.setVisibility(View.GONE);
		}
		for (int i = 0; i < size; i++) {
			final View rowView1 = TableLayout.inflate(cxt,
					R.layout.change_flight_tablelayout_item, null);
			
			flightDeleteBtn = (ImageView) rowView1.findViewById(R.id.flight_delete_btn);
			/**
			 * 删除按钮不可见
			 */
			flightDeleteBtn.setVisibility(View.GONE);
			
			FlightTask flightTask = flight_Tasks.get(i);
			
			// The row text uses the same "flight  date(北京时间)  (origin-destination)" layout as the
			// downloaded rows.
			TextView.class.cast(rowView1
					.findViewById(R.id.flight_item_id)).setText("CZ"+flightTask.getFltNo()+"  "+ flightTask.getFltDate()+"(北京时间)  "+"("+flightTask.getOrigin()+"-"+flightTask.getDestination()+")");
			
			// The tag holds the task that the click handler reads back.
			rowView1.setTag(flightTask);
			rowView1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					boolean isFast = isFastDoubleClick();
					if(!isFast){
					FlightTask flightTask = (FlightTask) rowView1.getTag();
					// The suffix is appended only when missing, so flightData has the same form as
					// the date field and the new database name matches names built from it.
					if(flightTask.getFltDate().contains("北京时间")){
						// Sends code "0000", unlike the "1111" used by the query button and by
						// re-download.
						queryFlight(pUser,pws, flightTask.getFltNo(),flightTask.getFltDate(),"0000",flightTask);
					}else{
						queryFlight(pUser,pws, flightTask.getFltNo(),flightTask.getFltDate()+"(北京时间)","0000",flightTask);
					}
					}
				}
			});
			
			change_task_flight_group.addView(rowView1);
		}
	}
	

	/**
	 * 查询并下载航班数据
	 * 
	 * @param pUser
	 * @param psw
	 * @param flightNum
	 * @param flightData
	 * @param code
	 * @param flightTask 提前下载的任务航班，为null时由用户选择航段
	 */
	public void queryFlight(final String pUser, final String psw,
			final String flightNum, final String flightData, final String code,final FlightTask flightTask) {

		// A fresh update dialog per query; dbNameOnline is cleared until a segment is chosen.
		timeUpdateDialog = new TimeUpdateDialog();
		dbNameOnline = null;

		// 显示下载进度的各个步骤
		List<Object> dataes = new ArrayList<Object>();
		InfoModel step1 = new InfoModel("连接网络", false);
		InfoModel step2 = new InfoModel("下载数据", false);
		InfoModel step3 = new InfoModel("解析并保存数据", false);

		dataes.add(step1);
		dataes.add(step2);
		dataes.add(step3);
		
		String connetState = getNetType(cxt);

		 myDialog = new MyDialog(cxt, dataes, connetState, new DownloadCancel() {
			@Override
			public void cancelDownload() {
				// Cancelling is refused while the parser runs, since it is writing the database at
				// that point.
				if(saveResult!=null && saveResult.getStatus()!=AsyncTask.Status.FINISHED){
					Toast.makeText(cxt, "不能取消下载,正在写入数据库中", Toast.LENGTH_LONG).show();
				}else{
					if(downloadData!=null && downloadData.getStatus()!=AsyncTask.Status.FINISHED){
						downloadData.cancel(true);
					}
					
					if(LoginTask!=null && LoginTask.getStatus()!=AsyncTask.Status.FINISHED){
						LoginTask.cancel(true);
					}
					
					Message msg = Message.obtain();
					msg.getData().putInt("flag", 0);
					msg.what = cancel;
					handler1.sendMessage(msg);
					System.gc();
				}
			}
		});

		myDialog.setCanceledOnTouchOutside(false);
		
		// Returning true swallows every key, including back, so the dialog closes only through
		// code or its cancel callback.
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int i,
					KeyEvent keyEvent) {
				return true;
			}
		});

		final ListView listView3 = (ListView) myDialog
				.findViewById(R.id.login_info_listView);
		

		if (!myDialog.isShowing()) {
			myDialog.show();
		}
		
		// Code 1 reveals the first step's spinner and the progress bar.
		Message msg = new Message();
		msg.what = 1;
		handler1.sendMessage(msg);
		
		// Normalizes the number: "123" and "cz123" both become "CZ123".
		if(flightNum.toUpperCase().startsWith("CZ")){
			flightNo = flightNum.toUpperCase();
		}else{
			flightNo="CZ"+flightNum;
		}
		
		// The temporary user row is written before the login request is sent.
		CreateDbUtil.saveTempUserInfo(pUser, uniqueId, flightData,flightNo, cxt);
		// The login step; its onPostExecute receives the server's JSON or null and starts the data
		// download.
		LoginTask = new DownloadTask() {
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						LogUtil.i("text", "外----" + result);
						// Removes a comma that precedes a closing bracket or brace, so "[1,2, ]"
						// becomes "[1,2]" before parsing.
						result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						JsonParser jsonParser = new JsonParser();
						JsonObject jsonObject = jsonParser.parse(result)
								.getAsJsonObject();
						JsonElement je = jsonObject.get("role");
						role = je.getAsString();
						JsonElement ju = jsonObject.get("username");
						username = ju.getAsString();
						
						// Each entry in SegmentInfo.data is an array: 1 the flight number, 2 the
						// takeoff time, 3 origin, 4 destination, 5 token and optionally 6 the
						// server time.
						data = jsonObject.getAsJsonObject("SegmentInfo")
								.getAsJsonArray("data");

						// The first entry is read up front; only the single-segment branch uses
						// it.
						JsonArray jsonArray = (JsonArray) data.get(0);
						final int size = data.size();
						final String selectStr[] = new String[size];
						final String tokenStr[] = new String[size];
						final String takeOffTime[] = new String[size];
						final String serverTimes[] = new String[size];

						// Defined here but started from whichever segment branch runs below.
						downloadData = new DownloadTask() {
							protected void onPostExecute(String result) {

								if (result != null) {
									LogUtil.i("text", "内----" + result.length());
									String name = FlightSwitchFragment.this.pUser;
									//清理image文件夹中的内容
									String imageDir = Environment.getExternalStorageDirectory() + "/csaircabin/log/upload/" + name + "/" + flightNo+ "/image/";
									LogUtil.i("FlightSwitchFragment", "imageDir = "+imageDir);
									File imageFile = new File(imageDir);
									if(imageFile.exists() && imageFile.isDirectory()){
										File[] files = imageFile.listFiles();
										int lenght = files.length;
										LogUtil.i("System", String.valueOf(lenght));
										for(int i=0;i<lenght;i++){
											File file = files[i];
											if(file.isFile() && file.exists()){
												file.delete();
											}
										}
									}
									// 去掉JSON中多余的逗号
									String s=result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
									
									try {
										saveResult = new AsyncParser() {
											protected void onPostExecute(String result) {
												super.onPostExecute(result);
												LogUtil.i("text", "再内----" + result);
												
												// On "failed" the new database is removed unless the
												// delete flag reads "Delete".
												if (result == "failed") {
													boolean deflag = CreateDbUtil.getDelFlag(cxt).equals("Delete");
													if(!deflag){
														CreateDbUtil.delDatabaseByDbname(dbNameOnline);
													}
													
													NetworkMonitor.stopMonitor(cxt);
																	
						                            
						                            new AlertDialog.Builder(cxt)
								                     .setMessage("该航班没有旅客或获取旅客资料失败")
								                     .setNegativeButton("OK", null)
								                      .show();
												} else {
													NetworkMonitor.stopMonitor(cxt);
													String errorFileName = CreateDbUtil
															.getErrorFileName(cxt);
													FileUtils.delByFileName(errorFileName);
													FileUtils.delByFileName("error");

													// The User table is cleared, then one new record
													// holds the credentials, token and segment times for
													// this download.
													User.delete(cxt, User.class);
													User user = new User(cxt);
													user.pUser = pUser;
													user.password = psw;
													user.token = token;
													user.opDate = serverTime;
													user.flightDate = new_date;
													user.deviceId = uniqueId;
													user.opId = pUser;
													user.role = role;
													user.userName = username;
													user.save();
													
													/**
													 * 更新航班日期的临时数据
													 */
													ContentValues values = new ContentValues();
													// Copies the chosen takeoff time into every tempUser
													// row of the active database.
													values.put("flightDate", new_date);
													
													Application mApplication = (Application) cxt.getApplicationContext();
											    	mApplication.getDatabaseManager().openDB()
											    			.update("tempUser", values, null, null);
													
													/**
													 * 演示模式
													 */
													if(isDemo){
														// Demo mode seeds the daily log with sample records.
														LogUtil.d("csfdd", "录入乘务日志");
														DailyFragment.initDemoDatas(cxt);
														DailyFragment.initDemoDatas1(cxt);
													}
													
													flag=true;
												
													if (flag) {
														// The new database becomes current before it is
														// checked, so the check below reads that database.
														CreateDbUtil.saveNowFlight(dbNameOnline,cxt);
														bar2.setVisibility(View.INVISIBLE);
														ImageView image = (ImageView) listView3
																.getChildAt(2)
																.findViewById(R.id.checkbox_state);
														image.setVisibility(View.VISIBLE);
														
														String dbName=CreateDbUtil.getNowFlight(cxt);
														DatabaseHelper dbHelper=new DatabaseHelper(cxt,dbName);
														SQLiteDatabase db1=dbHelper.getReadableDatabase();
														// At least one FlightOverview row must exist;
														// otherwise the user is told the data is incomplete
														// and stays on this screen.
														Cursor cursor = db1.rawQuery(
																"select * from FlightOverview",
																null);
														boolean hasOverview = cursor.moveToNext();
														cursor.close();
														dbHelper.close();
														if (!hasOverview) {
															
															 new AlertDialog.Builder(cxt)
															     .setMessage("该航班数据不完整，请重新下载")
															     .setNegativeButton("OK", null)
															     .show();
														} else {
															//跳转到NavTabActivity的容器中
															Intent intent = new Intent(cxt,NavTabActivity.class);
															// NavTabActivity receives SVCflag "able", and this
															// activity finishes after it starts.
															intent.putExtra("SVCflag","able");
															cxt.startActivity(intent);
															myDialog.dismiss();
															getActivity().finish();
														} 
													}
												}
											}

										};
										
										// Marks step two as done and starts the spinner on step
										// three before parsing begins.
										bar1.setVisibility(View.INVISIBLE);
										ImageView image = (ImageView) listView3
												.getChildAt(1)
												.findViewById(R.id.checkbox_state);
										image.setVisibility(View.VISIBLE);
										bar2 = (ProgressBar) listView3
												.getChildAt(2).findViewById(
														R.id.widget108);
										bar2.setVisibility(View.VISIBLE);
										saveResult.execute(s);

									} catch (Exception e) {
										// Any exception while starting the parser removes the new
										// database, and the user sees a message only while the
										// network is up.
										LogUtil.e("error", "error", e);
										myDialog.dismiss();
										boolean deflag = CreateDbUtil.getDelFlag(cxt).equals("Delete");
										if(!deflag){
											CreateDbUtil.delDatabaseByDbname(dbNameOnline);
										}
										
										if (!NetworkConnections.checkNetwork(cxt, true)) {
											timeUpdateDialog.closeUpdate();
											NetworkMonitor.stopMonitor(cxt);
										} else {
	                                    	new AlertDialog.Builder(cxt)
								                     .setMessage("该航班无旅客信息")
								                     .setNegativeButton("OK", null)
								                     .show();
										}
									}
								} else {

									// A null result from the data task is treated as a timeout
									// when the network is up; otherwise the monitors are just
									// stopped.
									myDialog.dismiss();
									boolean deflag = CreateDbUtil.getDelFlag(cxt).equals("Delete");
									if(!deflag){
										CreateDbUtil.delDatabaseByDbname(dbNameOnline);
									}
									
								    boolean networkAvailable=NetworkConnections.checkNetwork(cxt,true);
	                                if(!networkAvailable){
	                                	timeUpdateDialog.closeUpdate();
										NetworkMonitor.stopMonitor(cxt);
	                                }else{
	                                	new AlertDialog.Builder(cxt)
							              .setMessage("网络超时,下载数据失败")
							              .setNegativeButton("OK", null)
							              .show();
	                                }
								}
							};
						};

						// Several segments: their values are collected first and one is then
						// chosen, by the user or by the preset task.
						if (size > 1) {
							for (int i = 0; i < size; i++) {
								JsonArray jsonArray2 = (JsonArray) data.get(i);
								new_date = jsonArray2.get(2).getAsString();
								String begin_land = jsonArray2.get(3).getAsString();
								String end_land = jsonArray2.get(4).getAsString();
								String new_token = jsonArray2.get(5).getAsString();
								// The server time is optional; entries with six fields leave it
								// empty.
								serverTime = jsonArray2.size() > 6 ? jsonArray2.get(6).getAsString() : "";

								tokenStr[i] = new_token;
								takeOffTime[i] = new_date;
								serverTimes[i]=serverTime;
								// Origin and destination are joined with four dashes, which the
								// pick handler splits on.
								selectStr[i] = begin_land + "----" + end_land;
							}
							// Cleared so that the shared start block after setListener stays off;
							// this branch starts the download itself.
							downDataFlage = false;
							if(flightTask == null){
							new AlertDialog.Builder(cxt)
									.setTitle("选择航段")
									.setSingleChoiceItems(
											selectStr,
											-1,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {
													String[] d = selectStr[i].split("----");
													beginLand = d[0];
													endLand = d[1];
													token = tokenStr[i];
													new_date = takeOffTime[i];
													String takeOff_time=takeOffTime[i];
													serverTime=serverTimes[i];

													// For example user "u", CZ123, date field
													// "yyyy-MM-dd(北京时间)" and segment ORG-DST give
													// u-DB-CZ123-yyyy-MM-dd(北京时间)-(ORG-DST).db.
													dbNameOnline = pUser + "-" + "DB-"
															+ flightNo + "-"+ flightData + "-" + "("
															+ beginLand + "-"
															+ endLand + ")" + ".db";

													dialogInterface.dismiss();
													
													
													long countDown = CalculateTimeDifference.calculateTimeDifference(takeOff_time,
															serverTime);
													// The warning matches its message: more than 30
													// before takeoff means the data may be stale.
													if (countDown > 30) {
														new AlertDialog.Builder(cxt)
																.setTitle("提示")
																.setMessage("提醒：离起飞时间超过30分钟，数据误差较大，建议航班起飞前30分钟重新下载数据")
																.setNegativeButton(
																		"OK",
																		null)
																.show();
														// The flag is set in both branches, so setup
														// continues whether or not the warning appears.
														timeChaFlage = true;
													} else {
														timeChaFlage = true;
													}
													

													if (timeChaFlage) {

														bar0.setVisibility(View.INVISIBLE);
														ImageView image = (ImageView) listView3
																.getChildAt(0)
																.findViewById(R.id.checkbox_state);
														image.setVisibility(View.VISIBLE);
														bar1 = (ProgressBar) listView3
																.getChildAt(1)
																.findViewById(R.id.widget108);
														bar1.setVisibility(View.VISIBLE);
														timeUpdateDialog.updateDialog(handler1);
														// The database is created or opened before
														// FlightInfo is written, and its name is recorded
														// for error uploads.
														CreateDbUtil.createOrOpen(pUser,psw,uniqueId,dbNameOnline,cxt);
														CreateDbUtil.saveUpLoadErrorName(dbNameOnline,cxt);
														
														LogUtil.i("FlightInfo.delete3", "FlightInfo.delete3开始");
														// FlightInfo keeps a single row: the old one is
														// deleted and replaced with the chosen segment.
														FlightInfo.delete(cxt, FlightInfo.class);
														LogUtil.i("FlightInfo.delete3", "FlightInfo.delete3结束");
														FlightInfo flightInfo = new FlightInfo(cxt);
														try {
															//保存起飞到达机场和航班号
															JsonArray jsonArray1 = (JsonArray) data.get(i);
															String fltNo = jsonArray1.get(1).getAsString();
															String origin = jsonArray1.get(3).getAsString();
															String destination = jsonArray1.get(4).getAsString();
															
															flightInfo.origin = origin;
															flightInfo.destination = destination;
															flightInfo.fltNo = fltNo;
															flightInfo.fltDate = takeOff_time;
															flightInfo.save();
															downloadDataFlage = true;
														} catch (Exception e) {
															e.printStackTrace();
														}
														
														timeChaFlage = false;
														// Arguments in order: request type, user, flight,
														// date, origin, destination, two empty fields and
														// the segment token.
														downloadData.execute(new String[] {
																"CTRINFO", pUser,flightNo,flightData, beginLand,endLand, "", "",token });
													}
												}
											}).setOnKeyListener(new DialogInterface.OnKeyListener() {
												public boolean onKey(DialogInterface dialogInterface, int i,KeyEvent keyEvent) {
													return true;
												}
											}).show();
							}else{
								String takeOff_time = "";
								boolean matched = false;
								// Picks the segment whose origin and destination equal the preset
								// task's.
								for(int i=0;i<selectStr.length;i++){
									String selectContent = selectStr[i];
									String[] d = selectContent.split("----");
									if(flightTask.getOrigin().equals(d[0]) && flightTask.getDestination().equals(d[1])){
										beginLand = d[0];
										endLand = d[1];
										token = tokenStr[i];
										new_date = takeOffTime[i];
										takeOff_time=takeOffTime[i];
										serverTime=serverTimes[i];
										matched = true;
										break;
									}
								}
								// Without a matching segment the dialog closes and the callback
								// returns before any database is created.
								if(!matched){
									myDialog.dismiss();
									new AlertDialog.Builder(cxt).setMessage("未找到对应航段").setNegativeButton("OK", null).show();
									return;
								}
								
								dbNameOnline = pUser + "-" + "DB-" + flightNo + "-"		+ flightData + "-" + "(" + beginLand + "-" + endLand + ")" + ".db";
								
								long countDown = CalculateTimeDifference.calculateTimeDifference(takeOff_time,serverTime);
								if (countDown > 30) {
									new AlertDialog.Builder(cxt)
											.setTitle("提示")
											.setMessage("提醒：离起飞时间超过30分钟，数据误差较大，建议航班起飞前30分钟重新下载数据")
											.setNegativeButton("OK",null).show();
									
									timeChaFlage = true;
								} else {
									timeChaFlage = true;
								}
								

								if (timeChaFlage) {

									bar0.setVisibility(View.INVISIBLE);
									ImageView image = (ImageView) listView3.getChildAt(0).findViewById(R.id.checkbox_state);
									image.setVisibility(View.VISIBLE);
									bar1 = (ProgressBar) listView3.getChildAt(1).findViewById(R.id.widget108);
									bar1.setVisibility(View.VISIBLE);
									timeUpdateDialog.updateDialog(handler1);
									CreateDbUtil.createOrOpen(pUser,psw,uniqueId,dbNameOnline,cxt);
									CreateDbUtil.saveUpLoadErrorName(dbNameOnline,cxt);
									
									LogUtil.i("FlightInfo.delete2", "FlightInfo.delete2开始");
									FlightInfo.delete(cxt, FlightInfo.class);
									LogUtil.i("FlightInfo.delete2", "FlightInfo.delete2结束");
									FlightInfo flightInfo = new FlightInfo(cxt);
									try {
										flightInfo.origin = beginLand;
										flightInfo.destination = endLand;
										flightInfo.fltNo = flightNo;
										flightInfo.fltDate = takeOff_time;
										flightInfo.save();
										downloadDataFlage = true;
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									timeChaFlage = false;
									downloadData.execute(new String[] { "CTRINFO", pUser,flightNo,flightData, beginLand,endLand, "", "",token });
								}
								
							}

						} else {
							// Single segment: its fields are read directly and no choice is
							// offered.
							new_date = jsonArray.get(2).getAsString();
							beginLand = jsonArray.get(3).getAsString();
							endLand = jsonArray.get(4).getAsString();
							token = jsonArray.get(5).getAsString();
							if(jsonArray.size()>6){
								serverTime=jsonArray.get(6).getAsString();
							}
							final String fltNO = jsonArray.get(1).getAsString();

							dbNameOnline = pUser + "-" + "DB-" + flightNo + "-"
									+ flightData + "-" + "(" + beginLand + "-"
									+ endLand + ")" + ".db";

							long countDown = CalculateTimeDifference.calculateTimeDifference(new_date,
									serverTime);
							if (countDown > 30) {
								new AlertDialog.Builder(cxt)
										.setTitle("提示")
										.setMessage("提醒：离起飞时间超过30分钟，数据误差较大，建议航班起飞前30分钟重新下载数据")
										.setNegativeButton("OK", null).show();
								downDataFlage = false;
								timeChaFlage1 = true;
							} else {
								timeChaFlage1 = true;
							}
							
							
							if (timeChaFlage1) {
								CreateDbUtil.createOrOpen(pUser,psw,uniqueId,dbNameOnline,cxt);
								CreateDbUtil.saveUpLoadErrorName(dbNameOnline,cxt);
								
								LogUtil.i("FlightInfo.querySingle", "FlightInfo.querySingle开始");
								// An existing actual arrival time is kept in the new FlightInfo
								// row across the re-download.
								FlightInfo info = (FlightInfo) FlightInfo.querySingle(cxt, FlightInfo.class, null);
								//保留已有的实际到达时间
								String arrTime = "";
								if(info != null){
									arrTime = info.flightActArrTime;
								}
								LogUtil.i("FlightInfo.querySingle", "FlightInfo.querySingle结束");
								LogUtil.i("FlightInfo.delete", "FlightInfo.delete开始");
								FlightInfo.delete(cxt, FlightInfo.class);
								LogUtil.i("FlightInfo.delete", "FlightInfo.delete结束");
								FlightInfo flightInfo = new FlightInfo(cxt);
								//保存起飞到达机场和航班号
								
								flightInfo.origin = beginLand;
								flightInfo.destination = endLand;
								flightInfo.fltNo = fltNO;
								flightInfo.fltDate = new_date;
								if(arrTime != null){
									flightInfo.flightActArrTime = arrTime;
								}
								flightInfo.save();
								timeChaFlage1 = false;
								// Enables the start block after setListener for this path.
								downDataFlage = true;
								LogUtil.i("FlightSwitch", "saveEnd");

							}
							
						}
						

						// Maps each download callback onto a handler1 message code.
						downloadData.setListener(new DownloadProgressListener() {
							
							@Override
							public void onDownloadStart(int length,String beginTime) {
								Message msg = new Message();
								msg.getData().putInt("length", length);
								msg.getData().putString("beginTime", beginTime);
								sumSize=length;
								msg.what = begin;
								handler1.sendMessage(msg);
							}

							@Override
							public void onDownloadProgressUpdate(int progress,
									int sumLength,String endTime) {
								Message msg = new Message();
								msg.what = update;
								msg.getData().putInt("progress", progress);
								msg.getData().putString("endTime", endTime);
								handler1.sendMessage(msg);
								LogUtil.i("message", progress + "");
							}

							@Override
							public void onDownloadFinish() {
								Message msg = new Message();
								msg.what = finish;
								handler1.sendMessage(msg);
							}

							@Override
							public void onDownloadFail(Exception ex) {
								Message msg = new Message();
								msg.what = error;
								handler1.sendMessage(msg);
							}

							@Override
							public void onDownloadProgressCancle(int flag) {
								Message msg = new Message();
								msg.what = cancel;
								msg.getData().putInt("flag", flag);
								handler1.sendMessage(msg);
							}

							// The three-argument cancel callback does nothing here.
							@Override
							public void onDownloadProgressCancle(int position,
									int flag,int b) {
							}

						});

						// Starting here, after setListener, attaches the listener before the
						// single-segment download begins.
						if (downDataFlage) {
							bar0.setVisibility(View.INVISIBLE);
							ImageView image = (ImageView) listView3.getChildAt(0).findViewById(R.id.checkbox_state);
							image.setVisibility(View.VISIBLE);
							bar1 = (ProgressBar) listView3.getChildAt(1).findViewById(R.id.widget108);
							bar1.setVisibility(View.VISIBLE);
							
							downloadData.execute(new String[] {"CTRINFO", pUser,flightNo,flightData, beginLand,endLand, "", "",token });
							timeUpdateDialog.updateDialog(handler1);
						}

					} catch (Exception e) {
						// A parse or setup failure removes the new database; with the network up
						// it shows the server's "error" text, or a generic no-passenger message if
						// that field cannot be read.
						myDialog.dismiss();
						boolean deflag = CreateDbUtil.getDelFlag(cxt).equals("Delete");
						if(!deflag){
							CreateDbUtil.delDatabaseByDbname(dbNameOnline);
						}
						if (!NetworkConnections.checkNetwork(cxt, true)) {
							timeUpdateDialog.closeUpdate();
						} else {
							try {
								JsonParser jsonParser = new JsonParser();
								JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
								String errorMsg = jsonObject.get("error").getAsString();
								
								new AlertDialog.Builder(cxt)
								     .setMessage(errorMsg)
								     .setNegativeButton("OK", null)
								     .show();
							} catch (Exception e2) {

								LogUtil.e("error", "message", e);
	                        	new AlertDialog.Builder(cxt)
							     .setMessage("该航班无旅客信息")
							     .setNegativeButton("OK", null)
							     .show();
							}
						}
					}

				} else {
					// A null login result closes the dialog, removes the new database and shows
					// the network dialog.
					try {
						myDialog.dismiss();
						boolean deflag = CreateDbUtil.getDelFlag(cxt).equals("Delete");
						if(!deflag){
							CreateDbUtil.delDatabaseByDbname(dbNameOnline);
						}
						NetworkConnections.showDialog(cxt);
					} catch (Exception e) {
						myDialog.dismiss();
						boolean deflag = CreateDbUtil.getDelFlag(cxt).equals("Delete");
						if(!deflag){
							CreateDbUtil.delDatabaseByDbname(dbNameOnline);
						}
						if (!NetworkConnections.checkNetwork(cxt, true)) {
							timeUpdateDialog.closeUpdate();
						} else {
							try {
								JsonParser jsonParser = new JsonParser();
								JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
								String errorMsg = jsonObject.get("error").getAsString();
								
								new AlertDialog.Builder(cxt)
								     .setMessage(errorMsg)
								     .setNegativeButton("OK", null)
								     .show();
							} catch (Exception e2) {

								LogUtil.e("error", "message", e);
	                        	new AlertDialog.Builder(cxt)
							     .setMessage("该航班无旅客信息")
							     .setNegativeButton("OK", null)
							     .show();
							}
						}
					}
				}
			}

		};
		
		// Login arguments: request type, user, password, flight, date, code and device id.
		LoginTask.execute(new String[] { "LOGINBINDSOC", pUser, psw, flightNo, flightData,code, uniqueId });
	
	}

	/**
	 * Downloaded-flight entries for this user, reloaded by initPage and onResume.
	 */
	private ArrayList<HashMap<String, String>> selectStrList = null;
	/**
	 * Replaced by getFlightTasks before it posts message 20.
	 */
	ArrayList<FlightTask> flight_Tasks=new ArrayList<FlightTask>();
	private String role="";
	private String username="";
	
	/**
	 * 在后台解析数据并写入数据库
	 */
	class AsyncParser extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String s=null;
			try {
				// When the number field is empty, as on the task-row and re-download paths, the
				// current flight's number and date are used instead.
				String flightNo=flightNumEditText.getText().toString().trim();
				String flightData=flightDataEditText.getText().toString().trim();
				LogUtil.i("download","flightNo = "+flightNo+" flightData = "+flightData);
				if(flightNo==null || "".equals(flightNo)){
				    flightNo=flt_No;
				    flightData=flt_Date;
				}
				LogUtil.i("download","flightNo = "+flightNo+" flightData = "+flightData);
				// 将数据导入数据库
				DataTransformer.resultIntoDB(getActivity(), params[0],
						flightNo,flightData);
				// The progress dialog closes in both outcomes before onPostExecute runs.
				myDialog.dismiss();
				s="succeed";
			} catch (Exception e) {
				LogUtil.e("error", "errorMsg", e);
				myDialog.dismiss();
				s="failed";
			}
			return s;
		}
	}
	
	/**
	 * 查询按钮、重新下载按钮和日期的点击处理
	 */
	@Override
	public void onClick(View v) {
		// Buttons are checked first because Button extends TextView; the only other view using
		// this listener is the date field.
		if (v instanceof Button) {
			Button tempBtn = (Button) v;
			if (tempBtn.getId() == R.id.query_flight_btn_id) {
				boolean isFast = isFastDoubleClick();
				if(isFast){
					Toast.makeText(navigationActivity, "您已经点击查询按钮，请等候！", Toast.LENGTH_SHORT).show();
				}else{
				// The number is upper-cased and written back into the field.
				String flightNum = flightNumEditText.getText().toString().toUpperCase();
				flightNumEditText.setText(flightNum);
				
				String flightData = flightDataEditText.getText().toString();
				
				// An empty number or date posts an error as message 66 and skips the query.
				boolean flag = true;
				String errormsg = "";
				if(flightNum.toString().equals("")){
					 errormsg = "请输入航班号";
					 flag = false;
					 Message msg = Message.obtain();
					 msg.getData().putString("errormsg", errormsg);
					 msg.what = 66;
					 handler1.sendMessage(msg);
					 
				}else if(flightData.equals("")){
					 errormsg = "请输入航班日期";
					 flag = false;
					 Message msg = Message.obtain();
					 msg.getData().putString("errormsg", errormsg);
					 msg.what = 66;
					 handler1.sendMessage(msg);
				}
				
				// The query is posted as message 99, so it runs from handler1.
				if(flag){
					Message msg = Message.obtain();
					 msg.getData().putString("flightNum", flightNum);
					 msg.getData().putString("flightData", flightData);
					 msg.what = 99;
					 handler1.sendMessage(msg);
				}
				}
			} else if (tempBtn.getId() == R.id.button1) {
				boolean isFast = isFastDoubleClick();
				if(isFast){
					Toast.makeText(navigationActivity, "您已经点击重新下载当前航班按钮，请等候！", Toast.LENGTH_SHORT).show();
				}else{
					// Re-download checks are done by message 88 in handler1.
					Message msg = Message.obtain();
					msg.what = 88;
					 handler1.sendMessage(msg);
				}
			}
		} else if (v instanceof TextView) {
			if (dataView.getId() == R.id.data_id) {
				FlightSelectDate();
			}
		}
	}
	
	/**
	 * 切换到已下载的航班并进入主界面
	 * 
	 * @param cxt
	 * @param pUser
	 * @param dbName
	 * @param fltNo
	 * @param fltDate
	 */
	public void intoApp(final Context cxt,final String pUser,final String dbName,final String fltNo,final String fltDate){
		Application mApplication = (Application) cxt.getApplicationContext();
		// The same user-DB-name.db form is used to switch, to save the current flight and to
		// record the error-upload name.
		mApplication.switchDatabase(pUser+ "-" + "DB" + "-" +dbName+".db");
		
		CreateDbUtil.saveNowFlight(pUser+ "-" + "DB" + "-" +dbName+".db",cxt);
		CreateDbUtil.saveUser(pUser, pws, cxt);
		
		CreateDbUtil.saveTempUserInfo(pUser, uniqueId, fltDate,fltNo, cxt);
		
		CreateDbUtil.saveUpLoadErrorName(pUser
				+ "-" + "DB-" +dbName+ ".db",cxt);
	
		/**
		 * 检查航班数据是否完整
		 */
		String dbName1 = CreateDbUtil.getNowFlight(cxt);
		// Reads back the saved current name and checks that FlightOverview has at least one row.
		DatabaseHelper dbHelper = new DatabaseHelper(cxt,dbName1);
		SQLiteDatabase db1 = dbHelper.getReadableDatabase();
		Cursor cursor = db1.rawQuery("select * from FlightOverview",null);
		boolean hasOverview = cursor.moveToNext();
		cursor.close();
		dbHelper.close();
		// An incomplete database shows a warning and re-enables the current-flight layout and the
		// downloaded rows, so the user can retry.
		if (!hasOverview) {
			
			 new AlertDialog.Builder(cxt)
			     .setMessage("该航班数据不完整，请重新下载")
			     .setNegativeButton("OK", null)
			     .show();
			nowFlightLayout.setEnabled(true);
			for (int i = 0; i < flight_group.getChildCount(); i++) {
				flight_group.getChildAt(i).setEnabled(true);
			}
		} else {
			//跳转activity时根据手机型号做的处理
			final Intent intent = new Intent(cxt,NavTabActivity.class);
			// On product GT-I9220 the launch is delayed: a thread sleeps one second and then posts
			// 111 to a new handler that starts the activity; other devices launch at once.
			String phoneInfo = Build.PRODUCT;
			if ("GT-I9220".equals(phoneInfo)) {
			    handler = new Handler() {  
					@Override  
		            public void handleMessage(Message msg) {  
		                switch (msg.what) { 
		                   case 111:           
		                	// 等待结束后进行跳转  
		                        cxt.startActivity(intent);  
		                        getActivity().finish();
		                        break;  
		                   default:
		                        break;
		                }  
		            }
		        };
		        //Thread.sleep()方法由于中断抛出异常，这里要用try catch语句块
		        new Thread() {  
		            public void run() {  
		                try {  
		                   //让程序等待1000毫秒  
		                    Thread.sleep(1000);  
		                } catch (InterruptedException e) {  
		                    e.printStackTrace();  
		                }  
		                handler.sendEmptyMessage(111);  
		            }  
		        }.start();
			} else {
				cxt.startActivity(intent);
				getActivity().finish();
			}
		}
	}	
	
	/**
	 * 通过网络获取任务飞机列表数据
	 * 
	 * @param pUser
	 */
	public void getFlightTasks(String pUser){
		FlightDownloadTask flightDownloadTask = new FlightDownloadTask() {
			
			protected void onPostExecute(String result) {
				if(result!=null){
					ArrayList<FlightTask> flightTasks = new ArrayList<FlightTask>();
					try {
						LogUtil.i("tag", "任务航班 "+result);
						String s = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
						JsonParser jsonParser = new JsonParser();
						JsonArray jsonArray = jsonParser.parse(s).getAsJsonArray();
						for(int i=0;i<jsonArray.size();i++){
							
							JsonObject object = (JsonObject) jsonArray.get(i);
							
							// Each object must have all seven keys; a missing key throws, shows
							// the tip and leaves flight_Tasks unchanged.
							String token = object.get("token").getAsString();
							String fltDate = object.get("fltDate").getAsString();
							String serverTime = object.get("serverTime").getAsString();
							String fltNo = object.get("fltNo").getAsString();
							String origin = object.get("origin").getAsString();
							String carrier = object.get("carrier").getAsString();
							String destination = object.get("destination").getAsString();
							
							FlightTask flightTask = new FlightTask(token, fltDate, serverTime, fltNo, origin, carrier, destination);
							flightTasks.add(flightTask);
						}
						
						flight_Tasks = flightTasks;
						Message msg = new Message();
						msg.what = 20;
						handler1.sendMessage(msg);
						
					} catch (Exception e) {
						change_task_flight_tip.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				}
				
			}
			
		};
		flightDownloadTask.execute(new String[]{pUser});
	}
	
	
	/**
	 * 获取当前手机的网络状态
	 * 
	 * @param cxt
	 * @return
	 */
	private String getNetType(Context cxt){
		// Mobile data is checked first, so with both mobile and Wi-Fi connected the result is
		// "3g"; with neither connected it stays "3g".
		String netType = "3g";
		ConnectivityManager conMan = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		//mobile为移动数据的网络状态，wifi为WIFI连接的网络状态
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			netType = "3g";
		} else if (wifi == NetworkInfo.State.CONNECTED 
				|| wifi == NetworkInfo.State.CONNECTING) {
			netType = "wifi";
		}
		return netType;
	}
	
	/**
	 * Builds a cancelable spinner dialog into m_pDialog.
	 */
	public void showProgessDialog() {
		m_pDialog = new ProgressDialog(getActivity());
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 进度类型
		m_pDialog.setMessage("正在加载中……");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
	}

	/**
	 * Keeps the soft keyboard hidden when the screen opens or resumes.
	 */
	protected void setSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	public Button getRightButton(Context context) {
		Button button = ((NavigationActivity) getActivity()).rightButton;
		button.setVisibility(Button.VISIBLE);
		button.setText("测速");
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				Intent speediIntent = new Intent(getActivity(),SpeedActivity.class);
				// CLEAR_TOP brings an existing speed test screen to the front instead of stacking
				// a new one.
				speediIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(speediIntent);
			}
		});
		return button;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Opens a date picker set to today and writes the chosen date, limited to a fixed window, into
	 * the date field.
	 */
	public void FlightSelectDate() {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(cxt,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				// Calendar months start at 0, hence the +1; the string is then normalized by
				// CalendarUtil.
				String backDate = year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth;
				backDate = CalendarUtil.correctyyyy_MM_ddDate(backDate);
				Calendar dateChoosed = Calendar.getInstance();
				// The chosen date keeps the current time of day, which the bounds below are
				// compared against.
				dateChoosed.set(year, monthOfYear, dayOfMonth);
				
				Calendar laterOneday = Calendar.getInstance();
				// The upper bound is 23:59:59 tomorrow.
				laterOneday.add(Calendar.DATE, 1);
				laterOneday.set(laterOneday.get(Calendar.YEAR), laterOneday.get(Calendar.MONTH), laterOneday.get(Calendar.DATE),23, 59, 59);
				
				Calendar beforeThreeday = Calendar.getInstance();
				// The lower bound is 00:00:00 two days ago; if today is day D, dates from D-2
				// through D+1 are accepted.
				beforeThreeday.add(Calendar.DATE, -2);
				beforeThreeday.set(beforeThreeday.get(Calendar.YEAR), beforeThreeday.get(Calendar.MONTH), beforeThreeday.get(Calendar.DATE),0, 0, 0);
				
				
				Calendar today = Calendar.getInstance();
				// A date outside the window is replaced by today, and the allowed range is shown.
				if(dateChoosed.after(laterOneday)){
					backDate = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
					new AlertDialog.Builder(cxt)
				    .setMessage("只可下载"+beforeThreeday.get(Calendar.YEAR) +"-"+(beforeThreeday.get(Calendar.MONTH)+1)+"-"
				    		+beforeThreeday.get(Calendar.DAY_OF_MONTH)+"到"+laterOneday.get(Calendar.YEAR) +"-"+(laterOneday.get(Calendar.MONTH)+1)+"-"
				    		+laterOneday.get(Calendar.DAY_OF_MONTH)+"的数据。")
				    .setPositiveButton("OK", null).show();
				}else if(dateChoosed.before(beforeThreeday)){
					backDate = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
					new AlertDialog.Builder(cxt)
				    .setMessage("只可下载"+beforeThreeday.get(Calendar.YEAR) +"-"+(beforeThreeday.get(Calendar.MONTH)+1)+"-"
				    		+beforeThreeday.get(Calendar.DAY_OF_MONTH)+"到"+laterOneday.get(Calendar.YEAR) +"-"+(laterOneday.get(Calendar.MONTH)+1)+"-"
				    		+laterOneday.get(Calendar.DAY_OF_MONTH)+"的数据。")
				    .setPositiveButton("OK", null).show();
				}
				// The Beijing-time suffix is always appended, so the date flows into database
				// names in one form.
				flightDataEditText.setText(backDate + "(北京时间)");
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
	}
	
	/**
	 * The current-flight row and its "none" tip are shown one at a time.
	 */
	private void showCurFlight(boolean show){
		if(show){
			nowFlightLayout.setVisibility(View.VISIBLE);
			now_flight_layout_tip.setVisibility(View.GONE);
		}else{
			nowFlightLayout.setVisibility(View.GONE);
			now_flight_layout_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true for a second click within 1000 ms of the last accepted one, without moving that
	 * time. For example, clicks at 0, 400 and 1200 ms give false, true and false. A click in the
	 * same millisecond counts as new.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
