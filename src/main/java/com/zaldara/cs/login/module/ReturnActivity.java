/*
 * Behaves as NavigationActivity; its onCreate only calls the inherited one.
 */
package com.zaldara.cs.login.module;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

public class ReturnActivity extends NavigationActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
