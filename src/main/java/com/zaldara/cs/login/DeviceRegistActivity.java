/*
 * Registration screen for this device. It collects work number, name, department, email, phone,
 * SMS verification code and device source, validates them, and submits them as JSON through a
 * DownloadTask. The task's result code reaches the inner handler class, which shows the outcome
 * and, on success, saves registration flags and notifies LoginModuleActivity. The shared
 * deviceInfo is first filled from DeviceInfoUtil in onCreate and then overwritten from the form on
 * each register click. Each register or cancel click also starts a background thread that
 * registers with XG push and posts the token, and the push result is logged through a second
 * Handler.
 */
package com.zaldara.cs.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.DeviceInfo;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.more.HttpUtilForPushOnly;
import com.zaldara.cs.network.DownloadTask;
import com.zaldara.cs.util.DeviceInfoUtil;
import com.zaldara.cs.util.IDCard;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SystemUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客户端注册界面
 * 注册设备信息，注册推送并调用后台注册服务
 */
public class DeviceRegistActivity extends Activity {

	private  TextView memberNoText;
	private  TextView nameText;
	private  TextView depText;
	private  TextView emailText;
	private  TextView telnoText;
	private  TextView verifText;
	private  TextView deviceSourceText;

	TableLayout tableRow08;

	private Button registerButton;
	private Button cancelButton;
	private Button getVerifNo;
	private TextView device_register;

	/**
	 * Choices for the device-source picker: index 0 is privately owned and index 1 is
	 * company-issued, which is also the default shown.
	 */
	private String[] deviceSource = {"自有", "公司配发"};
	/**
	 * Replaced in onCreate by DeviceInfoUtil.getDeviceInherentInfo, so this initial instance is
	 * only a placeholder.
	 */
	private DeviceInfo deviceInfo = new DeviceInfo();
	

	//保存用户信息
	private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    
	private String workNo;
	private String name;
	private String dep;
	private String email;
	private String device_source;	
	/**
	 * Starts as the literal "telno" and is set to the phone number only after a verification-code
	 * request returns 1. getJudgeParameters checks it only when IDCard.isNumeric accepts it, so it
	 * works as the "code was sent to this number" marker.
	 */
	private String telno = "telno";
	/**
	 * Registration state read from the "info" key of the "deviceRegister" preferences; "0" and "3"
	 * select different hint texts in initPageNew.
	 */
	private String register = null;

