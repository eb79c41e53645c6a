/*
 * Lets the logged-in user switch push notifications on or off and reports the change to a server.
 * onCreateView reads the remembered user name and a per-user flag from the "loginMessage"
 * preferences, shows or hides the detail views and wires the check box. Toggling it saves the new
 * flag and starts a thread running regPush or UnRegPush, which call XGPushManager, build a device
 * map and post it through HttpUtilForPushOnly; the reply comes back through handler and is only
 * logged.
 */
package com.zaldara.cs.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.DeviceInfo;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.LogUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置推送权限
 * 
 */
@SuppressLint("ValidFragment")
public class PushSettingFragment extends Fragment {

	/**
	 * Defaults to true, matching the preference default, so a user with no stored flag starts with
	 * push on.
	 */
	private boolean push_flag = true;
	private String pUser = null;
	private SharedPreferences setting;
	private Context context;

	/**
	 * Keeps the given context for the background threads; the no-argument constructor leaves it
	 * null until onCreateView fills in the application context.
	 */
	@SuppressLint("ValidFragment")
	public PushSettingFragment(Context context) {
		super();
		this.context = context;
	}

	public PushSettingFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		if (context == null) {
			context = getActivity().getApplicationContext();
		}

		View view_v = inflater.inflate(
				R.layout.push_setting, null);
		TextView userid_text = (TextView) view_v.findViewById(R.id.push_uesr_id);
		SharedPreferences mySharePerferences = getActivity()
				.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		pUser = mySharePerferences.getString("remmberName", "");
		// The key prefixes the user name, e.g. user A1 reads A1push_flag, so each user on the
		// device keeps a separate setting.
		push_flag = mySharePerferences.getBoolean(pUser + "push_flag", true);

		userid_text.setText(pUser);
		
		RelativeLayout user_layout=(RelativeLayout) view_v.findViewById(R.id.push_userId_layout);
		LinearLayout detail_layout=(LinearLayout)view_v.findViewById(R.id.push_detail_layout);

		CheckBox checkBox = (CheckBox) view_v.findViewById(R.id.push_check);

		if (push_flag) {
			user_layout.setVisibility(ViewGroup.VISIBLE);
			detail_layout.setVisibility(ViewGroup.VISIBLE);
			checkBox.setChecked(true);
		} else {
			// INVISIBLE hides the views but keeps their space, so the layout does not shift when
			// push is turned off.
			user_layout.setVisibility(ViewGroup.INVISIBLE);
			detail_layout.setVisibility(ViewGroup.INVISIBLE);
			checkBox.setChecked(false);
		}
		
		// Offline, the box is disabled and a warning shown, so the stored flag cannot change until
		// the view is created again with a connection.
		if(!BoNetworksTools.isConnectInternet(getActivity(), false, null)){
			checkBox.setEnabled(false); //禁用checkbox
			new AlertDialog.Builder(getActivity()).setTitle("警告")
			.setMessage("当前没有网络连接,无法设置推送功能")
			.setNegativeButton("确定", null)
			.show();
		}
		

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences mySharePerferences = getActivity()
						.getSharedPreferences("loginMessage",
								Context.MODE_PRIVATE);
				// The flag is saved right away, whatever the server later returns; commit writes
				// it synchronously.
				if (isChecked) {
					new Thread(runnableReg).start();
					user_layout.setVisibility(ViewGroup.VISIBLE);
					detail_layout.setVisibility(ViewGroup.VISIBLE);

					// 保存推送设置标志
					SharedPreferences.Editor editor = mySharePerferences.edit();
					editor.putBoolean(pUser + "push_flag", true);
					editor.commit();

				} else {

					// 注销推送
					new Thread(runnableUnreg).start();
					user_layout.setVisibility(ViewGroup.INVISIBLE);
					detail_layout.setVisibility(ViewGroup.INVISIBLE);
					// 保存注销标志
					SharedPreferences.Editor editor = mySharePerferences.edit();
					editor.putBoolean(pUser + "push_flag", false);
					editor.commit();
				}

			}
		});

		return view_v;
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs it and
	 * logs each worker result there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			LogUtil.i("uploadPushParam", "请求结果-->" + val);
		}

	};

	/**
	 * Runs on a new thread since regPush makes a network call; the result string travels under the
	 * key "value" that handler reads.
	 */
	Runnable runnableReg = new Runnable() {
		@Override
		public void run() {
			// 注册推送，上传服务器
			String result = regPush();
			// 需要数据传递，用Message
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", result);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	Runnable runnableUnreg = new Runnable() {
		@Override
		public void run() {
			String result = UnRegPush();
			// 需要数据传递，用Message
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", result);
			msg.setData(data);
			handler.sendMessage(msg);

		}
	};

	/**
	 * Registers with XGPushManager, starts XGPushService, then posts eid, token, the type
	 * "android" and, when known, deviceId; it passes true to sendPostMessage where UnRegPush
	 * passes false.
	 */
	private String regPush() {

		// 开启推送并且注册
		XGPushManager.registerPush(context);
		// 启动推送服务
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);

		// 准备上传服务器
		setting = context.getSharedPreferences(
				"loginMessage", Context.MODE_PRIVATE);
		String empId = setting.getString("remmberName", "").toString();
		String deviceToken = "";
		String deviceType = "";

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceToken = XGPushConfig.getToken(context);
		deviceType = "android";
		
		Map<String, String> deviceMap = new HashMap<String, String>();
		deviceMap.put("eid", empId);
		deviceMap.put("deviceToken", deviceToken);
		deviceMap.put("deviceType", deviceType);
		if (deviceInfo.getDeviceId() != null) {
			deviceMap.put("deviceId", deviceInfo.getDeviceId());
		}

		String result = HttpUtilForPushOnly.sendPostMessage(deviceMap,
				"UTF-8", true);
		LogUtil.i("uploadPushParam>>>>result>>>>", result + ","
				+ XGPushConfig.getToken(context));

		return result;
	}

	/**
	 * Unregisters with XGPushManager, then posts the same fields as regPush with false as the last
	 * argument.
	 */
	private String UnRegPush() {

		// 注销推送，信鸽
		XGPushManager.unregisterPush(context);

		// 准备上传服务器
		setting = context.getSharedPreferences(
				"loginMessage", Context.MODE_PRIVATE);
		String empId = "";
		String deviceToken = "";
		String deviceType = "";

		empId = setting.getString("remmberName", "").toString();

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceToken = XGPushConfig.getToken(context);
		deviceType = "android";

		Map<String, String> deviceMap = new HashMap<String, String>();
		deviceMap.put("eid", empId);
		deviceMap.put("deviceToken", deviceToken);
		deviceMap.put("deviceType", deviceType);
		// Unlike regPush, deviceId is always sent, as an empty string when DeviceInfo has none.
		if (deviceInfo.getDeviceId() != null) {
			deviceMap.put("deviceId", deviceInfo.getDeviceId());
		} else {
			deviceMap.put("deviceId", "");
		}

		String result = HttpUtilForPushOnly.sendPostMessage(deviceMap,
				"UTF-8", false);
		LogUtil.i("uploadPushParam>>>>result>>>>", result + ","
				+ XGPushConfig.getToken(context));

		return result;
	}
}
