/*
 * Shows the fault record from FailureEqManagerActivity.retainFaultInfo. The recordDate, worker and
 * description are always filled in; the reason and name rows appear only when retainReason and
 * worker are both non-empty, and a notice view appears otherwise. The activity must fill
 * retainFaultInfo before this view is created, because the values are read only once, in
 * onCreateView.
 */
package com.zaldara.cs.femanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.cs.R;

public class FailureDetailFragment extends Fragment {
	
	private View mainView = null; 
	private FailureEqManagerActivity navigationActivity = null;
	
	/**
	 * Used when Android recreates the fragment; onCreateView then takes the host activity instead.
	 */
	public FailureDetailFragment () {
	}
	
	public FailureDetailFragment (FailureEqManagerActivity naActivity) {     
       this.navigationActivity = naActivity; 
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is the fallback for the no-argument constructor. The host must be a
		// FailureEqManagerActivity, or the cast throws.
		if (navigationActivity == null) {
			navigationActivity = (FailureEqManagerActivity) getActivity();
		}
		mainView = inflater.inflate(R.layout.fe_failure_detail, container,false);

		TextView date = (TextView) mainView.findViewById(R.id.fe_failure_detail_date);
		date.setText(navigationActivity.retainFaultInfo.recordDate);
		
		TextView name = (TextView) mainView.findViewById(R.id.fe_failure_detail_name);
		name.setText(navigationActivity.retainFaultInfo.worker);
		
		TextView descrip = (TextView) mainView.findViewById(R.id.fe_failure_detail_descrip);
		descrip.setText(navigationActivity.retainFaultInfo.description);
		
		View showReason = mainView.findViewById(R.id.fe_failure_detail_show_reason);
		View showName = mainView.findViewById(R.id.fe_failure_detail_show_name);
		TextView reason = (TextView) mainView.findViewById(R.id.fe_failure_detail_reason);
		TextView notice = (TextView) mainView.findViewById(R.id.fe_failure_detail_notice);
		// Both values must be non-null and non-empty. For example, a worker with an empty reason
		// still hides both rows and shows the notice.
		if (navigationActivity.retainFaultInfo.retainReason != null && !"".equals(navigationActivity.retainFaultInfo.retainReason)
				&& navigationActivity.retainFaultInfo.worker != null && !"".equals(navigationActivity.retainFaultInfo.worker))
		{
			showReason.setVisibility(View.VISIBLE);
			showName.setVisibility(View.VISIBLE);
			reason.setText(navigationActivity.retainFaultInfo.retainReason);
			notice.setVisibility(View.GONE);
		}
		else
		{
			showReason.setVisibility(View.GONE);
			showName.setVisibility(View.GONE);
			notice.setVisibility(View.VISIBLE);
		}
		return mainView;
	}
}
