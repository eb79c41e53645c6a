/*
 * Reports a use of a travel-guide function to a monitoring endpoint. The static RequestForMonitor
 * reads the member's card number, user name and login type from stored login info and the device
 * id from the telephony service. It builds an XML page from these values plus the function code,
 * function name and URL, escaping each value with escapeXml, then posts it through an
 * HttpRequestAsynTask whose result handler does nothing. The call returns before the request
 * finishes.
 */
package com.zaldara.cs.terminalGuide.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zaldara.cs.util.HttpRequestAsynTask;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SaveLoginInfoUtil;

import java.util.Date;

public class HttpRequestForMonitorUtil {
	public Context context;
	public String elementcode;
	public String elementname;
public boolean SUCCESS = true;
public boolean FAILED = false;
HttpRequestForMonitorUtil(Context content,String elementcode,String elementname){
	this.context = content;
	this.elementcode = elementcode;
	this.elementname = elementname;
}
	
	public static boolean RequestForMonitor(String url,Context context,String elementcode,String elementname){
		String userid;
		String username;
		SaveLoginInfoUtil.getB2CName(context);
	userid = SaveLoginInfoUtil.getCardNo(context);
		
		username = SaveLoginInfoUtil.getUseName(context);
		
		
		// Both null and empty values are replaced with the fallback "5"; "".equals is null-safe,
		// so the order of the two tests does not matter.
		if("".equals(userid) || userid == null){
			userid = "5";
		}
		if("".equals(username) || username == null){
			username = "5";
		}
		 String islogin = SaveLoginInfoUtil.LoadLogintype(context);
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);// 传递手机IMEI码
		String deviceid = tm.getDeviceId();
		String devicetype = "android";
		Date d = new Date();
		String currenttime = d.toString();
		
		String requeryXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><page>"; // 上报监控数据的xml格式
		requeryXML += "<CODE>Travelguide</CODE>";
		requeryXML += "<NAME>出行向导</NAME>";
		// A null value passes through escapeXml unchanged, and string concatenation then writes
		// the text null into the element, for example a null login type gives
		// <LOGINTYPE>null</LOGINTYPE>.
		requeryXML += "<FUNCCODE>" + escapeXml(elementcode) + "</FUNCCODE>";
		requeryXML += "<FUNCNAME>" + escapeXml(elementname) + "</FUNCNAME>";
		requeryXML += "<MEMBERID>" + escapeXml(userid) + "</MEMBERID>";
		requeryXML += "<MEMBERNAME>" + escapeXml(username) + "</MEMBERNAME>";
		requeryXML += "<LOGINTYPE>" + escapeXml(islogin) + "</LOGINTYPE>";
		requeryXML += "<DEVICEID>" + escapeXml(deviceid) + "</DEVICEID>";
		requeryXML += "<DEVICETYPE>" + devicetype + "</DEVICETYPE>";
		requeryXML += "<URL>" + escapeXml(url) + "</URL>";
		requeryXML += "</page>";
		LogUtil.i("mytag",requeryXML);
		HttpRequestAsynTask hrat = new HttpRequestAsynTask(context) {
			@Override
			protected void doPostExecute(String result) {
			}
		};
		hrat.execute("http://172.16.47.9/CSMBP/data/monitor/moduleMonitor.do?type=mobile",
				requeryXML);
		// The result is true on every path, because the request only runs after this method
		// returns.
		return true;

	}

	// 转义xml特殊字符, null原样返回
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Ampersands are replaced first so that the entities added by the later replacements are
		// not escaped again: "a<b" becomes "a&lt;b", while replacing & last would turn it into
		// "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
}
