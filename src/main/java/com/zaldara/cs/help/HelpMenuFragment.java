/*
 * Shows the help and feedback menu as a list built from a mixed list of section strings and
 * ListItemModel rows, and routes each click by the row's id. Rows with id setting or scheduled
 * open SettingActivity or RecommendActivity, and gxrjbb asks for confirmation before handing a
 * fixed package URL to UpdateUtils.downFile. Every other row loads its bundled HTML page into one
 * shared WebView, which is passed with the row's text to the HelpNavigationListener. Both
 * setNavigation and the listener constructor must have supplied their objects before a page row is
 * clicked, since that path uses both.
 */
package com.zaldara.cs.help;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.more.SettingActivity;
import com.zaldara.cs.recommend.RecommendActivity;
import com.zaldara.cs.util.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助与反馈菜单
 */
public class HelpMenuFragment extends ListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Menu rows in display order: a String is a section caption (an empty one acts as a spacer)
	 * and a ListItemModel is an entry. Only returnDatas fills this list.
	 */
	private List<Object> datas = new ArrayList<Object>();

	/**
	 * Row styles passed to ListItemModel. In returnDatas a lone row uses ALL, while a group opens
	 * with UP, goes on with any MIDDLE rows and closes with DOWN; for example, the wifi and
	 * mobile-network pair is UP then DOWN.
	 */
	public static final String STYLE_ALL = "ALL";// 一行

	public static final String STYLE_UP = "UP";// 多行排列

	public static final String STYLE_MIDDLE = "MIDDLE";

	public static final String STYLE_DOWN = "DOWN";

	/**
	 * Package address handed to UpdateUtils.downFile once the update warning is confirmed.
	 */
	private static final String URL = "http://app-server.example/jboss-root/resource/client/CabinService.apk";

	ProgressDialog pBar;

	private HelpListViewAdapter helpListViewAdapter = null;

	private NavigationActivity navigationActivity;

	private WebView webView = null;

	private HelpNavigationListener listener;

	/**
	 * Used when the framework recreates the fragment; listener is then left unset.
	 */
	public HelpMenuFragment() {

	}

	public HelpMenuFragment(HelpNavigationListener listener) {
		this.listener = listener;
	}

	public void setNavigation(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 要在Fragment中添加OptionMenu首先要在onActivityCreated中通过
		// setHasOptionsMenu(true);方法告诉系统我要开始OptionMenu了
		this.setHasOptionsMenu(true);

		// returnDatas appends to datas without clearing it, so building the adapter only once per
		// fragment keeps rows from doubling when the view is created again.
		if (helpListViewAdapter == null) {
			helpListViewAdapter = new HelpListViewAdapter(getActivity(), returnDatas());
			setListAdapter(helpListViewAdapter);
		}

		getListView().setCacheColorHint(Color.TRANSPARENT);// 取消拖动ListView的颜色问题
		getListView().setBackgroundColor(Color.WHITE);// 也可以设置drawable
		getListView().setOnItemClickListener(this);
		getListView().setPadding(5, 3, 5, 3);
		getListView().setDivider(new ColorDrawable(Color.WHITE));// 设置分割线区域颜色
		// Runs here because doExtras builds the WebView from getActivity(), which must already be
		// attached.
		doExtras();// 其他的处理

	}

	private List<Object> returnDatas() {

		datas.add("");
		datas.add(new ListItemModel("setting", "", " 设置中心", STYLE_ALL));
		datas.add("");
		datas.add(new ListItemModel("", "/Resources/userGuide/about.html", " 关于", STYLE_UP));
		datas.add(new ListItemModel("", "/Resources/userGuide/version.html", " 软件版本说明 ", STYLE_MIDDLE));
		datas.add(new ListItemModel("scheduled", "", " 新功能推荐", STYLE_DOWN));
		datas.add(" 硬件和网络设置指南");
		datas.add(new ListItemModel("", "/Resources/userGuide/help_wifi.html", " 无线wifi网络设置", STYLE_UP));
		datas.add(new ListItemModel("", "/Resources/userGuide/help_mobilenet.html", " 移动网络设置", STYLE_DOWN));
		datas.add(" 系统功能帮助");
		datas.add(new ListItemModel("", "/Resources/userGuide/login.html", " 系统登录", STYLE_UP));
		datas.add(new ListItemModel("", "/Resources/userGuide/cbdSearch.html", " 旅客高端服务指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/updateService.html", " 服务单反馈操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/passengerSearch.html", " 旅客信息查询指南",
				STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/updatePassenger.html", " 旅客信息修改指南",
				STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/seatmap.html", " 座位图操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/autoUpdate.html", " 数据下载和自动更新", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/uploadData.html", " 数据上传", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/help_task.html", " 查班操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/help_ebook.html", " 百宝箱操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/upgradeCabin.html", " 国内航线机上升舱操作指南",
				STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/sccCabinService.html", " SCC客舱服务操作指南",
				STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/oo.html", " 网上订餐操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/terminalGuide.html", " 航站指引操作指南",
				STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/failFault.html", " 设备故障管理操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/upgrade.html", " 软件版本更新操作指南", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/comment.html", " 点“赞”和“加油”操作指引", STYLE_MIDDLE));
		datas.add(new ListItemModel("", "/Resources/userGuide/mmtf.html", " 木棉童飞操作指南", STYLE_DOWN));
		datas.add("");
		datas.add(new ListItemModel("", "/Resources/userGuide/device_tested_on.html", "支持系统及测试机型", STYLE_ALL));
		datas.add("");
		datas.add(new ListItemModel("gxrjbb", "", " 更新软件版本", STYLE_ALL));
		datas.add("");
		return datas;
	}

	public void doExtras() {
		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the clicked row is a ListItemModel. Each id is compared with the
		// literal first, so an empty or null id falls through to the page branch.
		ListItemModel listItemModel = (ListItemModel) parent.getItemAtPosition(position);

		if ("scheduled".equals(listItemModel.getId())) {
			// 新功能推荐
			Intent intent = new Intent(getActivity(), RecommendActivity.class);
			startActivity(intent);
		} else if ("gxrjbb".equals(listItemModel.getId())) {
			// 更新软件版本
			new AlertDialog.Builder(getActivity()).setTitle("警告").setMessage("选择继续将重新安装软件最新版本，所有本机航班和旅客等数据将丢失，选择取消则不更新。")
					.setNegativeButton("取消", null).setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Consuming every key keeps the back key from closing the warning, so
							// only 取消 or 继续 can dismiss it.
							return true;
						}
					}).setPositiveButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UpdateUtils up = new UpdateUtils();
							// Only the 继续 button starts the download; 取消 has no listener and just
							// closes the dialog.
							up.downFile(URL, getActivity());
						}

					}).show();
		} else if ("setting".equals(listItemModel.getId())) {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
		} else {
			navigationActivity.leftButton.setText("返回");
			webView.loadUrl("file:///android_asset" + listItemModel.getUrl());
			// The listener receives the row's display text as the title and the WebView as the
			// view to show.
			listener.onNavigation(ListItemModel.class.cast(datas.get(position)).getDisplayText(), webView);
		}
	}

}
