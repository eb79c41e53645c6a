/*
 * Grid item that opens an airport's bundled introduction page, chosen by the city3wd code, in a
 * GuideWebFragment. Both constructors set the same icon and label. Only the four-argument
 * constructor stores city3wd, fromwhere and the navigation activity that the click handler relies
 * on.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.terminalGuide.GuideWebFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

public class AirPortIntroduce extends Item {
    NavigationActivity navigationActivity;

    public AirPortIntroduce(Context context) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_introduce;
        itemTextViewRes = R.string.trip_guide_introduce;
    }

    public AirPortIntroduce(Context context, String city3wd, int fromwhere, NavigationActivity navigationActivity) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_introduce;
        itemTextViewRes = R.string.trip_guide_introduce;
        this.navigationActivity = navigationActivity;
        this.city3wd = city3wd;
        this.fromwhere = fromwhere;
    }

    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The asset path uses city3wd as a folder name. For example, city3wd "CAN"
                // resolves to newMyTrip/airport/CAN/Intro.html in the assets, so each airport
                // needs its own folder there.
                String url = "file:///android_asset/newMyTrip/airport" + "/" + city3wd + "/" + "Intro.html";
                // Only a fromwhere of 1 reacts. With any other value, a tap has no effect.
                if (fromwhere == 1) {
                    // The cast needs the context to be a TerminalGuideActivity, or it throws on
                    // the tap.
                    TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                    csmbpActivity.pushFragment(context.getString(R.string.trip_guide_introduce), new GuideWebFragment(url,
                            navigationActivity));
                }
            }
        };
    }
}
