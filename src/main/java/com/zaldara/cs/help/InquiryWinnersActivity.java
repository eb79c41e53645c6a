/*
 * Hosts the winners-list page. On creation it sets the left button to 返回, calls resetHBInfo and
 * pushes a fresh InquiryWinnersFragment titled 查询获奖名单.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class InquiryWinnersActivity extends NavigationActivity {

	InquiryWinnersFragment inquiryWinnersFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("返回");
		repushFragment();
	}

	/**
	 * 重新打开“查询获奖名单”时，执行的代码
	 */
	public void repushFragment() {
		resetHBInfo();
		inquiryWinnersFragment = new InquiryWinnersFragment();
		pushFragment("查询获奖名单", inquiryWinnersFragment);
	}

	@Override
	public void onClick(View view) {

		// With more than one fragment stacked, the left button steps back through popFragment;
		// otherwise it closes the activity.
		if (fragmentStack.size() > 1) {
			Fragment fragment = fragmentStack.pop();
			fragmentStack.push(fragment);
			popFragment();
		} else {
			finish();
		}
	}
}
