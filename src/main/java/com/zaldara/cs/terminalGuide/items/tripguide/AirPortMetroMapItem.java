/*
 * Grid item that shows an airport's metro map page in a WebLoaderFragment, pushed onto the
 * TerminalGuideActivity held as the item's context. The four-argument constructor supplies
 * city3wd, fromwhere and the navigation activity used on click. The one-argument form sets only
 * the icon and label.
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

public class AirPortMetroMapItem extends Item {
    private String DB_PATH = "data/data/com.zaldara.mbp/tripguide";
    NavigationActivity navigationActivity;


    public AirPortMetroMapItem(Context context) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_metro;
        itemTextViewRes = R.string.trip_guide_subway;
    }

    public AirPortMetroMapItem(Context context, String city3wd, int fromwhere, NavigationActivity navigationActivity) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_metro;
        itemTextViewRes = R.string.trip_guide_subway;
        this.navigationActivity = navigationActivity;
        this.city3wd = city3wd;
        this.fromwhere = fromwhere;
    }

    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url;
                // Taps act only when fromwhere is 1, so items built through the one-argument
                // constructor rely on whatever fromwhere the base class holds.
                if (fromwhere == 1) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        url = "http://172.16.47.9/CSMBP/newMyTrip/" + "airport/" + city3wd + "/MetroMap.html";
                    } else {
                        DB_PATH = "file://" + Environment.getExternalStorageDirectory() + "/zaldara/CabinService";
                        url = DB_PATH + "/showImg.html?filename=" + "airport/" + city3wd + "/MetroMap&type=jpeg&urlprefix=" + "http://172.16.47.9/" + "CSMBP/&fresh=false";//本地
                    }
                    // The context must be a TerminalGuideActivity, or this cast throws.
                    TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                    // The page pushed is MetroMap.html under the city3wd folder on the portal. For
                    // example, city3wd "CAN" gives a path ending in airport/CAN/MetroMap.html. The
                    // pushed fragment is titled with the subway label string.
                    url = "http://portal.example/mytrip/" + "airport/" + city3wd + "/MetroMap.html";
                    csmbpActivity.pushFragment(context.getString(R.string.trip_guide_subway), new WebLoaderFragment(url,
                            navigationActivity));

                }
            }
        };
    }
}
