package com.zaldara.cs;

import android.content.Context;

import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.util.CreateDbUtil;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The state a login and a flight download leave, made the way the app makes it. */
public class TestFlight {

	public static final String USER = "123456";

	/** What an online login of USER leaves in loginMessage. */
	public static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginMessage", Context.MODE_PRIVATE).edit()
				.putString("remmberName", USER).putString("remmberPass", "secret").commit();
	}

	/** The flight the flight switch opened: its database current, with its FlightInfo row. */
	public static FlightInfo open(String fltNo) {
		Context context = RuntimeEnvironment.getApplication();
		login();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String db = USER + "-DB-" + fltNo + "-" + date + "(北京时间)-(CAN-PEK).db";
		CreateDbUtil.createOrOpen(USER, "secret", "imei", db, context);
		CreateDbUtil.saveNowFlight(db, context);
		CreateDbUtil.saveTempUserInfo(USER, "imei", date + "(北京时间)", fltNo, context);
		FlightInfo flightInfo = new FlightInfo(context);
		flightInfo.fltNo = fltNo;
		flightInfo.origin = "CAN";
		flightInfo.destination = "PEK";
		flightInfo.fltDate = date + " 08:00:00";
		flightInfo.save();
		return flightInfo;
	}
}
