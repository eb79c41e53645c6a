/*
 * Shows one notice category chosen by the integer "ID" intent extra: onCreate reads it and
 * repushFragment pushes a ServiceNotificationFragment tagged with that id onto the fragment stack
 * inherited from NavigationActivity. The serviceNotificationFragment field and the fragment
 * class's static webView let the back key step through web history before leaving. onNavigation
 * opens a stored file, named by its title, in a viewer activity.
 */
package com.zaldara.cs.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.PDF.core.Activities;
import com.zaldara.cs.passenger.adapter.LeftNavigationListener;

import java.io.File;

/**
 * 接收通知  "0x09,客舱动态 ;0x0C,服务通告 ;0x0E,航卫通告;0x14,安全通告 ; 0x16,运行通告;0x17=其他通告;0x27,厂务通告"
 */
public class NotificationBarActivity extends NavigationActivity implements
		LeftNavigationListener {
	/**
	 * Set only by repushFragment for a known id; it stays null otherwise, and onKeyUp then
	 * finishes at once.
	 */
	private ServiceNotificationFragment serviceNotificationFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, which matches no case, so no fragment is pushed.
		int id = this.getIntent().getIntExtra("ID", 0);
		leftButton.setText("返回");
		// 隐藏导航栏
		this.removeNavBarFlightInfo();
		repushFragment(id);
	}

	public void repushFragment(int id) {
		String title = "";
		// Each case maps an id from the class comment to its title, e.g. an extra of 0x0C (12)
		// pushes 服务通告 with setId(12); any other value leaves the screen empty.
		switch (id) {
		case 9:
			title = "客舱动态";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(9);
			pushFragment(title, serviceNotificationFragment);
			break;
		case 12:
			title = "服务通告";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(12);
			pushFragment(title, serviceNotificationFragment);

			break;
		case 14:
			title = "航卫通告";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(14);
			pushFragment(title, serviceNotificationFragment);

			break;
		case 20:
			title = "安全通告";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(20);
			pushFragment(title, serviceNotificationFragment);
			break;
		case 22:
			title = "运行通告";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(22);
			pushFragment(title, serviceNotificationFragment);
			break;
		case 23:
			title = "其他通告";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(23);
			pushFragment(title, serviceNotificationFragment);
			break;
		case 39:
			title = "厂务公告";
			serviceNotificationFragment = new ServiceNotificationFragment();
			serviceNotificationFragment.setId(39);
			pushFragment(title, serviceNotificationFragment);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Popping and re-pushing leaves the stack as it was, so popFragment does the removal; with
		// one fragment left the activity closes instead.
		if (fragmentStack.size() > 1) {
			Fragment fragment = fragmentStack.pop();
			fragmentStack.push(fragment);
			popFragment();
		} else {
			finish();
		}
	}

	@Override
	public void onNavigation(String title, String criteria) {

		// The title doubles as the file name under the fixed directory, so it must match the
		// stored file exactly.
		String locFilePath = "/sdcard/CabinService/BNotPDF/" + title;

		File file = new File(locFilePath);
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Class<? extends Activity> actiavity = Activities.getByUri(uri);
			// With no matching activity class the intent stays a plain ACTION_VIEW on the file URI
			// for the system to resolve.
			if (actiavity != null) {
				Bundle extras = new Bundle();
				extras.putString("TITLE", title);
				intent.putExtras(extras);
				intent.setClass(this, actiavity);
			}
			startActivity(intent);
		}
	}

	// 响应回退按钮，返回上一级
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (serviceNotificationFragment != null) {
				// Back first walks the web view's history; only when nothing is left does it clear
				// both references and finish.
				if (ServiceNotificationFragment.webView.canGoBack()) {
					ServiceNotificationFragment.webView.goBack();
				} else {
					ServiceNotificationFragment.webView = null;
					serviceNotificationFragment = null;
					finish();
				}
			} else
				finish();
			// Back returns false after handling it, while every other key returns true.
			return false;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
