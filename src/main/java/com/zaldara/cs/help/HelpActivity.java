/*
 * Help centre screen whose root fragment is HelpMenuFragment. This activity is the menu's
 * navigation listener, so menu choices push detail fragments. Clicks and the back key pop one
 * level and reset the left button label. A back press on the root finishes the activity.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class HelpActivity extends NavigationActivity implements HelpNavigationListener {

	HelpDetailFragment detailFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		leftButton.setText("返回");
		removeNavBarFlightInfo();
		HelpMenuFragment helpMenuFragment = new HelpMenuFragment(this);
		helpMenuFragment.setNavigation(this);
		pushFragment("帮助中心", helpMenuFragment);
		

	}
	
	@Override
	public void onNavigation(String navName, View view) {
		detailFragment = new HelpDetailFragment(view);
		pushFragment(navName, detailFragment);
	}


	@Override
	public void onClick(View v) {
		popFragment();
		leftButton.setText("返回");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// With more than one fragment on the stack, back pops one. With only the root left,
			// back finishes the activity. Returning true consumes the key, so the superclass's
			// handling is skipped.
			if(fragmentStack.size() > 1)
			{
				popFragment();
				leftButton.setText("返回");
			}
			else
			{
				Fragment f = fragmentStack.get(0);
				f.getActivity().finish();
			}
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
