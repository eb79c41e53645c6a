/*
 * Runs the login screen, which takes an employee number and password and checks them in one of
 * three ways. First, senseNull copies the fields into empno_Name and password and refreshes the
 * demo-user state. A matching demo user is then checked locally; with no network the gallery_user
 * table is checked; otherwise GalleryOnlineTask asks the server. deathwithData reads the shared
 * fields alowAction (offline check pending) and dataResult (last server reply). Every successful
 * path ends with the handler receiving ACTION, which settles the remembered credentials in the
 * "loginMessage" preferences, opens LoginModuleActivity and finishes this activity.
 */
package com.zaldara.cs.login.module;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.ScreenTool;
import com.zaldara.cs.LocateService.LocateService;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.DemoUser;
import com.zaldara.cs.domain.DemoUserJson;
import com.zaldara.cs.domain.DeviceInfo;
import com.zaldara.cs.domain.GalleryUser;
import com.zaldara.cs.help.QuestionActivity;
import com.zaldara.cs.login.speed.SpeedActivity;
import com.zaldara.cs.more.HttpUtilForPushOnly;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.network.GalleryOnlineTask;
import com.zaldara.cs.pushnotification.pushService.AlarmReceiverNotice;
import com.zaldara.cs.recommend.RecommendActivity;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;
import com.zaldara.cs.util.SystemUtil;
import com.zaldara.cs.util.UpdateUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginMainActivity extends Activity {
	private Button btn_login;
	private Button btn_remmber;
	private Button btn_speedtext;
	private Button btn_help;
	private EditText et_empno;
	private EditText et_password;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * True while the remember box shows unchecked; the remember click handler flips it and
	 * initremmber syncs it with the stored "state" flag.
	 */
	private boolean firsttime = true;// 第一次进入"记住密码"
	private String empno_Name;
	private String password;
	private ProgressDialog m_pDialog;
	/**
	 * Replaced by a new task on every online login attempt.
	 */
	private GalleryOnlineTask download;// 联网验证登陆
	private Context context = this;
	/**
	 * Last reply from the online check; deathwithData writes the local user row only when this
	 * equals "YES".
	 */
	private String dataResult;
	private String version_code; // 版本号
	private String uniqueId; //唯一码
	/**
	 * Set only by the offline branch of the login click; deathwithData consumes and resets it, so
	 * only that call runs the local credential check and shows its dialogs.
	 */
	private boolean alowAction = false; // 点击登录时无网络可用所需判断项
	/**
	 * Message code the handler treats as a completed login; messages from runnableReg keep the
	 * default code 0 and are only logged.
	 */
	public static final int ACTION = 2;
	private String VERSION_KEY = "version_key";
	/**
	 * Set by the password TextWatcher once the text differs from the remembered password and never
	 * reset in this activity; when true, a successful login restamps validateTime.
	 */
	private boolean isEdit = false;
	private LinearLayout tm_bg_LinearLayout;
	/**
	 * Filled by getMessage from the first stored demo JSON row; stays null when none is stored.
	 */
	private ArrayList<DemoUser> demoUserList;
	private ViewGroup login_background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTool.setFullSCreen(this); // 调用全屏
		setSoftInputMode();
		setContentView(R.layout.login_mains);
		// Reassigned by initSharedPreferences below, which also creates the editor that onPause,
		// the handler and the click listeners all need.
		setting = context.getSharedPreferences("loginMessage", Context.MODE_PRIVATE); // 读取用户名密码state
		CreateDbUtil.delDbByTime(); // 删除录入数据库
		CreateDbUtil.delSdcardFileByData(); // 没事删除sdcard数据库
		// Avatar cleanup runs on its own thread so startup is not held up by it.
		new Thread() {
			@Override
			public void run() {
				AvatarManager avatarManager = AvatarManager.getInstance(getApplicationContext());
				avatarManager.startCleanCustomerAvatar();
			}
		}.start();

		// The spinner must exist before any listener fires, because the login click calls
		// m_pDialog.show without a null check.
		showProgessDialog();
		initSharedPreferences();
		// Must run before the update check below, which needs uniqueId and version_code.
		getUniqueId();
		// 初始化View对象
		initview();
		// 获取组件的监听事件
		initListener();
		// 记住密码
		initremmber();
		
		// After recreation, refill both fields from the bundle written by onSaveInstanceState.
		if (savedInstanceState != null) {
			// Restore UI state from the savedInstanceState.
			// This bundle has also been passed to onCreate.
			String username = savedInstanceState.getString("username");
			String userpassword = savedInstanceState.getString("userpassword");
			et_empno.setText(username);
			et_password.setText(userpassword);
			LogUtil.i("login", "onCreate username " + username);
		}
		LogUtil.i("login", "onCreate GPSfirsttimes " + Application.GPSfirsttimes + " Application.demoUser "+ Application.demoUserRun);
		// Application.GPSfirsttimes is process-wide, so the GPS prompt and update check run on the
		// first creation in a process only. Clearing demoUserRun here also stops onResume from
		// running the demo exit handling on that first launch.
		if (Application.GPSfirsttimes) { // 第一次进入时静默提醒
			openGPSSettings();
			new UpdateUtils().updateVersion(context, uniqueId, version_code); // update
			Application.GPSfirsttimes = false;
			Application.demoUserRun= false;
		}
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fields are reloaded from the preferences that onPause just
		// wrote.
		initLoginNum(); // 初始化密码
		LogUtil.i("login", "onResume GPSfirsttimes " + Application.GPSfirsttimes + " Application.demoUser "+ Application.demoUserRun);
		// The flag is cleared after one run so the demo exit handling does not repeat on later
		// resumes.
		if (Application.demoUserRun) { // 判断退出时是否是Demo用户
			new DemoUserListUtil().getDemoUserListFroExit(context);
			Application.demoUserRun = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves whatever is typed under the remembered keys on every pause, even when remembering
		// is off; the success handler and the remember toggle remove them in that case.
		String username = et_empno.getText().toString();
		String userpassword = et_password.getText().toString();
		editor.putString("remmberName", username);
		editor.putString("remmberPass", userpassword);
		editor.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match the ones onCreate reads back.
		String username = et_empno.getText().toString();
		String userpassword = et_password.getText().toString();
		outState.putString("username", username);
		outState.putString("userpassword", userpassword);
		LogUtil.i("login", "onSaveInstanceState username " + username);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String username = savedInstanceState.getString("username");

			// Ignores the bundle text and refills from preferences instead: remembered values when
			// "state" is true, empty fields otherwise; the bundle username is only logged.
			boolean rememberPassword = setting.getBoolean("state", false);
			if (rememberPassword) {
				et_empno.setText(setting.getString("remmberName", ""));
				et_password.setText(setting.getString("remmberPass", ""));
			} else {
				et_empno.setText("");
				et_password.setText("");
			}
			LogUtil.i("login", "onRestoreInstanceState username " + username);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	// 异步 防止当前页面因为网络延时，影响登陆。
	Runnable runnableReg=new Runnable() { 
		@Override
		public void run() {
		// regPush makes a blocking network call, so it runs on this worker thread and only posts
		// its result back to the handler.
		String result = regPush();
		Message msg = new Message();
		Bundle data=new Bundle();
		data.putString("value", result);
		msg.setData(data);
		handler.sendMessage(msg);
		}
	};

	/**
	 * Created during activity construction, so it handles messages on the main thread, where
	 * starting an activity and finishing are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		String val = msg.getData().getString("value");
		LogUtil.i("uploadPushParam", "请求结果-->" + val);

        if (msg.what == ACTION) {
			// With remember off, the remembered name and password are removed here, undoing what
			// remmberNum and onPause stored; for ACTION the "value" entry is absent, so the logged
			// result is null.
			boolean rememberPassword = setting.getBoolean("state", false);
			if (rememberPassword) {
				editor.putBoolean("state", true);
				editor.commit();
			} else {
				editor.putBoolean("state", false);
				editor.remove("remmberName");
				editor.remove("remmberPass");
				editor.commit();
			}
            // Login is complete at this point; the next screen opens and this one is finished, so
            // Back from there does not return to the login form.
            Intent loginModuleIntent = new Intent(context, LoginModuleActivity.class);
            context.startActivity(loginModuleIntent);
            finish();
        	System.gc();
        }
		}
	};
	
	/**
	 * Registers with the push service, starts its service, then posts the employee id, push token,
	 * device type and, if available, the device id, returning the server's reply text.
	 */
	private String regPush(){
		XGPushManager.registerPush(context);
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
		String empId = empno_Name; // 刚登录的工号（未记住密码时 remmberName 此刻已被清掉）
		DeviceInfo deviceInfo=new DeviceInfo();
		Map<String, String> deviceMap = new HashMap<String, String>();
		deviceMap.put("eid", empId); // 用户工号
		deviceMap.put("deviceToken", XGPushConfig.getToken(context)); // 设备标识码（没有就为空）
		deviceMap.put("deviceType", "android"); // 设备类型（必传）
		if(deviceInfo.getDeviceId()!=null){
			deviceMap.put("deviceId",deviceInfo.getDeviceId()); // IMEI设备号
		}
		// Blocking HTTP post with UTF-8 encoding; callers must stay off the main thread.
		String result = HttpUtilForPushOnly.sendPostMessage(deviceMap, "UTF-8", true);
		LogUtil.i("uploadPushParam>>>>result>>>>", result + "," + XGPushConfig.getToken(context));
		return result;	
	}	

	private void newRecommend() {

		try {
			PackageInfo info = LoginMainActivity.this.getPackageManager().getPackageInfo("com.zaldara.cs", 0);
			// 当前应用的版本名称
			String currentVersion = info.versionName;
			LogUtil.i("Young", "--------------------" + currentVersion);
			// With no stored version the default "0" differs from any real version name, so the
			// recommend screen opens once per installed version, and the new name is saved before
			// it opens.
			String lastVersion = setting.getString(VERSION_KEY, "0");
			LogUtil.i("Young", "--------------------" + lastVersion);
			if (!currentVersion.equals(lastVersion)) {
				editor.putString(VERSION_KEY, currentVersion);
				editor.commit();
				Intent intent = new Intent(LoginMainActivity.this, RecommendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("source", "recommend");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化配置
	 */
	private void initSharedPreferences() {
		setting = LoginMainActivity.this.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		editor = setting.edit();
	}

	/**
	 * 获取Demo测试数据
	 */
	private void getMessage() {
		// Reads the demo user list, decides whether the typed number is a demo id, records that in
		// Application.demoUser and the "isDemon" preference, then closes the database it opened.
		SQLiteDatabase database = null;
		NetworkMonitor.isNetUnavailable(context);
		boolean isExternal = true;
		// 切换数据
		if (isExternal) {
			String dbname = "DB_Gallery_User";
			database = CreateDbUtil.getSQLiteDatabase(context, dbname); // 拿到Sqlite的外部及内部存储对象
		}

		// Only the first stored row's JSON is parsed into demoUserList.
		ArrayList<DemoUserJson> demoUserJsonList = DemoUserJson.query(context, DemoUserJson.class, null); // 线上数据
		if (CharValidator.isValidate(demoUserJsonList)) {
			DemoUserListUtil demoUserUtil = new DemoUserListUtil();
			demoUserList = demoUserUtil.prareToObject(demoUserJsonList.get(0).demoUserJson);
			if (CharValidator.isValidate(demoUserList)) {
				LogUtil.i("login", " demoUserList " + demoUserList.size() + " size " + demoUserJsonList.size());
			}
		}

		boolean isDemoUser = false;
		if (CharValidator.isValidate(demoUserList)) {
			// The first matching id wins. When nothing matches, Application.demoUser keeps any
			// earlier value; the login click compares its id with the typed number before using
			// it.
			for (int i = 0, size = demoUserList.size(); i < size; i++) {
				if (empno_Name.equals(demoUserList.get(i).demoUserId)) {
					isDemoUser = true;
					Application.demoUser = demoUserList.get(i);
					break;
				}
			}
		}

		// initLoginNum reads "isDemon" to decide whether to restore the remembered employee
		// number.
		SharedPreferences demonSp = getSharedPreferences("DEMONSTRATE_NAME", Context.MODE_PRIVATE);
		SharedPreferences.Editor demEditor = demonSp.edit();
		if (isDemoUser) {
			demEditor.putBoolean("isDemon", true);
		} else {
			demEditor.putBoolean("isDemon", false);
		}
		demEditor.commit();

		// Closes only the database opened above, and only if it is still open.
		if (isExternal && database != null && database.isOpen()) {
			CreateDbUtil.closeSQLiteDatabase(database);
		}

	}

	/**
	 * 初始化操作
	 */
	@SuppressWarnings("deprecation")
    private void initview() {
		((TextView) findViewById(R.id.login_test_textview)).setVisibility(View.GONE);
		// Looks up every widget used by the listeners; initListener and initremmber must run after
		// this.
		btn_login = (Button) findViewById(R.id.button_login);// 登录
		btn_remmber = (Button) findViewById(R.id.button_remember);// 记住密码
		btn_speedtext = (Button) findViewById(R.id.Button01);// 速诊IMES
		btn_help = (Button) findViewById(R.id.button_help);//查看帮助
		et_empno = (EditText) findViewById(R.id.editText_name);// 工号input
		// Restricts the employee-number field to digits.
		et_empno.setInputType(InputType.TYPE_CLASS_NUMBER);//设为数字输入
		et_password = (EditText) findViewById(R.id.editText_password);// 密码input
		login_background = (ViewGroup) findViewById(R.id.super_parent);
		tm_bg_LinearLayout = (LinearLayout) findViewById(R.id.tm_bg_LinearLayout);
		if ("GT-P1000".equals(Build.MODEL) || "GT-P6200".equals(Build.MODEL)) { // 再针对GT-P1000背景做适配
			login_background.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "login_bg.png"));
		} else {
			if ("GT-I9220".equals(Build.MODEL) || "GT-N7100".equals(Build.MODEL)) {
				login_background.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "login_bg.png"));
			} else {
				login_background.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "login_bg.png"));
			}
		}
		// Makes the background fill its parent frame in both directions.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		login_background.setLayoutParams(layoutParams);

		tm_bg_LinearLayout.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "tm_bg.png"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Detaches the background drawables and drops the view references so the bitmaps can
			// be freed.
			login_background.setBackgroundDrawable(null);
			login_background = null;
			
			tm_bg_LinearLayout.setBackgroundDrawable(null);
			tm_bg_LinearLayout = null;
			
			System.gc();
	}

	/**
	 * 获取唯一码
	 */
	private void getUniqueId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// String concatenation turns a null device id into the text "null" rather than leaving
		// uniqueId null.
		uniqueId = "" + tm.getDeviceId();
		try {
			// If the package lookup fails, version_code stays null.
			version_code = getPackageManager().getPackageInfo("com.zaldara.cs", 0).versionName;
			LogUtil.i("tag", version_code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * View的事件监听
	 */
	private void initListener() {
		//登陆
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// senseNull must run first: it copies the fields into empno_Name and password and
				// refreshes Application.demoUser through getMessage.
				if (senseNull()) { // 判断密码是否为空
					boolean isOk = BoNetworksTools.isConnectInternet(LoginMainActivity.this, false, null);
					if (isOk)// 如果有网络可用
					{
						m_pDialog.show();
						// The demo path applies only when the typed number equals the demo id. Its
						// password is checked against demoUserPass without any network call, and a
						// mismatch shows an error and stops.
						if (Application.demoUser != null) {
							if (Application.demoUser.demoUserId.equals(et_empno.getText().toString())) {
								// 如果是Demo用户在直接连入数据库
								if (m_pDialog != null) {
									m_pDialog.dismiss();
									if (!Application.demoUser.demoUserId.equals(empno_Name) || !Application.demoUser.demoUserPass.equals(password)) {
										showDialog("用户名或密码错误");
										return;
									}
								}
								// alowAction is false here, so deathwithData only updates the
								// local row, and only when the last online reply was "YES".
								remmberNum(); // 数据记录
								deathwithData();// 数据库操作
								handler.sendEmptyMessage(ACTION);
							} else {
								doHttpConnetion();// 到网络获取数据
							}
						} else {
							doHttpConnetion();
						}
					} else// 没有网络可用时
					{
						// Without a network the spinner stays up while deathwithData checks the
						// local table, and that method dismisses or replaces it.
						alowAction = true;
						m_pDialog.show();
						deathwithData();// 从数据库判断
					}
				}
			}
		});

		//帮助
		btn_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(context, QuestionActivity.class);
				context.startActivity(helpIntent);
			}
		});
		
		//速诊
		btn_speedtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent speediIntent = new Intent(LoginMainActivity.this,SpeedActivity.class);
				speediIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(speediIntent);
            }
        });
		
		//记住密码
		btn_remmber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking stores state=true. Unchecking also deletes the remembered name and
				// password at once.
				if (firsttime) {
					btn_remmber.setBackgroundResource(R.drawable.checkbox);// 记住密码
					editor.putBoolean("state", true);
					editor.commit();
					firsttime = false;
				} else {
					btn_remmber.setBackgroundResource(R.drawable.uncheckbox);
					editor.putBoolean("state", false);
					editor.remove("remmberName");
					editor.remove("remmberPass");
					editor.commit();
					firsttime = true;
				}
			}
		});

		// This also fires on programmatic setText. If initLoginNum restores the remembered "abc",
		// the text equals the stored value and isEdit stays false; typing "abcd" makes it true.
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(setting.getString("remmberPass", ""))) {
					isEdit = true;
					LogUtil.i("Young", "isEdit=true");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 记录账号密码
	 */
	private void remmberNum() {
		// Called only after a successful check, so the stored password is one that has been
		// accepted.
		editor.putString("remmberName", empno_Name);
		editor.putString("remmberPass", password);
		editor.commit();
	}

	/**
	 * 初始化显示密码
	 */
	private void initLoginNum() {
		// The remembered password is restored only when remembering is on; the employee number is
		// always restored further down.
		if (setting.getBoolean("state", false) == true) {
			SharedPreferences demonSp = getSharedPreferences("DEMONSTRATE_NAME", Context.MODE_PRIVATE);
			boolean isDemo = demonSp.getBoolean("isDemon", false);
			if (isDemo) {
				et_empno.setText(setting.getString("remmberName", ""));
			}
			long time = setting.getLong("validateTime", 0);
			// 15 days is 1,296,000,000 ms. A stamp from 16 days ago clears the password and shows
			// a toast; a stamp of 0 means never stamped, so it never expires.
			if (time != 0 && (System.currentTimeMillis() - time) > (15 * 24 * 60 * 60 * 1000)) {
				et_password.setText("");
				Toast.makeText(LoginMainActivity.this, "距离您上次输入密码超过15天，为了保证信息安全，请您重新输入密码！", Toast.LENGTH_LONG).show();
			} else {
				et_password.setText(setting.getString("remmberPass", ""));
			}
		}
		LogUtil.i("login", "initLoginNum et_empno " + setting.getString("remmberName", ""));
		et_empno.setText(setting.getString("remmberName", ""));// 工号输入框
		et_empno.selectAll();
		et_password.selectAll();
	}

	/**
	 * 记住密码
	 */
	private void initremmber() {
		// Syncs the checkbox image and firsttime with the stored flag so the first click toggles
		// from the right state.
		if (setting.getBoolean("state", false) == true) {
			btn_remmber.setBackgroundResource(R.drawable.checkbox);// 记住密码
			firsttime = false;
		} else {
			btn_remmber.setBackgroundResource(R.drawable.uncheckbox);
			firsttime = true;
		}
	}

	/**
	 * 网络请求
	 */
	private void doHttpConnetion() {
		// onPostExecute runs on the main thread, so it can show dialogs and touch fields directly.
		download = new GalleryOnlineTask() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.i("System", "result==" + result);
				dataResult = result;
				// Reply codes: "YES" means success, "NO" means bad credentials, "OA" sends the
				// user to the OA notice, and anything else is shown as text.
				if (dataResult != null && dataResult.equals("YES")) {

					SharedPreferences setting = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
					setting.getBoolean(empno_Name + "push_flag", false);
					Intent alarmIntent = new Intent(LoginMainActivity.this, AlarmReceiverNotice.class);
					// The broadcast fires now and then every 86,400,000 ms (24 hours). Reusing
					// request code 0 with the same intent returns the same PendingIntent, so each
					// login replaces the earlier alarm instead of adding another.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(LoginMainActivity.this, 0, alarmIntent, 0);
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					long firstTime = SystemClock.elapsedRealtime();
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60 * 24, pendingIntent);

					m_pDialog.dismiss();
					if (isEdit) {
						editor.putLong("validateTime", System.currentTimeMillis()); // 记录第一次有效登录时间
						editor.commit();
					}
					// remmberNum must run before deathwithData and the push check: deathwithData
					// saves the row because dataResult is "YES", and the push check reads the name
					// just stored.
					remmberNum(); // 当用户输入的密码在核心系统存在(登陆成功一刻)，本地才更新密码
					deathwithData();// 记录当前密码并存入db
					String pUser = setting.getString("remmberName", "");
					// The flag defaults to true, so registration runs unless a false value was
					// stored for that user.
					boolean push_flag = setting.getBoolean(pUser + "push_flag", true);// 该用户是否需要注册推送
					if (push_flag) {
						new Thread(runnableReg).start();
					}
					handler.sendEmptyMessage(ACTION);
				} else if (dataResult != null && dataResult.equals("NO")) {
					showDialog("用户名或密码不正确！");
				} else if (dataResult != null && dataResult.equals("OA")) {
					showOADialog();
				}
				else {
					// A null or unexpected reply falls through to showDialog, which replaces null,
					// empty or over-200-character text with the generic network message.
					showDialog(dataResult);
				}
				System.gc();
				// The task has already finished here, so cancel only marks it cancelled.
				this.cancel(true);
			}
		};
		// The task gets the employee number first and the password second.
		download.execute(empno_Name, password);
	}

	/**
	 * 操作数据库
	 */
	private void deathwithData() {
		String dbname = "DB_Gallery_User";
		// Points the database manager at the user database before opening it; the query below
		// depends on that switch.
		CreateDbUtil.switchDatabase(context, dbname);
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase db = mApplication.getDatabaseManager().openDB(); // 初始化为内部
		// 打开数据库
		String selection = "pUser = ?";
		// Defaults of Id 0, name "0" and empty pwd stand for "no row" when the cursor is empty;
		// only the first matching row is read.
		Cursor cursor = db.query("gallery_user", new String[] { "Id", "pUser", "password" }, selection, new String[] { empno_Name }, null, null, null);
		long Id = 0;
		String name = "0";
		String pwd = "";
		if (cursor.moveToNext()) {
			Id = cursor.getLong(cursor.getColumnIndex("Id"));
			name = cursor.getString(cursor.getColumnIndex("pUser"));
			pwd = cursor.getString(cursor.getColumnIndex("password"));
		}

		// Only the offline click sets alowAction, so the dialogs and ACTION here come only from
		// that path; online and demo calls skip this block.
		if (alowAction) {
			alowAction = false;
			if (Id == 0) { // 该记录不存在
				showDialog("无网络可用或无相关用户数据！");
			} else { // 该用户数据已存在
				// 校验用户名和密码，来提示用户进行接下来的操作
				if (String.valueOf(name).equals(String.valueOf(empno_Name)) && pwd.equals(String.valueOf(password))) {
					LogUtil.i("login", "login success by db ");
					m_pDialog.dismiss();
					if (isEdit) {
						editor.putLong("validateTime", System.currentTimeMillis()); // 记录第一次有效登录时间
						editor.commit();
					}
					remmberNum(); // 当用户输入的密码在本地存在(登陆成功一刻)，本地才更新密码
					handler.sendEmptyMessage(ACTION);
				} else {
					showDialog("用户名或密码不正确！");
				}
			}
		}
		cursor.close();
		// 更新用户信息
		if (!String.valueOf(name).equals(String.valueOf(empno_Name)) || !pwd.equals(password)) {
			if (dataResult != null && dataResult.equals("YES")) {
				GalleryUser galleryUser = new GalleryUser(context);
				galleryUser.pUser = empno_Name;
				galleryUser.password = password;
				if (Id != 0) {
					galleryUser.setId(Id);
				}
				galleryUser.save();
			}
		}
		// The database is closed on every path so each login opens it fresh.
		if (db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 判断用户是否为空
	 */
	private boolean senseNull() {
		// These copies are shared state read by getMessage, deathwithData, remmberNum and the
		// online task.
		empno_Name = et_empno.getText().toString();
		password = et_password.getText().toString();
		// Either field empty shows a dialog and returns false, so the click handler does nothing
		// more.
		if ((empno_Name.length() == 0) || et_password.length() == 0) {
			showDialog("员工号或密码不能为空！");
			return false;
		}
		// The demo lookup needs empno_Name, so it runs only after the fields are copied and found
		// non-empty.
		getMessage();
		return true;
	}

	/**
	 * 导入滚轮
	 */
	private void showProgessDialog() {
		m_pDialog = new ProgressDialog(LoginMainActivity.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在加载中……");
		m_pDialog.setIndeterminate(false);
		// Not cancelable, so the spinner stays until a result path dismisses it or showDialog
		// replaces it.
		m_pDialog.setCancelable(false);
	}

	/**
	 * dialog确认
	 */
	private void showDialog(String comment) {
		// A null message becomes the generic network notice, so server replies of null show that
		// text.
		if (comment == null) {
			comment = "网络设置有问题或服务器繁忙,请稍后连接!";
		}
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		// Empty text or text over 200 characters is also replaced, so a long raw error body is
		// never shown.
		int length = comment.length();
		if (comment == null || comment.equals("") || length > 200) {
			comment = "网络设置有问题或服务器繁忙,请稍后连接!";
		}
		new AlertDialog.Builder(this).setTitle("温馨提示：").setMessage(comment).setNegativeButton("确定", null).show();
	}

	/**
	 * OA提示
	 */
	private void showOADialog() {
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		new AlertDialog.Builder(LoginMainActivity.this).setTitle("您是系统高级用户")
				.setMessage("请注意:\n1、2012年8月起，系统高级用户登\n      录客舱移动调整为使用OA统一验\n      证，原来登录密码失效\n2、获取系统新的授权:请点击“获取\n      授权”按钮，然后重新用OA验证\n      信息登录")
				.setNegativeButton("获取授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the old password so the user types the new credential before
						// trying again.
						et_password.setText("");
						et_password.setFocusable(true);
					}
				}).show();
	}

	/**
	 * 返回键回到桌面并结束进程
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mbReturn = true;
		super.onKeyDown(keyCode, event);
		// Back sends the user to the home screen, then ends the whole process; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startMain);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			mbReturn = super.onKeyDown(keyCode, event);
		}
		return mbReturn;
	}

	/**
	 * 点击空白内容获取焦点
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here; each press hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btn_login.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning true consumes every touch event that reaches the activity.
		return true;
	}

	/**
	 * 启动时隐藏软键盘
	 */
	protected void setSoftInputMode() {
		// Keeps the keyboard closed when the screen first opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 检测GPS是否打开,第一次进入时你提醒
	 */
	private void openGPSSettings() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// If GPS is off, a prompt offers the settings; if it is on, locating starts at once on a
		// background thread.
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Dialog dialog = new AlertDialog.Builder(LoginMainActivity.this).setTitle("提示：").setMessage("为了改善网络环境，需要采集地理位置信息，建议开启GPS服务")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// One device product gets a broadcast to the settings widget instead
							// of the location settings screen.
							if (android.os.Build.PRODUCT.equals("GT-P1000")) {
								Intent GPSIntent = new Intent();
								GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
								GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
								GPSIntent.setData(Uri.parse("custom:3"));
								try {
									PendingIntent.getBroadcast(LoginMainActivity.this, 0, GPSIntent, 0).send();
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}
							} else {
								Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
								dialog.dismiss();
							}
							// Locating starts after the user confirms, whether or not GPS was
							// actually turned on.
							new Thread() {
								public void run() {
									LocateService locateService = new LocateService(LoginMainActivity.this);
									locateService.startLocate();
								}
							}.start();
						}
					}).create();
			dialog.show();
		} else {
			// GPS is already on, so locating starts without a prompt.
			new Thread() {
				public void run() {
					LocateService locateService = new LocateService(LoginMainActivity.this);
					locateService.startLocate();
				}
			}.start();
		}
	}
}
