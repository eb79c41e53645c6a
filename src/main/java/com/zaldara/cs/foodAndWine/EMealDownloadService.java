/*
 * Keeps one process-wide, insertion-ordered map of e-menu download tasks keyed by string, created
 * together with the singleton. Callers get the map itself and add or remove tasks on it directly.
 */
package com.zaldara.cs.foodAndWine;

import java.util.LinkedHashMap;

/**
 * 电子菜单下载任务管理，单例
 */
public class EMealDownloadService {

	/**
	 * 所有电子菜单下载的句柄
	 */
	private LinkedHashMap<String, EMealDownloadTask> downLoadTaskMap;
	private static volatile EMealDownloadService emealDownloadService = null;
	
	private EMealDownloadService() {
	}
	
	public static EMealDownloadService getInSingleton(){
		if(emealDownloadService == null){
			synchronized (EMealDownloadService.class){
				if(emealDownloadService == null){
					EMealDownloadService service = new EMealDownloadService();
					// The map is set before the instance is published to the volatile field, so no
					// thread sees the service with a null map.
					service.downLoadTaskMap = new LinkedHashMap<String, EMealDownloadTask>();
					emealDownloadService = service;

				}
			}
		}
		return emealDownloadService;
	}

	/**
	 * @return the downLoadTaskMap
	 */
	public LinkedHashMap<String, EMealDownloadTask> getDownLoadTaskMap() {
		return downLoadTaskMap;
	}

}
