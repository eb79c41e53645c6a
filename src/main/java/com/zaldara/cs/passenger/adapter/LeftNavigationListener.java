package com.zaldara.cs.passenger.adapter;

/**
 * 左侧导航点击回调：title 为所选项的标题，criteria 为附加条件（可为空串）
 */
public interface LeftNavigationListener {

	void onNavigation(String title, String criteria);

}
