package com.zaldara.cs.more;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 设置中心（帮助中心菜单“设置中心”）
 */
public class SettingActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("返回");
		removeNavBarFlightInfo();
		pushFragment("设置中心", new SettingFragment());
	}
}
