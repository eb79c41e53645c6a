package com.zaldara.customvolley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 航前协作号位上传：POST 给定的 JSON 文本（text/plain，与 BCUploadTask 相同），回复按字符串交给监听器
 */
public class CustomBCUploadReqeust extends Request<String> {
	private final String body;
	private final Response.Listener<String> listener;

	public CustomBCUploadReqeust(String url, String body, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.body = body;
		this.listener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "text/plain; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result;
		try {
			result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			result = new String(response.data);
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
