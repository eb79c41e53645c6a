/*
 * Hosts the album-picking screen by pushing a new ImageScanFragment, titled for album selection,
 * onto the navigation stack as soon as the activity is created.
 */
package com.zaldara.cs.imagescan;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

public class ImageScanActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageScanFragment fragment = new ImageScanFragment();
		pushFragment("相册选取", fragment);
	}
	
	
}
