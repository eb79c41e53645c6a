/*
 * Posts a URL-encoded form in the background and returns the server's reply as text. The caller
 * sets uploadList before execute and passes the target URL as the first parameter. doInBackground
 * wraps the list in a UTF-8 form body, sends it with a new DefaultHttpClient and reads the body
 * only on HTTP 200. A non-200 status, cancellation or any exception gives null, so callers cannot
 * tell these cases apart.
 */
package com.zaldara.cs.personalService;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * define the task of apply for filghts
 */
public class ApplyForFlightTask extends AsyncTask<String, Integer, String> {


    public Context context;

    public ArrayList<NameValuePair> uploadList = null;

    /**
     * Both timeouts are in milliseconds, so 180000 allows three minutes each for connecting and
     * for waiting on data.
     */
    private static final int timeoutConnection = 180000;   // 连接超时时间
    private static final int timeoutSocket = 180000;   // 等待数据超时时间

    @Override
    protected String doInBackground(String... params) {
        String urlString = params[0];
        String data = null;   // 服务器端返回的数据
        // Cancellation is checked only here, before any network work, and returns the same null as
        // a failure.
        if (isCancelled()) {
            return null;
        }
        LogUtil.i("urlString", urlString);
        try {

            HttpPost httpPost = new HttpPost(urlString);
            // If uploadList was never set, this call throws, the catch below takes it, and the
            // task returns null.
            LogUtil.i("uploadList", uploadList.toString());
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(uploadList, "UTF-8");
            httpPost.setEntity(formEntity);


            DefaultHttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutConnection);
            HttpConnectionParams.setSoTimeout(client.getParams(), timeoutSocket);

            try {
                HttpResponse response = client.execute(httpPost);// 执行POST方法
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    data = EntityUtils.toString(response.getEntity());
                }
            } finally {
                // Shutdown sits in finally so the connection manager is released even when execute
                // or reading the body throws.
                client.getConnectionManager().shutdown();
            }

        } catch (Throwable e) {
            e.printStackTrace();

        }

        return data;
    }

}
