/*
 * Seat-map screen that picks its first menu by whether a SeatMap row of type 1 exists. Without one
 * it shows the cabin list for all decks; with one it shows the upper/main deck chooser. Menu
 * clicks come back through onNavigation, which either pushes a cabin list filtered to one deck or
 * opens Seat2Fragment configured from the clicked title. cabin_type carries the chosen deck
 * between those calls.
 */
package com.zaldara.cs.seat;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.passenger.adapter.LeftNavigationListener;
import com.zaldara.cs.util.LogUtil;

public class SeatActivity extends NavigationActivity implements
		LeftNavigationListener {
	SeatMap seatMap;
	String cabin_type = "ALL";
	Seat2Fragment seatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		seatMap = (SeatMap) SeatMap.querySingle(this, SeatMap.class, null,
				"type='1'");
		if (seatMap == null) {
			LogUtil.i("seat","SeatActivity one ");
			SeatMenuFragment seatMenuFragment = new SeatMenuFragment(this,cabin_type);
			pushFragment("座位图", seatMenuFragment);
		} else {
			LogUtil.i("seat","SeatActivity two ");
			SeatMenu_1_Fragment seatMenu_1_Fragment = new SeatMenu_1_Fragment(this);
			pushFragment("座位图", seatMenu_1_Fragment);
		}

	}

	@Override
	public void onNavigation(String title, String criteria) {
		if(title.equals("上舱")){
			cabin_type = "TYPE_UPPER";
			seatFragment = Seat2Fragment.newInstance(
					seatMap,cabin_type);
			SeatMenuFragment seatMenuFragment = new SeatMenuFragment(this,cabin_type);
			pushFragment("上舱座位图", seatMenuFragment);
		}else if(title.equals("主舱")){
			cabin_type = "TYPE_DOWN";
			seatFragment = Seat2Fragment.newInstance(
					seatMap,cabin_type);
			SeatMenuFragment seatMenuFragment = new SeatMenuFragment(this,cabin_type);
			pushFragment("主舱座位图", seatMenuFragment);
		}else{
			// Any other title is a cabin entry, and the seat view uses the deck chosen last: after
			// 上舱 this is TYPE_UPPER, and if no deck was chosen it stays ALL.
			seatFragment = Seat2Fragment.newInstance(
					seatMap,cabin_type);
			seatFragment.navigationActivity = this;
			pushFragment(title, seatFragment);

			if ("座位全图".equals(title)) {
				seatFragment.toMinScale = true;
			} else {
				seatFragment.toMinScale = false;

				if (title.indexOf("左") != -1) {
					seatFragment.left = false;
				} else {
					seatFragment.left = true;
				}

				// 明珠头等舱 and 明珠经济舱 are tested before 头等舱 and 经济舱 because they contain those shorter
				// words; testing 明珠经济舱 as 经济舱 would give Y instead of W. A title that matches none
				// of them leaves toCabin as it was.
				if (title.indexOf("明珠头等舱")!=-1) {
					seatFragment.toCabin = 'A';
				} else if (title.indexOf("头等舱")!=-1) {
					seatFragment.toCabin = 'F';
				}  else if (title.indexOf("明珠经济舱")!=-1) {
					seatFragment.toCabin = 'W';
				}  else if (title.indexOf("公务舱")!=-1) {
					seatFragment.toCabin = 'J';
				} else if (title.indexOf("经济舱")!=-1) {
					seatFragment.toCabin = 'Y';
				}
			}
		}
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
