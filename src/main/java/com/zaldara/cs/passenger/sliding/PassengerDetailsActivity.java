/*
 * Hosts the passenger detail screen inside a NavigationActivity's fragment stack. It starts by
 * pushing a PassengerDetailsInfoFragment for the passenger held in the SinglePassengerInfo cache.
 * The left button pops one level of the fragment and title stacks together, or finishes the
 * activity when only one fragment is left. updateNavigationBar reattaches that same behaviour
 * whenever the detail fragment is back on top.
 */
package com.zaldara.cs.passenger.sliding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.passenger.detail.PassengerDetailsInfoFragment;
import com.zaldara.cs.util.LogUtil;

public class PassengerDetailsActivity extends NavigationActivity {
		
		private DisplayMetrics dm;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The fragment manager back stack, fragmentStack and titleStack are popped
						// together so the three stay in step. setTitle and updateNavigationBar
						// then refresh the bar for the new top fragment.
						if (fragmentStack.size() > 1) {
							getSupportFragmentManager().popBackStack();
							fragmentStack.pop();
							titleStack.pop();
							setTitle();
							updateNavigationBar();
						} else {
							PassengerDetailsActivity.this.finish();
						}
				}
			});
			SinglePassengerInfo passengerInfo = SinglePassengerInfo.newInstance();
			PassengerDetailsInfoFragment passengerDetailsInfoFragment = new PassengerDetailsInfoFragment();
			// Must be set before the push so the fragment has the cached passenger when its view
			// is created.
			passengerDetailsInfoFragment.setPassenger(passengerInfo.passenger);
			passengerDetailsInfoFragment.setNavigationActivity(this);
			pushFragment("旅客详情",passengerDetailsInfoFragment);
		}
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			return super.onKeyUp(keyCode, event);
					
		}
		@Override
		protected void updateNavigationBar() {
			// peek assumes at least one fragment is on the stack.
			Fragment f1 = fragmentStack.peek();
			LogUtil.d("upgradep", "更新碎片："+f1.getClass().getName());
			
			if (f1 instanceof PassengerDetailsInfoFragment)
			  {
				leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (fragmentStack.size() > 1) {
								getSupportFragmentManager().popBackStack();
								fragmentStack.pop();
								titleStack.pop();
								setTitle();
								updateNavigationBar();
							} else {
								PassengerDetailsActivity.this.finish();
							}
					}
				});
			  }
			
			if(!fragmentStack.isEmpty()){
				Fragment fragment = fragmentStack.peek();
			}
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
