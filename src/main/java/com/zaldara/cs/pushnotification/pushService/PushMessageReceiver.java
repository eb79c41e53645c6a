/*
 * Handles the callbacks of the Tencent XGPush SDK. The register, unregister, tag and text-message
 * callbacks only write a log line. When a notification is shown, or clicked with action type 0,
 * its content string is displayed in a dialog through show. A click with action type 2 is only
 * logged, and a null context or result is ignored. show builds the dialog from the receiver's
 * context, not from an activity, which is why it sets a system-alert window type before showing
 * it.
 */
package com.zaldara.cs.pushnotification.pushService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.zaldara.cs.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PushMessageReceiver extends XGPushBaseReceiver
{
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName)
	{
		LogUtil.i("PushMessageReceiver", "onDeleteTagResult");
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult notifiClickedRlt)
	{
		// Nothing is displayed without a context to build the dialog or a result to read content
		// from.
		if (context == null || notifiClickedRlt == null)
		{
			return;
		}
		// 在此获得推送下发的自定义内容
		// 0：通知被点击，2：通知被清除
		if (notifiClickedRlt.getActionType() == 0L)
		{
			LogUtil.i("PushMessageReceiver", "onNotifactionClickedResult" + "通知栏消息被点击啦");
			// A clicked notification shows its content in a dialog, just as a newly shown one does
			// in onNotifactionShowedResult.
			show(context, notifiClickedRlt.getContent().toString());
		}
		else if (notifiClickedRlt.getActionType() == 2L)
		{
			LogUtil.i("PushMessageReceiver", "onNotifactionClickedResult" + "通知被清除啦。。。。");
		}

	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt)
	{
		LogUtil.i("PushMessageReceiver", "onNotifactionShowedResult");

		if (context == null || notifiShowedRlt == null)
		{
			return;
		}
		// 在此获得推送下发的自定义内容
		show(context, notifiShowedRlt.getContent().toString());

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult)
	{
		LogUtil.i("PushMessageReceiver", "onRegisterResult");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName)
	{
		LogUtil.i("PushMessageReceiver", "onSetTagResult");
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage textMessage)
	{
		LogUtil.i("PushMessageReceiver", "onTextMessage");
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode)
	{
		LogUtil.i("PushMessageReceiver", "onUnregisterResult");
	}

	/**
	 * Shows text in a modal dialog that has one OK button, which only dismisses it.
	 */
	private void show(Context context, String text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(text);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// A receiver context has no activity window to attach a dialog to, so the system-alert
		// window type is set before show is called.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

}
