/*
 * Downloads a URL to a file with Apache's DefaultHttpClient, streaming the body through a 1 MiB
 * buffer and reporting to an optional ProgressListener. Callbacks come on the calling thread in
 * this order: onStart with the Content-Length, onProgress after each write, onSpeed at intervals,
 * then either onFinish with the average speed or onError with the bytes written so far. The
 * listener's isInterrupte is polled after every read to stop early.
 */
package com.zaldara.cs.login.speed;

import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask{


	private String mUrl;

	private ProgressListener mProgressListener;

	private File mSaveFile;

	public HttpTask(String url,File savefile,ProgressListener progressListener){
		this.mUrl = url;
		this.mProgressListener = progressListener;
		this.mSaveFile = savefile;
	}

	private boolean isInterrupte(){

		// With no listener, the download is never interrupted.
		return mProgressListener!=null?mProgressListener.isInterrupte():false;
	}

	public  void startDownLoad() {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(mUrl);
		InputStream is = null;
		FileOutputStream fos = null;
		int totaldownload=0;
		try {
			
			// The file is opened before the request, so it is created or truncated even when the
			// request then fails.
			fos = new FileOutputStream(mSaveFile);
			HttpResponse response = httpclient.execute(httpget);
			if(response!=null){

				Header mheader = response.getLastHeader("Content-Length");

				// Without a Content-Length header, or with a non-2xx status, nothing is read and
				// onError(0) is reported.
				if(mheader!=null&&response.getStatusLine().getStatusCode()/100==2){

					String tempValue = mheader.getValue();

					// An empty length is treated as 0; a non-numeric one makes parseInt throw
					// NumberFormatException, which is not caught here.
					if(tempValue.equals(""))
						tempValue="0";

					int totalSize= Integer.parseInt(tempValue);

					HttpEntity resEntity =  response.getEntity();
					is = resEntity.getContent();
					byte[] buffer = new byte[(1024*1024)] ;
					int count=0;

					if(mProgressListener!=null)
						mProgressListener.onStart(totalSize);

					long start = System.currentTimeMillis();
					long current = start;
					long compare = 0; 

					// The read happens before the interrupt check, so the chunk read when
					// interruption is seen is not written. An interrupted download still ends in
					// onFinish.
					while ((count = is.read(buffer)) != -1&&!isInterrupte()) {
						fos.write(buffer, 0, count);
						totaldownload +=count;
						compare +=count;

						if(mProgressListener!=null){
							mProgressListener.onProgress(totaldownload);

							// Reports at most once per 10,240 bytes: the bytes read since the previous
							// report over the seconds since then. For example, 12,288 bytes over 0.5
							// s gives 24,576 bytes/s. A zero lag yields float Infinity, not an
							// exception.
							if(compare>=(1024*10)){
								long now = System.currentTimeMillis();
								float lag = (now-current) / 1000F;
								float speed = compare/lag;
								mProgressListener.onSpeed(speed);
								current=now;
								compare=0;
							}
						}
					}

					long end = System.currentTimeMillis();
					// The average is in KiB/s and uses the advertised size, not the bytes actually
					// read: 2,097,152 bytes over 4,000 ms gives 512.
					float speed = (totalSize / ((end - start) / (float) 1000) / (float) 1024);
					LogUtil.d("HttpTask", "平均速度:" + speed + "kb/s");
					if (mProgressListener != null)
						mProgressListener.onFinish(speed);
				}else{
					if(mProgressListener!=null)
						mProgressListener.onError(totaldownload);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if(mProgressListener!=null)
				mProgressListener.onError(totaldownload);
		} catch (IOException e) {
			e.printStackTrace();
			if(mProgressListener!=null)
				mProgressListener.onError(totaldownload);
		}finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				}
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			httpclient.getConnectionManager().shutdown();
		}
	}
}
