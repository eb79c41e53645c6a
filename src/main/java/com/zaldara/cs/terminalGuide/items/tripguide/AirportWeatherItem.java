package com.zaldara.cs.terminalGuide.items.tripguide;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.member.WebLoaderFragment;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;
import com.zaldara.cs.terminalGuide.service.Item;

/**
 * Grid item that asks a portal action for the weather of the city in city3wd and shows the result
 * in a WebLoaderFragment. The constructor stores city3wd, fromwhere and the navigation activity
 * used later by the click handler. Unlike the bundled-page items, it checks connectivity before
 * pushing.
 */
public class AirportWeatherItem extends Item {
    NavigationActivity navigationActivity;

    public AirportWeatherItem(Context context, String city3wd, int fromwhere, NavigationActivity navigationActivity) {
        super(context);
        itemImageViewRes = R.drawable.tripguide_weather;
        itemTextViewRes = R.string.trip_guide_weather;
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
                    // city3wd is passed as the city query value. For example, "PEK" gives an
                    // address ending in getWeather.action?city=PEK.
                    url = "http://portal.example/mytrip/getWeather.action?city=" + city3wd;
                    TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) context;
                    // When no connection is reported, an alert with a single dismiss button is
                    // shown instead and no fragment is pushed.
                    if (BoNetworksTools.isConnectInternet(csmbpActivity, false, null)){
                        csmbpActivity.pushFragment(context.getString(R.string.trip_guide_weather), new WebLoaderFragment(url,
                                navigationActivity));
                    } else {
                        new AlertDialog.Builder(csmbpActivity)
                                .setTitle("温馨提示：")
                                .setMessage("连接服务器失败")
                                .setNegativeButton("确定", null)
                                .show();
                    }
                }
            }
        };
    }
}
