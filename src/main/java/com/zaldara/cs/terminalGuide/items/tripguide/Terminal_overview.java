/*
 * Provides the panoramic terminal map tile of the terminal guide grid. The constructor sets the
 * tile's icon and label and keeps the airport code and origin flag in the fields inherited from
 * Item, which FunctionAdapter uses when it binds the tile. A click opens the airport's whole-view
 * page in a WebLoaderFragment on the TerminalGuideActivity, so the context given to the
 * constructor must be that activity.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.member.WebLoaderFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

/**
 * 全景地图
 *
 */
public class Terminal_overview extends Item {
	private String DB_PATH = "data/data/com.zaldara.mbp/tripguide";
	NavigationActivity navigationActivity;

	public Terminal_overview(Context context , String city3wd ,int from, NavigationActivity activity) {
		super(context);
		setItemImageViewRes(R.drawable.tripguide_overview);
		setItemTextViewRes(R.string.trip_guide_Overall_view);
		this.navigationActivity = activity;
		this.city3wd = city3wd;
		fromwhere=from;
	}

	@Override
	public View.OnClickListener setClickEvent() {
		// The listener reads the outer fields at click time, not when it is created.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do something only when the item was built with from equal to 1.
				if (fromwhere == 1) {
					String url;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						DB_PATH = "file://" + Environment.getExternalStorageDirectory() + "/zaldara/CabinService";
						url = DB_PATH + "/showImg.html?filename=airport/" + city3wd + "/Wholeview" + "&type=png&urlprefix=" + "http://172.16.47.9/" + "CSMBP/&fresh=false";
					} else
						url = "http://172.16.47.9/CSMBP/newMyTrip/airport/" + city3wd + "/Wholeview.html";

					((TerminalGuideActivity) context).pushFragment(context.getString(R.string.trip_guide_Overall_view), new WebLoaderFragment("http://guide.example/mytrip/airport/" + city3wd + "/Wholeview.html", navigationActivity));

				}
			}
		};

	}

	

}
