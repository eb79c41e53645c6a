// Stand-in for the XG push SDK (Tencent 信鸽), which can't be had: registration keeps a token on the
// device and no message is ever pushed. Only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context) {
		if (XGPushConfig.getToken(context).length() == 0) {
			XGPushConfig.prefs(context).edit()
					.putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static void unregisterPush(Context context) {
		XGPushConfig.prefs(context).edit().remove("token").commit();
	}
}
