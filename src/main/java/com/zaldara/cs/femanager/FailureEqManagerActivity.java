/*
 * Hosts the fault equipment screens. onCreate creates the temp picture directory, calls
 * switchDatabase, reads the stored workNo and creates the NewFaultInfo, RetainFaultInfo and Task
 * records that fragments reach through package-private fields. Navigation works as a fragment
 * stack: onClick pops one level, or finishes the activity at the root.
 */
package com.zaldara.cs.femanager;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.domain.RetainFaultInfo;
import com.zaldara.cs.domain.Task;

import java.io.File;

public class FailureEqManagerActivity extends NavigationActivity {

	static final String TEMP_PICTURE = "/sdcard/csaircabin/femanager/upload/temp/TEMP_PICTURE.jpg";
	String workNo = null;
	NewFaultInfo newFailureInfo = null;
	RetainFaultInfo retainFaultInfo = null;
	Task task = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File("/sdcard/csaircabin/femanager/upload/temp/");
		if (!file.exists()  || !file.isDirectory())
			file.mkdirs();
		// This runs before the records are created and before the first fragment is pushed.
		String dataBaseName = "DB_Gallery_User";
		Application mApplication = (Application) getApplicationContext();
		mApplication.switchDatabase(dataBaseName);
		// The default is an empty string when nothing was saved, so workNo is never null.
		workNo = getSharedPreferences("loginMessage", MODE_PRIVATE).getString("remmberName", "");
		newFailureInfo = new NewFaultInfo(this);
		retainFaultInfo = new RetainFaultInfo(this);
		task = new Task(this);
		
		FeFltChoseFragment fltChoseFragment = new FeFltChoseFragment (this);
		pushFragment("故障设备管理", fltChoseFragment);
	}

	@Override
	public void onClick(View v) {
		if (fragmentStack.size() > 1)
			popFragment();
		else
			FailureEqManagerActivity.this.finish();
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Any touch-down that reaches the activity hides the soft keyboard of the focused view.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        if (getCurrentFocus() != null) {
	            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    return super.onTouchEvent(event);
	}
	
	public boolean isDA() {
		// True only when actRank is non-empty and its last character is Y in either case. For
		// example, "A1y" gives true and "Y1" gives false.
		return task != null &&  task.actRank != null && ! "".equals(task.actRank) && "Y".equals(task.actRank.substring(task.actRank.length() - 1).toUpperCase());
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
