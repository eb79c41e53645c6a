package com.zaldara.cs.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.more.SettingActivity;
import com.zaldara.cs.recommend.RecommendActivity;
import com.zaldara.cs.recommend.util.SaveDataUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The toolbox's help centre: its guide pages and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);
	private HelpActivity help;

	@Before
	public void openHelp() throws Exception {
		help = ToolboxPaths.toolboxRow("帮助中心", HelpActivity.class);
		AppFlow.idle();
	}

	/** Clicks the menu entry with the given text and returns its row. */
	private TextView click(String entry) {
		ListView menu = ((HelpMenuFragment) help.fragmentStack.peek()).getListView();
		ListAdapter adapter = menu.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ListItemModel && entry.equals(((ListItemModel) adapter.getItem(i)).getDisplayText().trim())) {
				TextView row = (TextView) adapter.getView(i, null, menu);
				menu.performItemClick(row, i, i);
				AppFlow.idle();
				return row;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	private WebView page() {
		return (WebView) ((ViewGroup) help.fragmentStack.peek().getView()).getChildAt(0);
	}

	@Test
	public void guidePagesOpenFromTheMenuOneAfterAnother() throws Exception {
		TextView about = click("关于");
		assertEquals(Color.BLACK, about.getCurrentTextColor());
		WebView page = page();
		assertEquals("file:///android_asset/Resources/userGuide/about.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(" 关于", help.titleTextView.getText().toString());
		help.getAssets().open("Resources/userGuide/about.html").close();

		help.leftButton.performClick();
		AppFlow.idle();
		click("数据上传");
		page = page();
		assertEquals("file:///android_asset/Resources/userGuide/uploadData.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(2, help.fragmentStack.size());
	}

	@Test
	public void settingsRecommendationsAndTheUpdateOpenFromTheMenu() {
		click("设置中心");
		assertEquals(SettingActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		click("新功能推荐");
		assertEquals(RecommendActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		click("更新软件版本");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.waitFor("the installer", () -> shadowOf(help).peekNextStartedActivity() != null);
		Intent install = shadowOf(help).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("POST http://app-server.example/jboss-root/resource/client/CabinService.apk HTTP/1.1", server.received().get(server.received().size() - 1).line);
	}

	/** J24: 新功能推荐 pages through the frames of res/raw/scrollview.xml, once seen. */
	@Test
	public void newFeaturePagesShowEachFrameAndAreMarkedSeen() throws Exception {
		server.stop();
		AppFlow.idle();
		((HelpMenuFragment) help.fragmentStack.peek()).getListView().performItemClick(null, 5, 5);
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class, intent).setup();
		ViewGroup pages = (ViewGroup) controller.get().findViewById(R.id.ScrollLayoutID);
		assertEquals(3, pages.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(pages.getChildAt(i).getBackground());
		}
		controller.stop();
		assertFalse(SaveDataUtil.ifNeedUp(controller.get()));
	}
}
