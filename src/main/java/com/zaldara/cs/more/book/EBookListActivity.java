/*
 * Hosts the e-book screens in a fragment stack, starting with the e-book fragment, and sends both
 * every click this activity receives and the hardware back key through one back routine. That
 * routine pops the top fragment while more than one is stacked, refuses to leave the store
 * fragment while its download map has entries, and finishes the activity once only the root
 * fragment remains.
 */
package com.zaldara.cs.more.book;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class EBookListActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("返回");
		rightButton.setText("书库");
		removeNavBarFlightInfo();

		EBookFragment eBookFragment = new EBookFragment();
		pushFragment("电子书", eBookFragment);

		alowbacks = true;
	}

	@Override
	public void onClick(View v) {
		checkPopBack();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkPopBack();
		}
		// Returning true for every key-up, not only back, marks the event as handled here.
		return true;
	}

	private void checkPopBack() {
		if (fragmentStack.size() > 1) {
			// Popping and then pushing the same fragment reads the top of the stack without
			// changing it.
			Fragment curfragment = fragmentStack.pop();
			fragmentStack.push(curfragment);
			// 处理书库的取消下载的逻辑
			if (curfragment instanceof EBookStoreFragment) {
				EBookStoreFragment fragment = (EBookStoreFragment) curfragment;
				// A null map and an empty map both count as no download running, so the pop goes
				// ahead.
				if (null != fragment.downLoadTaskMap && fragment.downLoadTaskMap.size() > 0) {
					new AlertDialog.Builder(this).setMessage("正在下载文件，请稍等...").setPositiveButton("确定", null).show();
				} else {
					popFragment();
				}
			} else {
				popFragment();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onClick here never reads alowbacks: clear it so the next screen's left button is not sent to the menu
		alowbacks = false;
	}
}
