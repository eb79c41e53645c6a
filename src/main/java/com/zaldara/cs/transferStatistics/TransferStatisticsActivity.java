package com.zaldara.cs.transferStatistics;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 中转统计: hosts TransferStatisticsFragment, which pushes PassengerTransferSettingFromFOFragment to
 * adjust times.
 */
public class TransferStatisticsActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("返回");
		pushFragment("中转统计", new TransferStatisticsFragment());
	}
}
