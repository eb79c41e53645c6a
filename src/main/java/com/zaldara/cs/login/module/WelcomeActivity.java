/*
 * Full-screen splash screen. Two background threads sleep and then post messages to a handler on
 * the main thread. The handler fades the welcome image in after about 100 ms and opens
 * LoginMainActivity after about 2.3 s. The back key is swallowed, so pressing back does not close
 * the splash.
 */
package com.zaldara.cs.login.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.activeandroid.ScreenTool;
import com.zaldara.cs.R;

public class WelcomeActivity extends Activity {

	Vibrator vibrator;
	private ImageView msgView;
	private Handler handler;
	private final int STARTANIMATION = 0;
	private final int STARTACTIVITY = 1;
	private Animation alphaAnimation;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTool.setFullSCreen(this);
		setContentView(R.layout.welcom_main);
		msgView = (ImageView) findViewById(R.id.welcomeView);
		// The handler is created in onCreate, so it is bound to the main thread's looper. Its view
		// and activity calls therefore run on the UI thread even though the messages come from
		// worker threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STARTANIMATION:
					msgView.setVisibility(View.VISIBLE);
					// Fades the image from fully transparent to opaque over one second.
					alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(1000);
					msgView.startAnimation(alphaAnimation);
					break;
				case STARTACTIVITY:
					startActivity(new Intent(WelcomeActivity.this,
							LoginMainActivity.class));
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					// Drops the image's background reference before the activity finishes.
					msgView.setBackgroundDrawable(null);
					WelcomeActivity.this.finish();
					System.gc();
					break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					// An interrupt ends the wait early, and the login screen still opens.
					Thread.sleep(2300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(STARTACTIVITY);
				Thread.currentThread().interrupt();
				System.gc();
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(STARTANIMATION);
				Thread.currentThread().interrupt();
				System.gc();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