	/**
	 * Receives the registration outcome posted by deviceRegist's callback as message what 1, 2 or
	 * 3.
	 */
	Handler handlerRegister = new handler();
	Button.OnClickListener clickHandler = new  Button.OnClickListener() {
		// 注册，取消
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.register_button: {
					// Push registration runs on its own thread on every register click, whether or
					// not the form passes validation.
					new Thread(runnableReg).start();

					// The form values are copied into deviceInfo before validation, so
					// deviceRegist serialises exactly what was checked.
					deviceInfo.setWorkNo(memberNoText.getText().toString().trim());
					deviceInfo.setUserName(nameText.getText().toString());
					deviceInfo.setUserDeptment(depText.getText().toString());
					deviceInfo.setEmail(emailText.getText().toString().trim());
					deviceInfo.setUserPhone(telnoText.getText().toString().trim());
					deviceInfo.setVerifyCode(verifText.getText().toString());
					deviceInfo.setDeviceSource(deviceSourceText.getText().toString());
					String vial = getJudgeParameters();
					// getJudgeParameters returns an empty string when every check passes; any
					// other text is shown as the error.
					if (vial != null && vial.equals("")) {
						try {

							ProgressDialog dialog =  ProgressDialog.show(DeviceRegistActivity.this, null, "正在注册,请稍等...", true);
							// Returning true consumes every key, including Back, so the progress
							// dialog closes only when the download callback dismisses it.
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
													int keyCode, KeyEvent event) {
									return true;
								}
							});
							// Asynchronous: the dialog stays up until the DownloadTask's
							// onPostExecute dismisses it.
							deviceRegist(dialog);
						} catch (Exception e) {
							e.printStackTrace();
						}						
					} else {
						new AlertDialog.Builder(DeviceRegistActivity.this).setMessage(vial).setNegativeButton("OK", null).show();
					}
					break;
				}
				case R.id.cancel_button: {
					// Cancel still posts the push token before closing the screen.
					new Thread(runnableReg).start();
					finish();
					break;
				}
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Back is handled on key-down by finishing at once and reporting the event as consumed;
		// all other keys go through the normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//读取标志位
		setting = getSharedPreferences("deviceRegister", Context.MODE_PRIVATE);
        // Defaults to "1" when nothing was saved, which matches neither hint case in initPageNew.
        register = setting.getString("info", "1");
		// 设置界面加载样式
		setSoftInputMode();
		setContentView(R.layout.device_register);

		ScrollView deviceScrollView = (ScrollView) findViewById(R.id.device_scrollview);
		deviceScrollView.setBackgroundDrawable(SystemUtil.getImageDrawable(this, "bg3.png"));
		memberNoText = (TextView) findViewById(R.id.member_id);
		nameText = (TextView) findViewById(R.id.name);
		depText = (TextView) findViewById(R.id.department);
		emailText = (TextView) findViewById(R.id.email);
		telnoText = (TextView) findViewById(R.id.telno);
		verifText = (TextView) findViewById(R.id.verifno);
		deviceSourceText = (TextView) findViewById(R.id.device_source_id);

		tableRow08 = (TableLayout) findViewById(R.id.tableLayout8);
		registerButton = (Button) findViewById(R.id.register_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		getVerifNo = (Button) findViewById(R.id.verif_button);
		device_register=(TextView) findViewById(R.id.device_register_hint);

		DeviceInfoUtil deviceInfoUtil = new DeviceInfoUtil();
		// Provides the device ID that every request string below includes.
		deviceInfo = deviceInfoUtil.getDeviceInherentInfo(this);
		initPageNew();
		registerButton.setOnClickListener(clickHandler);
		cancelButton.setOnClickListener(clickHandler);
		
		getVerifNo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){

				// The raw, untrimmed field text is stored, and this is the value later copied into
				// telno, so the phone-change check compares untrimmed text with untrimmed text.
				deviceInfo.setUserPhone(telnoText.getText().toString());
				if(deviceInfo.getUserPhone() == null || deviceInfo.getUserPhone().trim().equals("")){
					new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("请输入手机号获取验证码！").setNegativeButton("OK", null).show();
				} else if (!CheckPhoneNumber(deviceInfo.getUserPhone().trim())){
					new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("请输入正确的手机号！").setNegativeButton("OK", null).show();
				} else {
					ProgressDialog dialog =  ProgressDialog.show(DeviceRegistActivity.this, null, "正在获取验证码,请稍等...", true);
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
											 int keyCode, KeyEvent event) {
							return true;
						}
					});
					// deviceInfoUtil is captured from onCreate so the callback can parse the
					// result code with it.
					getVerifyNo(deviceInfoUtil, dialog);
				}
			}
		});

	}

	// 查询设备已登记的信息并填入表单
	public void initPage() {
		DownloadTask getDeviceInfo = new DownloadTask() {		
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					JsonParser jsonParser;
					try {
						LogUtil.i("System", "device reset "+result);
						jsonParser = new JsonParser();
						// Only the "result" object of the response is read; a JSON syntax error
						// falls back to blank fields with a company-issued source.
						JsonObject userInfo = jsonParser.parse(result).getAsJsonObject().getAsJsonObject("result");
						if (userInfo != null) {
							workNo = userInfo.get("workNo").toString();
							name = userInfo.get("userName").toString();
							dep = userInfo.get("userDeptment").toString();
							email = userInfo.get("email").toString();
							telno = userInfo.get("userPhone").toString();
							device_source = userInfo.get("deviceSource").toString();
							// toString on a JSON string element keeps its quotes, so substring(1,
							// length-1) strips them. For example, "\"1234\"" becomes 1234, and a
							// value that reads null after stripping is shown as empty.
							memberNoText.setText(workNo.substring(1, workNo.length() - 1).equals("null") ? "" : workNo.substring(1, workNo.length() - 1));
							nameText.setText(name.substring(1, name.length() - 1).equals("null") ? "" : name.substring(1, name.length() - 1));
							depText.setText(dep.substring(1, dep.length() - 1).equals("null") ? "" : dep.substring(1, dep.length() - 1));
							emailText.setText(email.substring(1, email.length() - 1).equals("null") ? "" : email.substring(1, email.length() - 1));
							telnoText.setText(telno.substring(1, telno.length() - 1).equals("null") ? "" : telno.substring(1, telno.length() - 1));
							deviceSourceText.setText(device_source.substring(1,device_source.length()-1).equals("null")?"公司配发":
									device_source.substring(1,device_source.length()-1));
						}
					}catch (JsonSyntaxException e) {
						e.printStackTrace();
						
						memberNoText.setText("");
						nameText.setText("");
						depText.setText("");
						emailText.setText("");
						telnoText.setText("");
						deviceSourceText.setText("公司配发");
					}
				} else {

					memberNoText.setText("");
					nameText.setText("");
					depText.setText("");
					emailText.setText("");
					telnoText.setText("");
					deviceSourceText.setText("公司配发");
				}
			}
		};
		// The request joins the command word and the device ID with the same literal token used by
		// the other requests.
		getDeviceInfo.execute("DEVICEGETwagstdk" + deviceInfo.getDeviceId());
		initPageNew();
	}

	// 信息下拉框及注册界面引导
	private void initPageNew() {
		// Resets the source to company-issued each time this runs.
		deviceSourceText.setText(deviceSource[1]);
		tableRow08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DeviceRegistActivity.this);
				builder.setTitle("请选择设备来源");
				builder.setItems(deviceSource, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						deviceSourceText.setText(deviceSource[item]);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
        // Any other flag value leaves the hint text as the layout defines it.
        if("0".equals(register)){
    	   device_register.setText(getString(R.string.device_register_hint));
       }else if("3".equals(register)){
    	   device_register.setText(getString(R.string.device_register_registered));
       }
	}

	// 获取验证码
	public String getVerifyNo(DeviceInfoUtil deviceInfoUtil, ProgressDialog dialog) {
		// Built from deviceInfo, so the phone must already be copied in from the field, as the
		// click listener does before calling.
		String getVerifyCodeString = "DEVICEVERIFYwagstdk"
				+ deviceInfo.getDeviceId() + "wagstdk"
				+ deviceInfo.getUserPhone();
		// 请求短信验证服务
		DownloadTask downloadVerifyCode = new DownloadTask() {		
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.i("mylog", "DeviceInfo result 验证码"+result);
				dialog.dismiss();
				int i = 0;
				try {

					// A missing or non-numeric result leaves i at 0, which shows the failure
					// dialog; codes other than 0 and 1 show nothing.
					i = Integer.parseInt(deviceInfoUtil.getResult(result));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Remembering the phone here is what lets getJudgeParameters detect a later edit
				// of the number.
				if (i == 1) {
					telno=deviceInfo.getUserPhone();
					LogUtil.i("login","getVerifyNo telno "+telno+" "+IDCard.isNumeric(telno));
					new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("验证码正在发送到您的手机上！请耐心等待...").setNegativeButton("OK", null).show();
				} else if(i==0){
					new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("获取验证码失败！").setNegativeButton("OK", null).show();
				}
			}
		};
		downloadVerifyCode.execute(getVerifyCodeString);
		// Always returns null; the outcome is reported only through dialogs.
		return null;
	}

	private String regPush(){
		XGPushManager.registerPush(DeviceRegistActivity.this);
		Intent service = new Intent(DeviceRegistActivity.this, XGPushService.class);
		startService(service);
		
		// This reassigns the shared setting field to the "loginMessage" preferences, which is why
		// the success handler fetches "deviceRegister" again before writing.
		setting = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		String empId = setting.getString("remmberName", "");
		
		Map<String, String> deviceMap = new HashMap<String, String>();
		deviceMap.put("eid", empId.toString());
		// The token comes from XGPushConfig right after registerPush and may not be assigned yet
		// on the first call.
		deviceMap.put("deviceToken", XGPushConfig.getToken(this));
		deviceMap.put("deviceType", "android");
		if(deviceInfo.getDeviceId()!=null){
			deviceMap.put("deviceId", deviceInfo.getDeviceId());
		}			
		// Called from runnableReg's worker thread, so this blocking POST stays off the UI thread.
		String result = HttpUtilForPushOnly.sendPostMessage(deviceMap, "UTF-8", true);
		LogUtil.i("uploadPushParam>>>>result>>>>", result+","+XGPushConfig.getToken(this));
		return result;
	}
	
	/**
	 * Created on the main thread while the activity is built, so the worker thread's results are
	 * handled on the UI thread; here they are only logged.
	 */
	Handler handler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			LogUtil.i("uploadPushParam", "请求结果-->" + val);
		}
	};
	
	/**
	 * Bridges regPush's result back to the UI thread under the bundle key "value".
	 */
	Runnable runnableReg = new Runnable() {
		@Override
		public void run() {
			String result = regPush();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value",result);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Maps registration codes to dialogs: 1 is success, 2 is a wrong verification code, and
	 * anything else is a general failure.
	 */
	class handler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("注册成功！").setNegativeButton("OK", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flags are saved only when the user presses OK, so leaving the
						// success dialog any other way skips saving and the LoginModuleActivity
						// notification.
						setting = getSharedPreferences("deviceRegister", Context.MODE_PRIVATE);
						editor = setting.edit();
						editor.putBoolean("isRegistered", true);
						editor.putString("deviceuser", memberNoText.getText().toString().trim());
						editor.commit();
						// Tells the login screen through its static handler that the device is now
						// registered.
						LoginModuleActivity.handlers.sendEmptyMessage(1);
						finish();
					}
				}).show();
			} else if(msg.what == 2){
				new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("验证码错误，请重新输入验证码！").setNegativeButton("OK", null).show();
			}else{
				new AlertDialog.Builder(DeviceRegistActivity.this).setMessage("注册失败,请重新注册").setNegativeButton("OK", null).show();
			}
		}
	}

	// 提交注册信息
	public void deviceRegist(final ProgressDialog dialog) throws Exception {
		final DeviceInfoUtil deviceInfoUtil = new DeviceInfoUtil();
		DownloadTask deviceRegist = new DownloadTask() {
			@Override
			protected void onPostExecute(String result) {
				LogUtil.i("mylog", " GalleryOnlineTask :  "+result);
				// The dialog is dismissed before the null check; a null result is reported as
				// what 3.
				dialog.dismiss();
				if (result != null) {
					// The result code is extracted by DeviceInfoUtil.getResult, and a failed parse
					// leaves i at 0, which is reported as what 3.
					String result1 = deviceInfoUtil.getResult(result);
					int i = 0;
					try {
						i = Integer.parseInt(result1);
					} catch (Exception e) {
					}
					if (i == 1) {
						Message msg = new Message();
						msg.what = 1;
						handlerRegister.sendMessage(msg);
					} else if(i==2) {
						Message msg = new Message();
						msg.what = 2;
						handlerRegister.sendMessage(msg);						
					}else{
						Message msg = new Message();
						msg.what = 3;
						handlerRegister.sendMessage(msg);
					}
				} else {
					handlerRegister.sendEmptyMessage(3);
				}
			}
		};
		DeviceInfoUtil deviceUtil = new DeviceInfoUtil();
		// The form data travels as indented JSON appended after the command prefix.
		String jsonString = deviceUtil.formJson(deviceInfo).toString(2);
		deviceRegist.execute("DEVICEwagstdk" + jsonString);
	}

	// 邮箱校验
	public boolean CheckEmail(String emailString) {
		String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@"
				+ "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(emailString);
		return m.matches();
	}

	// 手机号校验
	public boolean CheckPhoneNumber(String phoneNumber) {
		// Eleven digits beginning 13x, 15x or 18x, where 154 is excluded. For example, 15912345678
		// matches and 15412345678 does not.
		String regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phoneNumber); 
		return m.matches();
	}

	// 判断输入框输入合理性
	private String getJudgeParameters() {
		LogUtil.i("login", "telnoText "+telnoText.getText().toString().trim()+" telno "+telno+" "+IDCard.isNumeric(telno));
		// Blank fields are checked first, in form order, and only the first blank one is reported;
		// the format checks run only when none is blank.
		Boolean tf = true;
		String errormsg = "";
		if (memberNoText.getText().toString().equals("")) {
			errormsg = "请输入员工号";
			tf = false;
		} else if (nameText.getText().toString().equals("")) {
			errormsg = "请输入姓名";
			tf = false;
		} else if (depText.getText().toString().equals("")) {
			errormsg = "请输入部门";
			tf = false;
		} else if (emailText.getText().toString().equals("")) {
			errormsg = "请输入电子邮箱";
			tf = false;
		} else if (telnoText.getText().toString().equals("")){
			errormsg = "请输入手机号";
			tf = false;
		} 	

		if(tf){
			if (!IDCard.isNumeric(memberNoText.getText().toString().trim())) {
				errormsg = "员工号只允许输入数字";
			} else if (!CheckEmail(emailText.getText().toString().trim())) {
				errormsg = "请输入正确的邮箱";
			}else if(!telnoText.getText().toString().equals(telno) && IDCard.isNumeric(telno)){
				errormsg = "修改手机号请重新获取验证码！";
			} else if(verifText.getText().toString().equals("")){
				errormsg = "请输入收到的验证码";
			}
		} else if(verifText.getText().toString().equals("") && "".equals(errormsg)){
			errormsg = "请输入收到的验证码";
		}
		return errormsg;
	}
	// 进入界面时隐藏软键盘
	protected void setSoftInputMode() {
		// The soft keyboard stays hidden when the screen opens until the user taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
