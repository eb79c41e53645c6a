package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.LoseGoodsManager;

import java.util.ArrayList;

/**
 * 遗失物品管理主界面：列出本航班的遗失物品记录，点击查看详情；右按钮弹出 刷新/新增/同步到乘务日志。
 * 从新增、详情、同步界面返回时视图重建，列表重新从数据库读取。setFlightInfo须在显示前调用。
 */
public class LoseGoodsManagerFragment extends Fragment {
	private NavigationActivity navigationActivity;
	private Context context;
	private FlightInfo flightInfo;
	private ListView listview;
	private TextView lgm_empty_view;
	private LGMitemAdapter adapter;
	private ArrayList<LoseGoodsManager> lgmlist;
	private PopupWindow popupWindow;

	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		navigationActivity = (NavigationActivity) getActivity();
		context = navigationActivity.getApplicationContext();
		Button right = navigationActivity.rightButton;
		right.setText("操作");
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

		View view = inflater.inflate(R.layout.losegoodsmanagermain, null);
		listview = (ListView) view.findViewById(R.id.lgm_list);
		lgm_empty_view = (TextView) view.findViewById(R.id.lgm_empty_view);
		adapter = new LGMitemAdapter(context);
		adapter.navigationActivity = navigationActivity;
		adapter.flightInfo = flightInfo;
		adapter.mListView = listview;
		listview.setAdapter(adapter);
		listview.setEmptyView(lgm_empty_view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				LoseGoodsManagerDetailsFragement details = new LoseGoodsManagerDetailsFragement();
				details.setLgm(lgmlist.get(position));
				details.setFlightInfo(flightInfo);
				navigationActivity.pushFragment("遗失物品详情", details);
			}
		});
		refresh();
		return view;
	}

	/**
	 * 从数据库重新读取遗失物品记录
	 */
	private void refresh() {
		lgmlist = LoseGoodsManager.query(context, LoseGoodsManager.class);
		adapter.lgmlist = lgmlist;
		// 必须在lgmlist填好之后调用，getView按位置读取它
		adapter.setIsGetView();
		adapter.notifyDataSetChanged();
	}

	private void showPopupWindow(View anchor) {
		View view = LayoutInflater.from(navigationActivity).inflate(R.layout.losegoodsmanager_pop_listview, null);
		ListView popListView = (ListView) view.findViewById(R.id.listView_handover_pop);
		final LGMPopupWindowAdapter popAdapter = new LGMPopupWindowAdapter(navigationActivity);
		String user = navigationActivity.getSharedPreferences("loginMessage", Context.MODE_PRIVATE).getString("remmberName", "");
		String role = LGMUtil.getRole(DbService.getCurrentNameRole(context), user);
		popAdapter.setSync(role, lgmlist.size() > 0);
		popListView.setDividerHeight(0);
		popListView.setAdapter(popAdapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				popupWindow.dismiss();
				String action = popAdapter.list.get(position);
				if ("刷新".equals(action)) {
					refresh();
				} else if ("新增".equals(action)) {
					LoseGoodsManagerAddFragment add = new LoseGoodsManagerAddFragment();
					add.setFlightInfo(flightInfo);
					navigationActivity.pushFragment("新增遗失物品", add);
				} else {
					LoseGoodsManagerSyncFragment sync = new LoseGoodsManagerSyncFragment();
					sync.setLgmlist(lgmlist);
					sync.setFlightInfo(flightInfo);
					navigationActivity.pushFragment("同步到乘务日志", sync);
				}
			}
		});
		popupWindow = new PopupWindow(view, 240, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 没有背景时点外部不会消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor);
	}
}
