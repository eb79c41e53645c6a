/*
 * Shows the flight-status screen. onCreate lets NavigationActivity build its views, labels the
 * left button and pushes an MBP fragment as the root page. onClick steps back one fragment while
 * more than one is stacked, and finishes the activity once only the root remains.
 */
package com.zaldara.cs.flightDynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.flightDynamic.mbp.FlightDynamicMBPFragment;

public class FlightDynamicActivity extends NavigationActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        leftButton.setText("返回");
        FlightDynamicMBPFragment flightDynamicFragment = new FlightDynamicMBPFragment();
        pushFragment("航班动态", flightDynamicFragment);

        alowbacks = true;
    }

    @Override
    public void onClick(View v)
    {
        if(fragmentStack.size() > 1)
        {
            // The top fragment is popped and pushed straight back, so the stack is unchanged when
            // popFragment runs.
            Fragment flightDynamicFragment = fragmentStack.pop();
            fragmentStack.push(flightDynamicFragment);
            popFragment();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onClick here never reads alowbacks: clear it so the next screen's left button is not sent to the menu
        alowbacks = false;
    }
}
