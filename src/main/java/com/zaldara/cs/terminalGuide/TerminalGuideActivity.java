/*
 * Hosts the trip guide: it sets the back button text and pushes one NewTerminalGuideFragemnt in
 * MOD_TRIPGUIDE with three grid ids, three section titles, the tripguide layout and a starting
 * city code.
 */
package com.zaldara.cs.terminalGuide;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.util.LogUtil;

/**
 * Activity仅仅作为Fragment的容器
 */
public class TerminalGuideActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        leftButton.setText("返回");
        String city3wd = "CAN";

        int[] externalGridViewIds = new int[]{R.id.gridView1, R.id.gridView2, R.id.gridView3};
        String[] titles = new String[]{"机场信息", "候机楼", "其他信息"};

        LogUtil.d("bintag", "2130903150");
        // cardno is null; the three grid ids and three titles match the fragment's three item
        // lists.
        NewTerminalGuideFragemnt tripGuideFG = new NewTerminalGuideFragemnt(null, externalGridViewIds, NewTerminalGuideFragemnt.MOD_TRIPGUIDE, R.layout.function_select_tripguide, titles, city3wd, this);
        pushFragment("出行向导", tripGuideFG);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
