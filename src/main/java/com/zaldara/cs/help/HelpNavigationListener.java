/*
 * Callback that receives a page title and the view to display.
 */
package com.zaldara.cs.help;

import android.view.View;

public interface HelpNavigationListener {

	void onNavigation(String title, View rightView);

}
