/*
 * Hosts the food-and-wine screen. On create it hides the navigation bar's flight info, makes a
 * FoodAndWineFragment with checkVersion set and pushes it under a title. Fragments register
 * through setSelectedFragment, and back-key releases are routed through the registered fragment.
 */
package com.zaldara.cs.foodAndWine;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.util.LogUtil;

public class FoodAndWineActivity extends NavigationActivity implements BackHandledInterface{
	private FoodAndWineFragment foodAndWine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.removeNavBarFlightInfo();
		foodAndWine = new FoodAndWineFragment();
		foodAndWine.SettingActivity(this);
		foodAndWine.checkVersion =true;
		pushFragment("航食指引",foodAndWine);
		LogUtil.i("FoodAndWineActivity", "onCreate(Bundle savedInstanceState)");
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	private BackHandledFragment mBackHandedFragment;
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        // If the fragment returns true the default key-up handling runs. If it returns false,
	        // or no fragment is registered, false is returned and the default handling is skipped.
	        boolean handled = mBackHandedFragment != null && mBackHandedFragment.onBackPressed();
	        return handled ? super.onKeyUp(keyCode, event) : false;
	    }
	    else
	    {
	        return super.onKeyUp(keyCode, event);
	    }
	}

}
