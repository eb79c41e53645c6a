/*
 * Callbacks HttpTask makes during a download; it polls isInterrupte after each read to decide
 * whether to stop.
 */
package com.zaldara.cs.login.speed;

public interface ProgressListener {
	
	public void onStart(long fileSize);

	public void onProgress(long currentReadBytes);

	public void onSpeed(float speed);

	public boolean isInterrupte();

	public void onFinish(float speed);
	
	public void onError(long downloadBytes);
	
}
