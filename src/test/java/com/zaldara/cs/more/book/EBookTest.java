package com.zaldara.cs.more.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.util.AvatarManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E-books from the toolbox: the store, a download, the shelf, opening, searching and deleting. */
@RunWith(RobolectricTestRunner.class)
public class EBookTest {
	static final File PDFS = new File("/sdcard/CabinService/eBookPDF");
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@Before
	public void newProcess() throws Exception {
		ToolboxPaths.forgetAvatarManager();
	}

	@After
	public void clean() {
		PDFStoreDownloadService.getInSingleton().getDownLoadTaskMap().clear();
		com.zaldara.cs.util.FileUtils.deleteFile(PDFS);
	}

	private static String title(ListView list, int position) {
		return ((EBook) list.getItemAtPosition(position)).getTitle();
	}

	private static int positionOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof EBook && title.equals(((EBook) row).getTitle())) {
				return i;
			}
		}
		throw new AssertionError(title + " is not listed");
	}

	@Test
	public void aBookFromTheStoreIsDownloadedShelvedAndOpened() {
		EBookListActivity activity = ToolboxPaths.toolboxRow("电子书", EBookListActivity.class);
		activity.rightButton.performClick();
		AppFlow.waitFor("the result", () -> ((ListView) activity.findViewById(R.id.ebook_list)).getCount() == 2);
		ListView store = (ListView) activity.findViewById(R.id.ebook_list);
		assertEquals("服务规范.pdf", title(store, 0));
		store.getAdapter().getView(0, null, store).findViewById(R.id.ebook_button).performClick();
		AppFlow.waitFor("the result", () -> PDFStoreDownloadService.getInSingleton().getDownLoadTaskMap().isEmpty());
		assertTrue(new File(PDFS, "服务规范.pdf").length() > 1024);
		assertEquals(3, ((EBook) store.getItemAtPosition(0)).getState());

		activity.leftButton.performClick();
		AppFlow.idle();
		ListView shelf = (ListView) activity.findViewById(R.id.ebook_list);
		assertEquals(4, shelf.getCount());
		assertEquals("服务规范.pdf", title(shelf, 3));
		TextView name = (TextView) shelf.getChildAt(3 - shelf.getFirstVisiblePosition()).findViewById(R.id.ebook_name);
		assertEquals("服务规范.pdf", name.getText().toString());
		assertTrue("the title has no width", name.getWidth() > 0);
		shelf.performItemClick(null, 3, 3);
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(new File(PDFS, "服务规范.pdf")), open.getData());
	}

	@Test
	public void theShelfImportsTheOldListOnceFindsByTitleAndDeletesTheChosen() throws Exception {
		PDFS.mkdirs();
		Files.write(new File(PDFS, "客舱安全手册.pdf").toPath(), new byte[2048]);
		Files.write(new File(PDFS, "ebook list.txt").toPath(), ("{\"bookName\":\"客舱安全手册.pdf\",\"id\":\"101\",\"upTime\":\"2026-11-02 09:00:00\"}"
				+ "{\"bookName\":\"服务规范.pdf\",\"id\":\"102\",\"upTime\":\"\"}").getBytes("UTF-8"));
		EBookListActivity activity = ToolboxPaths.toolboxRow("电子书", EBookListActivity.class);
		ListView shelf = (ListView) activity.findViewById(R.id.ebook_list);
		assertEquals(5, shelf.getCount());
		assertFalse(new File(PDFS, "ebook list.txt").exists());

		EditText search = (EditText) activity.findViewById(R.id.ebook_search);
		search.setText("安全");
		assertEquals(4, shelf.getAdapter().getCount());
		search.setText("");
		// a listed book whose file is missing is reported as a failed download
		int missing = positionOf(shelf, "服务规范.pdf");
		shelf.performItemClick(null, missing, missing);
		assertEquals("文件下载失败，请重新下载！", ShadowToast.getTextOfLatestToast());

		shelf.getAdapter().getView(2, null, shelf).findViewById(R.id.ebook_delete_group).performClick();
		int chosen = positionOf(shelf, "客舱安全手册.pdf");
		shelf.performItemClick(null, chosen, chosen);
		activity.findViewById(R.id.ebook_button_delete).performClick();
		assertFalse(new File(PDFS, "客舱安全手册.pdf").exists());
		assertEquals(1, AvatarManager.getInstance(activity).queryEBookList().size());
		assertEquals(4, shelf.getAdapter().getCount());
	}

	@Test
	public void clearingTheStoreSearchKeepsTheSortChosenMeanwhile() {
		EBookListActivity activity = ToolboxPaths.toolboxRow("电子书", EBookListActivity.class);
		activity.rightButton.performClick();
		AppFlow.waitFor("the result", () -> ((ListView) activity.findViewById(R.id.ebook_list)).getCount() == 2);
		ListView store = (ListView) activity.findViewById(R.id.ebook_list);
		store.getAdapter().getView(0, null, store).findViewById(R.id.ebook_button).performClick();
		AppFlow.waitFor("the result", () -> PDFStoreDownloadService.getInSingleton().getDownLoadTaskMap().isEmpty());

		EditText search = (EditText) activity.findViewById(R.id.ebook_search);
		search.setText("服务");
		activity.findViewById(R.id.ebook_sort).performClick();
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView_filter_pop);
		sorts.performItemClick(null, 1, 1);
		search.setText("");
		// by status the not yet downloaded book (state 2) comes before the downloaded one (state 3)
		assertEquals("客舱安全手册.pdf", title(store, 0));
		assertEquals("服务规范.pdf", title(store, 1));
	}
}
