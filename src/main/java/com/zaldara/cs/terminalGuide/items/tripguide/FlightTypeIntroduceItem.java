/*
 * Grid item for aircraft types. A tap pushes a GuideWebFragment that shows the bundled
 * aircraft-type selection page, titled with the item's own label string. The constructor sets the
 * icon and label and keeps the navigation activity passed on to the fragment.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.terminalGuide.GuideWebFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

public class FlightTypeIntroduceItem extends Item {
    NavigationActivity navigationActivity;

    public FlightTypeIntroduceItem(Context context, NavigationActivity navigationActivity) {
        super(context);
        this.navigationActivity = navigationActivity;
        itemImageViewRes = R.drawable.tripguide_icon4;
        itemTextViewRes = R.string.selectfunction_FlightType;
    }

    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "file:///android_asset/newMyTrip/FlightTypeIntroduce/FlightTypeSelect.html";
                // The context must be a TerminalGuideActivity, or this cast throws
                // ClassCastException on the tap.
                TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                csmbpActivity.pushFragment(context.getString(R.string.selectfunction_FlightType), new GuideWebFragment(url,
                        navigationActivity));
            }
        };
    }
}
