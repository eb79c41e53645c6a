/*
 * Callback type with a single method for cancelling a download.
 */
package com.zaldara.cs.login;

public interface DownloadCancel {
	public abstract void cancelDownload();
}
