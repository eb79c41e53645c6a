// Stand-in for the XG push SDK (Tencent 信鸽): the device token that registerPush kept, "" before it.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {

	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("XGPush", Context.MODE_PRIVATE);
	}
}
