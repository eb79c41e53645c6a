/*
 * Joins every entry of segmentList into one label, writing each entry as fltNum(depCd-arrCd) and
 * separating entries with semicolons.
 */
package com.zaldara.cs.cabinlog.jsonparser.cabinlogresult;

import com.activeandroid.json.IJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedSegmentJsonParser implements IJsonParser{

	public Object parseObject(JSONObject jsonObject) {
		StringBuilder segment = new StringBuilder();
		try {
			String fltNum = "";// 航班号
			String depCode = "";// 始发站三字码
			String arrCode = "";// 到达站三字码
			
			JSONArray segmentArr = jsonObject.getJSONArray("segmentList");
			for(int i=0; i<segmentArr.length();i++){
				JSONObject tmpObject = segmentArr.getJSONObject(i);
				fltNum = tmpObject.getString("fltNum");
				depCode = tmpObject.getString("depCd");
				arrCode = tmpObject.getString("arrCd");
				segment.append(new StringBuilder(fltNum).append("(")
						.append(depCode).append("-").append(arrCode)
						.append(");").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the trailing ';' left by the loop, so "X(A-B);Y(C-D);" becomes "X(A-B);Y(C-D)". An
		// empty array gives "", and a JSONException keeps the entries completed before it.
		return segment.length()>1?segment.substring(0, segment.length()-1):segment.toString();
	}

}
