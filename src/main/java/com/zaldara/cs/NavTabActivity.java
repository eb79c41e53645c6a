/*
 * Builds the app's main tab bar of six tabs, each hosting an activity started with
 * FLAG_ACTIVITY_CLEAR_TOP and labelled by returnIndicator. onCreate starts the update monitor that
 * onDestroy stops and clears the passenger singleton. Outside demo mode, it also offers a
 * passenger photo download when the launching intent carries SVCflag=able. One listener handles
 * tab changes: entering the upload tab sends an unregistered, online device to registration, and
 * choosing HOME finishes this activity. Every change repaints the bar through selecteTab, which
 * indexes tab_bg and tab_selected_bg by tab position. The second tab is selected at start.
 */
package com.zaldara.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaldara.cs.daily.DailyActivity;
import com.zaldara.cs.login.DeviceRegistActivity;
import com.zaldara.cs.login.module.ReturnActivity;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.passenger.flightservice.FlightServiceMainActivity;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.seat.SeatActivity;
import com.zaldara.cs.svc.download.ImageDownLoadService;
import com.zaldara.cs.upload.UploadActivity;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.UpdateUtils;

/**
 * 将各标签页的切换和显示统一管理起来
 * 
 */
public class NavTabActivity extends TabActivity {

	/**
	 * Set only when the user accepts the photo download; otherwise it stays null.
	 */
	private ImageDownLoadService downLoadService;
	/**
	 * Time of the last accepted click; it starts at 0, so the first call is always accepted.
	 */
	private long lastClickTime;

	/** 判断是否快速重复点击 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click under one second after the last accepted one counts as a repeat and leaves
		// lastClickTime unchanged. For example, after a click accepted at 5000 ms, 5600 returns
		// true while 6200 returns false and becomes the new reference. A zero or negative gap
		// counts as a fresh click.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Indexed by tab position, so the six entries must follow the order in which tabs are added
	 * below; tab_selected_bg uses the same order.
	 */
	private int[] tab_bg = { R.drawable.home, R.drawable.item0,
			R.drawable.item2, R.drawable.log, R.drawable.item5,
			R.drawable.item_more };
	private int[] tab_selected_bg = { R.drawable.home_selected,
			R.drawable.item0_selected, R.drawable.item2_selected,
			R.drawable.log_selected, R.drawable.item5_selected,
			R.drawable.item_more_selected };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("ThreadName1-->", Thread.currentThread().getId() + "--"
				+ Thread.currentThread().getName());

		// 启动应用监听
		UpdateUtils.startMonitor(this);
		this.setContentView(R.layout.navpanel);

		SharedPreferences demonSetting = this.getSharedPreferences(
				"DEMONSTRATE_NAME", Context.MODE_PRIVATE);
		// Demo mode, read from the DEMONSTRATE_NAME preferences, suppresses the photo-download
		// prompt.
		boolean isDemon = demonSetting.getBoolean("isDemon", false);
		SinglePassengerInfo.newInstance().clear();

