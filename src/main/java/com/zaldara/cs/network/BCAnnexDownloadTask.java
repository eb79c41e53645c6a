/*
 * Downloads one attachment over HTTP and saves it as a file on external storage, on a background
 * thread. doInBackground takes four strings in order: the attachment's address, a module name, a
 * data type and a file name. The address goes into the query of a fixed service URL, and the other
 * three build the target path. On a 200 response with a known length, the body is streamed to disk
 * and the folder path is returned. Any other status, a cancellation or an exception yields null.
 */
package com.zaldara.cs.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BCAnnexDownloadTask extends AsyncTask<String, Integer, String> {
	private static final int timeoutConnection = 20000;
	private static final int timeoutSocket = 20000;
	
	private Context context;
	
	@Override
	protected String doInBackground(String... params) {
		InputStream inStream = null;
		FileOutputStream fos = null;
		// params must hold at least four entries. With fewer, an ArrayIndexOutOfBoundsException is
		// thrown before the try block, so nothing here catches it.
		String urlAddress = params[0];
		String module = params[1];
		String dataType = params[2];
		String accName = params[3];

		String url = "http://service.example/collaborationInfo/attachment.action?url=" + urlAddress;

		try {

			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain");
			
			if (isCancelled()) {
				return null;
			}

			// getResponseCode sends the request. getContentLength reports -1 when the server sends
			// no length, and that case falls through to return null like a failed request.
			if(conn.getResponseCode()== HttpURLConnection.HTTP_OK && conn.getContentLength() != -1){    
                inStream = conn.getInputStream(); 
                if (isCancelled()) {
					return null;
				}
                // Module and data type are joined with no separator: module "bc" and type "Doc"
                // give the folder ".../annex/bcDoc/".
                String pathName = "/sdcard/csaircabin/bc/annex/" + module + dataType + "/" + accName;

				File file = new File(pathName);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs(); 
				}
				if (file.exists()) {
					file.delete();
				}
				
				fos = new FileOutputStream(file);
			     
                byte[] buf = new byte[1024];   
                int ch;   
                while ((ch = inStream.read(buf)) != -1) {   
                	fos.write(buf, 0, ch);
                }   
                // The result is the folder, not the file; the full path is this folder plus
                // params[3].
                return "/sdcard/csaircabin/bc/annex/" + module + dataType + "/";
            }   
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

}
