// Stand-in for the XG push SDK (Tencent 信鸽): the receiver base class the app's PushMessageReceiver
// extends. XG's server can't be had: whoever runs the app plays its part by sending the broadcast ACTION,
// which this turns into the callback it names, as the SDK hands the app a notification.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	/** A pushed notification's event: EXTRA_EVENT says which, EXTRA_CONTENT holds its text. */
	public static final String ACTION = "com.tencent.android.tpush.action.NOTIFICATION";
	/** "showed", "clicked" or "cleared". */
	public static final String EXTRA_EVENT = "event";
	public static final String EXTRA_CONTENT = "content";

	@Override
	public void onReceive(Context context, Intent intent) {
		String event = intent.getStringExtra(EXTRA_EVENT);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		if ("showed".equals(event)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(content));
		} else if ("clicked".equals(event)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(0, content));
		} else if ("cleared".equals(event)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(2, content));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage textMessage);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult);
}
