/*
 * Holds one process-wide instance that owns a map of download tasks keyed by string, so callers
 * reach the same tasks through getInSingleton and read or change the map directly.
 */
package com.zaldara.cs.more.book;

import java.util.HashMap;

/**
 * 下载电子书管理类
 *
 */
public class PDFStoreDownloadService {
	
	// 单例
	private static volatile PDFStoreDownloadService pdfDownloadService = null;
	
	private PDFStoreDownloadService() {
	}
	
	public static PDFStoreDownloadService getInSingleton() {
		if (pdfDownloadService == null) {
			//双重锁
			synchronized (PDFStoreDownloadService.class) {
				// The second null check, inside the class lock, keeps two racing first callers
				// from each building an instance and its own map.
				if (pdfDownloadService == null) {
					pdfDownloadService = new PDFStoreDownloadService();
					pdfDownloadService.downLoadTaskMap = new HashMap<String, PDFStoreDownloadTask>();
				}
			}
		}
		return pdfDownloadService;
	}
	
	// 下载任务集合
	private HashMap<String, PDFStoreDownloadTask> downLoadTaskMap;
	
	/**
	 * 获取下载任务集合
	 * @return HashMap<String, PDFStoreDownloadTask>
	 */
	public HashMap<String, PDFStoreDownloadTask> getDownLoadTaskMap() {
		return downLoadTaskMap;
	}

}
