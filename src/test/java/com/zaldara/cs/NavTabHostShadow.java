package com.zaldara.cs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost adds each tab's indicator to itself, while NavTabActivity styles the
 * indicators it finds in getTabWidget(): this moves each new indicator there, as a device's TabHost
 * has it. Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class NavTabHostShadow extends ShadowTabHost {

	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		View indicator = Shadow.<ShadowTabSpec>extract(spec).getIndicatorAsView();
		((ViewGroup) indicator.getParent()).removeView(indicator);
		getTabWidget().addView(indicator);
	}
}
