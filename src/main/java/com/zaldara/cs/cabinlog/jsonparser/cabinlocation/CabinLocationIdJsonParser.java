/*
 * Builds a segment label of the form fltNum(depCd-arrCd) from one JSON object. If any of the three
 * keys is missing, the exception is printed and null is returned.
 */
package com.zaldara.cs.cabinlog.jsonparser.cabinlocation;

import com.activeandroid.json.IJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CabinLocationIdJsonParser implements IJsonParser{

	public Object parseObject(JSONObject jsonObject) {
		String segment = null;
		try {
			String fltNum = "";// 航班号
			String depCode = "";// 始发站三字码
			String arrCode = "";// 到达站三字码
			
			fltNum = jsonObject.getString("fltNum");
			depCode = jsonObject.getString("depCd");
			arrCode = jsonObject.getString("arrCd");
			segment = new StringBuilder(fltNum).append("(")
					.append(depCode).append("-").append(arrCode)
					.append(")").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return segment;
	}

}
