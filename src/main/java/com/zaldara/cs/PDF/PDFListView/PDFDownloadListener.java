package com.zaldara.cs.PDF.PDFListView;

/**
 * Callbacks from the e-book list for download, cancel and delete actions on the row at position.
 */
public interface PDFDownloadListener {
	
	/**
	 * 下载
	 * @param id	//下载title的id
	 * @param title	//下载title的bookName
	 */
	void pdfDownload(String id, String title,int flag,int position);

	/**
	 * 取消下载
	 * @param id
	 * @param title
	 * @param flag
	 * @param position
	 */
	void pdfCancelDownload(String id, String title,int flag,int position);
	
	/**
	 * 删除pdf
	 * @param title
	 */
	void deletePdf(String title);
	
	void askDelete(String bookName, int position);
	
	void askDelete(String bookId, String bookName, int position);

}
