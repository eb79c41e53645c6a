// Stand-in for the XG push SDK (Tencent 信鸽): its background service, which the app starts after
// registering. With no push channel it has nothing to do.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
