package com.zaldara.cs.more;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavTabActivity;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.passenger.flightservice.PassengerDBUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;

import org.robolectric.shadows.ShadowBuild;

/** Test support: the ways to the toolbox's screens and to the tab screens of the downloaded flight. */
public class MenuFlow {

	/** Logs in, opens the menu's toolbox (百宝箱) and clicks the item with the given text. */
	public static <T extends Activity> T toolbox(String item, Class<T> expected) {
		LoginModuleActivity menu = AppFlow.logIn();
		ShadowBuild.setModel("MX4");
		menu.findViewById(R.id.xiang_id).performClick();
		BaibaoxiangActivity box = AppFlow.next(menu, BaibaoxiangActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((ListFragment) box.fragmentStack.peek()).getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object model = adapter.getItem(i);
			if (model instanceof ListItemModel && item.equals(((ListItemModel) model).getDisplayText())) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return AppFlow.next(box, expected);
			}
		}
		fail("no toolbox item " + item);
		return null;
	}

	/**
	 * Downloads the flight into the tab screen. The passenger tab, which NavTabActivity's TabHost
	 * opens first, loads the flight's passenger cache that the other tabs read: this does the same.
	 */
	public static NavTabActivity openFlight() {
		NavTabActivity tabs = AppFlow.downloadFlight();
		PassengerDBUtil.initDataForDb(tabs, SinglePassengerInfo.newInstance());
		return tabs;
	}

	/** Downloads the flight and starts one of its tab screens, as the TabHost does. */
	public static <T extends NavigationActivity> T flightTab(Class<T> tab) {
		openFlight();
		return AppFlow.start(tab, null);
	}
}