		Intent svcflag = getIntent();
		// The null check before equals keeps a missing SVCflag extra from throwing.
		if (!isDemon && svcflag != null
				&& svcflag.getStringExtra("SVCflag") != null
				&& svcflag.getStringExtra("SVCflag").equals("able")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setTitle("旅客照片下载")
					.setMessage("是否需要下载旅客照片？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The shared download instance gets initData with this
									// activity before downLoadImage runs.
									downLoadService = ImageDownLoadService
											.getInstance();
									downLoadService
											.initData(NavTabActivity.this);
									downLoadService.downLoadImage();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

		final TabHost tabHost = this.getTabHost();

		// HOME

		// 利用intent来装载.class代码
		Intent intent = new Intent(this,ReturnActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The HOME tag is what the change listener below matches to finish this activity.
		TabHost.TabSpec spec = tabHost
				.newTabSpec("HOME")
				.setIndicator(returnIndicator("首页", tab_bg[0]))
				.setContent(intent);

		// 将上面定义好的 spec 添加到 tabHost里面去
		tabHost.addTab(spec);


		Intent flightServiceIntent = new Intent(this,FlightServiceMainActivity.class);
		flightServiceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Index 1 is both the start tab and the one index for which selecteTab skips the
		// flight-info reset.
		spec = tabHost
				.newTabSpec("hightService")
				.setIndicator(returnIndicator("旅客资料", tab_bg[1]))
				.setContent(flightServiceIntent);
		// 将上面定义好的 spec 添加到 tabHost里面去
		tabHost.addTab(spec);

		// 利用intent来装载.class代码
		Intent seatIntent = new Intent(this,SeatActivity.class);
		seatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost
				.newTabSpec("seatInfo")
				.setIndicator(returnIndicator("座位图", tab_bg[2]))
				.setContent(seatIntent);

		// 将上面定义好的 spec 添加到 tabHost里面去
		tabHost.addTab(spec);

		// 乘务日志
		Intent dailyintent = new Intent(this,DailyActivity.class);
		dailyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost
				.newTabSpec("log")
				.setIndicator(returnIndicator("乘务日志", tab_bg[3]))
				.setContent(dailyintent);

		tabHost.addTab(spec);

		// 数据上传

		// 利用intent来装载.class代码
		Intent syncintent = new Intent(this,UploadActivity.class);
		syncintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The dataSync tag is what triggers the device-registration check in the listener.
		spec = tabHost
				.newTabSpec("dataSync")
				.setIndicator(returnIndicator("数据上传", tab_bg[4]))
				.setContent(syncintent);

		// 将上面定义好的 spec 添加到 tabHost里面去
		tabHost.addTab(spec);

		// 更多

		// 利用intent来装载.class代码
		Intent moreIntent = new Intent(this,MoreActivity.class);
		moreIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost
				.newTabSpec("more")
				.setIndicator(returnIndicator("更多", tab_bg[5]))
				.setContent(moreIntent);

		// 将上面定义好的 spec 添加到 tabHost里面去
		tabHost.addTab(spec);

		// tabHost的切换监听
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("dataSync")) {
					SharedPreferences sp = getSharedPreferences(
							"deviceRegister", Context.MODE_PRIVATE);
					// Registration state lives in the deviceRegister preferences, and the redirect
					// happens only when that flag is false and the network check passes.
					boolean registered = sp.getBoolean("isRegistered", false);
					// 如果没有注册 且能联网状态，跳转到设备注册界面
					if (!registered
							&& BoNetworksTools.isConnectInternet(
									NavTabActivity.this, false, null)) {
						Intent intent = new Intent(tabHost.getContext(),
								DeviceRegistActivity.class);
						tabHost.getContext().startActivity(intent);
					}
				}
				// 返回首页时关闭当前界面
				if (tabId.equals("HOME")) {
					// Finishing closes the whole tab bar, so the HOME tab acts as an exit rather
					// than as a page inside it.
					NavTabActivity.this.finish();
				}
				// getCurrentTab already holds the new index when this listener runs, so the newly
				// chosen tab is the one highlighted.
				selecteTab(tabHost.getTabWidget(), tabHost.getCurrentTab());
			}

		});
		// Opens on the passenger-data tab; because 1 is the exempt index, painting it does not
		// reset flight info.
		tabHost.setCurrentTab(1);
		selecteTab(tabHost.getTabWidget(), 1);
	}

	/*
	 * 自定义tab
	 */
	public View returnIndicator(String text, int resId) {
		// Text size is 7 by default and 10 on the one product model checked below.
		int textSize=7;
		if(Build.PRODUCT.equals("GT-P6200")){
			textSize=10;
		}
		// Inflated without a parent; TabHost attaches it as the tab's indicator view.
		View oView = getLayoutInflater().inflate(R.layout.tabitem, null);
		TextView oTextView = (TextView) oView.findViewById(R.id.tabText);
		oTextView.setText(text);
		oTextView.setSingleLine();
		oTextView.setTextSize(textSize);
		oTextView.setTextColor(Color.GRAY);

		ImageView oImageView = (ImageView) oView.findViewById(R.id.tabIcon);
		// The icon is set as the image's background, the same property selecteTab swaps later.
		oImageView.setBackgroundResource(resId);
		return oView;
	}

	/*
	 * 切换tab
	 */
	public void selecteTab(TabWidget tabWdiget, int val) {
		tabWdiget.setCurrentTab(val);
		int tabCount = tabWdiget.getTabCount();
		View oView = null;
		// Every tab is first restored to its unselected look, then the chosen one is restyled;
		// this needs a tab_bg entry for each tab.
		for (int i = 0; i < tabCount; i++) {
			oView = tabWdiget.getChildTabViewAt(i);

			oView.setBackgroundResource(R.drawable.tab_bg);
			ImageView oImageView = (ImageView) oView
					.findViewById(R.id.tabIcon);
			oImageView.setBackgroundResource(tab_bg[i]);
			TextView oTextView = (TextView) oView.findViewById(R.id.tabText);
			oTextView.setTextColor(Color.GRAY);
		}
		// Every tab except index 1 resets flight info on the activity it hosts, so that activity
		// must be a NavigationActivity or Class.cast throws.
		if (val != 1) {
			// 重置当前页面的航班信息
			Activity activity = this.getCurrentActivity();
			NavigationActivity currentActivity = NavigationActivity.class
					.cast(activity);
			currentActivity.resetHBInfo();
		}
		ImageView oImageView = (ImageView) tabWdiget.getChildTabViewAt(val)
				.findViewById(R.id.tabIcon);
		oImageView.setBackgroundResource(tab_selected_bg[val]);
		TextView oTextView = (TextView) tabWdiget.getChildTabViewAt(val)
				.findViewById(R.id.tabText);
		oTextView.setTextColor(Color.WHITE);
		tabWdiget.getChildAt(val).setBackgroundResource(R.drawable.tab_selected_bg);

		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly; the window
		// token comes from the selected tab view.
		imm.hideSoftInputFromWindow(
				tabWdiget.getChildTabViewAt(val).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("ZXLCSF", "onDestroy");
		// 停止监听应用是否更改
		UpdateUtils.stopMonitor();
	}

}
