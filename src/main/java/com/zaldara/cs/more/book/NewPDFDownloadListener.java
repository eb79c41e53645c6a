package com.zaldara.cs.more.book;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldara.cs.domain.EBook;

public interface NewPDFDownloadListener {

	/**下载事件*/
	void pdfDownload(EBook ebook, int position, ProgressBar progressBar, TextView text1, ImageView text2, Handler handler);
	
	/**取消下载*/
	void pdfCancelDownload(EBook ebook, int position, ProgressBar progressBar, TextView text1, ImageView text2, Handler handler);
	
	/** 删除提示 */
	void askDelete(String name, String book, int index);
	
	/** 确认删除 */
	void deletePdf(String pos);

	/** 删除提示 */
	void askDelete(String name, int index);
}
