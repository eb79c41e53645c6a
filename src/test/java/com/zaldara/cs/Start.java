package com.zaldara.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.cs.login.module.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

/**
 * The start (README): runs the app from its launcher activity on a tablet with a memory card, the
 * backend stand-in serving stubs/server/data, and plays the system's part in starting each activity
 * the app starts. When no new activity has started for five seconds, it prints the activity shown
 * and its visible texts (and those of a dialog over it) and saves a screenshot to target/start.png.
 * It does nothing a user would do. Not a test: the test run leaves it out by its name; run it with
 * -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land")
public class Start {

	@Test
	public void run() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer server = new StubServer(AppFlow.DATA).start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity shown = AppFlow.start(WelcomeActivity.class, launcher);
			long quiet = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < quiet) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
				if (shadowOf(shown).peekNextStartedActivity() != null) {
					shown = AppFlow.follow(shown);
					quiet = System.currentTimeMillis() + 5000;
				}
			}
			StringBuilder report = new StringBuilder("Shown: ").append(shown.getClass().getName()).append('\n');
			texts(shown.getWindow().getDecorView(), report);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				report.append("Dialog over it:\n");
				texts(dialog.getWindow().getDecorView(), report);
			}
			View screen = shown.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(report.append("Screenshot: ").append(png.getAbsolutePath()));
		} finally {
			server.stop();
		}
	}

	private static void texts(View view, StringBuilder report) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				report.append("  ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), report);
			}
		}
	}
}
