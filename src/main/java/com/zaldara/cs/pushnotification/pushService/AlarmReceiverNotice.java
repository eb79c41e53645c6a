/*
 * Logs each broadcast it receives, then starts MaintenceNoticeService and PushService in turn.
 * startService also re-delivers the start to a service that is already running, so every alarm
 * reaches both services again.
 */
package com.zaldara.cs.pushnotification.pushService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldara.cs.Service.MaintenceNoticeService;
import com.zaldara.cs.util.LogUtil;

public class AlarmReceiverNotice extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		LogUtil.i("gg", "AlarmReceiverNotice ------- onReceive ");
		// 收到alarm的广播，启动MaintenceNoticeService
		Intent pushService = new Intent(context, MaintenceNoticeService.class);
		context.startService(pushService);
		// 同时拉取推送通知（PushService）
		context.startService(new Intent(context, PushService.class));
	}

}
