package com.zaldara.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.zaldara.cs.login.module.LoginModuleActivity;
import com.zaldara.cs.more.BaibaoxiangActivity;
import com.zaldara.cs.more.ListItemModel;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Test support: the ways a user reaches a screen from the module menu (its tiles, the toolbox rows),
 * playing the system's part of starting each activity, and waiting for the app's background work.
 */
public final class ToolboxPaths {

	private ToolboxPaths() {
	}

	/**
	 * Clicks a tile of the module menu and builds the activity it starts ("MX" starts it without the slide).
	 * The device gets the ANDROID_ID every real one has and Robolectric leaves unset.
	 */
	public static <T extends Activity> T tile(int id, Class<T> cls) {
		ShadowBuild.setModel("MX");
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		LoginModuleActivity menu = Robolectric.buildActivity(LoginModuleActivity.class).setup().get();
		menu.findViewById(id).performClick();
		return started(menu, cls);
	}

	/** Opens the toolbox from the menu and taps the row with this text. */
	public static <T extends Activity> T toolboxRow(String text, Class<T> cls) {
		BaibaoxiangActivity box = tile(R.id.xiang_id, BaibaoxiangActivity.class);
		tapRow(box, text);
		return started(box, cls);
	}

	/** Taps the toolbox row with this text. */
	public static void tapRow(BaibaoxiangActivity box, String text) {
		ListView list = ((ListFragment) box.fragmentStack.get(0)).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof ListItemModel && text.equals(((ListItemModel) row).getDisplayText())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** Builds the activity of this class that the given one started, as the system would. */
	public static <T extends Activity> T started(Activity from, Class<T> cls) {
		return start(from, cls).get();
	}

	/** Like started, with the controller that plays the rest of its life. */
	public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (cls.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildActivity(cls, intent).setup();
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** Idles the main looper, with short real sleeps for background threads, until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
