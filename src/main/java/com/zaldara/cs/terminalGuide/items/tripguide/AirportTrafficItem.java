/*
 * Grid item that opens an airport's bundled transport page in a GuideWebFragment, with the page
 * picked by the city3wd code. Both constructors set the same icon and label. The four-argument
 * form also stores city3wd, fromwhere and the navigation activity, which the click handler reads.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.terminalGuide.GuideWebFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

public class AirportTrafficItem extends Item {
    NavigationActivity navigationActivity;

    public AirportTrafficItem(Context context) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_transport;
        itemTextViewRes = R.string.trip_guide_traffic;
    }

    public AirportTrafficItem(Context context, String city3wd, int fromwhere, NavigationActivity navigationActivity) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_transport;
        itemTextViewRes = R.string.trip_guide_traffic;
        this.navigationActivity = navigationActivity;
        this.city3wd = city3wd;
        this.fromwhere = fromwhere;
    }

    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, city3wd "PEK" resolves to newMyTrip/airport/PEK/Transport.html in
                // the assets. The path is built before the fromwhere check, so it is built even
                // when nothing is pushed.
                String url = "file:///android_asset/newMyTrip/airport" + "/" + city3wd + "/" + "Transport.html";
                // Only a fromwhere of 1 pushes the page. Any other value makes the tap do nothing.
                if (fromwhere == 1) {

                    // The context must be a TerminalGuideActivity, or this cast throws.
                    TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                    csmbpActivity.pushFragment(context.getString(R.string.trip_guide_traffic), new GuideWebFragment(url,
                            navigationActivity));

                }
            }
        };
    }
}
