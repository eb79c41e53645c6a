/*
 * Holds the server endpoint URLs the client calls, plus static helpers that read device and app
 * identity from an Android Context. Each endpoint joins a base host, a CSMBP path and a
 * type=mobile or type=MOBILE query. Some URL fields are not final, so other code can reassign them
 * at run time. The three helpers are independent of each other. One returns the raw telephony
 * device id, one builds, encrypts and URL-encodes a device fingerprint, and one formats the
 * installed package version.
 */
package com.zaldara.cs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zaldara.cs.util.DESEncryptAndGzipUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class DaoConsts {
	/**
	 * Base for most endpoints; every constant built on it appends a path under CSMBP/.
	 */
	public static final String HOST_URL = "http://203.0.113.10/";
	
	/**
	 * Second base host, with its own port; URL_HELP3 is the only constant here built on it.
	 */
	public static final String HOST_URL2 = "http://203.0.113.20:9081/";
	 

	// 机票变更
	/** 符合条件的航班 */
	public static final String GET_CHANGE_FLIGHTS = HOST_URL
			+ "CSMBP/data/CustomerService/getChangeFlights.do?type=mobile";
	/** 机票不适用变更条件查询 */
	public static final String GET_CHANGE_COUPON_DISABLED = HOST_URL
			+ "CSMBP/data/CustomerService/getChangeCouponDisabled.do?type=mobile";
	/** 创建机票变更 */
	public static final String UPLOAD_CFR_DETAIL_URL = HOST_URL
			+ "CSMBP/data/CustomerService/createChangeFlight.do?type=mobile";
	/** 航班变更信息检索 */
	public static final String QUERY_CFR_LIST_URL = HOST_URL
			+ "CSMBP/data/CustomerService/changeSearch.do?type=mobile";
	/** 航班变更信息访问 */
	public static final String QUERY_CFR_DETAIL_URL = HOST_URL
			+ "CSMBP/data/CustomerService/retrieveSearchChange.do?type=mobile";

	/** 点升服务提醒客户 短信发送 */
	public static final String REMIND_CFR_URL = HOST_URL
			+ "CSMBP/data/telmsgsend/messageSenderAction.do?type=mobile";
	
	/**
	 * Uses the getCouponDisabled action, a different path from the getChangeCouponDisabled one
	 * used by GET_CHANGE_COUPON_DISABLED.
	 */
	public static final String SIFT_APPLY_SEGMENTS = HOST_URL
			+ "CSMBP/data/CustomerService/getCouponDisabled.do?type=mobile";
	public static final String SMS_REMIND_FINISH = HOST_URL
			+ "CSMBP/data/telmsgsend/MessageSendSaveAction.do?type=mobile";

	public static final String AUTO_CHANGE_FLIHGTS = HOST_URL
			+ "CSMBP/data/CustomerService/createAutoChangeFlight.do?type=mobile";

	/**
	 * Ends in a slash, so a file name such as UPDATE_FILE_NAME can be appended directly.
	 */
	public static final String UPDATE_FILE_URL = HOST_URL + "CSMBP/";
	public static final String UPDATE_FILE_NAME = "CSMBP.apk";

	// 每12小时检测新版本
	public static final long UPDATE_PERIOD = 12 * 60 * 60 * 1000;

	// 登录
	// 非会员
	public static final String BOOKING_NOMEMBER_VALIDATECODE_URL = HOST_URL+ "CSMBP/data/order/account/getVcode.do?type=mobile";
	public static final String BOOKING_NOMEMBER_LOGIN_URL = HOST_URL + "CSMBP/data/order/account/login_nm.do?type=mobile";
	// 会员
	public static final String BOOKING_MEMBER_LOGIN_URL = HOST_URL+ "CSMBP/data/order/account/login.do?type=mobile";
	// 乘机人管理
	public static final String BOOKING_PASSENGER_OPERATION_URL = HOST_URL+ "CSMBP/data/order/account/commonRider.do?type=MOBILE";
	// 航班查询
	public static final String QUERY_FLIGHT_URL = HOST_URL+ "CSMBP/data/order/AVQuery.do?type=mobile";
	// 国际航班查询
	public static final String QUERY_INTER_FLIGHT_URL = HOST_URL+ "CSMBP/data/order/getAVPrice.do?type=mobile";
	// 国内航班价格
	public static String URL_FLIGHT_QUERY = HOST_URL+ "CSMBP/data/order/getAvPrice.do?type=mobile";

	// 行程航班状态查询
	// 按时间城市查询
	public static final String FLIGHTSTATUS_BYCITY_URL = HOST_URL+ "CSMBP/data/order/queryFlightByCity.do?type=MOBILE";
	// 按航班号查询
	public static final String FLIGHTSTATUS_BYFLIGHTNO_URL = HOST_URL+ "CSMBP/data/order/queryFlight.do?type=MOBILE";

	// 国际航班下订单
	public static final String INTERNATIONAL_PRICECONDITION = HOST_URL+ "CSMBP/data/order/international/getConditionInfo.do?type=mobile";
	/**
	 * The query and add passenger endpoints share one path and differ only in the case of the type
	 * value, mobile versus MOBILE.
	 */
	public static final String INTERNATIONAL_QUERYPASSENGER = HOST_URL+ "CSMBP/data/order/account/commonRider.do?type=mobile";
	public static final String INTERNATIONAL_ADDPASSENGER = HOST_URL+ "CSMBP/data/order/account/commonRider.do?type=MOBILE";
	public static final String INTERNATIONAL_CREATEORDER = HOST_URL+ "CSMBP/data/order/international/createOrder.do?type=mobile";
	// 行李
	public static String URL_CARGO_QUERY = HOST_URL+ "CSMBP/data/cargo/cargoQuery.do?type=mobile";
	// 打标行李添加用户
	public static String URL_CARGO_ADDUSER = HOST_URL+ "CSMBP/data/cargo/tangAddUserQueryInfo.do?type=mobile";
	// 解除行李设置
	public static String URL_CARGO_C2DM = HOST_URL+ "CSMBP/data/cargo/getAwbInfoUpdate.do?type=mobile";
	// 查询会员常用旅客
	public static final String Member_Passenger_Manage_URL = HOST_URL+ "CSMBP/data/order/account/commonRider.do?type=MOBILE";
	// 查询密码重置
	public static final String Member_Password_Manage_URL = HOST_URL+ "CSMBP/data/order/account/password.do?type=MOBILE";
	// 根据航班号查询
	public static final String FLIGHTSTATUS_BY_FLIGHTNO_NEW_URL = HOST_URL+ "CSMBP/data/order/queryFlightByNo.do?type=MOBILE";
	// 根据机场和日期查询
	public static final String FLIGHTSTATUS_BY_AIRPORT_URL = HOST_URL+ "CSMBP/data/order/queryFlightByAirport.do?type=MOBILE";
	public static final String FLIGHTSTATUS_QUERY_URL = HOST_URL+ "CSMBP/data/order/createOrder.do?type=mobile";
	// 兑换标准查询
	public static final String CBD_EXCHANGESTANDARD_QUERY = HOST_URL+ "CSMBP/data/cbd/queryExchangeStandard.do?type=mobile";
	// 里程标准查询
	public static final String CBD_MILEAGESTANDARD_QUERY = HOST_URL+ "CSMBP/data/cbd/queryMileageStandard.do?type=mobile";
	public static final String URL_HELP3 = HOST_URL2+ "CSMBP/data/feedBack/feedBackOfSuggest.do?type=mobile";
	/**
	 * Same feedback action as URL_HELP3, but on the first host.
	 */
	public static String URL_HELP = HOST_URL + "CSMBP/data/feedBack/feedBackOfSuggest.do?type=mobile";
	/**
	 * The only help URL not built from a base constant, and it points at a web-service path rather
	 * than a .do action.
	 */
	public static String URL_HELP2 = "http://203.0.113.30:7001/feedBackWS/services/FeedBackWS";
	// 订单详情查询
	public static String URL_ORDER_DETAIL_QUERY = HOST_URL + "CSMBP/data/order/getOrderDetail.do?type=mobile";
	// 1.机票兑换查询
	public static String URL_EXCHANGE_QUERY = HOST_URL + "CSMBP/data/order/ffpticket/AVMileage.do?type=mobile";
	// 2.受让人信息查询
	public static String URL_ACCEPTPASSENGER_QUERY = HOST_URL+ "CSMBP/data/order/ffpticket/queryAlienee.do?type=mobile";
	// 4.行程dti确认及机票生成
	public static String URL_BOOK_EXCHANGE_FLIGHT = HOST_URL+ "CSMBP/data/order/ffpticket/createOrder.do?type=mobile";
	// 测试网址
	public static String URL_BOOK_EXCHANGE_FLIGHT_TEST = "http://203.0.113.40:9080/CSMBP/data/order/ffpticket/createOrder.do?type=mobile";
	// 获取bank_token
	public static String UPDATE_URL = HOST_URL+ "CSMBP/data/order/generatetoken.do?type=mobile";
	// 去支付接口
	public static String URL_FLIGHT_PAY = HOST_URL+ "CSMBP/data/payment/EPY/executePayment.do?type=mobile";
	/**
	 * getDeviceId：获取设备id，用于区分相同设备注册 添加操作权限：android.permission.READ_PHONE_STATE
	 */
	public static String getDeviceId(Context context) {
		// Needs the READ_PHONE_STATE permission, and the returned id may be null where the
		// platform has none to give.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	/**
	 * getEncryptedDeviceId：获取经过加密后的设备id，用于验证设备注册信息
	 * 通过Android自带接能生成一个独特的、相对固定的一个设备id号
	 * 添加操作权限：android.permission.READ_PHONE_STATE
	 */
	public static String getEncryptedDeviceId(Context context) {
		// ANDROID_ID is read from secure settings and may be null, which the fallback below
		// handles.
		final String androidid = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial;
		// Concatenating with an empty string turns a null result into the text "null", so these
		// two values are never null when hashed.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		LogUtil.d("huang", "之前androidid=" + androidid + " tmDevice=" + tmDevice
				+ " tmSerial=" + tmSerial);

		String deviceId;
		// The empty-string fallback lets hashCode be taken below when ANDROID_ID is missing.
		if (androidid == null)
			deviceId = "";
		else
			deviceId = androidid;
		String simSerialNum;
		if (tmSerial == null)
			simSerialNum = "";
		else
			simSerialNum = tmSerial;
		LogUtil.d("huang", "之后androidid=" + deviceId + " tmDevice=" + tmDevice
				+ " tmSerial=" + simSerialNum);

		// The ANDROID_ID hash fills the high 64 bits. In the low 64 bits, the device-id hash is
		// shifted into the top half and the SIM serial hash is ORed in. For example, hashes 1 and
		// 2 give a low half of 0x0000000100000002. The same three inputs always yield the same
		// UUID.
		UUID deviceUuid = new UUID(deviceId.hashCode(),
				((long) tmDevice.hashCode() << 32) | simSerialNum.hashCode());
		// Produces the standard 36-character hyphenated UUID text.
		String uniqueId = deviceUuid.toString();

		LogUtil.d("mytag", "uniqueId = " + uniqueId);
		// Passes the UUID text through DESEncryptAndGzipUtil.encrypt and trims surrounding
		// whitespace before encoding.
		String encrypedId = DESEncryptAndGzipUtil.encrypt(uniqueId).trim();
		// URL-encoding lets the value travel in a form or query string without reserved characters
		// changing its meaning.
		try {
			// URLEncoder 作用是把任意转换成浏览器使用的 application/x-www-form-urlencoded MIME
			// 格式的字符串。
			encrypedId = URLEncoder.encode(encrypedId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the encrypted but unencoded value is returned.
			e.printStackTrace();
			LogUtil.e("mytag", "deviceid url encode失败。");
		}
		LogUtil.d("mytag", "编码后的uniqueId=" + encrypedId);
		return encrypedId;
	}
	/**
	 * 获取应用程序版本号
	 */
	public static String getAppVersion(Context context){
		// These defaults remain if the package lookup fails, and the result is then ".1".
		String app_ver = "";
		int app_vercode = 1;
		try {
			// Looks up this app's own package; a missing versionName would be rendered below as
			// the text "null".
			app_ver = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			app_vercode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			LogUtil.d("mytag", "app_ver=" +app_ver );
			LogUtil.d("mytag", "app_vercode=" +app_vercode );
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.v("mytag", e.getMessage());
		}
		// Joins name and code with a dot. For example, versionName 2.3 and versionCode 15 give
		// "2.3.15".
		return "" + app_ver +"."+ app_vercode;
	}

}
