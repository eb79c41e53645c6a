package com.zaldara.cs.terminalGuide.items.tripguide;

import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.member.WebLoaderFragment;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

/**
 * Grid item for airport information. A tap pushes a WebLoaderFragment for a Map.html page on a
 * server, in a folder named by city3wd. The constructor sets only the icon, the label and the
 * navigation activity, so city3wd is whatever the inherited field holds when the tap happens.
 */
public class AirportInfoItem extends Item {
    NavigationActivity navigationActivity;

    public AirportInfoItem(Context context, NavigationActivity navigationActivity) {
        super(context);
        this.navigationActivity = navigationActivity;
        itemImageViewRes = R.drawable.tripguide_icon2;
        itemTextViewRes = R.string.selectfunction_AirpostInfo;
    }

    @Override
    public View.OnClickListener setClickEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no fromwhere check here, so every tap builds this address and pushes
                // the page.
                String url = "http://172.16.47.9/CSMBP/mytrip/" + "airport/" + city3wd + "/Map.html";
                TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                csmbpActivity.pushFragment(context.getString(R.string.selectfunction_AirpostInfo), new WebLoaderFragment(url, navigationActivity));
            }
        };
    }
}
