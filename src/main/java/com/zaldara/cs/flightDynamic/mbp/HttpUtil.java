/*
 * Sends XML requests to a server over Apache HttpClient and returns the decoded XML reply, with
 * helpers for device and app identifiers and FreeMarker templating. doWrapedHttp is the usual
 * entry point: it appends a token, timestamp, gzip flag, language, app version, device id and OS
 * fields to the URL, then calls doHttp. doHttp builds a client with the chosen timeouts and hands
 * off to realDo, which encrypts the body, gzips it when asked, sends POST or GET and reverses the
 * same transform on a 200 reply. The reply is then parsed with JDOM. When it is empty or carries
 * an xsql-error it is replaced by a message rendered from a raw-resource template. The static
 * ENCRYP_AND_GZIP flag is shared by every caller and selects the wire format in both directions.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zaldara.cs.R;
import com.zaldara.cs.util.DESEncryptAndGzipUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.TripleDESEncrypt;

import freemarker.template.Configuration;
import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public  class HttpUtil {

    /**
     * Charset used for URL-encoding the token, for the plain encrypted request entity and for both
     * byte-to-text conversions in Decrypt.
     */
    public static final String ENCODING = "UTF-8";
    /**
     * 默认为加密压缩
     */
    public static boolean ENCRYP_AND_GZIP = true;

    public static final String HTTP_POST = "HTTP_POST";
    /**
     * 600000 ms is ten minutes; these two values are the defaults when data[3] or data[4] is
     * missing or not a number.
     */
    private static int HTTP_CONNECTION_TIMEOUT = 600000;
    private static int SOCKET_TIMEOUT = 600000;

    /**
     * 进行HTTP通信
     *
     * @param data 可变参数列表
     * @data[0] HTTP请求URL
     * @data[1] HTTP请求内容
     * @data[2] 请求类型，默认HTTP_POST，可选HTTP_GET，HTTP_POST
     * @data[3] 连接超时，默认600000毫秒
     * @data[4] 访问超时，默认600000毫秒
     * @return HTTP返回的内容
     */
    public static String doWrapedHttp(Context context, String... data) {
        // Only the URL and the body are required; indexes 2 to 4 fall back to defaults below.
        if (data.length < 2) {
            throw new IllegalArgumentException("参数个数不正确");
        }

        // The URL must already carry a query string, because every field added below starts with
        // '&'.
        String httpUrl = data[0].trim();
        String xml = data[1];
        LogUtil.d("mytag", "url=" + httpUrl);

        // 根据需要改写url
        httpUrl += "&token=" + getEncryptedDeviceId(context);
        // Milliseconds since the epoch, so repeated calls produce different URLs.
        httpUrl += "&timestamp=" + (new Date()).getTime();
        // Sends the same flag value that is passed to doHttp below, so the query and the body
        // format agree.
        httpUrl += "&gzip=" + ENCRYP_AND_GZIP;

        //语言
        httpUrl += "&lang=" + "zh";

        //版本
        httpUrl += "&appversionlog=" + getAppVersion(context);
        //设备
        httpUrl += "&deviceidlog=" + getDeviceId(context);


        httpUrl += "&oslog=android";

        httpUrl += "&osversionlog=" + android.os.Build.VERSION.RELEASE;

        LogUtil.d("mytag", "构造后url=" + httpUrl);
        LogUtil.d("mytag", "请求=" + xml);

        String type = HTTP_POST;

        // 可选参数，缺省时使用默认值
        try {
            // A missing data[2] throws an index exception that is swallowed, which keeps
            // HTTP_POST; any value other than HTTP_POST makes realDo send a GET.
            type = data[2];
        } catch (Exception e) {
        }

        int connTimeOut = HTTP_CONNECTION_TIMEOUT;
        try {
            // A missing or non-numeric value is swallowed and the default is kept; for example
            // "30000" gives a 30 second connect timeout.
            connTimeOut = Integer.valueOf(data[3]);
        } catch (Exception e) {
        }

        int accTimeOut = SOCKET_TIMEOUT;
        try {
            accTimeOut = Integer.valueOf(data[4]);
        } catch (Exception e) {
        }

        // doHttp returns null when an exception occurs and "" when the status is not 200.
        String response = doHttp(connTimeOut, accTimeOut, httpUrl, xml, type, ENCRYP_AND_GZIP);
        try {
            // 判断查询结果是否为空
            StringReader reader = new StringReader(response);
            InputSource source = new InputSource(reader);
            SAXBuilder sax = new SAXBuilder();
            org.jdom.Document doc = sax.build(source);
            Element root = doc.getRootElement();
            List subRoots = root.getChildren();
            // This swaps in a templated error text, but root still points at the received
            // document, so the xsql-error check below runs on that document.
            if (subRoots == null || subRoots.size() == 0) {
                // 无返回内容，错误信息
                Map<String, String> keyValueMap = new HashMap<String, String>();
                keyValueMap.put("error", context.getString(R.string.httpUtil_interfaceReturnsNoData));
                response = assembleFromTemplate(context, R.raw.err_message, keyValueMap);
            }

            // 判断是否有xsql异常
            Element xsqlException = root.getChild("xsql-error");
            if (xsqlException == null) {
                //不含xsql异常
                LogUtil.d("mytag", "不含xsql异常");
            } else {
                // 如果含有xsql异常
                Element xsqlExceptionMessage = xsqlException.getChild("message");
                // An xsql-error without a message child leaves the response unchanged.
                if (xsqlExceptionMessage != null) {
                    String errMsg = xsqlExceptionMessage.getTextTrim();
                    LogUtil.e("mytag", "xsql err=" + errMsg);
                    Map<String, String> keyValueMap = new HashMap<String, String>();
                    keyValueMap.put("error", errMsg);
                    errMsg = assembleFromTemplate(context, R.raw.err_message, keyValueMap);
                    response = errMsg;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("mytag", "HTTP通讯出错：" + e.getMessage());
            // Any parse or template failure reaches the caller as an empty string, not null.
            return "";
        }

        LogUtil.d("mytag", "响应=" + response);
        return response;
    }

    /**
     * 获取设备唯一标识
     *
     * @param context
     * @return 加密并进行URLEncode的字串
     */
    public static String getEncryptedDeviceId(Context context) {

        final String androidid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null id into the text "null", so hashCode below is never
        // called on null.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();

        LogUtil.d("devtag", "之前" + "androidid=" + androidid + " tmDevice=" + tmDevice + " tmSerial=" + tmSerial);

        // ANDROID_ID can be null, so it is replaced with "" before hashCode is called.
        String androidIdSafe = (androidid == null) ? "" : androidid;
        LogUtil.d("devtag", "之后" + "androidid=" + androidIdSafe + " tmDevice=" + tmDevice + " tmSerial=" + tmSerial);

        // The high 64 bits come from the Android id's hash; the low 64 bits OR the SIM serial's
        // hash into the device id's hash shifted up 32 bits, so the same three inputs always give
        // the same UUID.
        UUID deviceUuid = new UUID(androidIdSafe.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        LogUtil.d("mytag", "uniqueId = " + uniqueId);

        // The encrypted text is trimmed and then URL-encoded so it can sit in a query parameter;
        // if encoding fails, the unencoded text is returned.
        String encryedUniqueId = DESEncryptAndGzipUtil.encrypt(uniqueId).trim();

        try {
            encryedUniqueId = URLEncoder.encode(encryedUniqueId, HttpUtil.ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.e("mytag", "deviceid url encode失败。");
        }

        LogUtil.d("mytag", "编码后的uniqueId=" + encryedUniqueId);
        return encryedUniqueId;
    }

    /**
     * 获取当前应用版本，格式为：版本名.版本号
     */
    public static String getAppVersion(Context context) {

        String app_ver = "";
        int app_vercode = 1;
        try {
            app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            app_vercode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            LogUtil.d("mytag", "app_ver=" + app_ver);
            LogUtil.d("mytag", "app_vercode=" + app_vercode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.v("mytag", e.getMessage());
        }

        // For example, versionName "2.1" with versionCode 15 gives "2.1.15"; if the package lookup
        // fails, the result is ".1".
        return app_ver + "." + app_vercode;
    }

    /**
     * 获取设备标识
     * @return IMEI/IESI or Android_ID or Mac_Address
     */
    public static String getDeviceId(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();

        // Fallback order is telephony device id, then ANDROID_ID, then the wlan0 MAC; the result
        // can still be null.
        if (deviceid == null || deviceid.isEmpty()) {
            deviceid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            if (deviceid == null || deviceid.isEmpty()) {
                deviceid = getMac();
            }
        }

        return deviceid;
    }

    /**
     * 获取手机的mac地址
     *
     * @return
     */
    public static String getMac() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runs cat on the interface file and keeps only the first output line, trimmed; the
            // result is null when there is no output or an IOException occurs.
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // The loop ends after the first non-null line or at end of stream, so at most one line
            // is consumed.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The reader is closed and the child process destroyed on both success and failure.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    /**
     * 使用xml进行通信
     *
     * @param connTimeOut 连接超时
     * @param accTimeOut  通信超时
     * @param httpUrl     HTTP URL
     * @param xml         HTTP 内容
     * @param type        通信类型GET或POST
     * @return 通信返回内容，异常时为null
     */
    public static String doHttp(int connTimeOut, int accTimeOut, String httpUrl, String xml, String type, boolean executeGzip) {
        // Stays "" when realDo gets a non-200 status, and becomes null if any exception is thrown.
        String data = "";
        HttpClient httpClient = null;
        try {
            httpClient = getHttpClient(connTimeOut, accTimeOut);
            data = realDo(httpUrl, xml, type, executeGzip, data, httpClient);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("mytag", "http通讯异常：" + e.getMessage());
            data = null;
        } finally {
            if (httpClient != null) {
                // Each call creates its own client, so its connection manager is shut down here
                // every time.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return data;
    }

    /**
     * Builds a fresh client whose connect timeout and socket read timeout are both in
     * milliseconds.
     */
    public static HttpClient getHttpClient(int connTimeOut, int accTimeOut) throws MalformedURLException, IOException {

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connTimeOut);
        HttpConnectionParams.setSoTimeout(httpParams, accTimeOut);

        return new DefaultHttpClient(httpParams);
    }

    /**
     * The data argument is what is returned unchanged when the status is not 200.
     */
    private static String realDo(String httpUrl, String xml, String type, boolean executeGzip, String data, HttpClient httpClient) throws UnsupportedEncodingException, IOException, ClientProtocolException {
        HttpUriRequest request;
        if (HTTP_POST.equals(type)) {
            request = new HttpPost(httpUrl);
            AbstractHttpEntity entity;
            if (executeGzip) {
                byte[] output = DESEncryptAndGzipUtil.encryptAndGzip(xml);
                // The encrypted, gzipped bytes are sent as a stream entity with an explicit
                // length.
                entity = new InputStreamEntity(new ByteArrayInputStream(output), output.length);
            } else {
                String encoded = DESEncryptAndGzipUtil.encrypt(xml);
                entity = new StringEntity(encoded, HttpUtil.ENCODING);
            }
            entity.setContentType("text/xml");
            ((HttpPost) request).setEntity(entity);
        } else {
            // A GET carries no body, so xml is not sent at all.
            request = new HttpGet(httpUrl);
        }

        HttpResponse httpResponse = httpClient.execute(request);
        // The reply is decoded in the same mode as the request: unzip then decrypt when gzip is
        // on, otherwise Decrypt on the raw bytes.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            if (executeGzip) {
                byte[] resResult = EntityUtils.toByteArray(httpResponse.getEntity());
                LogUtil.d("mytag", "接收到压缩后结果大小为=" + resResult.length);
                data = DESEncryptAndGzipUtil.unzipAndDecrypt(resResult);
            } else {
                byte[] resResult = EntityUtils.toByteArray(httpResponse.getEntity());
                data = HttpUtil.Decrypt(resResult);
            }
        } else {
            LogUtil.e("mytag", "http错误：" + httpResponse.getStatusLine().getStatusCode());
        }
        return data;
    }

    public static String Decrypt(byte[] source) {
        String decryedStr = null;
        try {
            // The reply bytes are read as UTF-8 text, passed through TripleDESEncrypt's decode and
            // decryptMode, and the resulting bytes are read back as UTF-8.
            byte[] srcBytes = TripleDESEncrypt.getInstance().decryptMode(TripleDESEncrypt.getInstance().decode(new String(source, HttpUtil.ENCODING)));
            decryedStr = new String(srcBytes, HttpUtil.ENCODING);
        } catch (Exception ex) {
            LogUtil.e("mytag", "解密失败：" + ex.getMessage());
            ex.printStackTrace();
            // On any failure, null is returned rather than partial text.
            return null;
        }
        return decryedStr;
    }


    /**
     * 从模板中拼装生成实际内容
     *
     * @param templateSourceId 模板资源文件Id
     * @param keyValuePair     由键到值的Map，其中键为模板中变量名，相应值为变量值
     * @return 拼装后XML内容
     */
    public static String assembleFromTemplate(Context context, int templateSourceId, Map keyValuePair) {
        // out is returned even after a caught error, so a failed load or render yields whatever
        // was written so far, possibly "".
        StringWriter out = new StringWriter();
        Set keys = keyValuePair.keySet();

        Template tpl = null;
        try {
            tpl = new Template("template", new InputStreamReader(context.getResources().openRawResource(templateSourceId), "UTF-8"),
                    new Configuration(Configuration.VERSION_2_3_33));
            SimpleHash root = new SimpleHash();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object obj = keyValuePair.get(key);
                // Each value is stored as its toString() text, so template variables always
                // receive strings.
                root.put(key, obj.toString());
            }

            tpl.process(root, out);
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TemplateException e) {
            e.printStackTrace();
        }

        return out.toString();

    }

}
