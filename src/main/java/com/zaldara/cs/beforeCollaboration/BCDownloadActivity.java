/*
 * Runs the before-collaboration screen for three days in a row. It reads each day's assigned
 * flights, download time, finish time and pending-upload state from the local SQLite database and
 * shows them on yesterday, today and tomorrow cards. Tapping the today or tomorrow download icon
 * runs a BCDownloadTask: DataTransformer stores the result, initBCAnnexData rebuilds that day into
 * a BeforeCollaborationInfo, and attachments not yet on disk are fetched one at a time through
 * handler1 messages 0 and 1 before BCMainActivity opens. The upload button sends every pending
 * JSON entry in one BCUploadTask; on success, mHandler messages 1 and 2 load flight-leg status and
 * post the pre-flight record with Volley. Card taps, back navigation and new downloads are refused
 * while either day's download task is running.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.ScreenTool;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemSub;
import com.zaldara.cs.beforeCollaboration.object.RoundImageView;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCCoopItem;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.login.DownloadCancel;
import com.zaldara.cs.network.BCAnnexDownloadTask;
import com.zaldara.cs.network.BCDownloadTask;
import com.zaldara.cs.network.BCUploadTask;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.DataTransformer;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound and listeners installed in onStart rather than onCreate, so each return to the
 * screen reads the database again and rebuilds all three cards. onCreate only resolves pUser,
 * which every query below binds as workNo.
 */
public class BCDownloadActivity extends Activity {

	/**
	 * Application context, used for toasts, database helpers and task setup. Dialogs are built on
	 * activity instead, because an AlertDialog needs a window token that belongs to an Activity.
	 */
	private Context context;
	/**
	 * Set by checkNetworkInfo to "3g" or "wifi" and handed to BeforeCollaborationDialog to choose
	 * the connection icons; it stays null until the first network check.
	 */
	String connetState;
	private Button before_collaboration_progress_cancle;
	private BCDownloadActivity activity;
	/**
	 * Recreated by downState for every download. The before_collaboration_progress_* fields below
	 * are looked up inside it, so they always point at the views of the latest dialog.
	 */
	private BeforeCollaborationDialog beforeCollaborationDialog;
	private ImageView before_collaboration_progress_state1;
	private ProgressBar before_collaboration_progress_progressbar1;
	private ProgressBar before_collaboration_progress_progressbar2;
	private ImageView before_collaboration_progress_state2;
	private TextView before_collaboration_progress_text_progress2;
	private ProgressBar before_collaboration_progress_downBar2;

	private ProgressBar before_collaboration_progress_progressbar3;
	private ImageView before_collaboration_progress_state3;
	private TextView before_collaboration_progress_text_progress3;
	private ProgressBar before_collaboration_progress_downBar3;

	private ProgressBar before_collaboration_progress_progressbar4;
	private ImageView before_collaboration_progress_state4;

	private TextView before_collaboration_progress_text_info1;
	private TextView before_collaboration_progress_text_info2;
	private TextView before_collaboration_progress_text_info3;
	private TextView before_collaboration_progress_text_info4;

	/**
	 * Attachment download in flight. Only one runs at a time, because downAnnex starts the next
	 * one only after handler1 receives message 1.
	 */
	private BCAnnexDownloadTask bcAnnexDownloadTask;

	/**
	 * Per-day strings. The *Date value is yyyy-MM-dd and is the key bound in every query.
	 * *_YearMonth and *_Day fill the card labels. *_downTime holds the downTime of the last row
	 * read, and *_flightLeg joins that day's flight numbers; an empty value means the day has no
	 * data.
	 */
	private String yesterdayDate = "";
	private String yesterdayDate_YearMonth = "";
	private String yesterdayDate_Day = "";
	private String yesterday_downTime = "";
	private String yesterday_flightLeg = "";
	/**
	 * Set by loadUploadDB when uploadJosnList returns pending entries for the day. These flags
	 * drive the upload button and each card's tip2 text.
	 */
	private boolean yesterdayIsUpload = false;

	private String todayDate = "";
	private String todayDate_YearMonth = "";
	private String todayDate_Day = "";
	private String today_downTime = "";
	private String today_flightLeg = "";
	private boolean todayIsUpload = false;

	private String tomorrowDate = "";
	private String tomorrowDate_YearMonth = "";
	private String tomorrowDate_Day = "";
	private String tomorrow_downTime = "";
	private String tomorrow_flightLeg = "";
	private boolean tomorrowIsUpload = false;

	private Button bc_download_back;
	private Button bc_download_uploading;
	private RoundImageView bc_download_yesterday_iv;
	private TextView bc_download_yesterday;
	private TextView bc_download_yesterday_day;
	private TextView bc_download_yesterday_taskflight;
	private TextView bc_download_yesterday_tip1;
	private TextView bc_download_yesterday_tip2;
	private RoundImageView bc_download_today_iv;
	private TextView bc_download_today;
	private TextView bc_download_today_day;
	private TextView bc_download_today_taskflight;
	private ImageView bc_download_today_download;
	private RelativeLayout bc_download_today_progress_rl;
	private TextView bc_download_today_progress;
	private TextView bc_download_today_tip1;
	private TextView bc_download_today_tip2;
	private RoundImageView bc_download_tomorrow_iv;
	private TextView bc_download_tomorrow;
	private TextView bc_download_tomorrow_day;
	private TextView bc_download_tomorrow_taskflight;
	private ImageView bc_download_tomorrow_download;
	private RelativeLayout bc_download_tomorrow_progress_rl;
	private TextView bc_download_tomorrow_progress;
	private TextView bc_download_tomorrow_tip1;
	private TextView bc_download_tomorrow_tip2;
	/**
	 * Staff number bound as workNo in every query and sent as staffNo in the download URL. In demo
	 * mode it comes from the demo user, otherwise from the remembered login name.
	 */
	private String pUser = null;
	private boolean isDemo;
	private SharedPreferences demonSetting;

	/**
	 * Result of the latest checkNetworkInfo call; the download listeners read it right after
	 * calling that method.
	 */
	private boolean netFlage = false;
	/**
	 * Queue of attachments still to fetch, filled after a successful download. bCAnnexCount is the
	 * index of the one being fetched now.
	 */
	private ArrayList<BCAnnex> bCAnnexlist;
	private int bCAnnexCount = 0;

	/**
	 * Daemon timer, created once in initData and cancelled in onDestroy. It runs showNetSpeed on
	 * its own thread.
	 */
	private Timer mTimer;
	/**
	 * Live download tasks. isEnter, isBack, initView and the click listeners check them through
	 * BCUtil.isRun to refuse overlapping work.
	 */
	private BCDownloadTask today_bcdownload;
	private BCDownloadTask tomorrow_bcdownload;
	/**
	 * Filled by mHandler message 1 for the upload chain and read by bcPreFlightRecordUpload2 and
	 * loadNavStatusData. The download callbacks use local BeforeCollaborationInfo variables
	 * instead.
	 */
	protected BeforeCollaborationInfo cache;
	private ProgressDialog upload_dialog;
	/**
	 * Every attachment of the first flight leg's items, gathered before the on-disk filter turns
	 * it into bCAnnexlist.
	 */
	private ArrayList<BCAnnex> list;
	/**
	 * Built during activity construction on the main thread, so its messages run where views may
	 * be touched. That includes the speed strings sent from the Timer thread.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 starts the attachment queue, message 1 means the current attachment
			// finished and the next should start, and message 100 carries a speed string from
			// showNetSpeed.
			switch (msg.what) {
			case 0:
				// With N queued attachments the counter reads 第1个/共N个 and item 0 is fetched. With
				// none, the attachment stage is marked done and the session ends at once.
				if (bCAnnexlist.size() > 0) {

					bCAnnexCount = 0;
					before_collaboration_progress_progressbar3
							.setVisibility(View.VISIBLE);
					String progress = "第" + (bCAnnexCount + 1) + "个/共"
							+ bCAnnexlist.size() + "个";
					before_collaboration_progress_text_progress3
							.setText(progress);
					before_collaboration_progress_text_progress3
							.setVisibility(View.VISIBLE);
					downAnnex(bCAnnexlist, bCAnnexCount);
				} else {
					before_collaboration_progress_progressbar3
							.setVisibility(View.INVISIBLE);
					before_collaboration_progress_state3
							.setVisibility(View.VISIBLE);
					before_collaboration_progress_text_info3
							.setTextColor(getResources()
									.getColor(R.color.Blue));
					// Closing the dialog and cancelling the speed task ends the download session;
					// the next download schedules a fresh TimerTask.
					beforeCollaborationDialog.dismiss();
					if (task != null) {
						task.cancel();
					}
					Toast.makeText(context, "航前协作下载完成", Toast.LENGTH_SHORT).show();
					// 跳转到航前协作详细界面
					if (CharValidator.isValidate(task_flightLeg)) {
						// BCMainActivity opens only when task_flightLeg is non-empty. That field
						// is written by the today and tomorrow loaders only when a day has flights
						// and is never cleared, so it keeps the most recent non-empty list. The
						// date passed on is the fltDate held by the
						// BeforeCollaborationInfo.newInstance() object.
						BeforeCollaborationInfo cache = BeforeCollaborationInfo
								.newInstance();
						Intent intent = new Intent(BCDownloadActivity.this,
								BCMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("date", cache.fltDate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(activity)
								.setMessage("没有航前协作数据！")
								.setPositiveButton("确定", null).show();
					}
				}
				break;
			case 1:
				// With 3 attachments: after the first finishes, the count goes from 0 to 1 and the
				// label shows 第2个/共3个. When the count is already 2, the test 2 < 2 fails and the
				// else branch ends the session.
				if (bCAnnexCount < bCAnnexlist.size() - 1) {
					bCAnnexCount++;
					String progress = "第" + (bCAnnexCount + 1) + "个/共"
							+ bCAnnexlist.size() + "个";
					before_collaboration_progress_text_progress3
							.setText(progress);
					downAnnex(bCAnnexlist, bCAnnexCount);
				} else {
					// The last attachment is done. The attachment counters are hidden, stage three
					// is marked complete, and the session then ends the same way message 0 ends it
					// for an empty queue.
					before_collaboration_progress_progressbar3
							.setVisibility(View.INVISIBLE);
					before_collaboration_progress_text_progress3
							.setVisibility(View.INVISIBLE);
					before_collaboration_progress_state3
							.setVisibility(View.VISIBLE);
					before_collaboration_progress_text_info3
							.setTextColor(getResources()
									.getColor(R.color.Blue));
					beforeCollaborationDialog.dismiss();
					if (task != null) {
						task.cancel();
					}
					Toast.makeText(context, "航前协作下载完成", Toast.LENGTH_SHORT).show();
					// 跳转到航前协作详细界面
					if (CharValidator.isValidate(task_flightLeg)) {
						BeforeCollaborationInfo cache = BeforeCollaborationInfo
								.newInstance();
						Intent intent = new Intent(BCDownloadActivity.this,
								BCMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("date", cache.fltDate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(activity)
								.setMessage("没有航前协作数据！")
								.setPositiveButton("确定", null).show();
					}
				}
				break;
			case 100:
				// Speed text built by showNetSpeed, shown in the download stage of the dialog.
				String speed = (String) msg.obj;
				before_collaboration_progress_text_progress2.setText(speed);
			default:
				break;
			}

		}
	};
	/**
	 * Flights of the most recent day whose loader found any; handler1 reads it to decide whether
	 * the main screen may open.
	 */
	private String task_flightLeg = "";
	/**
	 * Baseline for showNetSpeed: KB received and wall-clock time at the previous sample. Each
	 * download's onPreExecute resets both before the first sample.
	 */
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	/**
	 * Placeholder task. A TimerTask cannot be scheduled again once it is cancelled or already
	 * scheduled, so each download cancels this one and schedules a new instance.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			showNetSpeed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTool.setNotitle(this);
		setContentView(R.layout.bc_download);
		activity = this;
		context = getApplicationContext();
		// Demo mode is read from the DEMONSTRATE_NAME preferences. In demo mode the user is the
		// demo user's replaced id; otherwise it is the remembered login name, which defaults to an
		// empty string.
		demonSetting = getSharedPreferences("DEMONSTRATE_NAME", Context.MODE_PRIVATE);
		isDemo = demonSetting.getBoolean("isDemon", false);
		if (isDemo) {
			pUser = Application.demoUser.replacedUserId;
		} else {
			SharedPreferences loginMessage = this.getSharedPreferences(
					"loginMessage", Context.MODE_PRIVATE);
			pUser = loginMessage.getString("remmberName", "");
		}

	}

	/**
	 * Runs on every start, so views are rebound, the cards are reloaded from the database and the
	 * listeners are reattached. initView must come first, because initData and initListener use
	 * the fields it fills.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further speed samples once the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event goes to isBack instead of the default handling, so the screen
		// closes only when no download is running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Computes the three date keys from one Calendar: one day back for yesterday, then two days
	 * forward for tomorrow. Calendar.add carries across month and year ends, so on the last day of
	 * a month tomorrow becomes the first day of the next month.
	 */
	private void initData() {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_month = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sdf_day = new SimpleDateFormat("dd");

		// 实例化日历对象
		Calendar calendar = Calendar.getInstance();

		todayDate = sdf.format(calendar.getTime());
		todayDate_YearMonth = sdf_month.format(calendar.getTime());
		todayDate_Day = sdf_day.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, -1);// 日期减一天，也就是前一天
		yesterdayDate = sdf.format(calendar.getTime());
		yesterdayDate_YearMonth = sdf_month.format(calendar.getTime());
		yesterdayDate_Day = sdf_day.format(calendar.getTime());

