/*
 * Grid item for the departure guide. It opens a bundled Introduction.html for the airport in
 * city3wd inside a WebLoaderFragment. The two constructors differ: the first stores the navigation
 * activity and uses one icon, while the second stores city3wd and fromwhere and uses another icon.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.member.WebLoaderFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

public class PassengerTerminal_Dep extends Item {
    NavigationActivity navigationActivity;

    public PassengerTerminal_Dep(Context context, NavigationActivity navigationActivity) {
        super(context);
        this.navigationActivity = navigationActivity;
        itemImageViewRes = R.drawable.tripguide_icon4;
        itemTextViewRes = R.string.trip_guide_dep;
    }
    
    public PassengerTerminal_Dep(Context context, String city3wd, int fromwhere) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_icon2;
        itemTextViewRes = R.string.trip_guide_dep;
        this.city3wd = city3wd;
        this.fromwhere = fromwhere;
    }
	
    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fromwhere of 1 pushes the page, so with any other value a tap does
                // nothing.
                if (fromwhere == 1) {
                    // This asset path sits directly under airport, not under newMyTrip like the
                    // other bundled items. For example, "CAN" gives airport/CAN/Introduction.html.
                    String url = "file:///android_asset/airport/" + city3wd + "/Introduction.html";
                    TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                    csmbpActivity.pushFragment(context.getString(R.string.trip_guide_dep), new WebLoaderFragment(url, navigationActivity));
                }
            }
        };
    }
}
