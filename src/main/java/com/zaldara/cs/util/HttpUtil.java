/*
 * Sends XML requests over HTTP with Apache HttpClient and returns the response body as a string.
 * doWrapedHttp unpacks a params array (URL, body, then an optional method, connect timeout and
 * socket timeout), calls doHttp with encryption and gzip on, and parses the reply as XML,
 * returning "" if that fails. doHttp builds a new client per call, delegates the exchange to
 * realDo, shuts the client's connection manager down afterwards, and returns null on any
 * exception. realDo sends an encrypted and gzipped or plain UTF-8 body by POST, or a GET, and
 * decodes a 200 response the same way.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * http处理类
 * 
 * 
 */
public class HttpUtil {
	public static final boolean ENCRYP_AND_GZIP = true;// 加密加解密标记

	public static final String ENCODING = "UTF-8";

	public static String LANG = "zh";

	public static final String HTTP_POST = "HTTP_POST";

	public static final String HTTP_GET = "HTTP_GET";

	/**
	 * 600 * 1000 ms is 600 seconds, ten minutes; used whenever a caller gives no connect timeout.
	 */
	private static int HTTP_CONNECTION_TIMEOUT = 600 * 1000;// 连接服务器的超时时间

	/**
	 * Also ten minutes, the longest wait for data once connected.
	 */
	private static int SOCKET_TIMEOUT = 600 * 1000;// 从服务器端接收数据的最长时延

