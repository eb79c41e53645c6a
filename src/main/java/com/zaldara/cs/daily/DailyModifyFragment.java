package com.zaldara.cs.daily;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.DbService;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.FlightInfo;

/**
 * The daily tab's log page: the cabin log page over the current flight's DB. There the rows carry
 * no fltNo or fltDate, so a row is found by its typeName alone, and photos go where the upload
 * tab reads them: /sdcard/csaircabin/log/upload/<user.pUser>/<CZ+fltNo>/image/.
 */
@SuppressLint("ValidFragment")
public class DailyModifyFragment extends com.zaldara.cs.cabinlog.DailyModifyFragment {

	private CabinLogInfo log;

	public DailyModifyFragment(String typeName, FlightInfo flightInfo) {
		this(typeName, flightInfo, new CabinLogInfo(null));
	}

	private DailyModifyFragment(String typeName, FlightInfo flightInfo, CabinLogInfo log) {
		super(typeName, log);
		this.log = log;
		typeNameKey = true;
		// The upload tab names the folder so (upload/UploadFragment.getUser).
		String fltNo = flightInfo.fltNo;
		log.fltNo = fltNo.toUpperCase().startsWith("CZ") ? fltNo.toUpperCase() : "CZ" + fltNo;
		log.fltDate = flightInfo.fltDate;
		log.dep = flightInfo.origin;
		log.arr = flightInfo.destination;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.workNo = DbService.getCurrentName(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
