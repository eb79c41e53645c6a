/*
 * A broadcast receiver whose onReceive has an empty body, so any broadcast it receives causes no
 * action.
 */
package com.zaldara.cs.pushnotification.pushService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