		calendar.add(Calendar.DAY_OF_YEAR, 2);// 日期加两天，也就是后一天
		tomorrowDate = sdf.format(calendar.getTime());
		tomorrowDate_YearMonth = sdf_month.format(calendar.getTime());
		tomorrowDate_Day = sdf_day.format(calendar.getTime());

		bc_download_yesterday.setText(yesterdayDate_YearMonth);
		bc_download_yesterday_day.setText(yesterdayDate_Day);

		bc_download_today.setText(todayDate_YearMonth);
		bc_download_today_day.setText(todayDate_Day);

		bc_download_tomorrow.setText(tomorrowDate_YearMonth);
		bc_download_tomorrow_day.setText(tomorrowDate_Day);

		// Database opened once for both loaders and closed right after. Every later read opens it
		// again by name.
		final String dataBaseName = "DB_Gallery_User";
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context,
				dataBaseName);

		loadTaskAndTimeDB(database);
		loadUploadDB(database);// 上传按钮

		CreateDbUtil.closeSQLiteDatabase(database);

		// Created only once and reused, because onStart runs initData again on every return to the
		// screen.
		if (mTimer == null) {
			mTimer = new Timer(true);
		}

	}

	/**
	 * Order matters. Today loads before tomorrow, so when both days have flights, task_flightLeg
	 * ends up holding tomorrow's list.
	 */
	private void loadTaskAndTimeDB(SQLiteDatabase database) {

		// 昨天分工标题信息下载
		loadTaskAndTimeDBForYesterday(database);

		// 今天分工标题信息下载
		loadTaskAndTimeDBForToday(database);

		// 明天分工标题信息下载
		loadTaskAndTimeDBForTomorrow(database);

	}

	/**
	 * 检测上传按钮状态
	 * 
	 * @param database
	 * */
	private void loadUploadDB(SQLiteDatabase database) {
		// In demo mode it returns before touching any flag or tip, so the upload button keeps
		// whatever state it already has.
		if (isDemo) {
			return;
		}

		ArrayList<String> uploadList = null;

		// 获取是否有未上传的航前协作数据
		yesterdayIsUpload = false;
		// A day's pending upload entries come from uploadJosnList over that day's flight legs.
		// Only yesterday's first entry is parsed, and its fltDt feeds the expiry check below.
		ArrayList<BC_FlightLeg> yesterdayFlightLegList = BCDBUtil
				.getBC_FlightLeg(database, context, pUser, yesterdayDate);
		uploadList = BCDBUtil.uploadJosnList(database, context, pUser,
				yesterdayDate, yesterdayFlightLegList);

		// 取出昨天待上传数据的航班时间
		String fltTime = "";
		if (CharValidator.isValidate(uploadList) && uploadList.size() > 0) {
			yesterdayIsUpload = true;

			String yesterdayUploadJson = uploadList.get(0);
			try {
				JSONObject jObject = new JSONObject(yesterdayUploadJson);
				fltTime = jObject.optString("fltDt", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		todayIsUpload = false;
		ArrayList<BC_FlightLeg> todayFlightLegList = BCDBUtil
				.getBC_FlightLeg(database, context, pUser, todayDate);
		uploadList = BCDBUtil.uploadJosnList(database, context, pUser,
				todayDate, todayFlightLegList);
		if (CharValidator.isValidate(uploadList) && uploadList.size() > 0) {
			todayIsUpload = true;
		}

		tomorrowIsUpload = false;
		ArrayList<BC_FlightLeg> tomorrowFlightLegList = BCDBUtil
				.getBC_FlightLeg(database, context, pUser, tomorrowDate);
		uploadList = BCDBUtil.uploadJosnList(database, context, pUser,
				tomorrowDate, tomorrowFlightLegList);
		if (CharValidator.isValidate(uploadList) && uploadList.size() > 0) {
			tomorrowIsUpload = true;
		}

		// The button is shown when any of the three days has pending data; an expired yesterday
		// may hide it again below.
		if (!yesterdayIsUpload && !todayIsUpload && !tomorrowIsUpload) {
			bc_download_uploading.setVisibility(View.GONE);
		} else {
			bc_download_uploading.setVisibility(View.VISIBLE);
		}

		if (yesterdayIsUpload) {
			if (fltTime.length() > 0) {
				// 航班时间的小时数不小于2则视为过期
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Expiry depends only on the hour of yesterday's fltDt. A time of 07:30 gives
				// hours 7, which is at least 2, so the data counts as expired; 01:15 gives 1 and
				// can still be uploaded. A parse failure leaves hours at 0, which also counts as
				// uploadable.
				int hours = 0;
				try {
					Date dt1 = df.parse(fltTime);
					hours = dt1.getHours();
				} catch (Exception exception) {

				}

				if (hours >= 2) {
					// The button is hidden only when today and tomorrow have nothing pending
					// either, since expired yesterday data is not sent.
					if (!todayIsUpload && !tomorrowIsUpload) {
						bc_download_uploading.setVisibility(View.GONE);
					}

					bc_download_yesterday_tip2.setVisibility(View.VISIBLE);
					bc_download_yesterday_tip2.setText("数据已过期，不允许再上传！");
				} else {
					bc_download_yesterday_tip2.setVisibility(View.VISIBLE);
					bc_download_yesterday_tip2
							.setText("航前协作已完成，号位上传失败，请点击右上角上传按钮重试");
				}
			} else {
				bc_download_yesterday_tip2.setVisibility(View.VISIBLE);
				bc_download_yesterday_tip2
						.setText("航前协作已完成，号位上传失败，请点击右上角上传按钮重试");
			}
		} else {
			// With nothing pending, tip2 shows the stored finish time. An empty finish time hides
			// tip2, while a result list that CharValidator rejects leaves it untouched.
			ArrayList<String> yesterdayListTemp = BCDBUtil
					.getFinishTimeFromOverviewsAndInfo(database, pUser,
							yesterdayDate);
			if (CharValidator.isValidate(yesterdayListTemp)) {
				String finishTime = yesterdayListTemp.get(0);
				if (CharValidator.isValidate(finishTime)) {
					bc_download_yesterday_tip2.setVisibility(View.VISIBLE);
					bc_download_yesterday_tip2.setText("航前协作完成时间：" + finishTime);

				} else {
					bc_download_yesterday_tip2.setVisibility(View.GONE);
				}
			}
		}

		// Today and tomorrow have no expiry rule. Any pending entry shows the retry hint.
		if (todayIsUpload) {
			bc_download_today_tip2.setVisibility(View.VISIBLE);
			bc_download_today_tip2.setText("航前协作已完成，号位上传失败，请点击右上角上传按钮重试");
		} else {
			ArrayList<String> todayListTemp = BCDBUtil
					.getFinishTimeFromOverviewsAndInfo(database, pUser,
							todayDate);
			if (CharValidator.isValidate(todayListTemp)) {
				String finishTime = todayListTemp.get(0);
				if (CharValidator.isValidate(finishTime)) {
					bc_download_today_tip2.setVisibility(View.VISIBLE);
					bc_download_today_tip2.setText("航前协作完成时间：" + finishTime);

				} else {
					bc_download_today_tip2.setVisibility(View.GONE);
				}
			}
		}

		if (tomorrowIsUpload) {
			bc_download_tomorrow_tip2.setVisibility(View.VISIBLE);
			bc_download_tomorrow_tip2.setText("航前协作已完成，号位上传失败，请点击右上角上传按钮重试");
		} else {
			ArrayList<String> tomorrowListTemp = BCDBUtil
					.getFinishTimeFromOverviewsAndInfo(database, pUser,
							tomorrowDate);
			if (CharValidator.isValidate(tomorrowListTemp)) {
				String finishTime = tomorrowListTemp.get(0);
				if (CharValidator.isValidate(finishTime)) {
					bc_download_tomorrow_tip2.setVisibility(View.VISIBLE);
					bc_download_tomorrow_tip2.setText("航前协作完成时间：" + finishTime);

				} else {
					bc_download_tomorrow_tip2.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Installs every click handler. Each onStart installs them again and replaces the earlier
	 * ones, since a view holds a single click listener.
	 */
	private void initListener() {

		// 进入昨日航前协作
		bc_download_yesterday_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entry to a day's detail is refused while a download runs. Otherwise
				// BCMainActivity opens for that date only if the day has flight numbers; if not,
				// an alert is shown.
				boolean canEnter = isEnter();
				if (canEnter) {
					if (CharValidator.isValidate(yesterday_flightLeg)) {
						Intent intent = new Intent(BCDownloadActivity.this,
								BCMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("date", yesterdayDate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(activity)
								.setMessage("没有航前协作数据！")
								.setPositiveButton("确定", null).show();
					}
				}

			}
		});

		// 进入今日航前协作
		bc_download_today_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean canEnter = isEnter();
				if (canEnter) {
					if (CharValidator.isValidate(today_flightLeg)) {

						Intent intent = new Intent(BCDownloadActivity.this,
								BCMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("date", todayDate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(activity)
								.setMessage("没有航前协作数据！")
								.setPositiveButton("确定", null).show();
					}
				}

			}
		});

		// 进入明日航前协作
		bc_download_tomorrow_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean canEnter = isEnter();
				if (canEnter) {
					if (CharValidator.isValidate(tomorrow_flightLeg)) {
						Intent intent = new Intent(BCDownloadActivity.this,
								BCMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("date", tomorrowDate);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(activity)
								.setMessage("没有航前协作数据！")
								.setPositiveButton("确定", null).show();
					}
				}

			}
		});

		// 今天航前协作下载
		bc_download_today_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while today's task is running only shows a toast, so at most one
				// today download exists at a time.
				boolean running = BCUtil.isRun(today_bcdownload);
				if (running) {

					Toast.makeText(context, "数据正在下载中", Toast.LENGTH_SHORT)
							.show();

				} else {
					// checkNetworkInfo sets netFlage and shows its own alert when offline, so
					// without a connection nothing more happens here.
					checkNetworkInfo();
					if (netFlage) {
						// downState must run before the task is built, because the callbacks below
						// use the dialog views it looks up.
						downState();

						today_bcdownload = new BCDownloadTask() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								bc_download_today_progress_rl
										.setVisibility(View.VISIBLE);
								bc_download_today_progress
										.setVisibility(View.VISIBLE);
								bc_download_today_download
										.setVisibility(View.GONE);
								bc_download_today_progress.setText("0");

								before_collaboration_progress_progressbar1
										.setVisibility(View.VISIBLE);

								// The baseline is taken at task start, so the first speed sample
								// measures only traffic received since the download began.
								lastTotalRxBytes = getTotalRxBytes();
								lastTimeStamp = System.currentTimeMillis();
								if (mTimer != null) {
									if (task != null) {
										task.cancel();
									}
									task = new TimerTask() {
										public void run() {
											showNetSpeed();
										}
									};
									mTimer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
								}

							}

							@Override
							protected void onProgressUpdate(Integer... values) {
								super.onProgressUpdate(values);
								// values[0] is shown both on the card counter and on downBar2. The
								// first update also marks the connect stage done and reveals the
								// cancel button.
								before_collaboration_progress_text_progress2
										.setVisibility(View.VISIBLE);
								bc_download_today_progress
										.setText(String.valueOf(values[0]));
								before_collaboration_progress_progressbar1
										.setVisibility(View.INVISIBLE);
								before_collaboration_progress_cancle
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_state1
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_text_info1
										.setTextColor(getResources().getColor(
												R.color.Blue));
								before_collaboration_progress_progressbar2
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_downBar2
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_downBar2
										.setProgress(values[0]);

							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								if (result != null && !"".equals(result)) {
									try {
										// A JSON body whose result field is non-empty is a server
										// error: it is shown, the card is reset and marked with
										// the message, and processing stops. A missing result
										// field or non-JSON text throws JSONException; the card is
										// reset and processing continues to parsing.
										JSONObject jsonObject = new JSONObject(
												result);
										String errorResult = jsonObject
												.getString("result");
										if (CharValidator
												.isValidate(errorResult)) {// 返回的结果是错误信息
											new AlertDialog.Builder(activity)
													.setMessage(errorResult)
													.setPositiveButton("确定",
															null).show();
											downloadComplete("today");
											downloadFail("today",
													errorResult);
											beforeCollaborationDialog.dismiss();
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										downloadComplete("today");
									} catch (Exception e) {
										e.printStackTrace();
										downloadComplete("today");
										beforeCollaborationDialog.dismiss();
									}

									beforeCollaborationDialog.show();
									// The return value picks the path. True rebuilds the card and
									// the attachment queue; false shows one of two error alerts.
									boolean parsed = DataTransformer
											.parseResult2DB(context, result,
													pUser);
									downloadComplete("today");
									if (parsed) {
										// 相关信息取得
										final String dataBaseName = "DB_Gallery_User";
										SQLiteDatabase database = CreateDbUtil
												.getSQLiteDatabase(context,
														dataBaseName);

										// Only today's card and the upload state are refreshed,
										// from the rows just written.
										loadTaskAndTimeDBForToday(database);

										loadUploadDB(database);

										CreateDbUtil
												.closeSQLiteDatabase(database);
										// 收集需要下载的附件
										list = new ArrayList<BCAnnex>();
										// Rebuilds today's data so the attachment lists can be
										// walked. Only the first flight leg's items are scanned
										// for attachments.
										BeforeCollaborationInfo cache = BeforeCollaborationInfo
												.newInstance();
										cache.fltDate = todayDate;
										cache.pUser = pUser;
										initBCAnnexData(cache, todayDate);
										// An empty flight list means initBCAnnexData stopped
										// early, and the download is reported as incomplete.
										if (cache.flightList.size() != 0) {
											ArrayList<BC_ItemContent> data = cache.itemData
													.get(cache.flightList
															.get(0).flightLegContent);
											for (int i = 0; i < data.size(); i++) {
												BC_ItemContent bc_itemContent = data
														.get(i);
												// Only items flagged hadattachment are opened, and
												// sub-items with a null annexList are skipped.
												if (bc_itemContent.hadattachment) {
													int size = bc_itemContent.itemSub
															.size();
													for (int j = 0; j < size; j++) {
														if (bc_itemContent.itemSub
																.get(j).annexList != null) {
															list.addAll(bc_itemContent.itemSub
																	.get(j).annexList);
														}
													}
												}
											}

											bCAnnexlist = new ArrayList<BCAnnex>();
											// An annex is queued when it has no savepath, or when
											// it has one but no file exists in the annex folder
											// under /sdcard built from module, dataType and
											// accName. A file already on disk is not fetched
											// again.
											for (int i = 0; i < list.size(); i++) {
												if (CharValidator
														.isValidate(list.get(i).savepath)) {
													String path = "/sdcard/csaircabin/bc/annex/"
															+ list.get(i).module
															+ list.get(i).dataType
															+ "/"
															+ list.get(i).accName;
													File file = new File(path);
													if (!file.exists()) {
														bCAnnexlist
																.add(list.get(i));
													}

												} else {
													bCAnnexlist.add(list.get(i));
												}

											}
											// Stage two is marked done before message 0 starts
											// stage three, the attachment downloads.
											before_collaboration_progress_progressbar2
													.setVisibility(View.INVISIBLE);
											before_collaboration_progress_state2
													.setVisibility(View.VISIBLE);
											before_collaboration_progress_text_info2
													.setTextColor(getResources()
															.getColor(R.color.Blue));
											before_collaboration_progress_downBar2
													.setVisibility(View.INVISIBLE);
											handler1.sendEmptyMessage(0);
											// Warns when the day part of today_downTime differs
											// from the device's current date.
											compareTime(today_downTime);
										} else {
											beforeCollaborationDialog.dismiss();
											new AlertDialog.Builder(BCDownloadActivity.this)
													.setMessage("下载的航前协作数据不完整，请重新下载！")
													.setPositiveButton("确定", null).show();
										}

									} else {
										if (task != null) {
											task.cancel();
										}
										// When parsing fails, a result containing 验证异常 gets the
										// re-login message and anything else gets a retry message.
										// Both clear today_flightLeg, so the today card refuses to
										// open until data loads again.
										if (result.contains("验证异常")) {
											today_flightLeg = "";
											new AlertDialog.Builder(activity)
													.setMessage(
															"您的帐号验证已经过期，请在有网络的情况下重新登录系统。")
													.setPositiveButton("确定",
															null).show();
											beforeCollaborationDialog.dismiss();
										} else {
											today_flightLeg = "";
											new AlertDialog.Builder(activity)
													.setMessage("获取数据失败，请重新下载！")
													.setPositiveButton("确定",
															null).show();
											beforeCollaborationDialog.dismiss();
										}
									}

								} else {
									// A null or empty result means the request itself failed. The
									// card is reset, the speed task stopped and the dialog closed.
									downloadComplete("today");
									if (task != null) {
										task.cancel();
									}
									new AlertDialog.Builder(activity)
											.setMessage("航前协作数据数据因为网络或服务器原因下载失败，请重试!")
											.setPositiveButton("确定", null)
											.show();
									beforeCollaborationDialog.dismiss();
								}
							}
						};
						// CookieManage supplies the user name and password in encrypted form once
						// setEncryptNamePwd has prepared them. dateFlag=0 requests today; the
						// tomorrow listener sends 1.
						CookieManage cookieManage = new CookieManage(context);
						cookieManage.setEncryptNamePwd();
						String userName = cookieManage.getEncryptName();
						String passWord = cookieManage.getEncryptPwd();
						String URL = "http://portal.example/collaborationInfo/collaborationInfo.action?staffNo="
								+ pUser
								+ "&dateFlag=0&user="
								+ userName
								+ "&pass=" + passWord;
						today_bcdownload.execute(new String[] { URL });
					}
				}

			}
		});

		// 明天航前协作下载
		bc_download_tomorrow_download.setOnClickListener(new View.OnClickListener() {

			// Mirrors the today listener step for step, using the tomorrow views, tomorrowDate,
			// tomorrow_downTime and dateFlag=1.
			@Override
			public void onClick(View v) {
				boolean running = BCUtil.isRun(tomorrow_bcdownload);
				if (running) {

					Toast.makeText(context, "数据正在下载中", Toast.LENGTH_SHORT)
							.show();

				} else {
					checkNetworkInfo();
					if (netFlage) {
						downState();

						tomorrow_bcdownload = new BCDownloadTask() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								bc_download_tomorrow_progress_rl
										.setVisibility(View.VISIBLE);
								bc_download_tomorrow_progress
										.setVisibility(View.VISIBLE);
								bc_download_tomorrow_download
										.setVisibility(View.GONE);
								bc_download_tomorrow_progress.setText("0");

								before_collaboration_progress_progressbar1
										.setVisibility(View.VISIBLE);

								// The baseline is reset here too, since only one speed task is
								// kept and either day's download replaces it.
								lastTotalRxBytes = getTotalRxBytes();
								lastTimeStamp = System.currentTimeMillis();
								if (mTimer != null) {
									if (task != null) {
										task.cancel();
									}
									task = new TimerTask() {
										public void run() {
											showNetSpeed();
										}
									};
									mTimer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
								}

							}

							@Override
							protected void onProgressUpdate(Integer... values) {
								super.onProgressUpdate(values);
								before_collaboration_progress_text_progress2
										.setVisibility(View.VISIBLE);
								bc_download_tomorrow_progress
										.setText(String.valueOf(values[0]));
								before_collaboration_progress_progressbar1
										.setVisibility(View.INVISIBLE);
								before_collaboration_progress_cancle
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_state1
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_text_info1
										.setTextColor(getResources().getColor(
												R.color.Blue));
								before_collaboration_progress_progressbar2
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_downBar2
										.setVisibility(View.VISIBLE);
								before_collaboration_progress_downBar2
										.setProgress(values[0]);

							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								if (result != null && !"".equals(result)) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String errorResult = jsonObject
												.getString("result");
										if (CharValidator
												.isValidate(errorResult)) {// 返回的结果是错误信息
											new AlertDialog.Builder(activity)
													.setMessage(errorResult)
													.setPositiveButton("确定",
															null).show();
											downloadComplete("tomorrow");
											downloadFail("tomorrow",
													errorResult);
											beforeCollaborationDialog.dismiss();
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										downloadComplete("tomorrow");
									} catch (Exception e) {
										e.printStackTrace();
										downloadComplete("tomorrow");
										beforeCollaborationDialog.dismiss();
									}

									beforeCollaborationDialog.show();
									boolean parsed = DataTransformer
											.parseResult2DB(context, result,
													pUser);
									downloadComplete("tomorrow");
									// On success only tomorrow's card is reloaded. Its loader also
									// sets task_flightLeg when tomorrow has flights.
									if (parsed) {
										// 相关信息取得
										final String dataBaseName = "DB_Gallery_User";
										SQLiteDatabase database = CreateDbUtil
												.getSQLiteDatabase(context,
														dataBaseName);

										loadTaskAndTimeDBForTomorrow(database);

										loadUploadDB(database);

										CreateDbUtil
												.closeSQLiteDatabase(database);
										// 收集需要下载的附件
										list = new ArrayList<BCAnnex>();
										BeforeCollaborationInfo cache = BeforeCollaborationInfo
												.newInstance();
										// Rebuilds tomorrow's data; attachments are again taken
										// from the first flight leg only.
										cache.fltDate = tomorrowDate;
										cache.pUser = pUser;
										initBCAnnexData(cache, tomorrowDate);
										if (cache.flightList.size() != 0) {
											ArrayList<BC_ItemContent> data = cache.itemData
													.get(cache.flightList
															.get(0).flightLegContent);
											for (int i = 0; i < data.size(); i++) {
												BC_ItemContent bc_itemContent = data
														.get(i);
												if (bc_itemContent.hadattachment) {
													int size = bc_itemContent.itemSub
															.size();
													for (int j = 0; j < size; j++) {
														if (bc_itemContent.itemSub
																.get(j).annexList != null) {
															list.addAll(bc_itemContent.itemSub
																	.get(j).annexList);
														}
													}
												}
											}

											bCAnnexlist = new ArrayList<BCAnnex>();
											for (int i = 0; i < list.size(); i++) {
												if (CharValidator
														.isValidate(list.get(i).savepath)) {
													String path = "/sdcard/csaircabin/bc/annex/"
															+ list.get(i).module
															+ list.get(i).dataType
															+ "/"
															+ list.get(i).accName;
													File file = new File(path);
													if (!file.exists()) {
														bCAnnexlist
																.add(list.get(i));
													}

												} else {
													bCAnnexlist.add(list.get(i));
												}

											}
											before_collaboration_progress_progressbar2
													.setVisibility(View.INVISIBLE);
											before_collaboration_progress_state2
													.setVisibility(View.VISIBLE);
											before_collaboration_progress_text_info2
													.setTextColor(getResources()
															.getColor(R.color.Blue));
											before_collaboration_progress_downBar2
													.setVisibility(View.INVISIBLE);
											handler1.sendEmptyMessage(0);
											// Checks tomorrow_downTime against the device date,
											// the same way the today path does.
											compareTime(tomorrow_downTime);
										} else {
											beforeCollaborationDialog.dismiss();
											new AlertDialog.Builder(BCDownloadActivity.this)
													.setMessage("下载的航前协作数据不完整，请重新下载！")
													.setPositiveButton("确定", null).show();
										}

									} else {
										if (task != null) {
											task.cancel();
										}
										if (result.contains("验证异常")) {
											tomorrow_flightLeg = "";
											new AlertDialog.Builder(activity)
													.setMessage(
															"您的帐号验证已经过期，请在有网络的情况下重新登录系统。")
													.setPositiveButton("确定",
															null).show();
											beforeCollaborationDialog.dismiss();
										} else {
											// Clearing tomorrow_flightLeg makes the tomorrow card
											// refuse entry until a later load finds flights.
											tomorrow_flightLeg = "";
											new AlertDialog.Builder(activity)
													.setMessage("获取数据失败，请重新下载！")
													.setPositiveButton("确定",
															null).show();
											beforeCollaborationDialog.dismiss();
										}
									}

								} else {
									downloadComplete("tomorrow");
									if (task != null) {
										task.cancel();
									}
									new AlertDialog.Builder(activity)
											.setMessage("航前协作数据因为网络或服务器原因下载失败，请重试!")
											.setPositiveButton("确定", null)
											.show();
									beforeCollaborationDialog.dismiss();
								}
							}
						};
						CookieManage cookieManage = new CookieManage(context);
						cookieManage.setEncryptNamePwd();
						String userName = cookieManage.getEncryptName();
						String passWord = cookieManage.getEncryptPwd();
						String URL = "http://portal.example/collaborationInfo/collaborationInfo.action?staffNo="
								+ pUser
								+ "&dateFlag=1&user="
								+ userName
								+ "&pass=" + passWord;
						tomorrow_bcdownload.execute(new String[] { URL });
					}
				}

			}
		});

		// 上传点击
		bc_download_uploading.setOnClickListener(new View.OnClickListener() {

			// Collects pending upload JSON for all three days in yesterday, today, tomorrow order.
			// Yesterday's entries are dropped when their fltDt hour is 2 or more, and everything
			// left goes out in one BCUploadTask.
			@Override
			public void onClick(View v) {
				// 开启网络监测
				NetworkMonitor.startMonitor(activity);

				ArrayList<String> uploadList = new ArrayList<String>();
				SQLiteDatabase database = CreateDbUtil
						.getSQLiteDatabase(context);

				ArrayList<BC_FlightLeg> flightList = BCDBUtil
						.getBC_FlightLeg(database, context, pUser,
								yesterdayDate);
				ArrayList<String> list = BCDBUtil.uploadJosnList(database,
						context, pUser, yesterdayDate, flightList);

				String fltTime = "";
				if (CharValidator.isValidate(list) && list.size() > 0) {
					String yesterdayUploadJson = list.get(0);

					try {
						JSONObject jObject = new JSONObject(yesterdayUploadJson);
						fltTime = jObject.optString("fltDt", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 航班时间的小时数不小于2则不再上传昨天的数据
				if (fltTime.length() > 0) {
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					int hours = 0;
					try {
						Date dt1 = df.parse(fltTime);
						hours = dt1.getHours();
					} catch (Exception exception) {

					}

					if (hours >= 2) {
						list.clear();
					}
				}

				// date ends as the latest day that still has pending entries; if today and
				// tomorrow both have some, tomorrow wins. mHandler later loads flight status for
				// that one date only.
				if (list.size() > 0) {
					date = yesterdayDate;
				}
				uploadList.addAll(list);
				flightList = BCDBUtil.getBC_FlightLeg(database, context, pUser,
						todayDate);
				list = BCDBUtil.uploadJosnList(database, context, pUser,
						todayDate, flightList);
				if (list.size() > 0) {
					date = todayDate;
				}

				uploadList.addAll(list);

				flightList = BCDBUtil.getBC_FlightLeg(database, context, pUser,
						tomorrowDate);
				list = BCDBUtil.uploadJosnList(database, context, pUser,
						tomorrowDate, flightList);
				if (list.size() > 0) {
					date = tomorrowDate;
				}
				uploadList.addAll(list);
				CreateDbUtil.closeSQLiteDatabase(database);
				// fltCount records how many entries were sent. With none, monitoring stops and no
				// task starts.
				if (uploadList.size() > 0) {
					fltCount = uploadList.size();
					// The spinner dialog cannot be cancelled by the user; the upload callbacks
					// close it.
					upload_dialog = new ProgressDialog(activity);
					upload_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					upload_dialog.setTitle("提示");
					upload_dialog.setMessage("正在上传数据,请稍等...");
					upload_dialog.setIndeterminate(false);
					upload_dialog.setCancelable(false);
					upload_dialog.setCanceledOnTouchOutside(false);
					upload_dialog.show();
					BCUploadTask bcUploadTask = new BCUploadTask() {

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// 停止网络监测
							NetworkMonitor.stopMonitor(context);
							LogUtil.i("bc", "data " + result);
							try {
								// A missing result field reads as N. With Y, requestSuccessCount
								// is set to fltCount, so mHandler message 1 passes its equality
								// check and the record upload follows.
								String uploadSucceed = new JSONObject(result)
										.optString("result", "N");
								if ("Y".equals(uploadSucceed)) {
									// One task sends every pending leg and answers once for all of them.
									requestSuccessCount = fltCount;
									mHandler.sendEmptyMessage(1);
								} else {
									uploadAfter();
									upload_dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								uploadAfter();
								upload_dialog.dismiss();
							}

							// These calls run after every outcome, so the tips refresh and the
							// dialog closes even on success, while mHandler goes on with the
							// record upload.
							uploadAfter();
							upload_dialog.dismiss();
						}

					};
					// The task gets the application context and the combined list as fields; the
					// URL is its only execute parameter.
					bcUploadTask.context = context;
					bcUploadTask.uploadList = uploadList;
					bcUploadTask
							.execute(new String[] { "http://portal.example/PASSPDAUploadLocation" });
				} else {
					NetworkMonitor.stopMonitor(context);
				}
			}
		});

		// 回退
		bc_download_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isBack();
			}
		});
	}

	/**
	 * Binds the card views and hides every tip, flight line and progress area. initData and the
	 * loaders then reveal whatever applies.
	 */
	private void initView() {
		bc_download_back = (Button) findViewById(R.id.bc_download_back);
		bc_download_uploading = (Button) findViewById(R.id.bc_download_uploading);
		bc_download_yesterday_iv = (RoundImageView) findViewById(R.id.bc_download_yesterday_iv);
		bc_download_yesterday = (TextView) findViewById(R.id.bc_download_yesterday);
		bc_download_yesterday_day = (TextView) findViewById(R.id.bc_download_yesterday_day);
		bc_download_yesterday_taskflight = (TextView) findViewById(R.id.bc_download_yesterday_taskflight);
		bc_download_yesterday_tip1 = (TextView) findViewById(R.id.bc_download_yesterday_tip1);
		bc_download_yesterday_tip2 = (TextView) findViewById(R.id.bc_download_yesterday_tip2);

		bc_download_today_iv = (RoundImageView) findViewById(R.id.bc_download_today_iv);
		bc_download_today = (TextView) findViewById(R.id.bc_download_today);
		bc_download_today_day = (TextView) findViewById(R.id.bc_download_today_day);
		bc_download_today_taskflight = (TextView) findViewById(R.id.bc_download_today_taskflight);
		bc_download_today_download = (ImageView) findViewById(R.id.bc_download_today_download);
		bc_download_today_progress_rl = (RelativeLayout) findViewById(R.id.bc_download_today_progress_rl);
		bc_download_today_progress = (TextView) findViewById(R.id.bc_download_today_progress);
		bc_download_today_tip1 = (TextView) findViewById(R.id.bc_download_today_tip1);
		bc_download_today_tip2 = (TextView) findViewById(R.id.bc_download_today_tip2);

		bc_download_tomorrow_iv = (RoundImageView) findViewById(R.id.bc_download_tomorrow_iv);
		bc_download_tomorrow = (TextView) findViewById(R.id.bc_download_tomorrow);
		bc_download_tomorrow_day = (TextView) findViewById(R.id.bc_download_tomorrow_day);
		bc_download_tomorrow_taskflight = (TextView) findViewById(R.id.bc_download_tomorrow_taskflight);
		bc_download_tomorrow_download = (ImageView) findViewById(R.id.bc_download_tomorrow_download);
		bc_download_tomorrow_progress_rl = (RelativeLayout) findViewById(R.id.bc_download_tomorrow_progress_rl);
		bc_download_tomorrow_progress = (TextView) findViewById(R.id.bc_download_tomorrow_progress);
		bc_download_tomorrow_tip1 = (TextView) findViewById(R.id.bc_download_tomorrow_tip1);
		bc_download_tomorrow_tip2 = (TextView) findViewById(R.id.bc_download_tomorrow_tip2);
		bc_download_back.setVisibility(View.VISIBLE);
		bc_download_uploading.setVisibility(View.GONE);

		bc_download_yesterday_tip1.setVisibility(View.GONE);
		bc_download_yesterday_tip2.setVisibility(View.GONE);
		bc_download_yesterday_taskflight.setVisibility(View.GONE);

		bc_download_today_tip1.setVisibility(View.GONE);
		bc_download_today_tip2.setVisibility(View.GONE);
		bc_download_today_taskflight.setVisibility(View.GONE);
		bc_download_today_progress_rl.setVisibility(View.GONE);
		bc_download_today_progress.setVisibility(View.GONE);

		bc_download_tomorrow_tip1.setVisibility(View.GONE);
		bc_download_tomorrow_tip2.setVisibility(View.GONE);
		bc_download_tomorrow_taskflight.setVisibility(View.GONE);
		bc_download_tomorrow_progress_rl.setVisibility(View.GONE);
		bc_download_tomorrow_progress.setVisibility(View.GONE);

		// A task still running from before a restart keeps its card progress visible.
		if (BCUtil.isRun(today_bcdownload)) {
			bc_download_today_progress_rl.setVisibility(View.VISIBLE);
			bc_download_today_progress.setVisibility(View.VISIBLE);
		}

		if (BCUtil.isRun(tomorrow_bcdownload)) {
			bc_download_tomorrow_progress_rl.setVisibility(View.VISIBLE);
			bc_download_tomorrow_progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts a card back in its idle state: progress hidden, download icon shown and counter reset
	 * to 0. Any argument other than "today" addresses the tomorrow card.
	 */
	private void downloadComplete(String s) {
		if ("today".equals(s)) {
			bc_download_today_progress_rl.setVisibility(View.GONE);
			bc_download_today_progress.setVisibility(View.GONE);
			bc_download_today_download.setVisibility(View.VISIBLE);
			bc_download_today_progress.setText("0");
		} else {
			bc_download_tomorrow_progress_rl.setVisibility(View.GONE);
			bc_download_tomorrow_progress.setVisibility(View.GONE);
			bc_download_tomorrow_download.setVisibility(View.VISIBLE);
			bc_download_tomorrow_progress.setText("0");
		}

	}

	private void downloadFail(String s, String errorResult) {
		// Marks the card with the disabled round background and shows the server message in tip1.
		if ("today".equals(s)) {
			bc_download_today_iv.setBackgroundResource(R.drawable.bc_round_disabled);
			bc_download_today_tip1.setVisibility(View.VISIBLE);
			bc_download_today_tip1.setText(errorResult);
		} else {
			bc_download_tomorrow_iv
					.setBackgroundResource(R.drawable.bc_round_disabled);
			bc_download_tomorrow_tip1.setVisibility(View.VISIBLE);
			bc_download_tomorrow_tip1.setText(errorResult);
		}
	}

	// SQL 参数绑定，null 值与字符串拼接时一样按 "null" 处理
	private static String[] sqlArgs(Object... values) {
		// Builds one string per value in call order, so the array must match the query's ?
		// placeholders one to one.
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	// 昨天航前协作entrance
	private void loadTaskAndTimeDBForYesterday(SQLiteDatabase database) {

		String sql;
		Cursor cursor;

		// The fields are reset first, so a day with no rows ends with an empty download time and
		// flight list, and its card lines stay hidden.
		yesterday_downTime = "";
		yesterday_flightLeg = "";
		sql = "select fltNo, depName, arrName, downTime from BCOverviewsAndInfo where workNo = ? and fltDt = ?";
		cursor = database.rawQuery(sql, sqlArgs(pUser, yesterdayDate));
		StringBuilder sb = new StringBuilder();
		// Each row of the day appends its flight number and a full-width comma, and downTime keeps
		// the last row's value. Rows A1 and B2 give A1，B2 once the trailing comma is cut.
		while (cursor.moveToNext()) {
			String fltNo = cursor
					.getString(cursor.getColumnIndex("fltNo"));
			String downTime = cursor.getString(cursor
					.getColumnIndex("downTime"));
			yesterday_downTime = downTime;
			sb.append(fltNo + "，");
		}
		cursor.close();
		if (sb.length() > 0) {
			yesterday_flightLeg = sb.substring(0, sb.length() - 1).toString();
		}

		if (CharValidator.isValidate(yesterday_downTime)) {
			bc_download_yesterday_tip1.setVisibility(View.VISIBLE);

			bc_download_yesterday_tip1.setText("数据下载时间："
					+ yesterday_downTime);
		}
		// Yesterday never writes task_flightLeg; only the today and tomorrow loaders do.
		if (CharValidator.isValidate(yesterday_flightLeg)) {
			bc_download_yesterday_taskflight.setVisibility(View.VISIBLE);
			bc_download_yesterday_taskflight.setText("任务航班："
					+ yesterday_flightLeg);
		}
	}

	// 今天分工标题信息下载
	private void loadTaskAndTimeDBForToday(SQLiteDatabase database) {

		String sql;
		Cursor cursor;

		// Same query and string building as yesterday, keyed by todayDate.
		today_downTime = "";
		today_flightLeg = "";
		sql = "select fltNo, depName, arrName, downTime from BCOverviewsAndInfo where workNo = ? and fltDt = ?";
		cursor = database.rawQuery(sql, sqlArgs(pUser, todayDate));
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			String fltNo = cursor
					.getString(cursor.getColumnIndex("fltNo"));
			String downTime = cursor.getString(cursor
					.getColumnIndex("downTime"));
			today_downTime = downTime;
			sb.append(fltNo + "，");
		}
		cursor.close();
		if (sb.length() > 0) {
			today_flightLeg = sb.substring(0, sb.length() - 1).toString();
		}

		if (CharValidator.isValidate(today_downTime)) {
			bc_download_today_tip1.setVisibility(View.VISIBLE);
			bc_download_today_tip1.setText("数据下载时间：" + today_downTime);

		}
		// A non-empty list also becomes task_flightLeg, which handler1 checks before opening the
		// main screen.
		if (CharValidator.isValidate(today_flightLeg)) {
			task_flightLeg = today_flightLeg;
			bc_download_today_taskflight.setVisibility(View.VISIBLE);
			bc_download_today_taskflight.setText("任务航班：" + today_flightLeg);
		}
	}

	// 明天分工标题信息下载
	private void loadTaskAndTimeDBForTomorrow(SQLiteDatabase database) {

		String sql;
		Cursor cursor;

		// Same as today, keyed by tomorrowDate. It runs after the today loader, so its list wins
		// when both days have flights.
		tomorrow_downTime = "";
		tomorrow_flightLeg = "";
		sql = "select fltNo, depName, arrName, downTime from BCOverviewsAndInfo where workNo = ? and fltDt = ?";
		cursor = database.rawQuery(sql, sqlArgs(pUser, tomorrowDate));
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			String fltNo = cursor
					.getString(cursor.getColumnIndex("fltNo"));
			String downTime = cursor.getString(cursor
					.getColumnIndex("downTime"));
			tomorrow_downTime = downTime;
			sb.append(fltNo + "，");
		}
		cursor.close();
		if (sb.length() > 0) {
			tomorrow_flightLeg = sb.substring(0, sb.length() - 1).toString();
		}

		if (CharValidator.isValidate(tomorrow_downTime)) {
			bc_download_tomorrow_tip1.setVisibility(View.VISIBLE);
			bc_download_tomorrow_tip1.setText("数据下载时间：" + tomorrow_downTime);
		}
		if (CharValidator.isValidate(tomorrow_flightLeg)) {
			task_flightLeg = tomorrow_flightLeg;
			bc_download_tomorrow_taskflight.setVisibility(View.VISIBLE);
			bc_download_tomorrow_taskflight
					.setText("任务航班：" + tomorrow_flightLeg);
		}

	}

	/**
	 * 上传后刷新界面
	 * */
	private void uploadAfter() {
		// Opens the database again and reruns only loadUploadDB, refreshing the upload button and
		// tip2 lines. Download times and flight lines stay as they are.
		final String dataBaseName = "DB_Gallery_User";
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context,
				dataBaseName);

		loadUploadDB(database);

		CreateDbUtil.closeSQLiteDatabase(database);
	}

	/**
	 * CalendarUtil.correctyyyy_MM_ddDate turns the stored download time into a yyyy-MM-dd string,
	 * which is compared with the device's current date. Any difference shows the clock-adjustment
	 * alert.
	 */
	private void compareTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String downTime = CalendarUtil.correctyyyy_MM_ddDate(time);
		String currentDate = sdf.format(new Date());
		LogUtil.i("bc","downTime " + downTime + " currentDate " + currentDate);
		if (!downTime.equals(currentDate)) {
			new AlertDialog.Builder(activity)
					.setMessage("为了能正常使用航前协作功能，请调整您的设备时间为北京时间，谢谢！")
					.setPositiveButton("确定", null).show();
		}
	}

	/**
	 * Returns true only when BCUtil.isRun reports neither download task running; otherwise it
	 * toasts and returns false.
	 */
	private boolean isEnter() {
		boolean todayRunning, tomorrowRunning;
		todayRunning = false;
		todayRunning = BCUtil.isRun(today_bcdownload);
		tomorrowRunning = BCUtil.isRun(tomorrow_bcdownload);
		if (!todayRunning && !tomorrowRunning) {
			return true;
		} else {
			Toast.makeText(context, "数据正在下载中，不能进入", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	// 判断是否可以回退
	private void isBack() {
		// Finishes the activity only when neither download task is running; otherwise it toasts
		// and stays.
		boolean todayRunning, tomorrowRunning;
		todayRunning = false;
		todayRunning = BCUtil.isRun(today_bcdownload);
		tomorrowRunning = BCUtil.isRun(tomorrow_bcdownload);
		if (!todayRunning && !tomorrowRunning) {
			finish();
		} else {
			Toast.makeText(context, "数据正在下载中，不能退出", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a new progress dialog for each download, shows it and resolves its stage views. The
	 * key listener consumes every key, so back cannot close it, and touches outside are ignored.
	 */
	void downState() {
		beforeCollaborationDialog = new BeforeCollaborationDialog(activity,
				connetState, new DownloadCancel() {
					@Override
					public void cancelDownload() {
						if (today_bcdownload != null
								&& today_bcdownload.getStatus() != AsyncTask.Status.FINISHED) {
							today_bcdownload.cancel(false);
							bc_download_today_download.setVisibility(View.VISIBLE);
							bc_download_today_progress_rl.setVisibility(View.GONE);
							bc_download_today_progress.setVisibility(View.GONE);
						}

						if (tomorrow_bcdownload != null
								&& tomorrow_bcdownload.getStatus() != AsyncTask.Status.FINISHED) {
							tomorrow_bcdownload.cancel(true);
							bc_download_tomorrow_download.setVisibility(View.VISIBLE);
							bc_download_tomorrow_progress_rl.setVisibility(View.GONE);
							bc_download_tomorrow_progress.setVisibility(View.GONE);
						}
						if (bcAnnexDownloadTask != null
								&& bcAnnexDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
							bcAnnexDownloadTask.cancel(true);
						}
						beforeCollaborationDialog.dismiss();
					}

				});
		// 拦截所有按键
		beforeCollaborationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		beforeCollaborationDialog.setCanceledOnTouchOutside(false);

		// Shown before the task starts, so the stage views looked up below are on screen when the
		// first callbacks update them.
		beforeCollaborationDialog.show();

		before_collaboration_progress_progressbar1 = (ProgressBar) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_progressbar1);
		before_collaboration_progress_state1 = (ImageView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_state1);

		before_collaboration_progress_progressbar2 = (ProgressBar) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_progressbar2);
		before_collaboration_progress_state2 = (ImageView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_state2);
		before_collaboration_progress_text_progress2 = (TextView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_text_progress2);
		before_collaboration_progress_downBar2 = (ProgressBar) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_downBar2);

		before_collaboration_progress_progressbar3 = (ProgressBar) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_progressbar3);
		before_collaboration_progress_state3 = (ImageView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_state3);
		before_collaboration_progress_text_progress3 = (TextView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_text_progress3);
		before_collaboration_progress_downBar3 = (ProgressBar) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_downBar3);

		before_collaboration_progress_progressbar4 = (ProgressBar) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_progressbar4);
		before_collaboration_progress_state4 = (ImageView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_state4);

		before_collaboration_progress_text_info1 = (TextView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_text_info1);
		before_collaboration_progress_text_info2 = (TextView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_text_info2);
		before_collaboration_progress_text_info3 = (TextView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_text_info3);
		before_collaboration_progress_text_info4 = (TextView) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_text_info4);

		before_collaboration_progress_cancle = (Button) beforeCollaborationDialog
				.findViewById(R.id.before_collaboration_progress_cancle);
		before_collaboration_progress_cancle.setVisibility(View.INVISIBLE);
		// This listener replaces the one the dialog constructor set on the same button, since a
		// view holds one click listener. It cancels running tasks with interruption, resets the
		// cards, closes the dialog and stops the speed task.
		before_collaboration_progress_cancle
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (today_bcdownload != null
								&& today_bcdownload.getStatus() != AsyncTask.Status.FINISHED) {
							today_bcdownload.cancel(true);
							bc_download_today_download.setVisibility(View.VISIBLE);
							bc_download_today_progress_rl.setVisibility(View.GONE);
							bc_download_today_progress.setVisibility(View.GONE);
						}

						if (tomorrow_bcdownload != null
								&& tomorrow_bcdownload.getStatus() != AsyncTask.Status.FINISHED) {
							tomorrow_bcdownload.cancel(true);
							bc_download_tomorrow_download.setVisibility(View.VISIBLE);
							bc_download_tomorrow_progress_rl.setVisibility(View.GONE);
							bc_download_tomorrow_progress.setVisibility(View.GONE);
						}
						if (bcAnnexDownloadTask != null
								&& bcAnnexDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
							bcAnnexDownloadTask.cancel(true);
						}
						beforeCollaborationDialog.dismiss();
						if (task != null) {
							task.cancel();
						}
					}
				});
		// Every stage indicator starts hidden; the task callbacks reveal each stage as it starts
		// and completes.
		before_collaboration_progress_progressbar1
				.setVisibility(View.INVISIBLE);
		before_collaboration_progress_state1.setVisibility(View.INVISIBLE);
		before_collaboration_progress_progressbar2
				.setVisibility(View.INVISIBLE);
		before_collaboration_progress_state2.setVisibility(View.INVISIBLE);
		before_collaboration_progress_text_progress2
				.setVisibility(View.INVISIBLE);
		before_collaboration_progress_downBar2.setVisibility(View.INVISIBLE);
		before_collaboration_progress_progressbar3
				.setVisibility(View.INVISIBLE);
		before_collaboration_progress_state3.setVisibility(View.INVISIBLE);
		before_collaboration_progress_text_progress3
				.setVisibility(View.INVISIBLE);
		before_collaboration_progress_downBar3.setVisibility(View.INVISIBLE);
		before_collaboration_progress_progressbar4
				.setVisibility(View.INVISIBLE);
		before_collaboration_progress_state4.setVisibility(View.INVISIBLE);

	}

	/**
	 * Download progress dialog in the dialog_down style. connetState picks the backgrounds for the
	 * 3g and wifi icons, and a null or unknown value leaves the layout's own.
	 */
	public class BeforeCollaborationDialog extends Dialog {

		private DownloadCancel downloadCancel;

		public BeforeCollaborationDialog(Context context, String connetState,
				DownloadCancel downloadcancel) {
			super(context, R.style.dialog_down);
			this.downloadCancel = downloadcancel;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.before_collaboration_progress, null);
			ImageView imageView_3g = (ImageView) view
					.findViewById(R.id.before_collaboration_progress_3g);
			ImageView imageView_wifi = (ImageView) view
					.findViewById(R.id.before_collaboration_progress_wifi);

			Button cancel = (Button) view
					.findViewById(R.id.before_collaboration_progress_cancle);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadCancel.cancelDownload();
				}
			});

			if (connetState != null) {
				if (connetState.equals("3g")) {
					imageView_3g.setBackgroundResource(R.drawable.wifi3);
					imageView_wifi.setBackgroundResource(R.drawable.gg3);
				} else if (connetState.equals("wifi")) {
					imageView_wifi.setBackgroundResource(R.drawable.g3g);
					imageView_3g.setBackgroundResource(R.drawable.wifi2);
				}
			}

			// requestWindowFeature has to come before setContentView; Android throws if a window
			// feature is requested after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(view);
		}

	}

	/**
	 * Mobile data is checked before Wi-Fi, so a device with both reports 3g, and CONNECTING counts
	 * as connected. With neither, netFlage is cleared, an alert is shown and any open progress
	 * dialog is closed.
	 */
	private void checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo may return null for a network type the device lacks; a null state then
		// counts as not connected.
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			connetState = "3g";
			netFlage = true;

		} else {
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				connetState = "wifi";
				netFlage = true;

			} else {
				netFlage = false;
				Dialog alertDialog = new AlertDialog.Builder(activity)
						.setTitle("警告")
						.setMessage("该设备尚未联网,请检查网络设置")
						.setNegativeButton("OK", null)
						.create();
				alertDialog.show();
				if (beforeCollaborationDialog != null
						&& beforeCollaborationDialog.isShowing()) {
					beforeCollaborationDialog.dismiss();
				}
			}
		}
	}

	// 下载附件
	private void downAnnex(final ArrayList<BCAnnex> list, final int position) {

		// Fetches list[position], passing url, module, dataType and accName as task parameters. A
		// non-null result is stored as the annex's savepath and persisted with save(), then
		// message 1 moves the queue on, even if saving throws. A null result ends the session
		// without message 1, so the remaining attachments are not fetched.
		bcAnnexDownloadTask = new BCAnnexDownloadTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						list.get(position).savepath = result;
						list.get(position).save();
						handler1.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						handler1.sendEmptyMessage(1);
					}
				} else {
					beforeCollaborationDialog.dismiss();
					if (task != null) {
						task.cancel();
					}
					Toast.makeText(context, "航前协作下载完成", Toast.LENGTH_SHORT).show();
					Toast.makeText(context, "可能因为网络或服务器的原因，附件下载失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		bcAnnexDownloadTask.execute(new String[] { list.get(position).url,
				list.get(position).module, list.get(position).dataType,
				list.get(position).accName, });
	}

	/**
	 * Fills cache for one date in a fixed order. Checklist items and navigation come first, then
	 * the overview map and the per-leg item lists, which read leftNavList and bcOverviewsAndInfo,
	 * then crew before photos, and last the position index over itemData. An empty flight list
	 * returns before any loader runs.
	 */
	private void initBCAnnexData(BeforeCollaborationInfo cache, String date) {
		String dataBaseName = "DB_Gallery_User";
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context,
				dataBaseName);
		cache.flightList.clear();

		cache.flightList = BCDBUtil.getBC_FlightLeg(database, context, pUser,
				date);
		if (cache.flightList.size() == 0) {// 属于异常情况
			return;
		}

		// 检查单界面信息
		loadCheckListData(database, cache, date);

		// 左侧导航数据
		loadNavData(database, cache, date);

		// 航班综览信息
		loadFlightOverviewInfoData(database, cache, date);

		// 中间文字部分显示
		loadOtherListData(database, cache, date);

		// 飞行机组数据
		loadCabinCrewData(database, cache, date);

		// 读取机舱照片须放到飞行机组后
		loadPlanePicData(database, cache, date);

		// 根据位置映射人员姓名和工号
		initPlanePicNameStaffNum(cache, date);

		// 列表items左侧导航名字和位置的map
		leftSortFroItem(cache, date);

		CreateDbUtil.closeSQLiteDatabase(database);
	}

	/**
	 * 检查单左侧导航给的信息综合
	 * 
	 * @param takenDate
	 *            航前协作对应日期
	 * */
	private void loadCheckListData(SQLiteDatabase database,
			BeforeCollaborationInfo cache, String takenDate) {
		// Builds one BC_ItemContent per checklist dataType, in dataTypeIndex order and for the
		// first flight leg only, and appends it to cache.CheckListItemData.
		String sql;
		// 检查单类型
		sql = "select distinct dataType from BCCoopItem where module = '检查单' and workNo = ?"
				+ " and fltDate = ?"
				+ " order by dataTypeIndex asc";
		ArrayList<String> dataTypeList = new ArrayList<String>();
		Cursor cursor0 = database.rawQuery(sql, sqlArgs(pUser, takenDate));
		while (cursor0.moveToNext()) {
			String dataType = cursor0
					.getString(cursor0.getColumnIndex("dataType"));
			dataTypeList.add(dataType);
		}
		cursor0.close();
		String fltNo, module, dataType;
		ArrayList<BC_FlightLeg> flightList = cache.flightList;
		fltNo = flightList.get(0).fltNo;
		boolean hadattachment;
		int titleNumber = 0, descriptionNumber = 0;
		String sql_annex;
		Cursor cursor1;
		int size = dataTypeList.size();
		for (int i = 0; i < size; i++) {
			sql = "select * from BCCoopItem where module = '检查单' and workNo = ?"
					+ " and fltDate = ?"
					+ " and dataType = ?"
					+ " and fltNo = ?"
					+ " order by no asc";
			BCCoopItem bccoopItem;
			ArrayList<BC_ItemSub> itemSubList = new ArrayList<BC_ItemSub>();
			BC_ItemContent bcItemContent = new BC_ItemContent();
			hadattachment = false;
			module = "";
			dataType = "";

			cursor1 = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, dataTypeList.get(i), fltNo));
			boolean firstRow = true;
			while (cursor1.moveToNext()) {
				BC_ItemSub bc_ItemSub = new BC_ItemSub();
				bccoopItem = BCDBUtil.assemblyCoopItem(cursor1, context);

				module = cursor1.getString(cursor1.getColumnIndex("module"));
				dataType = cursor1
						.getString(cursor1.getColumnIndex("dataType"));
				ArrayList<BCAnnex> annexList = new ArrayList<BCAnnex>();
				// Attachments are queried once per dataType, using the first row's workNo, fltNo,
				// fltDate, dep, arr, module and dataType, and go to that first sub-item only.
				if (firstRow) {
					sql_annex = "select * from BCAnnex where workNo = ? and fltNo = ? and fltDate = ?"
							+ " and dep = ? and arr = ? and module = ? and dataType = ?";
					Cursor cursor2 = database.rawQuery(sql_annex,
							sqlArgs(bccoopItem.workNo, bccoopItem.fltNo,
									bccoopItem.fltDate, bccoopItem.dep,
									bccoopItem.arr, bccoopItem.module,
									bccoopItem.dataType));
					BCAnnex bcAnnex;
					while (cursor2.moveToNext()) {
						bcAnnex = BCDBUtil.assemblyAnnex(cursor2, context);
						annexList.add(bcAnnex);
					}
					cursor2.close();
					firstRow = false;
				}
				if (CharValidator.isValidate(bccoopItem.title)) {
					bc_ItemSub.title = bccoopItem.title;
					titleNumber++;
				}
				if (CharValidator.isValidate(bccoopItem.description)) {
					bc_ItemSub.description = bccoopItem.description;
					descriptionNumber++;
				}
				if (CharValidator.isValidate(annexList)) {
					bc_ItemSub.annexList = annexList;
					hadattachment = true;
				}

				itemSubList.add(bc_ItemSub);
			}
			cursor1.close();
			bcItemContent.module = module;
			bcItemContent.dataType = dataType;
			bcItemContent.title_number = titleNumber;
			bcItemContent.description_number = descriptionNumber;
			bcItemContent.itemSub = itemSubList;
			bcItemContent.hadattachment = hadattachment;
			bcItemContent.showView = "5";
			cache.CheckListItemData.add(bcItemContent);
		}

	}

	/**
	 * 加载导航数据
	 * 
	 * @param takenDate
	 *            航前协作对应日期
	 * */

	private void loadNavData(SQLiteDatabase database,
			BeforeCollaborationInfo cache, String takenDate) {
		// Takes distinct modules in moduleIndex order and splices in fixed entries when any exist.
		// Modules [A, B] become [A, 号位分工, 航班总览, 航班信息, B, 工作安排]; with no modules the list stays
		// empty.
		ArrayList<String> leftNavList = new ArrayList<String>();
		String module, sql;
		Cursor cursor;
		sql = "select distinct module from BCCoopItem where workNo = ?"
				+ " and fltDate = ?"
				+ " order by moduleIndex asc";
		cursor = database.rawQuery(sql, sqlArgs(pUser, takenDate));
		while (cursor.moveToNext()) {
			module = cursor.getString(cursor.getColumnIndex("module"));
			leftNavList.add(module);
		}
		cursor.close();
		if (leftNavList.size() > 0) {
			leftNavList.add(1, "号位分工");
			leftNavList.add(2, "航班总览");
			leftNavList.add(3, "航班信息");
			leftNavList.add("工作安排");

		}

		cache.leftNavList = leftNavList;
	}

	/**
	 * 航班综览信息下载
	 * */
	private void loadFlightOverviewInfoData(SQLiteDatabase database,
			BeforeCollaborationInfo cache, String takenDate) {

		ArrayList<BC_FlightLeg> flightList = cache.flightList;
		int flighSize = flightList.size();
		// Maps each leg's flightLegContent to the first matching BCOverviewsAndInfo row; the break
		// keeps only that first row. A leg with no row gets no entry, so later lookups for it
		// return null.
		HashMap<String, BCOverviewsAndInfo> map = new HashMap<String, BCOverviewsAndInfo>();
		for (int i = 0; i < flighSize; i++) {
			String fltNo = flightList.get(i).fltNo;
			final String dep = flightList.get(i).dep;
			final String arr = flightList.get(i).arr;
			String sql = "select * from BCOverviewsAndInfo where workNo = ?"
					+ " and fltDt = ? and fltNo = ? and dep = ? and arr = ?";
			Cursor cursor = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, fltNo, dep, arr));
			while (cursor.moveToNext()) {
				BCOverviewsAndInfo bcOverviewsAndInfo = BCDBUtil
						.assemblyOverviewsAndInfoCursor(cursor, context);
				map.put(flightList.get(i).flightLegContent, bcOverviewsAndInfo);
				break;
			}
			cursor.close();
		}
		cache.bcOverviewsAndInfo = map;
	}

	/**
	 * 中间文字部分显示
	 * 
	 * @param takenDate
	 *            航前协作对应日期
	 * */
	private void loadOtherListData(SQLiteDatabase database,
			BeforeCollaborationInfo cache, String takenDate) {

		// Builds the ordered item list for every flight leg, keyed by flightLegContent. j starts
		// at 2, so the first two navigation entries, the first module and 号位分工, give no items;
		// with the navigation above, the sections built are 航班总览, 航班信息, B and 工作安排.
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;

		int flighLegSize = flightLegList.size();

		ArrayList<String> leftNavList = cache.leftNavList;

		HashMap<String, ArrayList<BC_ItemContent>> map = new HashMap<String, ArrayList<BC_ItemContent>>();
		for (int i = 0; i < flighLegSize; i++) {// 比如航班长沙到昆明、昆明到北京是一个数组，北京到海口也是一个数组
			int leftNavSize = leftNavList.size();
			ArrayList<BC_ItemContent> bcItemContentList = new ArrayList<BC_ItemContent>();
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String flightLegContent = flightLegList.get(i).flightLegContent;
			for (int j = 2; j < leftNavSize; j++) {
				String leftString = leftNavList.get(j);
				String sql, module, dataType;

				// 航班总览的数据
				if ("航班总览".equals(leftString)) {
					// 航班总览标题
					BC_ItemContent bcItemContent = new BC_ItemContent();
					// Overview section: a "0" entry naming the section, a "1" entry with the leg's
					// overview row, then one entry per 航班总览 dataType found in BCCoopItem.
					bcItemContent.module = "航班总览";
					bcItemContent.dataType = "航班总览";
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);

					// 航班信息总览内容
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班总览";
					bcItemContent.dataType = "航班总览";
					bcItemContent.showView = "1";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent);

					ArrayList<String> dataTypeList = new ArrayList<String>();
					sql = "select distinct dataType from BCCoopItem where workNo = ?"
							+ " and fltDate = ?"
							+ " and fltNo = ?"
							+ " and dep = ?"
							+ " and arr = ?"
							+ " and module = ?"
							+ " order by dataTypeIndex asc";
					Cursor cursor = database.rawQuery(sql,
							sqlArgs(pUser, takenDate, fltNo, dep, arr, leftString));
					while (cursor.moveToNext()) {
						dataType = cursor.getString(cursor
								.getColumnIndex("dataType"));
						dataTypeList.add(dataType);
					}
					cursor.close();

					int titleNumber = 0, descriptionNumber = 0;
					Cursor cursor1;
					String sql_annex;

					boolean hadattachment = false;
					int dataTypeListSize = dataTypeList.size();
					for (int k = 0; k < dataTypeListSize; k++) {
						hadattachment = false;
						sql = "select * from BCCoopItem where workNo = ?"
								+ " and fltDate = ?"
								+ " and fltNo = ?"
								+ " and dep = ?"
								+ " and arr = ?"
								+ " and module = ?"
								+ " and dataType = ?"
								+ " order by no asc";
						cursor1 = database.rawQuery(sql,
								sqlArgs(pUser, takenDate, fltNo, dep, arr,
										leftString, dataTypeList.get(k)));
						module = "";
						dataType = "";
						ArrayList<BC_ItemSub> itemSubList = new ArrayList<BC_ItemSub>();
						boolean firstRow = true;
						while (cursor1.moveToNext()) {
							BCCoopItem bccoopItem = BCDBUtil.assemblyCoopItem(
									cursor1, context);
							BC_ItemSub bc_ItemSub = new BC_ItemSub();
							module = cursor1.getString(cursor1
									.getColumnIndex("module"));
							dataType = cursor1.getString(cursor1
									.getColumnIndex("dataType"));

							ArrayList<BCAnnex> urlList = new ArrayList<BCAnnex>();
							// As in the other builders, attachments are read once from the first
							// row's keys and attached to the first sub-item.
							if (firstRow) {
								sql_annex = "select * from BCAnnex where workNo = ? and fltNo = ? and fltDate = ?"
										+ " and dep = ? and arr = ? and module = ? and dataType = ?";
								Cursor cursor2 = database.rawQuery(sql_annex,
										sqlArgs(bccoopItem.workNo,
												bccoopItem.fltNo,
												bccoopItem.fltDate,
												bccoopItem.dep,
												bccoopItem.arr,
												bccoopItem.module,
												bccoopItem.dataType));
								BCAnnex bcAnnex = new BCAnnex(context);
								while (cursor2.moveToNext()) {
									bcAnnex = BCDBUtil.assemblyAnnex(cursor2,
											context);
									urlList.add(bcAnnex);
								}
								cursor2.close();
								firstRow = false;
							}

							if (CharValidator.isValidate(bccoopItem.title)) {
								bc_ItemSub.title = bccoopItem.title;
								titleNumber++;
							}
							if (CharValidator.isValidate(bccoopItem.description)) {
								bc_ItemSub.description = bccoopItem.description;
								descriptionNumber++;

							}
							if (CharValidator.isValidate(urlList)) {
								bc_ItemSub.annexList = urlList;
								hadattachment = true;
							}
							itemSubList.add(bc_ItemSub);
						}
						cursor1.close();
						bcItemContent = new BC_ItemContent();
						bcItemContent.module = module;
						bcItemContent.dataType = dataType;
						bcItemContent.title_number = titleNumber;
						bcItemContent.description_number = descriptionNumber;
						bcItemContent.itemSub = itemSubList;
						bcItemContent.hadattachment = hadattachment;
						bcItemContent.showView = "5";
						bcItemContentList.add(bcItemContent);

					}

				} else if ("航班信息".equals(leftString)) {// 航班信息

					// 航班信息标题
					BC_ItemContent bcItemContent = new BC_ItemContent();
					// Flight information section: fixed entries that share the leg's overview row,
					// followed by any BCCoopItem dataTypes under 航班信息 through addDynamicItemData.
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "航班信息";
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);

					// 旅客概况
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "旅客概况";
					bcItemContent.showView = "3";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent);

					// 舱位统计
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "舱位统计";
					bcItemContent.showView = "4";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent);

					// 中转统计
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "中转统计";
					bcItemContent.showView = "6";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent);

					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "服务单";
					bcItemContent.showView = "7";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
					.get(flightLegContent);
					bcItemContentList.add(bcItemContent);
					
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "特殊旅客";
					bcItemContent.showView = "7";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent);
					
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "航班信息";
					bcItemContent.dataType = "特殊餐食";
					bcItemContent.showView = "7";
					bcItemContent.bcOverviewsAndInfo = cache.bcOverviewsAndInfo
							.get(flightLegContent);
					bcItemContentList.add(bcItemContent);					

					// 其它航班信息
					addDynamicItemData(bcItemContentList, database, fltNo, dep,
							arr, leftString, takenDate);
				} else if ("工作安排".equals(leftString)) {
					// Work arrangement is a fixed pair of entries and reads nothing from the
					// database.
					BC_ItemContent bcItemContent = new BC_ItemContent();
					bcItemContent.module = "工作安排";
					bcItemContent.dataType = "工作安排";
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);

					// 工作安排
					bcItemContent = new BC_ItemContent();
					bcItemContent.module = "工作安排";
					bcItemContent.dataType = "工作安排";
					bcItemContent.showView = "2";
					bcItemContentList.add(bcItemContent);

				} else {// 其它列表数据
					// Any other module gets a "0" entry with its own name as module and dataType,
					// then its dataTypes.
					BC_ItemContent bcItemContent = new BC_ItemContent();
					bcItemContent.module = leftString;
					bcItemContent.dataType = leftString;
					bcItemContent.showView = "0";
					bcItemContentList.add(bcItemContent);
					addDynamicItemData(bcItemContentList, database, fltNo, dep,
							arr, leftString, takenDate);
				}
			}

			map.put(flightLegList.get(i).flightLegContent, bcItemContentList);
		}

		cache.itemData = map;
	}

	// 加载每个地方到每个地方的动态标题，分别设置好标题，内容，附件。
	private ArrayList<BC_ItemContent> addDynamicItemData(
			ArrayList<BC_ItemContent> bcItemContentList,
			SQLiteDatabase database, String fltNo, String dep, String arr,
			String leftString, String takenDate) {
		// Appends one item per dataType of the given module and leg, in dataTypeIndex order, to
		// the list passed in and returns that same list. Sub-items follow the rows' no order;
		// attachments come from the first row's keys and go to the first sub-item.
		String sql;
		ArrayList<String> dataTypeList = new ArrayList<String>();
		sql = "select distinct dataType from BCCoopItem where workNo = ?"
				+ " and fltDate = ?"
				+ " and fltNo = ? and dep = ?"
				+ " and arr = ?" + " and module = ?"
				+ " order by dataTypeIndex asc";
		Cursor cursor = database.rawQuery(sql,
				sqlArgs(pUser, takenDate, fltNo, dep, arr, leftString));
		String dataType;
		while (cursor.moveToNext()) {
			dataType = cursor.getString(cursor.getColumnIndex("dataType"));
			dataTypeList.add(dataType);
		}
		cursor.close();
		BC_ItemContent bcItemContent;
		Cursor cursor1;
		String sql_annex;
		String module;
		int titleNumber = 0, descriptionNumber = 0;

		int dataTypeListSize = dataTypeList.size();
		for (int k = 0; k < dataTypeListSize; k++) {
			boolean hadattachment = false;
			sql = "select * from BCCoopItem where workNo = ?"
					+ " and fltDate = ?" + " and fltNo = ?"
					+ " and dep = ? and arr = ?"
					+ " and module = ?"
					+ " and dataType = ?"
					+ " order by no asc";
			cursor1 = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, fltNo, dep, arr, leftString,
							dataTypeList.get(k)));
			module = "";
			dataType = "";
			ArrayList<BC_ItemSub> itemSubList = new ArrayList<BC_ItemSub>();
			boolean firstRow = true;
			while (cursor1.moveToNext()) {
				BCCoopItem bccoopItem = BCDBUtil
						.assemblyCoopItem(cursor1, context);
				BC_ItemSub bc_ItemSub = new BC_ItemSub();
				module = cursor1.getString(cursor1.getColumnIndex("module"));
				dataType = cursor1
						.getString(cursor1.getColumnIndex("dataType"));

				ArrayList<BCAnnex> urlList = new ArrayList<BCAnnex>();

				if (firstRow) {
					sql_annex = "select * from BCAnnex where workNo = ? and fltNo = ? and fltDate = ?"
							+ " and dep = ? and arr = ? and module = ? and dataType = ?";
					Cursor cursor2 = database.rawQuery(sql_annex,
							sqlArgs(bccoopItem.workNo, bccoopItem.fltNo,
									bccoopItem.fltDate, bccoopItem.dep,
									bccoopItem.arr, bccoopItem.module,
									bccoopItem.dataType));

					while (cursor2.moveToNext()) {
						BCAnnex bcAnnex = BCDBUtil.assemblyAnnex(cursor2,
								context);
						urlList.add(bcAnnex);
					}
					cursor2.close();
					firstRow = false;
				}

				if (CharValidator.isValidate(bccoopItem.title)) {
					bc_ItemSub.title = bccoopItem.title;
					titleNumber++;
				}
				if (CharValidator.isValidate(bccoopItem.description)) {
					bc_ItemSub.description = bccoopItem.description;
					descriptionNumber++;
				}
				if (CharValidator.isValidate(urlList)) {
					bc_ItemSub.annexList = urlList;
					hadattachment = true;
				}

				itemSubList.add(bc_ItemSub);
			}
			cursor1.close();
			bcItemContent = new BC_ItemContent();
			bcItemContent.module = module;
			bcItemContent.dataType = dataType;
			bcItemContent.title_number = titleNumber;
			bcItemContent.description_number = descriptionNumber;
			bcItemContent.itemSub = itemSubList;
			bcItemContent.hadattachment = hadattachment;
			bcItemContent.showView = "5";
			bcItemContentList.add(bcItemContent);

		}
		return bcItemContentList;
	}

	/**
	 * 飞行机组数据
	 * 
	 * @param takenDate
	 *            航前协作对应日期
	 * */
	private void loadCabinCrewData(SQLiteDatabase database,
			BeforeCollaborationInfo cache, String takenDate) {
		// Replaces the crew map with one list per leg, possibly empty, keyed by flightLegContent.
		// loadPlanePicData reads this map, so it must run first.
		cache.bcCabinCrewData.clear();

		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;

		int flighLegSize = flightLegList.size();
		HashMap<String, ArrayList<BCCabinCrew>> map = new HashMap<String, ArrayList<BCCabinCrew>>();
		for (int i = 0; i < flighLegSize; i++) {
			ArrayList<BCCabinCrew> bcCabinCrewList = new ArrayList<BCCabinCrew>();
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String flightLegContent = flightLegList.get(i).flightLegContent;
			String sql = "select * from BCCabinCrew where workNo = ?"
					+ " and fltDate = ? and fltNo = ? and dep = ? and arr = ?";
			Cursor cursor = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, fltNo, dep, arr));
			while (cursor.moveToNext()) {
				BCCabinCrew bcCabinCrew = BCDBUtil.assemblyCabinCrew(cursor,
						context);
				bcCabinCrewList.add(bcCabinCrew);
			}
			cursor.close();

			map.put(flightLegContent, bcCabinCrewList);
		}
		cache.bcCabinCrewData = map;

	}

	/**
	 * 机舱照片列表
	 * */
	private void loadPlanePicData(SQLiteDatabase database,
			BeforeCollaborationInfo cache, String takenDate) {
		cache.bcPlanePicData.clear();
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		HashMap<String, HashMap<String, ArrayList<BCPlanePic>>> map = new HashMap<String, HashMap<String, ArrayList<BCPlanePic>>>();
		for (int i = 0; i < flighLegSize; i++) {
			HashMap<String, ArrayList<BCPlanePic>> cabinmap = new HashMap<String, ArrayList<BCPlanePic>>();
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			String flightLegContent = flightLegList.get(i).flightLegContent;
			// Crew for this leg may be null when the map has no entry; the matching below then
			// does nothing.
			ArrayList<BCCabinCrew> bcCabinCrewList = cache.bcCabinCrewData
					.get(flightLegContent);

			// 上舱
			String sql = "select * from BCPlanePic where workNo = ?"
					+ " and fltDate = ?" + " and fltNo = ?"
					+ " and dep = ? and arr = ?"
					+ " and upCabinFlag = 'Y'"
					+ " order by CAST(anchorY AS INTEGER)";
			Cursor cursor = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, fltNo, dep, arr));
			ArrayList<BCPlanePic> bcBCPlanePicList = new ArrayList<BCPlanePic>();
			while (cursor.moveToNext()) {
				BCPlanePic bcPlanePicU = BCDBUtil.assemblyPlanePic(cursor,
						context);

				// 照片数据中填入人员姓名和工号
				if (bcCabinCrewList != null && bcCabinCrewList.size() > 0
						&& bcPlanePicU.position != null
						&& bcPlanePicU.position.length() > 0) {
					// Each photo takes name and staffNum from the first crew member whose position
					// matches, ignoring case.
					for (BCCabinCrew bcCabinCrew : bcCabinCrewList) {
						if (bcPlanePicU.position
								.equalsIgnoreCase(bcCabinCrew.position)) {
							bcPlanePicU.name = bcCabinCrew.name;
							bcPlanePicU.staffNum = bcCabinCrew.staffNum;
							break;
						}
					}
				}

				bcBCPlanePicList.add(bcPlanePicU);
			}
			cursor.close();
			if (CharValidator.isValidate(bcBCPlanePicList)) {
				cabinmap.put("Y", bcBCPlanePicList);
			}
			// 主舱
			sql = "select * from BCPlanePic where workNo = ?"
					+ " and fltDate = ?" + " and fltNo = ?"
					+ " and dep = ? and arr = ?"
					+ " and upCabinFlag = 'N'"
					+ " order by CAST(anchorY AS INTEGER)";
			Cursor cursor1 = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, fltNo, dep, arr));
			bcBCPlanePicList = new ArrayList<BCPlanePic>();

			while (cursor1.moveToNext()) {
				BCPlanePic bcPlanePicM = BCDBUtil.assemblyPlanePic(cursor1,
						context);

				// 照片数据中填入人员姓名和工号
				if (bcCabinCrewList != null && bcCabinCrewList.size() > 0
						&& bcPlanePicM.position != null
						&& bcPlanePicM.position.length() > 0) {
					for (BCCabinCrew bcCabinCrew : bcCabinCrewList) {
						if (bcPlanePicM.position
								.equalsIgnoreCase(bcCabinCrew.position)) {
							bcPlanePicM.name = bcCabinCrew.name;
							bcPlanePicM.staffNum = bcCabinCrew.staffNum;
							break;
						}
					}
				}

				bcBCPlanePicList.add(bcPlanePicM);
			}
			cursor1.close();
			if (CharValidator.isValidate(bcBCPlanePicList)) {
				cabinmap.put("N", bcBCPlanePicList);
			}
			map.put(flightLegContent, cabinmap);
		}
		cache.bcPlanePicData = map;
	}

	private void initPlanePicNameStaffNum(BeforeCollaborationInfo cache,
			String takenDate) {
		// Second pass for photos that have a position but neither name nor staffNum. It needs an
		// exact, case-sensitive position match and a photo fltNo equal to the leg's, and stops at
		// the first such crew member.
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;
		int flighLegSize = flightLegList.size();
		for (int i = 0; i < flighLegSize; i++) {
			String fltNo = flightLegList.get(i).fltNo;
			HashMap<String, HashMap<String, ArrayList<BCPlanePic>>> planePicMap = cache.bcPlanePicData;
			HashMap<String, ArrayList<BCPlanePic>> cabinmap = planePicMap
					.get(flightLegList.get(i).flightLegContent);
			for (Iterator<Map.Entry<String, ArrayList<BCPlanePic>>> entrySetIterator = cabinmap
					.entrySet().iterator(); entrySetIterator.hasNext();) {
				Map.Entry<String, ArrayList<BCPlanePic>> entry = entrySetIterator
						.next();
				ArrayList<BCPlanePic> bcBCPlanePicList = entry.getValue();
				for (BCPlanePic bcPlanePic : bcBCPlanePicList) {
					if (CharValidator.isValidate(bcPlanePic.position)
							&& !CharValidator.isValidate(bcPlanePic.name)
							&& !CharValidator.isValidate(bcPlanePic.staffNum)) {
						HashMap<String, ArrayList<BCCabinCrew>> cabinCrewMap = cache.bcCabinCrewData;
						ArrayList<BCCabinCrew> cabinCrewList = cabinCrewMap
								.get(flightLegList.get(i).flightLegContent);
						for (BCCabinCrew cabinCrew : cabinCrewList) {
							if (cabinCrew.position.equals(bcPlanePic.position)
									&& bcPlanePic.fltNo.equals(fltNo)) {
								bcPlanePic.name = cabinCrew.name;
								bcPlanePic.staffNum = cabinCrew.staffNum;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 列表items左侧导航名字和位置的map
	 * */
	private void leftSortFroItem(BeforeCollaborationInfo cache,
			String takenDate) {
		// For each leg, maps every section's module to the index of its "0" entry in the item
		// list. Items [航班总览 "0", "1", "5", 航班信息 "0", …] map 航班总览 to 0 and 航班信息 to 3; a repeated
		// module keeps its last index.
		HashMap<String, ArrayList<BC_ItemContent>> itemData = cache.itemData;
		HashMap<String, HashMap<String, Integer>> leftNavList = new HashMap<String, HashMap<String, Integer>>();
		for (Iterator<Map.Entry<String, ArrayList<BC_ItemContent>>> entrySetIterator = itemData
				.entrySet().iterator(); entrySetIterator.hasNext();) {
			Map.Entry<String, ArrayList<BC_ItemContent>> entry = entrySetIterator
					.next();
			ArrayList<BC_ItemContent> list = entry.getValue();
			String key = entry.getKey();
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BC_ItemContent bc_itemContent = list.get(i);
				if ("0".equals(bc_itemContent.showView)) {
					hashMap.put(bc_itemContent.module, i);
				}
			}
			leftNavList.put(key, hashMap);
		}
		cache.itemPositon = leftNavList;
	}

	private void showNetSpeed() {

		// Runs on the Timer thread once a second. The KB received since the last sample, times
		// 1000, divided by the elapsed milliseconds gives KB per second: 5000 then 5300 KB over
		// 1000 ms gives 300. The baseline moves forward, and the text goes to handler1 as message
		// 100 so the label changes on the main thread.
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));

		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		Message msg = handler1.obtainMessage();
		msg.what = 100;
		msg.obj = String.valueOf(speed) + " kb/s";
		handler1.sendMessage(msg);
	}

	private long getTotalRxBytes() {
		// Returns 0 when per-uid traffic counting is unsupported; otherwise it returns the
		// device-wide received total divided by 1024, so the speed covers all traffic on the
		// device.
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	/**
	 * Posts the pre-flight record only when neither today nor tomorrow has pending upload entries
	 * and the first leg's fltTime is not yet past. fltTime comes from cache.itemStatus, which
	 * mHandler message 1 must have filled. In every other case it only refreshes the tips and
	 * closes the upload dialog.
	 */
	private void bcPreFlightRecordUpload2(final String uploadString) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 实例化日历对象
		Calendar calendar = Calendar.getInstance();
		// Today and tomorrow are recomputed locally; these locals shadow the fields of the same
		// names.
		String todayDate = sdf.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);// 日期加一天，也就是后一天
		String tomorrowDate = sdf.format(calendar.getTime());

		ArrayList<String> uploadList = null;
		// 获取是否有未上传的航前协作数据
		SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(context);

		boolean todayIsUpload = false;
		ArrayList<BC_FlightLeg> todayFlightLegList = BCDBUtil
				.getBC_FlightLeg(database, context, pUser, todayDate);
		uploadList = BCDBUtil.uploadJosnList(database, context, pUser,
				todayDate, todayFlightLegList);
		if (CharValidator.isValidate(uploadList) && uploadList.size() > 0) {
			todayIsUpload = true;
		}

		boolean tomorrowIsUpload = false;
		ArrayList<BC_FlightLeg> tomorrowFlightLegList = BCDBUtil
				.getBC_FlightLeg(database, context, pUser, tomorrowDate);
		uploadList = BCDBUtil.uploadJosnList(database, context, pUser,
				tomorrowDate, tomorrowFlightLegList);
		if (CharValidator.isValidate(uploadList) && uploadList.size() > 0) {
			tomorrowIsUpload = true;
		}

		CreateDbUtil.closeSQLiteDatabase(database);

		if (!todayIsUpload && !tomorrowIsUpload) {
			BCPreFlightInfo bcPreFlightInfo = cache.itemStatus
					.get(cache.flightList.get(0).flightLegContent);
			String fltTime = bcPreFlightInfo.fltTime;
			// 申明一个比较日期
			String compareDateStr = "";
			compareDateStr = CalendarUtil.correctyyyyMMddHHssDate();
			Date now = null;
			Date compareDate = null;
			long sumTime = 0;

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				now = df.parse(compareDateStr);

				compareDate = df.parse(fltTime);
				// Seconds until the flight, compared with the current time from CalendarUtil. A
				// flight 90 minutes ahead gives 5400 and is posted; one 10 minutes past gives -600
				// and returns early. A parse failure leaves 0, which is posted.
				sumTime = (compareDate.getTime() - now.getTime()) / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (sumTime < 0) {
				uploadAfter();
				upload_dialog.dismiss();
				return;
			}

			// Every request tagged BCPre is cancelled first, so this record upload is the only one
			// left with that tag.
			Application.getInstance().getRequestQueue().cancelAll("BCPre");

			final String json = uploadString;
			LogUtil.i("BCPre", "json " + json);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				JsonObjectRequest req = new JsonObjectRequest(
						"http://portal.example/PASSPDAUploadCopdisplayInfo",
						jsonObject, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									LogUtil.i("BCPre", "data " + response);
									String uploadSucceed = response.optString(
											"result", "N");
									if ("Y".equals(uploadSucceed)) {
										String pUser = "";
										JSONObject preRecordJsonObject = new JSONObject(
												json);
										JSONArray preFlightVoList = preRecordJsonObject
												.getJSONArray("preFlightVoList");
										// The local pUser ends as the staffNum of the last
										// preFlightVoList element; an empty array or a missing
										// field leaves it empty.
										for (int i = 0; i < preFlightVoList
												.length(); i++) {
											JSONObject recoredObject = preFlightVoList
													.getJSONObject(i);
											pUser = recoredObject
													.optString("staffNum");
										}
										SQLiteDatabase databse = CreateDbUtil
												.getSQLiteDatabase(context);
										ContentValues values = new ContentValues();
										StringBuilder where = new StringBuilder();
										// On success, that worker's uploaded records go from
										// isUpload Y to N and unfinished flight info from isFinish
										// N to Y. Each WHERE clause binds only the worker number.
										values.put("isUpload", "N");
										where.append("workNo = ? and isUpload = 'Y'");

										int updateNumber = databse.update(
												"BCPreFlightRecordInfo",
												values, where.toString(),
												sqlArgs(pUser));
										LogUtil.i("bc", "updateNumber "
												+ updateNumber);
										values.clear();

										values.put("isFinish", "Y");
										where = new StringBuilder();
										where.append("workNo = ? and isFinish = 'N'");

										updateNumber = databse.update(
												"BCPreFlightInfo", values,
												where.toString(), sqlArgs(pUser));

										LogUtil.i("BCPreFlightInfo",
												"updateNumber " + updateNumber);

										CreateDbUtil
												.closeSQLiteDatabase(databse);
										// The shared cache is emptied only after the database
										// updates, so message 2 and this callback both see the
										// loaded legs.
										cache.clear();
										uploadAfter();
										upload_dialog.dismiss();
									} else {
										mHandler.sendEmptyMessage(3);
									}

								} catch (Exception e) {
									e.printStackTrace();
									uploadAfter();
									upload_dialog.dismiss();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network or server errors refresh the tips, close the dialog and
								// toast a retry message.
								uploadAfter();
								upload_dialog.dismiss();
								Toast.makeText(context, "数据上传失败，请重试",
										Toast.LENGTH_SHORT).show();
							}
						});
				Application.getInstance().addToRequestQueue(req, "BCPre");
			} catch (JSONException e1) {
				e1.printStackTrace();
				uploadAfter();
				upload_dialog.dismiss();
			}

		} else {
			uploadAfter();
			upload_dialog.dismiss();
		}
	}

	/**
	 * Fills cache.itemStatus from BCPreFlightInfo for each leg of cache.flightList, matching
	 * fltNum, depCd and ARVCD against the leg's fltNo, dep and arr. When one leg has several rows,
	 * the last one read stays in the map. cache.flightList must be set first, as mHandler message
	 * 1 does.
	 */
	private void loadNavStatusData(SQLiteDatabase database, String takenDate) {
		ArrayList<BC_FlightLeg> flightLegList = cache.flightList;

		int flighLegSize = flightLegList.size();
		HashMap<String, BCPreFlightInfo> itemStatus = new HashMap<String, BCPreFlightInfo>();
		for (int i = 0; i < flighLegSize; i++) {
			String fltNo = flightLegList.get(i).fltNo;
			String dep = flightLegList.get(i).dep;
			String arr = flightLegList.get(i).arr;
			StringBuilder sb = new StringBuilder();
			sb.append("select * ");
			sb.append(" from ").append("BCPreFlightInfo").append(" where ");
			sb.append("workNo").append(" = ? and ");
			sb.append("fltDate").append(" = ? and ");
			sb.append("fltNum").append(" = ? and ");
			sb.append("depCd").append(" = ? and ");
			sb.append("ARVCD").append(" = ?");

			String sql = sb.toString();
			Cursor cursor = database.rawQuery(sql,
					sqlArgs(pUser, takenDate, fltNo, dep, arr));
			while (cursor.moveToNext()) {
				Long id = cursor.getLong(cursor.getColumnIndex("Id"));
				String fltNum = cursor.getString(cursor
						.getColumnIndex("fltNum"));
				String alnCd = cursor.getString(cursor.getColumnIndex("alnCd"));
				String fltDate = cursor.getString(cursor
						.getColumnIndex("fltDate"));
				String fltTime = cursor.getString(cursor
						.getColumnIndex("fltTime"));
				String tailNum = cursor.getString(cursor
						.getColumnIndex("tailNum"));
				String fleetCd = cursor.getString(cursor
						.getColumnIndex("fleetCd"));
				String depCd = cursor.getString(cursor.getColumnIndex("depCd"));
				String ARVCD = cursor.getString(cursor.getColumnIndex("ARVCD"));
				String workNo = cursor.getString(cursor
						.getColumnIndex("workNo"));
				String startDt = cursor.getString(cursor
						.getColumnIndex("startDt"));
				String endDt = cursor.getString(cursor.getColumnIndex("endDt"));
				String sumTime = cursor.getString(cursor
						.getColumnIndex("sumTime"));
				String compInd = cursor.getString(cursor
						.getColumnIndex("compInd"));
				String provideInd = cursor.getString(cursor
						.getColumnIndex("provideInd"));
				String moduleName = cursor.getString(cursor
						.getColumnIndex("moduleName"));
				String moduleStatus = cursor.getString(cursor
						.getColumnIndex("moduleStatus"));

				String operDt = cursor.getString(cursor
						.getColumnIndex("operDt"));

				BCPreFlightInfo bcPreFlightInfo = new BCPreFlightInfo(context);
				bcPreFlightInfo.setId(id);
				bcPreFlightInfo.fltNum = fltNum;
				bcPreFlightInfo.alnCd = alnCd;
				bcPreFlightInfo.fltDate = fltDate;
				bcPreFlightInfo.fltTime = fltTime;
				bcPreFlightInfo.tailNum = tailNum;
				bcPreFlightInfo.fleetCd = fleetCd;
				bcPreFlightInfo.depCd = depCd;
				bcPreFlightInfo.ARVCD = ARVCD;
				bcPreFlightInfo.workNo = workNo;
				bcPreFlightInfo.startDt = startDt;
				bcPreFlightInfo.endDt = endDt;
				bcPreFlightInfo.sumTime = sumTime;
				bcPreFlightInfo.compInd = compInd;
				bcPreFlightInfo.provideInd = provideInd;
				bcPreFlightInfo.moduleName = moduleName;
				bcPreFlightInfo.moduleStatus = moduleStatus;
				bcPreFlightInfo.operDt = operDt;

				itemStatus.put(flightLegList.get(i).flightLegContent,
						bcPreFlightInfo);
			}
			cursor.close();
		}
		cache.itemStatus = itemStatus;
	}

	/**
	 * Latest day with pending upload entries, chosen by the upload button; mHandler loads status
	 * for it.
	 */
	private String date = "";
	/**
	 * fltCount is set to the number of entries sent, and requestSuccessCount to the same value on
	 * a Y response. Message 1 proceeds only when the two are equal.
	 */
	private int fltCount = 0;
	private int requestSuccessCount = 0;
	/**
	 * Main-thread follow-up to a successful upload. Message 1 rebuilds cache for date with its
	 * flight legs and status, then message 2 builds the record JSON and posts it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (fltCount == requestSuccessCount) {
					SQLiteDatabase db = CreateDbUtil
							.getSQLiteDatabase(context);
					// The new instance is kept in the cache field because bcPreFlightRecordUpload2
					// and its Volley callbacks read it after this message returns.
					cache = BeforeCollaborationInfo.newInstance();
					cache.fltDate = date;
					cache.pUser = pUser;
					LogUtil.i("date_pUser", date + "=====" + pUser.toString());
					ArrayList<BC_FlightLeg> list = BCDBUtil.getBC_FlightLeg(
							db, context, pUser, date);
					cache.flightList = list;
					LogUtil.i("cache.flightList", cache.flightList.toString());
					loadNavStatusData(db, date);
					CreateDbUtil.closeSQLiteDatabase(db);
					mHandler.sendEmptyMessage(2);
				}
				break;
			case 2:
				SQLiteDatabase databse = CreateDbUtil
						.getSQLiteDatabase(context);
				// Builds the record JSON for the legs loaded by message 1, for cache.fltDate.
				String jsonStr = BCDBUtil.uploadBCPreFlightRecordJosnList(
						databse, context, pUser, cache.fltDate,
						cache.flightList);

				// upload航前协作效能
				bcPreFlightRecordUpload2(jsonStr);

				LogUtil.i("航前协作效能统计json=", jsonStr.toString());
				CreateDbUtil.closeSQLiteDatabase(databse);
				// The refresh and dismiss here run as soon as the Volley request is queued; its
				// callbacks repeat them when the response arrives.
				uploadAfter();
				upload_dialog.dismiss();

				break;
			default:
				break;
			}
		};

	};

}
