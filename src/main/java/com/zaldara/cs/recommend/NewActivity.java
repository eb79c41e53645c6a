/*
 * Empty activity that only runs the base Activity setup and sets no content view.
 */
package com.zaldara.cs.recommend;

import android.app.Activity;
import android.os.Bundle;

public class NewActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
