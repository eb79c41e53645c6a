/*
 * Grid item for the A380 entry. It sets its icon and label resources, and a tap pushes a
 * GuideWebFragment that shows a page bundled in the app's assets. The pushed fragment is titled
 * with the same label string.
 */
package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.terminalGuide.GuideWebFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

public class A380ExperienceItem extends Item {
    NavigationActivity navigationActivity;

    public A380ExperienceItem(Context context, NavigationActivity navigationActivity) {
        super(context);
        this.navigationActivity = navigationActivity;
        itemImageViewRes = R.drawable.tripguide_icon1;
        itemTextViewRes = R.string.selectfunction_A380Item;
    }

    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "file:///android_asset/newMyTrip/A380/A380.html";
                // The context passed to the constructor must be a TerminalGuideActivity, or this
                // cast throws ClassCastException on the first tap.
                TerminalGuideActivity tgActivity = (TerminalGuideActivity) context;
                tgActivity.pushFragment(context.getString(R.string.selectfunction_A380Item), new GuideWebFragment(url, navigationActivity));
            }
        };
    }
}
