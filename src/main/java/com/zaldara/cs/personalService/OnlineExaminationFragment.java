/*
 * Inflates the evaluate_fragment layout and relabels the host's left button. The host reference is
 * set only through setNavigationActivity, which must run before the view is created, or
 * onCreateView throws a NullPointerException.
 */
package com.zaldara.cs.personalService;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

public class OnlineExaminationFragment extends Fragment {
	
	private String tempString;
	
	private NavigationActivity navigationActivity;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root view.
		View view=inflater.inflate(R.layout.evaluate_fragment, null, false); 
		navigationActivity.leftButton.setText("返回");
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	//获取NavigationActivity的对象
		public void setNavigationActivity(NavigationActivity navigationActivity){
			this.navigationActivity = navigationActivity;
		}
}
