package com.zaldara.cs.more;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 百宝箱：功能菜单页（LoginModuleActivity 的 xiang_id）
 */
public class BaibaoxiangActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("首页");
		removeNavBarFlightInfo();
		pushFragment("百宝箱", new BaibaoxiangFragment());
	}
}
