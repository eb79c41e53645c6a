package com.zaldara.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

/** What a user reads on the screen and in the latest dialog. */
public class Screen {

	/** The texts of every shown TextView (buttons included) under the activity's window, joined by "|". */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Waits until the activity shows the text. */
	public static void waitForText(Activity activity, String text) {
		try {
			AppFlow.waitFor("\"" + text + "\" on screen", () -> texts(activity).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + texts(activity));
		}
	}

	/** The message of the latest alert dialog, or null. */
	public static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Waits for a shown alert dialog whose message holds the text, and returns it. */
	public static AlertDialog waitForDialog(String text) {
		AppFlow.waitFor("dialog \"" + text + "\"", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog; the dialog posts the click, so this runs the main looper after it. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		AppFlow.waitFor("click", () -> true);
	}
}
