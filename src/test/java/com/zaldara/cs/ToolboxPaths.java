package com.zaldara.cs;

import android.app.Activity;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.zaldara.cs.cabinlog.CabinLogActivity;
import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.more.BaibaoxiangActivity;
import com.zaldara.cs.more.ListItemModel;
import com.zaldara.cs.util.AvatarManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Test support beside AppFlow: from the login to a tile of the module menu, and to a row of the toolbox or the hub.
 * Needs the stand-in running (AppFlow.Server).
 */
public final class ToolboxPaths {

	private ToolboxPaths() {
	}

	/**
	 * Logs in, clicks a tile of the module menu and returns the activity it starts ("MX4" starts it without
	 * the slide). The device gets the ANDROID_ID every real one has and Robolectric leaves unset.
	 */
	public static <T extends Activity> T tile(int id, Class<T> cls) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		return tile(AppFlow.logIn(), id, cls);
	}

	/** Clicks a tile of this module menu and returns the activity it starts. */
	public static <T extends Activity> T tile(LoginModuleActivity menu, int id, Class<T> cls) {
		ShadowBuild.setModel("MX4");
		menu.findViewById(id).performClick();
		return AppFlow.next(menu, cls);
	}

	/** Logs in, opens the toolbox from the menu and taps the row with this text. */
	public static <T extends Activity> T toolboxRow(String text, Class<T> cls) {
		BaibaoxiangActivity box = tile(R.id.xiang_id, BaibaoxiangActivity.class);
		tapRow(((ListFragment) box.fragmentStack.get(0)).getListView(), text);
		return AppFlow.next(box, cls);
	}

	/** Logs in, opens the cabin-log hub (机上评估) from the menu and taps the row with this text. */
	public static CabinLogActivity hubRow(String text) {
		CabinLogActivity hub = tile(AppFlow.logIn(), R.id.bc_jishangpinggu_id, CabinLogActivity.class);
		AppFlow.waitFor("hub", () -> true);
		tapRow((ListView) hub.findViewById(android.R.id.list), text);
		return hub;
	}

	/** A new process has no AvatarManager yet, while Robolectric keeps the one (and its database) of earlier tests. */
	public static void forgetAvatarManager() throws Exception {
		Field manager = AvatarManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	/** Taps the row of a menu list (the toolbox's, the hub's, 个人业务's) that shows this text. */
	public static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof ListItemModel && text.equals(((ListItemModel) row).getDisplayText().trim())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
