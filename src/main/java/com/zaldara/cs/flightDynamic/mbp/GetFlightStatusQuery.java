/*
 * Builds the flight status request body from a query map and parses the reply into a
 * FlightStatusModel, for use with HttpQuery.query. setFlagMap must be called before query, since
 * both overrides read the map.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;

import com.zaldara.cs.R;

import java.util.HashMap;

public class GetFlightStatusQuery extends HttpQuery {

	public GetFlightStatusQuery(Context context) {
		super(context);
	}
	
	public GetFlightStatusQuery(Context context,String dialogMsg) {
		super(context,dialogMsg);
	}
	
	private HashMap<String, String> flagMap=null;
	
	
	public void setFlagMap(HashMap<String, String> flagMap) {
		this.flagMap = flagMap;
	}

	@Override
	protected String generateXmlData(){
		String xmlData="";
		 String deAirPort3Words;
		 String arrAirPort3Words;
		
		HashMap<String,String> param=new HashMap<String,String>();
		// DATE is added in both modes; if conselect is neither "A" nor "B", no template is filled
		// and an empty body is returned.
		param.put("DATE",flagMap.get("FLIGHTDATE"));
		if("A".equals(flagMap.get("conselect"))){
			// As in the fragment, "CSX" is sent as "HHA" for either airport.
			if(flagMap.get("arairport3words").equals("CSX")){
				arrAirPort3Words="HHA";
			}else{
				arrAirPort3Words=flagMap.get("arairport3words");
			}
			if(flagMap.get("deairport3words").equals("CSX")){
				deAirPort3Words="HHA";
			}else{
				deAirPort3Words=flagMap.get("deairport3words");
			}
			param.put("ARRAIRPORT",arrAirPort3Words);
			param.put("DEPAIRPORT",deAirPort3Words);
			param.put("DEVICEID", HttpUtil.getDeviceId(context));
			xmlData=HttpUtil.assembleFromTemplate(context, R.raw.flightstatus_query_airport_new, param);
		}else if("B".equals(flagMap.get("conselect"))){
			param.put("FLIGHTNO", flagMap.get("flightno"));
			param.put("DEVICEID", HttpUtil.getDeviceId(context));
			xmlData=HttpUtil.assembleFromTemplate(context, R.raw.flightstatus_query_flightno_new, param);
		}
		return xmlData;
	}

	@Override
	protected Object parseXmlData(String result){
		FlightStatusModel flightStatusModel=null;
		if ("A".equals(flagMap.get("conselect"))) {
			flightStatusModel = FlightstatusParserNew.parserResultByAirport(result);
		} else if ("B".equals(flagMap.get("conselect"))) {
			// Flight-number replies go to parserResultByFlightno2 here rather than to
			// parserResultByFlightno as in the fragment; an unknown mode returns null.
			flightStatusModel = FlightstatusParserNew.parserResultByFlightno2(result);
		}
		return flightStatusModel;
		
	}
	
	
}
