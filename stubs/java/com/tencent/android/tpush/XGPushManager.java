// Stand-in for the XG push SDK (Tencent 信鸽), which can't be had: registration keeps a token on the
// device; a notification is pushed by the broadcast XGPushBaseReceiver names. Only the members the app calls.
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

	/**
	 * No push channel is open here, so there is nothing to stop. The token is the device's and stays: the app reads it
	 * right after this call to tell its server which device to drop (PushSettingFragment.UnRegPush).
	 */
	public static void unregisterPush(Context context) {
	}
}
