package com.zaldara.cs.network;

public interface DownloadProgressListener {
	/**
	 * 开始下载数据
	 */
	public void onDownloadStart(int filelength, String beginTime);

	/**
	 * 下载数据中
	 */
	public void onDownloadProgressUpdate(int size, int total, String endTime);
	/**
	 * 下载数据中 cancel
	 */
	public void onDownloadProgressCancle(int sum, int total, int cancel);
	
	
	/**
	 * 下载数据中 cancel
	 */
	public void onDownloadProgressCancle(int current);

	/**
	 * 下载完成
	 */
	public void onDownloadFinish();

	/**
	 * 网络连接失败
	 * 
	 * @param e
	 *            异常
	 */
	public void onDownloadFail(Exception e);

}
