/*
 * Shows the common-questions page by pushing a QuestionFragment titled 常见问题, with this activity
 * set as its navigation host. Both the left button and the back key finish the activity outright
 * instead of popping fragments. onNavigation does nothing here.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class QuestionActivity extends NavigationActivity implements HelpNavigationListener {

	HelpDetailFragment detailFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QuestionFragment questionFragment = new QuestionFragment();
		questionFragment.setNavigation(this);
		pushFragment("常见问题", questionFragment);
	}

	@Override
	public void onNavigation(String title, View rightView) {

	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back is handled on key release and closes the whole activity, skipping any fragment
		// stack handling in the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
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
