package com.zaldara.cs.framework;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zaldara.cs.R;

/**
 * 带热线电话菜单的Fragment：子类setHasOptionsMenu(true)后，菜单里每一项拨打一条热线
 */
public abstract class TelTypeFragment extends Fragment {

	private static final int[] TELS = { R.string.framework_TelTypeFragment_4006695539,
			R.string.framework_TelTypeFragment_95539, R.string.framework_TelTypeFragment_02086138937 };

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		for (int i = 0; i < TELS.length; i++) {
			menu.add(Menu.NONE, TELS[i], i, TELS[i]);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (int tel : TELS) {
			if (item.getItemId() == tel) {
				// 号码取菜单文字中的数字
				String number = getString(tel).replaceAll("[^0-9]", "");
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
