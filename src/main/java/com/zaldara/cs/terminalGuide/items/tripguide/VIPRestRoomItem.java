/*
 * Provides the VIP lounge tile, which opens a page bundled in the app's assets instead of a remote
 * page. A click with origin value 1 pushes a GuideWebFragment for that page onto the
 * TerminalGuideActivity, titled with the tile's label.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.terminalGuide.GuideWebFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

public class VIPRestRoomItem extends Item {
	 NavigationActivity navigationActivity;

	public VIPRestRoomItem(Context context, String city3wd,int from, NavigationActivity activity) {
		super(context);
		setItemImageViewRes(R.drawable.tripguide_icon3);
		setItemTextViewRes(R.string.selectfunction_VIPRestRoom);
		this.navigationActivity = activity;
		this.city3wd = city3wd;
		fromwhere=from;
	}

	@Override
	public View.OnClickListener setClickEvent() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fromwhere==1){
				// The path comes from the airport code; for example city3wd "ABC" gives
				// newMyTrip/airport/ABC/VIProom.html inside the assets folder.
				String url = "file:///android_asset/newMyTrip/airport/" + city3wd + "/VIProom.html";
				((TerminalGuideActivity)context).pushFragment(context.getString(R.string.selectfunction_VIPRestRoom), new GuideWebFragment(url, navigationActivity));
				}
			}
		};
	}
}
