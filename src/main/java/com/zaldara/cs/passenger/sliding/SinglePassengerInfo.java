/*
 * Holds passenger and flight data shared between screens in one static instance, reached through
 * newInstance. Callers read and write the public fields directly. clear puts every field back to
 * its starting value.
 */
package com.zaldara.cs.passenger.sliding;

import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightOverview;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.passenger.PSGByMTierCabin;
import com.zaldara.cs.passenger.flightservice.LeftNavGroupObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SinglePassengerInfo {
	public Passenger passenger = null;
	public ArrayList<Weather> ws = new ArrayList<Weather>();
	public ArrayList<Object> allDatas = null;
	public ArrayList<Object> allSeatDatas = null;
	public FlightInfo flightInfo = null;
	public FlightOverview  flightOverview = null;
	public ArrayList<PSGByMTierCabin> cabinList = new ArrayList<PSGByMTierCabin>();
	public String cabin = "";
	public ArrayList<LeftNavGroupObject> leftData = new ArrayList<LeftNavGroupObject>();
	public ArrayList<Integer>  sccType = new ArrayList<Integer>();
	public HashMap<Integer, ArrayList<String>> sccDetail = new HashMap<Integer, ArrayList<String>>();
	public int transfer_psg_count = 0;
	public int transfer_flight_count = 0;
	public boolean canPraise = false;
	public String psgListTitle = null;

	/**
	 * Selection positions start at 0 for the group and -1 for the others, which are the same
	 * values clear restores.
	 */
	public int groupPosition = 0;
	public int childPosition = -1;
	public int previousGroupPosition = -1;
	public int previousChildPosition = -1;

	private static SinglePassengerInfo singlePassengerInfo = null;


	private SinglePassengerInfo() {

	};

	/**
	 * Creates the instance only on the first call; every later call returns that same object.
	 */
	public static SinglePassengerInfo newInstance() {
		if (singlePassengerInfo == null) {
			singlePassengerInfo = new SinglePassengerInfo();
		}
		return singlePassengerInfo;
	}

	/**
	 * 清除静态变量
	 */
	public void clear() {
		this.passenger = null;
		// Each list is emptied and then replaced, so code still holding an old list sees it empty
		// and detached from any later data.
		this.ws.clear();
		this.ws = new ArrayList<Weather>();
		this.allDatas = null;
		this.allSeatDatas = null;
		this.flightInfo = null;
		this.flightOverview = null;
		this.cabin = "";
		this.canPraise = false;
		leftData.clear();
		leftData = new ArrayList<LeftNavGroupObject>();
		
		sccType.clear();
		sccType = new ArrayList<Integer>();
		
		sccDetail.clear();
		sccDetail = new HashMap<Integer, ArrayList<String>>();
		
		this.psgListTitle = null;
		
		cabinList.clear();
		cabinList = new ArrayList<PSGByMTierCabin>();
		
		transfer_psg_count = 0;
		transfer_flight_count = 0;
		
		groupPosition = 0;
		childPosition = -1;
		previousGroupPosition = -1;
		previousChildPosition = -1;
	}

}
