/*
 * Fetches the text at the URL given as the single parameter with a plain HttpURLConnection request
 * and 20-second connect and read timeouts. A 200 reply is read fully in 1 KB chunks and returned
 * as a string in the platform charset. Any other status or any error returns the literal "error",
 * and an opened connection is disconnected in finally.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonDownLoadTask extends AsyncTask<String, Integer, String> {
    private static final int timeoutConnection = 1000 * 20;
    private static final int timeoutSocket = 1000 * 20;

    public JsonDownLoadTask() {
    }

    @Override
    protected String doInBackground(String... strings) {
        // Returned unchanged when the status is not 200 or an exception is thrown, so this method
        // never returns null.
        String result = "error";
        String urlString = strings[0];

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // 设置获取和读取时间限制
            conn.setConnectTimeout(timeoutConnection);
            conn.setReadTimeout(timeoutSocket);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] temp = new byte[1024];
                int len = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream is = conn.getInputStream();
                try {
                    while ((len = is.read(temp)) != -1) {
                        baos.write(temp, 0, len);
                    }
                } finally {
                    is.close();
                }
                result = new String(baos.toByteArray());

            }
        } catch (Throwable e) {
            LogUtil.e("lgm", e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

}
