/*
 * Hosts the More tab. On creation it pushes MoreFragment, then receives that fragment's taps
 * through the SelectAction callback and pushes the matching weather, lost-goods or handover
 * screen. The lost-goods path first clears flight state and reloads stored flights, then opens its
 * screen with the first flight found.
 */
package com.zaldara.cs;

import android.os.Bundle;

import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.handover.HandoverFragment;
import com.zaldara.cs.losegoodsmanage.LoseGoodsManagerFragment;
import com.zaldara.cs.weather.WeatherFragment;

import java.util.ArrayList;

/**
 * 更多页面
 * 
 */
public class MoreActivity extends NavigationActivity implements
		MoreFragment.SelectAction{

	private HandoverFragment handoverFragment;

	/**
	 * Replaced by the stored-flight query result each time lost-goods management is chosen.
	 */
	private ArrayList<FlightInfo> flightInfos = new ArrayList<FlightInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repushFragment();
	}

	private void repushFragment() {
		resetHBInfo();
		MoreFragment moreFragment = new MoreFragment();
		pushFragment("更多", moreFragment);
	}
	
	@Override
	public void onSelectItem(int actionType, int selectedItem) {
		// Only ACTION_SELECT is handled; other action types and unknown items pass through with no
		// effect.
		switch (actionType) {
		case MoreFragment.ACTION_SELECT:
			switch (selectedItem) {// 点击更多页面的某一项
			case MoreFragment.WEATHER_ITEM:// 天气预报
				WeatherFragment weatherFragment = new WeatherFragment();
				pushFragment("天气预报", weatherFragment);
				break;
			case MoreFragment.LOSTGOOD_ITEM:// 遗失物品管理
				// 查询航班信息，并进入遗失物品管理主Fragment
				this.resetHBInfo();
				this.removeNavBarFlightInfo();
				flightInfos = FlightInfo.query(this, FlightInfo.class);
				FlightInfo flightInfo = null;
				// When no flight is stored, nothing is pushed and the menu stays on screen.
				if (flightInfos != null && flightInfos.size() > 0) {
					flightInfo = flightInfos.get(0);
					//进入遗失物品管理主Fragment
					LoseGoodsManagerFragment lgdFragment = new LoseGoodsManagerFragment();
					// 查询到的航班对象封装到Fragment中
					lgdFragment.setFlightInfo(flightInfo);
					pushFragment("遗失物品管理", lgdFragment);
				} 
				break;
			case MoreFragment.HANDOVER_ITEM: //进入机供品交接界面
				handoverFragment = new HandoverFragment();
				pushFragment("机供品交接", handoverFragment);
				break;
			}
			break;
		}
	}
}
