package com.activeandroid;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings, called before setContentView.
 */
public class ScreenTool {

	public static void setNotitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void setFullSCreen(Activity activity) {
		setNotitle(activity);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
