/*
 * Turns upload groups into one JSON string: each group whose name equals one of the three
 * UploadStaticVariables group names goes to a builder that collects the items of children with
 * flag 1. Each builder returns an object holding rowcount, a columns array of header/field pairs
 * and a data array of rows whose values follow the column order, or null when nothing was
 * collected, so that key is left out. Results go under CabinNo, CabinLog and CabinScore, and
 * free-text log info and score detail pass through Base64Coder before being stored.
 */
package com.zaldara.cs.cabinlog.upload;

import android.content.Context;

import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTransformer {

	/**
	 * 将ArrayList<UploadGroup>转换成String
	 */
	public static String StringTransformer(Context mContext,ArrayList<UploadGroup> dataArray) throws Exception {
		JSONObject resultJsonObject = new JSONObject();
		JSONObject jsonObject;
		int size = dataArray.size();
		for (int i = 0; i < size; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			// Names must match the constants exactly; other groups are skipped, and a second group
			// with the same name replaces the first one's key because JSONObject.put overwrites.
			if (groupname.equals(UploadStaticVariables.CABIN_NO)) {
				jsonObject = getCabinNoInfoJsonObject(mContext,childData);
				// Null means no selected item, so the key is omitted; if every group yields null
				// the result is "{}".
				if(jsonObject!=null){
				resultJsonObject.put("CabinNo", jsonObject);
				}
			} else if (groupname.equals(UploadStaticVariables.CABIN_LOG)) {
				jsonObject = getCabinLogInfoJsonObject(mContext,childData);
				if(jsonObject!=null){
				resultJsonObject.put("CabinLog", jsonObject);
				}
			} else if (groupname.equals(UploadStaticVariables.CABIN_LOG_SCORE)) {
				jsonObject= getCabinScoreInfoJsonObject(mContext,childData);
				if(jsonObject!=null){
				resultJsonObject.put("CabinScore", jsonObject);
				}
			}
		}
		//json对象转换字符串
		String jsonString = JsonObject2JsonString(resultJsonObject);
		String updateResult = processJsonString(jsonString);
		return updateResult;
	}

	/**
	 * 返回CabinNoInfo组的JSON对象，无选中数据时返回null
	 */
	private static JSONObject getCabinNoInfoJsonObject(Context mContext,ArrayList<UploadChild> childData) throws Exception {
		int size = childData.size();
		ArrayList<CabinNoInfo> cabinNoInfos = new ArrayList<CabinNoInfo>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			// Only flag 1 marks a selected child; each item in its list must be a CabinNoInfo,
			// otherwise the cast throws ClassCastException out of StringTransformer.
			if(flag == 1) {
				int size2 = childData.get(i).list.size();
				for (int j = 0; j < size2; j++) {
					CabinNoInfo cni = (CabinNoInfo) childData.get(i).list.get(j);
					cabinNoInfos.add(cni);
				}
			}
		}
		
		if(cabinNoInfos.size()!=0)
		{
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("rowcount", cabinNoInfos.size());
			JSONArray columnJsonArray=new JSONArray();
			JSONObject nameColumn=new JSONObject();
			JSONObject opIdColumn=new JSONObject();
			JSONObject numColumn=new JSONObject();
			
			// Every column uses header "A"; the field order name, id, num must match the value
			// order in each data row.
			nameColumn.put("header", "A");
			nameColumn.put("field", "name");
			
			opIdColumn.put("header", "A");
			opIdColumn.put("field", "id");
			
			numColumn.put("header", "A");
			numColumn.put("field", "num");
			
			columnJsonArray.put(nameColumn);
			columnJsonArray.put(opIdColumn);
			columnJsonArray.put(numColumn);
			jsonObject.put("columns", columnJsonArray);
			

			JSONArray datasJsonArray=new JSONArray();

		// One row per collected item, in gathering order: children in list order, then items in
		// order within each child.
		for (CabinNoInfo cabinNoInfo:cabinNoInfos) {
			  JSONArray data=new JSONArray();
			  data.put(cabinNoInfo.name);
			  data.put(cabinNoInfo.noId);
			  data.put(cabinNoInfo.num);
			  datasJsonArray.put(data);
			}
		
		jsonObject.put("data", datasJsonArray);
		LogUtil.i("newupload", "乘务号位json = "+jsonObject.toString());
		return jsonObject;
		}
		
		else {
			return null;
		}
	}

	/**
	 * 返回CabinLogInfo组的JSON对象，无选中数据时返回null
	 */
	private static JSONObject getCabinLogInfoJsonObject(Context mContext,ArrayList<UploadChild> childData) throws Exception {
		
		int size = childData.size();
		ArrayList<CabinLogInfo>cabinLogInfos=new ArrayList<CabinLogInfo>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			// Same selection as for CabinNo, with items that must be CabinLogInfo; two selected
			// children holding 3 and 2 items give rowcount 5.
			if(flag == 1) {
				int size2 = childData.get(i).list.size();
				for (int j = 0; j < size2; j++) {
					CabinLogInfo cli = (CabinLogInfo) childData.get(i).list.get(j);
					cabinLogInfos.add(cli);
				}
			}
		}
		
		
		if(cabinLogInfos.size()!=0){
		JSONObject jsonObject=new JSONObject();

		JSONArray datasJsonArray=new JSONArray();

		for (CabinLogInfo cabinLogInfo:cabinLogInfos) {
			
			  JSONArray data=new JSONArray();
			  data.put(cabinLogInfo.logId);
			  data.put(cabinLogInfo.typeName);
			  data.put(cabinLogInfo.status);
			  // The free-text info is stored encoded through Base64Coder, unlike the other three
			  // values.
			  data.put(Base64Coder.encodeString(cabinLogInfo.info));
			  datasJsonArray.put(data);
			}
		// Here data is put before columns and rowcount, but the object ends up with the same three
		// keys as the other builders.
		jsonObject.put("data", datasJsonArray);

		JSONArray columnJsonArray=new JSONArray();
	
		JSONObject opIdColumn=new JSONObject();
		JSONObject typeNameColumn=new JSONObject();
		JSONObject statusColumn=new JSONObject();
		JSONObject infoColumn=new JSONObject();
		
		opIdColumn.put("header", "A");
		opIdColumn.put("field", "id");
		
		typeNameColumn.put("header", "A");
		typeNameColumn.put("field", "typeName");
		
		statusColumn.put("header", "A");
		statusColumn.put("field", "status");
		
		infoColumn.put("header", "A");
		infoColumn.put("field", "info");
		
		columnJsonArray.put(opIdColumn);
		columnJsonArray.put(typeNameColumn);
		columnJsonArray.put(statusColumn);
		columnJsonArray.put(infoColumn);

		jsonObject.put("columns", columnJsonArray);
		jsonObject.put("rowcount", cabinLogInfos.size());
		LogUtil.i("newupload", "乘务日志json = "+jsonObject.toString());
		return jsonObject;
		}
		else {
			return null;
		}
	}

	/**
	 * 返回CabinScoreInfo组的JSON对象，无选中数据时返回null
	 */
	private static JSONObject getCabinScoreInfoJsonObject(Context mContext,ArrayList<UploadChild> childData) throws Exception {
		int size = childData.size();
		ArrayList<CabinScoreInfo>cabinScoreInfos = new ArrayList<CabinScoreInfo>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if(flag == 1) {
				int size2 = childData.get(i).list.size();
				for (int j = 0; j < size2; j++) {
					
					CabinScoreInfo csi = (CabinScoreInfo) childData.get(i).list.get(j);
					cabinScoreInfos.add(csi);
				}
			}
		}
		

		if(cabinScoreInfos.size()!=0){
			
			JSONObject jsonObject=new JSONObject();
				
			jsonObject.put("rowcount", cabinScoreInfos.size());
				
			JSONArray columnJsonArray=new JSONArray();
			JSONObject idColumn=new JSONObject();
			JSONObject typeColumn=new JSONObject();
			JSONObject scoreColumn=new JSONObject();
			JSONObject detailColumn=new JSONObject();

			idColumn.put("header", "A");
			idColumn.put("field", "id");
				
			typeColumn.put("header", "A");
			// Field names description and remark label the values from getDescription and
			// getDetail in each row below.
			typeColumn.put("field", "description");
				
			scoreColumn.put("header", "A");
			scoreColumn.put("field", "score");
				
			detailColumn.put("header", "A");
			detailColumn.put("field", "remark");
				
			columnJsonArray.put(idColumn);
			columnJsonArray.put(typeColumn);
			columnJsonArray.put(scoreColumn);
			columnJsonArray.put(detailColumn);

			jsonObject.put("columns", columnJsonArray);
				
			JSONArray datasJsonArray = new JSONArray();

			for (CabinScoreInfo cabinScoreInfo:cabinScoreInfos) {
					
				JSONArray data = new JSONArray();
					
				data.put(cabinScoreInfo.getScoreId());
				data.put(cabinScoreInfo.getDescription());
				data.put(cabinScoreInfo.getScore());
				// Detail is encoded through Base64Coder, as log info is.
				data.put(Base64Coder.encodeString(cabinScoreInfo.getDetail()));
				datasJsonArray.put(data);
				
				}
		
		
			jsonObject.put("data", datasJsonArray);
			LogUtil.i("newupload", "保障评分json = "+jsonObject.toString());
		
			return jsonObject;
			
			}
		else
		{
			return null;
		}
	}

	/**
	 * 将JsonObject转换成String信息
	 */
	private static String JsonObject2JsonString(JSONObject jsonObject)	 throws Exception{
		// org.json's toString gives compact JSON text with no added whitespace.
		return jsonObject.toString();
	}

	/**
	 * 字符串处理，目前原样返回
	 */
	private static String processJsonString(String jsonString) {
		// Returns its input unchanged, so StringTransformer yields exactly the compact JSON text.
		return jsonString;
	}
}
