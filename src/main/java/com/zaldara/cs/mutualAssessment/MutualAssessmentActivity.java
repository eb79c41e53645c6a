/*
 * Adds nothing of its own to the inherited NavigationActivity setup run in onCreate.
 */
package com.zaldara.cs.mutualAssessment;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 
 * 互评
 *
 */
public class MutualAssessmentActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
}
