/*
 * Shows a grid of terminal-guide topics and, on a tap, opens the matching web page in a
 * GuideWebFragment pushed onto the navigation activity. The titles and images arrays are parallel,
 * so index i gives both the label and the icon for cell i. The tapped position picks both the page
 * path and the title of the pushed fragment. A connectivity check runs before each push, and
 * without a connection only an alert is shown.
 */
package com.zaldara.cs.terminalGuide;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.network.BoNetworksTools;

public class TerminalGuideFragment extends Fragment {
    private GridView gridView;
    /**
     * Cell labels. The same index is reused as the pushed fragment's title, so this order must
     * match the paths chosen in the click switch.
     */
    private String[] titles = {"航站信息", "贵宾休息室", "候机楼", "机型介绍", "A380体验",
            "行李服务"};
    /**
     * Icons in the same order as titles, so cell i shows images[i] beside titles[i].
     */
    private int[] images = {R.drawable.tripguide_icon2,
            R.drawable.tripguide_icon3, R.drawable.tripguide_icon5,
            R.drawable.tripguide_icon4, R.drawable.tripguide_icon1,
            R.drawable.tripguide_icon6};
    private NavigationActivity navigationActivity;
    /**
     * Holds the address for the latest tap. Each tap overwrites it completely, first with a
     * relative path and then with the portal prefix added.
     */
    private String URL;

    public TerminalGuideFragment(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terminalguide, null);
        gridView = (GridView) view.findViewById(R.id.tripguide_gridview);
        TerminalGuideAdapter adapter = new TerminalGuideAdapter(titles, images,
                navigationActivity);
        gridView.setAdapter(adapter);

        // The host's left button finishes the whole hosting activity rather than popping a single
        // fragment.
        navigationActivity.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // The switch works on position + 1, so cell 0 maps to case 1. For example, a tap
                // on position 2 takes case 3, loads the main-terminal page and is titled
                // titles[2]. Any position outside the six cases falls back to the first page.
                switch (position + 1) {
                    case 1:
                        URL = "/airport/AirportInfo.html";
                        break;
                    case 2:
                        URL = "/viproom/viproom.html";
                        break;
                    case 3:
                        URL = "/mainterminal/mainterminal.html";
                        break;
                    case 4:
                        URL = "/FlyTypeIntroduce/FlightTypeSelect.html";
                        break;
                    case 5:
                        URL = "/A380/A380.html";
                        break;
                    case 6:
                        URL = "/Baggage/Service.html";
                        break;
                    default:
                        URL = "/airport/AirportInfo.html";
                        break;
                }
                // Every relative path starts with a slash, so plain concatenation gives exactly
                // one separator after the prefix.
                URL = "http://portal.example/mytrip" + URL;
                // The fragment is pushed only when a connection is reported. Otherwise an alert is
                // shown and nothing is pushed.
                if (BoNetworksTools.isConnectInternet(getActivity(), false,
                        null)) {
                    GuideWebFragment guideWebFragment = new GuideWebFragment(
                            URL, navigationActivity);
                    navigationActivity.pushFragment(titles[position],
                            guideWebFragment);
                } else {
                    new AlertDialog.Builder(getActivity()).setMessage("当前无网络，无法查看，请稍后再试！").setPositiveButton("确定", null).show();
                }
            }
        });
        return view;
    }
}
