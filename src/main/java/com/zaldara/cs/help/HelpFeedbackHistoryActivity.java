/*
 * Hosts HelpFeedbackHistoryFragment under a "返回" back button that pops pushed fragments and closes
 * the activity when only the history page is left.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class HelpFeedbackHistoryActivity extends NavigationActivity{

	HelpFeedbackHistoryFragment helpFeedbackHistoryFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("返回");
		repushFragment();
	}
	
	public void repushFragment() {
		resetHBInfo();
		helpFeedbackHistoryFragment = new HelpFeedbackHistoryFragment();
		pushFragment("意见反馈历史", helpFeedbackHistoryFragment);
	}
	
	@Override
	public void onClick(View v) {
		// Popping and pushing back leaves the stack unchanged; popFragment then removes the top
		// fragment.
		if (fragmentStack.size() > 1) {
			Fragment fragment = fragmentStack.pop();
			fragmentStack.push(fragment);
			popFragment();
		} else {
			finish();
		}
		
	}
	
}
