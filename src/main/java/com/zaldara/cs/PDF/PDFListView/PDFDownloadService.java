/*
 * Lazily created single instance, built with double-checked locking on a volatile field, that
 * holds a map of PDFDownloadTask objects by string key. getDownLoadTaskMap returns that same
 * HashMap to every caller, so all callers share its changes.
 */
package com.zaldara.cs.PDF.PDFListView;

import com.zaldara.cs.network.PDFDownloadTask;

import java.util.HashMap;

public class PDFDownloadService {
	private volatile static PDFDownloadService pdfDownloadService;
	private HashMap<String, PDFDownloadTask> downLoadTaskMap;
	
	private PDFDownloadService(){
	}
	
	//考虑并发问题
	public static PDFDownloadService getInSingleton(){
		if(pdfDownloadService == null){
			synchronized (PDFDownloadService.class) {
				if(pdfDownloadService == null){
					pdfDownloadService = new PDFDownloadService();
					pdfDownloadService.downLoadTaskMap = new HashMap<String, PDFDownloadTask>();
				}
			}
		}
		return pdfDownloadService;
	}
	
	public HashMap<String, PDFDownloadTask> getDownLoadTaskMap() {
		return downLoadTaskMap;
	}
	
	

}
