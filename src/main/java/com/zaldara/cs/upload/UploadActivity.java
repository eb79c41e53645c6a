/*
 * Clears the flight info with resetHBInfo, then loads the stored FlightInfo records. If any exist,
 * it pushes an UploadFragment titled "数据上传" for the first record; if the query returns null or
 * nothing, no fragment is pushed.
 */
package com.zaldara.cs.upload;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.FlightInfo;

import java.util.ArrayList;

public class UploadActivity extends NavigationActivity {
 
	private ArrayList<FlightInfo> flightInfos = new ArrayList<FlightInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		/*
		 * 重置航班信息
		 */
		resetHBInfo();
		//航班选择后就无操作，直接显示
		flightInfos = FlightInfo.query(this, FlightInfo.class);
		if(flightInfos != null && flightInfos.size() > 0) {
			FlightInfo flightInfo = flightInfos.get(0);
			UploadFragment uploadFragment = new UploadFragment();
			uploadFragment.setFlightInfo(flightInfo);
			pushFragment("数据上传", uploadFragment);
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
