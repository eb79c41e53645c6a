/*
 * Callback contract for a download list screen: start or cancel a book download (given the row's
 * progress bar, size text, icon and a Handler), ask before deleting, and delete a PDF by name.
 */
package com.zaldara.cs.more.book;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldara.cs.domain.EBook;

public interface NewPDFDownloadListener {

	/**下载事件*/
	void pdfDownload(EBook ebook, int position, ProgressBar progressBar, TextView sizeView, ImageView downloadImage, Handler handler);
	
	/**取消下载*/
	void pdfCancelDownload(EBook ebook, int position, ProgressBar progressBar, TextView sizeView, ImageView downloadImage, Handler handler);
	
	/** 删除提示 */
	void askDelete(String name, String bookId, int index);
	
	/** 确认删除 */
	void deletePdf(String bookName);

	/** 删除提示 */
	void askDelete(String name, int index);
}
