/*
 * Sends a progress value to a Handler every 500 ms, starting at once and rising by 3 until it
 * reaches 90, when the timer cancels itself, so 29 messages carry values 3 through 87.
 */
package com.zaldara.cs.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimeUpdateDialog {
	Timer timer = new Timer();
	private int pro = 0;

	public void updateDialog(final Handler handler) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				pro = pro + 3;
				if (pro < 90) {
					Message msg = new Message();
					msg.getData().putInt("pro", pro);
					msg.what = 10;
					handler.sendMessage(msg);
				} else {
					timer.cancel();
				}

			}
		}, 0, 500);
	}

	public void closeUpdate() {
		timer.cancel();
	}
}