	/**
	 * 打开HttpURLConnection连接
	 * 
	 * @param httpUrl
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static HttpURLConnection openHttpURLConnection(String httpUrl)
			throws MalformedURLException, IOException {
		URL url = new URL(httpUrl);
		URLConnection conn = url.openConnection();
		// Only the connect timeout is set here; reads keep the connection's default timeout.
		conn.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
		return ((HttpURLConnection) conn);
	}

	/**
	 * 获得一个HttpClient
	 * 
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static HttpClient getHttpClient() throws MalformedURLException,
			IOException {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				HTTP_CONNECTION_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		// Each call returns a new client, and the caller must shut down its connection manager, as
		// doHttp does.
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * 获得一个HttpClient
	 * 
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static HttpClient getHttpClient(int connectionTimeout,
			int socketTimeout) throws MalformedURLException, IOException {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, connectionTimeout);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * @param url
	 * @param request
	 * @param httpMethod
	 *            HttpUtil.HTTP_POST||HttpUtil.HTTP_GET
	 * @return
	 */
	public static String doHttp(String url, String request, String httpMethod,
			boolean encrypAndGzip) {
		// 网络连接，超时时限设置
		String result = "";
		HttpClient httpClient = null;
		try {
			httpClient = HttpUtil.getHttpClient();
			// result starts as "" and realDo returns it unchanged on a non-200 status, so ""
			// signals an HTTP error while null signals an exception.
			result = realDo(url, request, httpMethod, encrypAndGzip, result,
					httpClient);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.d("mytag", "http通讯异常：" + ex.getMessage());
			return null;
		} finally {
			// Runs on success and on failure; the null check covers getHttpClient throwing before
			// assignment.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * @param connectionTimeout
	 * @param socketTimeout
	 * @param url
	 * @param request
	 * @param httpMethod
	 *            HttpUtil.HTTP_POST||HttpUtil.HTTP_GET
	 * @return
	 */
	public static String doHttp(int connectionTimeout, int socketTimeout,
			String url, String request, String httpMethod,
			boolean encrypAndGzip) {
		// 网络连接，超时时限设置
		String result = "";
		HttpClient httpClient = null;
		try {
			// Same flow as the other doHttp, but with caller-given timeouts in milliseconds.
			httpClient = HttpUtil.getHttpClient(connectionTimeout,
					socketTimeout);
			result = realDo(url, request, httpMethod, encrypAndGzip, result,
					httpClient);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.d("mytag", "http通讯异常：" + ex.getMessage());
			return null;
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 具体http操作
	 * 
	 * @param url
	 * @param request
	 * @param httpMethod
	 * @param encrypAndGzip
	 * @param result
	 * @param httpClient
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	private static String realDo(String url, String request, String httpMethod,
			boolean encrypAndGzip, String result, HttpClient httpClient)
			throws UnsupportedEncodingException, IOException,
			ClientProtocolException {
		HttpUriRequest httpRequest;
		// Any method other than exactly HTTP_POST, null included, becomes a GET, and request is
		// then ignored.
		if (HTTP_POST.equals(httpMethod)) {
			httpRequest = new HttpPost(url);
			AbstractHttpEntity entity;
			if (encrypAndGzip) {
				// 进行加密和压缩，之后再发送
				byte[] zip_data = DESEncryptAndGzipUtil
						.encryptAndGzip(request);
				// The entity length is the byte count of the encrypted, compressed data, not of
				// the request string.
				entity = new InputStreamEntity(new ByteArrayInputStream(
						zip_data), zip_data.length);
			} else
				entity = new StringEntity(request, ENCODING);
			// Both body forms are labelled text/xml.
			entity.setContentType("text/xml");
			((HttpPost) httpRequest).setEntity(entity);
		} else {
			httpRequest = new HttpGet(url);
		}
		HttpResponse response = httpClient.execute(httpRequest);
		// Only status 200 is read; any other code is logged and the incoming result is returned.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (encrypAndGzip) {
				byte[] resResult = EntityUtils.toByteArray(response
						.getEntity());// 网络
				LogUtil.d("mytag", "接收到压缩后结果大小为=" + resResult.length);
				// The same flag governs both directions, so with it on the reply must also be
				// gzipped and encrypted.
				result = DESEncryptAndGzipUtil.unzipAndDecrypt(resResult);
			} else {
				HttpEntity httpResponseEntity = response.getEntity();
				InputStream is = httpResponseEntity.getContent();
				result = ConvertUtils.convertStreamToString(is);
			}
		} else {
			LogUtil.e("mytag",
					"http错误：" + response.getStatusLine().getStatusCode() + "");
		}
		return result;
	}

	/**
	 * @param params
	 *            0-需socket的地址 1-xml
	 * @return 成功返回的socket消息 失败返回""
	 */
	public static String doWrapedHttp(Context context, String... params) {
		// Fewer than two params throws instead of returning "", so callers must pass at least the
		// URL and the body.
		if (params.length < 2) {
			throw new IllegalArgumentException("参数个数不正确");
		}
		String url = params[0].trim();
		LogUtil.d("mytag", "url=" + url);
		LogUtil.d("mytag", "请求=" + params[1]);
		String httpMethod = null;
		try {
			// A missing third element throws ArrayIndexOutOfBoundsException, caught here, so two
			// params mean POST; a null third element stays null and realDo sends a GET.
			httpMethod = params[2];
		} catch (Exception e1) {
			httpMethod = HTTP_POST;
		}

		int connectionTimeout = 0;
		try {
			// A missing, null or non-numeric fourth element falls back to the ten-minute default;
			// "30000" gives 30 seconds.
			connectionTimeout = Integer.valueOf(params[3]);
		} catch (Exception e) {
			connectionTimeout = HTTP_CONNECTION_TIMEOUT;
		}

		int socketTimeout = 0;
		try {
			socketTimeout = Integer.valueOf(params[4]);
		} catch (Exception e) {
			socketTimeout = SOCKET_TIMEOUT;
		}

		// 网络连接，超时时限设置
		String result = doHttp(connectionTimeout, socketTimeout, url, params[1],
				httpMethod, true);

		try {// 验证是否符合xsql语法格式
			// A null result from doHttp makes the StringReader constructor throw, so a failed
			// exchange leaves through the catch below with "".
			StringReader stringReader = new StringReader(result);
			InputSource inputSource = new InputSource(stringReader);
			SAXBuilder builder = new SAXBuilder();
			// 不加载外部实体
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.build(inputSource);
			Element root = doc.getRootElement();
			root.getChildren();
			// Only a failed parse changes the outcome; a reply holding an xsql-error element is
			// still returned unchanged.
			Element xsqlErrElement = root.getChild("xsql-error");
			if (xsqlErrElement != null) {
				xsqlErrElement.getChild("message");
			} else {
				LogUtil.d("mytag","不含xsql异常");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.e("mytag", "HTTP通讯出错：" + ex.getMessage());
			// Any parse failure, an empty or non-XML reply included, maps to "", which
			// HttpRequestAsynTask treats as no reply.
			return "";
		}
		LogUtil.d("mytag", "响应=" + result);
		return result;
	}

	/**
	 * 判断当前是否有可用的网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasInternet(Context context) {  
	    boolean hasInternet;  
	    ConnectivityManager manager = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = manager.getActiveNetworkInfo();  
	    // Roaming counts as connected too, so the result is true exactly when an active network
	    // exists and is connected.
	    if (info == null || !info.isConnected()) {  
	        hasInternet = false;  
	    } else if (info.isRoaming()) {  
	        // 此处表示是否处于漫游模式  
	        hasInternet = true;  
	    } else {  
	        hasInternet = true;  
	    }  
	  
	    return hasInternet;  
	}  
	
}
