/*
 * Grid item that shows an airport's terminal map page in a WebLoaderFragment, pushed onto the
 * TerminalGuideActivity held as the item's context. The single constructor stores city3wd,
 * fromwhere and the navigation activity. The click handler reads all three when building and
 * pushing the page.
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
import com.zaldara.cs.util.LogUtil;

public class TerminalMapItem extends Item {
    NavigationActivity navigationActivity;
    private String DB_PATH = "data/data/com.zaldara.mbp/tripguide";
    public TerminalMapItem(Context context, String city3wd, int fromwhere, NavigationActivity navigationActivity) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_icon5;
        itemTextViewRes = R.string.trip_guide_map1;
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
                // Taps act only when fromwhere is 1.
                if (fromwhere == 1) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        url = "http://172.16.47.9/CSMBP/newMyTrip/" + "airport/" + city3wd + "/Map.html";
                    } else {
                        DB_PATH = "file://" + Environment.getExternalStorageDirectory() + "/zaldara/CabinService";
                        url = DB_PATH + "/showImg.html?filename=" + "airport/" + city3wd + "/Map&type=txtpng&urlprefix=" + "http://172.16.47.9/" + "CSMBP/&fresh=false";//本地
                        LogUtil.i("mytag", url);
                    }

                    // The context must be a TerminalGuideActivity, or this cast throws.
                    TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                    // The page pushed is Map.html under the city3wd folder on the portal. For
                    // example, city3wd "CAN" gives a path ending in airport/CAN/Map.html. The
                    // pushed fragment is titled with the trip_guide_map1 string.
                    url = "http://portal.example/mytrip/" + "airport/" + city3wd + "/Map.html";
                    csmbpActivity.pushFragment(context.getString(R.string.trip_guide_map1), new WebLoaderFragment(url, navigationActivity));
                }
            }
        };
    }
}
