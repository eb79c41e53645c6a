package com.zaldara.cs.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);
	private FlightFeedbackActivity feedback;

	@Before
	public void openFeedback() throws Exception {
		// a fresh start of the app: the list opens the add page while it is empty
		HelpFeedbackFragment.alowToedit = true;
		feedback = ToolboxPaths.toolboxRow("意见反馈", FlightFeedbackActivity.class);
		AppFlow.idle();
	}

	@After
	public void clean() {
		FileUtils.deleteFile(new File("/sdcard/csaircabin/feedback"));
	}

	/** Fills the add page on top and presses 提交. */
	private void write(String title, String advice, int category) {
		assertTrue(feedback.fragmentStack.peek() instanceof HelpFeedbackAddFragment);
		((EditText) feedback.findViewById(R.id.editText_sugtitle)).setText(title);
		((EditText) feedback.findViewById(R.id.editText_sugcontent)).setText(advice);
		((Spinner) feedback.findViewById(R.id.spin_kindofcomment)).setSelection(category);
		feedback.findViewById(R.id.sugsubmitBtn).performClick();
		AppFlow.idle();
	}

	private ListView list() {
		return (ListView) feedback.findViewById(R.id.help_feedback_manage_listView);
	}

	private ArrayList<Object> stored() {
		return FeedBack.query(feedback, FeedBack.class, null, "isFeedBack='true'");
	}

	private void tickFirst() {
		list().getAdapter().getView(0, null, list()).findViewById(R.id.help_feedback_item_checkBox).performClick();
	}

	@Test
	public void feedbackWithAPhotoIsSavedListedAndUploaded() throws Exception {
		feedback.findViewById(R.id.feedback_addphoto_iv).performClick();
		AppFlow.takePhoto(feedback, "/sdcard/csaircabin/feedback/upload/temp/TempPicture.jpg");
		assertEquals(1, ((GridView) feedback.findViewById(R.id.feedback_gridview_updoad_image_layout)).getAdapter().getCount());
		write("座椅", "31A座椅无法调节", 1);

		assertTrue(feedback.fragmentStack.peek() instanceof HelpFeedbackFragment);
		assertEquals(1, list().getAdapter().getCount());
		FeedBack saved = (FeedBack) list().getAdapter().getItem(0);
		assertEquals(AppFlow.USER, saved.opId);
		assertEquals("1", saved.suggestType);
		tickFirst();
		feedback.findViewById(R.id.help_feedback_upload_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		StubServer.Request pictures = server.received().get(server.received().size() - 2);
		assertEquals("POST http://server.example/PASSPDAAdviceFile HTTP/1.1", pictures.line);
		assertEquals(saved.picName, pictures.files.keySet().iterator().next());
		StubServer.Request advice = server.received().get(server.received().size() - 1);
		assertTrue(advice.line, advice.line.startsWith("POST http://server.example/advice/UploadAdvice.action"));
		assertTrue(advice.fields.get("jsonStr"), advice.fields.get("jsonStr").contains(saved.fileUuid));
		assertTrue(stored().isEmpty());
		assertFalse(new File("/sdcard/csaircabin/feedback/upload/temp/" + saved.opDate).exists());
		assertTrue(feedback.fragmentStack.peek() instanceof HelpFeedbackAddFragment);
	}

	@Test
	public void aSavedFeedbackIsEditedInPlaceAndDeleted() {
		write("座椅", "31A座椅无法调节", 1);
		list().getAdapter().getView(0, null, list()).performClick();
		AppFlow.idle();
		assertEquals("座椅", ((EditText) feedback.findViewById(R.id.editText_sugtitle)).getText().toString());
		write("座椅靠背", "31A座椅无法调节", 2);

		ArrayList<Object> rows = stored();
		assertEquals(1, rows.size());
		assertEquals("座椅靠背", ((FeedBack) rows.get(0)).title);
		assertEquals(1, list().getAdapter().getCount());
		tickFirst();
		feedback.findViewById(R.id.help_feedback_delete_button).performClick();
		AppFlow.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());
		assertTrue(feedback.fragmentStack.peek() instanceof HelpFeedbackAddFragment);
	}

	@Test
	public void theFormRefusesAMissingFieldAndFiltersSpecialCharacters() {
		write("", "31A座椅无法调节", 1);
		assertEquals("请输入建议简述", ShadowToast.getTextOfLatestToast());
		write("座椅", "31A座椅无法调节", 0);
		assertEquals("请选您的意见分类", ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());

		write("座椅#", "31A座椅无法调节", 1);
		assertTrue(ShadowToast.showedToast("不能输入特殊字符，已过滤"));
		assertEquals("座椅", ((FeedBack) stored().get(0)).title);
	}

	private static WebView page(NavigationActivity activity) {
		return (WebView) ((ViewGroup) activity.fragmentStack.peek().getView()).getChildAt(0);
	}

	@Test
	public void historyAndWinnersPagesOpenWithARefreshButton() {
		AppFlow.waitFor("the winners link flag", () -> feedback.getSharedPreferences("deviceRegister", 0).getBoolean("isShowInquiryWinners", false));
		// opened again once the menu has learnt that the winners link is on
		HelpFeedbackFragment.alowToedit = true;
		feedback = AppFlow.start(FlightFeedbackActivity.class, null);
		AppFlow.idle();
		TextView winners = (TextView) feedback.findViewById(R.id.inquiry_winners_add);
		assertEquals(View.VISIBLE, winners.getVisibility());

		feedback.findViewById(R.id.feedbackhistory).performClick();
		HelpFeedbackHistoryActivity history = AppFlow.next(feedback, HelpFeedbackHistoryActivity.class);
		AppFlow.idle();
		String url = shadowOf(page(history)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://feedback.example/feedbackHistory/FeedbackHistory_fast.action?empId=" + AppFlow.USER + "&browser=android"));
		assertEquals("刷新", history.rightButton.getText().toString());

		winners.performClick();
		InquiryWinnersActivity inquiry = AppFlow.next(feedback, InquiryWinnersActivity.class);
		AppFlow.idle();
		assertEquals("http://app-server.example/advice/FeedbackWinners.action", shadowOf(page(inquiry)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, inquiry.rightButton.getVisibility());
		assertEquals("刷新", inquiry.rightButton.getText().toString());
	}
}
