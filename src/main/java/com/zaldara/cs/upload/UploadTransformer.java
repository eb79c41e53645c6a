/*
 * Converts a list of upload groups into one JSON string. StringTransformer looks at each
 * UploadGroup, chooses a private builder by matching the group's Chinese name exactly, and stores
 * the builder's result under a fixed top-level key. Every builder follows the same pattern. It
 * collects the list items of children whose flag is 1 and returns null when none were collected.
 * Otherwise it returns an object holding a columns array of header/field descriptors, a data array
 * of positional row arrays in that same order, and a rowcount. Some builders also fill cells from
 * the login preferences, the stored User or FlightInfo record, or the SinglePassengerInfo flight
 * overview.
 */
package com.zaldara.cs.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldara.cs.domain.AircraftOfferDetail;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.domain.EnrollPassenger;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightOverview;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.FltSupplyRelationinfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerEvent;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.domain.UpdatePassenger;
import com.zaldara.cs.domain.User;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state except what builders read
 * through the Context and the stored records; every builder declares Exception, and any cast or
 * lookup failure propagates out of StringTransformer, so no partial string is returned.
 */
public class UploadTransformer {


	/**
	 * 将UploadGroup的数据格式转换为String
	 *
	 * @param mContext
	 * @param dataArray
	 * @return
	 * @throws Exception
	 */
	public static String StringTransformer(Context mContext, ArrayList<UploadGroup> dataArray) throws Exception {
		// 存储结果
		JSONObject resultJsonObject = new JSONObject();
		// 循环母对象
		int size = dataArray.size();
		// Groups are handled in list order. A name that matches no branch is skipped silently. If
		// two groups carry the same name, the later result replaces the earlier one under the same
		// key, because JSONObject.put overwrites an existing mapping.
		for (int i = 0; i < size; i++) {
			// groupname is compared with equals, so it must be non-null, and the comparison is
			// exact: a name with extra spaces or a different wording falls through every branch.
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			// 旅客信息
			if (groupname.equals("旅客信息")) {
				// Each builder returns null when no flagged child contributed items, so the null
				// checks below keep that group's key out of the result entirely instead of writing
				// an empty table.
				JSONObject jsonObject = getPassengerJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("UploadPassengers", jsonObject);
				}
			} else if (groupname.equals("乘务号位")) {
				// 乘务号位
				JSONObject jsonObject = getCabinNoInfoJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("CabinNo", jsonObject);
				}
			} else if (groupname.equals("乘务日志")) {
				// 乘务日志
				JSONObject jsonObject = getCabinLogInfoJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("CabinLog", jsonObject);
				}
			} else if (groupname.equals("升舱记录")) {
				// 升舱信息
				JSONObject jsonObject = getPassengerUpgradeRecordJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("PassengerUpgradeRecord", jsonObject);
				}
			} else if (groupname.equals("乘务日志评分")) {
				// 保障评分
				JSONObject jsonObject = getCabinScoreInfoJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("CabinScore", jsonObject);
				}
			} else if (groupname.equals("服务单")) {
				// scc
				JSONObject jsonObject = getSCCJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("SCCServiceOrderItem", jsonObject);
				}
			} else if (groupname.equals("旅客事件")) {
				// 旅客事件
				JSONObject jsonObject = getPassengerEventJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("CbdSccEventDetail", jsonObject);
				}
			} else if (groupname.equals("旅客信用评价")) {
				// 旅客信用评价
				JSONObject jsonObject = getCommentJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("FrontlineSuggestions", jsonObject);
				}
			} else if (groupname.equals("快速入会")) {
				// 快速入会
				JSONObject jsonObject = getQuickEnrollMemberInfoJsonObject(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("QuickEnrollMemberInfo", jsonObject);
				}
			} else if (groupname.equals("机上升舱")) {
				// 机上升舱主订单
				JSONObject jsonObject = getPassengerUpgradeIntJsonObject1(mContext, childData);
				// The "机上升舱" group feeds the same children to two builders: element 0 of each item
				// becomes a master-order row and element 1 a son-order row, so both keys normally
				// appear together, each only when its builder returns data.
				if (jsonObject != null) {
					resultJsonObject.put("BaseCbPsgMasterOrderToUpload", jsonObject);
				}
				// 机上升舱子订单
				JSONObject jsonObject2 = getPassengerUpgradeIntJsonObject2(mContext, childData);
				if (jsonObject2 != null) {
					resultJsonObject.put("BaseCbPsgSonOrderToUpload", jsonObject2);
				}
			} else if (groupname.equals("机供品交接-数据清点")) {
				// Items in "机供品交接-数据清点" children are lists of goods that the builder flattens,
				// while items in "机供品交接-航机员确认" children are single relation records, so the two
				// handover groups need differently shaped child lists.
				JSONObject jsonObject = getgetHandover1JsonObject1(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("FltSupplyInfoRecycle", jsonObject);
				}
			} else if (groupname.equals("机供品交接-航机员确认")) {
				JSONObject jsonObject = getgetHandover2JsonObject1(mContext, childData);
				if (jsonObject != null) {
					resultJsonObject.put("FltSupplyInfoSignRecycle", jsonObject);
				}
			}


		}
		// 转换为String
		String jsonString = JsonObject2JsonString(resultJsonObject);
		// JsonObject2JsonString returns the compact toString form and processJsonString hands it
		// back as given, so the result is simply resultJsonObject.toString(); when no group
		// produced data, the result is "{}".
		return processJsonString(jsonString);
	}

	/**
	 * Builds the handover sign-off table: every item in a flagged child's list is cast directly to
	 * FltSupplyRelationinfo, and each row pairs the item's task, place and name with the current
	 * user's number and name plus a fixed business flag. Items of any other type throw
	 * ClassCastException and abort the whole conversion.
	 */
	private static JSONObject getgetHandover2JsonObject1(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<FltSupplyRelationinfo> updateDatas = new ArrayList<FltSupplyRelationinfo>();
		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			// Only children with flag exactly 1 contribute items; any other value, including 0,
			// leaves the child out, whatever its list holds.
			if (flag == 1) {
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					FltSupplyRelationinfo temp = (FltSupplyRelationinfo) childData.get(i).list.get(j);
					updateDatas.add(temp);
				}
			}
		}
		// An empty collection, whether from no flagged children or flagged children with empty
		// lists, returns null, so StringTransformer omits the FltSupplyInfoSignRecycle key.
		if (updateDatas.size() != 0) {

			SharedPreferences sp = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			sp.getString("remmberName", "");
			// The User returned here supplies pUser and userName for every row and is dereferenced
			// inside the loop, so it must be non-null whenever there is data to send.
			User user = (User) User.querySingle(mContext, User.class, null);
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			// rowcount is the constant 1 in this table, whatever number of rows the data array
			// ends up holding.
			jsonObject.put("rowcount", 1);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// Each column is a header/field pair, and its position defines the meaning of the same
			// position in every data row; adding, removing or reordering a column needs the
			// matching change in the data.put chain below.
			JSONObject taskIdColumn = new JSONObject();
			taskIdColumn.put("header", "配发单号").put("field", "taskId");
			JSONObject placeCdColumn = new JSONObject();
			placeCdColumn.put("header", "厨房代码").put("field", "placeCd");
			JSONObject grdConNameColumn = new JSONObject();
			grdConNameColumn.put("header", "grdConName").put("field", "grdConName");
			JSONObject crewNoColumn = new JSONObject();
			crewNoColumn.put("header", "员工号").put("field", "crewNo");
			JSONObject crewNameColumn = new JSONObject();
			crewNameColumn.put("header", "员工姓名").put("field", "crewName");
			JSONObject busiIndColumn = new JSONObject();
			busiIndColumn.put("header", "业务标识").put("field", "busiInd");
			// 添加到columns数组中
			columnJsonArray.put(taskIdColumn);
			columnJsonArray.put(placeCdColumn);
			columnJsonArray.put(grdConNameColumn);
			columnJsonArray.put(crewNoColumn);
			columnJsonArray.put(crewNameColumn);
			columnJsonArray.put(busiIndColumn);
			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (FltSupplyRelationinfo response : updateDatas) {
				JSONArray data = new JSONArray();
				// Six cells in column order: taskId, placeCd, grdConName, then crewNo from
				// user.pUser, crewName from user.userName, and busiInd fixed to "A" for every row.
				data.put(response.getTaskID()).put(response.getPlaceCd()).put(response.getGrdConName()).put(user.pUser).put(user.userName).put("A");
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);
			LogUtil.i("newupload", "机供品交接航机员确认json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the supply count table. Each item in a flagged child's list is itself an ArrayList
	 * whose elements are FltSupplyGoodsDTO objects, and all of them are flattened into one list.
	 * For example, a flagged child with two items holding 3 and 2 goods yields 5 rows.
	 */
	private static JSONObject getgetHandover1JsonObject1(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<FltSupplyGoodsDTO> updateDatas = new ArrayList<FltSupplyGoodsDTO>();
		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					// Raw ArrayList cast: an item that is not a list, or an element that is not
					// FltSupplyGoodsDTO, throws ClassCastException and ends the whole conversion.
					ArrayList<Object> objects = (ArrayList) childData.get(i).list.get(j);
					for (int k = 0; k < objects.size(); k++) {
						FltSupplyGoodsDTO fltSupplyGoodsDTO = (FltSupplyGoodsDTO) objects.get(k);
						updateDatas.add(fltSupplyGoodsDTO);
					}
				}
			}
		}
		if (updateDatas.size() != 0) {

			SharedPreferences sp = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			sp.getString("remmberName", "");
			// As in the sign-off table, this User must be non-null when rows exist, because its
			// pUser and userName fill the crew number and crew name of every row.
			User user = (User) User.querySingle(mContext, User.class, null);
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			// rowcount is fixed at 1 here as well; the row total is only visible as the length of
			// the data array.
			jsonObject.put("rowcount", 1);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			JSONObject taskIdColumn = new JSONObject();
			// Seven columns whose order must match the seven cells written per goods entry below.
			taskIdColumn.put("header", "配发单号").put("field", "taskId");
			JSONObject placeCdColumn = new JSONObject();
			placeCdColumn.put("header", "厨房代码").put("field", "placeCd");
			JSONObject supplyIdColumn = new JSONObject();
			supplyIdColumn.put("header", "机供品ID").put("field", "supplyId");
			JSONObject recycleCountColumn = new JSONObject();
			recycleCountColumn.put("header", "乘务回收的数量").put("field", "recycleCount");
			JSONObject crewNoColumn = new JSONObject();
			crewNoColumn.put("header", "员工号").put("field", "crewNo");
			JSONObject crewNameColumn = new JSONObject();
			crewNameColumn.put("header", "员工姓名").put("field", "crewName");
			JSONObject busiIndColumn = new JSONObject();
			busiIndColumn.put("header", "业务标识").put("field", "busiInd");
			// 添加到columns数组中
			columnJsonArray.put(taskIdColumn);
			columnJsonArray.put(placeCdColumn);
			columnJsonArray.put(supplyIdColumn);
			columnJsonArray.put(recycleCountColumn);
			columnJsonArray.put(crewNoColumn);
			columnJsonArray.put(crewNameColumn);
			columnJsonArray.put(busiIndColumn);
			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (FltSupplyGoodsDTO response : updateDatas) {
				JSONArray data = new JSONArray();
				// Unlike the sign-off rows, busiInd comes from each DTO, not from a constant,
				// while crewNo and crewName come from the one shared user record; recycleCount is
				// the per-item value the crew entered.
				data.put(response.getTaskID()).put(response.getPlaceCd()).put(response.getSupplyId()).put(response.getRecycleCount()).put(user.pUser)
						.put(user.userName).put(response.getBusiInd());
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);
			LogUtil.i("newupload", "机供品交接json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the in-flight upgrade master-order table from element 0 of each item. Element 1 of
	 * the same item is read by getPassengerUpgradeIntJsonObject2, so both tables come from
	 * identical item lists, and their rows correspond one to one in the same order.
	 */
	private static JSONObject getPassengerUpgradeIntJsonObject1(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<PassengerUpgradeMasterOrder> updateDatas = new ArrayList<PassengerUpgradeMasterOrder>();
		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					// Each item must be a list with a PassengerUpgradeMasterOrder at index 0. An
					// empty item list throws IndexOutOfBoundsException, and a different type at
					// that index throws ClassCastException.
					PassengerUpgradeMasterOrder temp = (PassengerUpgradeMasterOrder) ((ArrayList) childData.get(i).list.get(j)).get(0);
					updateDatas.add(temp);
				}
			}
		}
		if (updateDatas.size() != 0) {

			SharedPreferences sp = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			sp.getString("remmberName", "");
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			// rowcount is the constant 1 regardless of how many master orders are written.
			jsonObject.put("rowcount", 1);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// Twenty-eight columns. Several field names differ from the model members that fill
			// them, for example masterOrderNum from masterOrderId, paymentMemberNo from
			// paymentVipNumber and invoiceTitle from invoiceRise, so the link between column and
			// value is purely positional.
			JSONObject masterOrderNumColumn = new JSONObject();
			masterOrderNumColumn.put("header", "主订号").put("field", "masterOrderNum");
			JSONObject upgradeTypeColumn = new JSONObject();
			upgradeTypeColumn.put("header", "升舱类别").put("field", "upgradeType");
			JSONObject fltDateColumn = new JSONObject();
			fltDateColumn.put("header", "航班日期").put("field", "fltDate");
			JSONObject fltNumberColumn = new JSONObject();
			fltNumberColumn.put("header", "航班号").put("field", "fltNumber");
			JSONObject depAirpotColumn = new JSONObject();
			depAirpotColumn.put("header", "起飞机场").put("field", "depAirport");
			JSONObject arrAirportColumn = new JSONObject();
			arrAirportColumn.put("header", "到达机场").put("field", "arrAirport");
			JSONObject paymentNameColumn = new JSONObject();
			paymentNameColumn.put("header", "支付人姓名").put("field", "paymentName");
			JSONObject paymentCertTypeColumn = new JSONObject();
			paymentCertTypeColumn.put("header", "支付人证件类型").put("field", "paymentCertType");
			JSONObject paymentCertNumColumn = new JSONObject();
			paymentCertNumColumn.put("header", "支付人证件号").put("field", "paymentCertNum");
			JSONObject paymentMemberNoColumn = new JSONObject();
			paymentMemberNoColumn.put("header", "支付人会员卡号").put("field", "paymentMemberNo");
			JSONObject paymentTelCodeColumn = new JSONObject();
			paymentTelCodeColumn.put("header", "支付人联系电话区号").put("field", "paymentTelCode");
			JSONObject paymentTelNumColumn = new JSONObject();
			paymentTelNumColumn.put("header", "支付人联系电话").put("field", "paymentTelNum");
			JSONObject paymentSignatureUrlColumn = new JSONObject();
			paymentSignatureUrlColumn.put("header", "支付人签名URL").put("field", "paymentSignatureUrl");
			JSONObject paymentTypeColumn = new JSONObject();
			paymentTypeColumn.put("header", "支付方式").put("field", "paymentType");
			JSONObject masterOrderSumPriceColumn = new JSONObject();
			masterOrderSumPriceColumn.put("header", "主订单总金额").put("field", "masterOrderSumPrice");
			JSONObject currencyColumn = new JSONObject();
			currencyColumn.put("header", "币种").put("field", "currency");
			JSONObject orderTimeColumn = new JSONObject();
			orderTimeColumn.put("header", "订单时间").put("field", "orderTime");
			JSONObject orderTypeColumn = new JSONObject();
			orderTypeColumn.put("header", "订单状态").put("field", "orderType");
			JSONObject remarkColumn = new JSONObject();
			remarkColumn.put("header", "主订单备注").put("field", "remark");
			JSONObject invoiceTypeColumn = new JSONObject();
			invoiceTypeColumn.put("header", "发票开具状态").put("field", "invoiceType");
			JSONObject invoiceTitleColumn = new JSONObject();
			invoiceTitleColumn.put("header", "发票抬头").put("field", "invoiceTitle");
			JSONObject invoiceContentColumn = new JSONObject();
			invoiceContentColumn.put("header", "发票内容").put("field", "invoiceContent");
			JSONObject invoiceMailAddressColumn = new JSONObject();
			invoiceMailAddressColumn.put("header", "发票邮寄地址").put("field", "invoiceMailAddress");
			JSONObject mailAddressDateColumn = new JSONObject();
			mailAddressDateColumn.put("header", "发票邮寄地址时效").put("field", "mailAddressDate");
			JSONObject upgradeOpIdColumn = new JSONObject();
			upgradeOpIdColumn.put("header", "升舱操作人").put("field", "upgradeOpId");
			JSONObject upgradeOpDateColumn = new JSONObject();
			upgradeOpDateColumn.put("header", "升舱操作时间").put("field", "upgradeOpDate");
			JSONObject opIdColumn = new JSONObject();
			opIdColumn.put("header", "操作人").put("field", "opId");
			JSONObject opDateColumn = new JSONObject();
			opDateColumn.put("header", "操作时间").put("field", "opDate");

			// 添加到columns数组中
			columnJsonArray.put(masterOrderNumColumn);
			columnJsonArray.put(upgradeTypeColumn);
			columnJsonArray.put(fltDateColumn);
			columnJsonArray.put(fltNumberColumn);
			columnJsonArray.put(depAirpotColumn);
			columnJsonArray.put(arrAirportColumn);
			columnJsonArray.put(paymentNameColumn);
			columnJsonArray.put(paymentCertTypeColumn);
			columnJsonArray.put(paymentCertNumColumn);
			columnJsonArray.put(paymentMemberNoColumn);
			columnJsonArray.put(paymentTelCodeColumn);
			columnJsonArray.put(paymentTelNumColumn);
			columnJsonArray.put(paymentSignatureUrlColumn);
			columnJsonArray.put(paymentTypeColumn);
			columnJsonArray.put(masterOrderSumPriceColumn);
			columnJsonArray.put(currencyColumn);
			columnJsonArray.put(orderTimeColumn);
			columnJsonArray.put(orderTypeColumn);
			columnJsonArray.put(remarkColumn);
			columnJsonArray.put(invoiceTypeColumn);
			columnJsonArray.put(invoiceTitleColumn);
			columnJsonArray.put(invoiceContentColumn);
			columnJsonArray.put(invoiceMailAddressColumn);
			columnJsonArray.put(mailAddressDateColumn);
			columnJsonArray.put(upgradeOpIdColumn);
			columnJsonArray.put(upgradeOpDateColumn);
			columnJsonArray.put(opIdColumn);
			columnJsonArray.put(opDateColumn);

			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (PassengerUpgradeMasterOrder response : updateDatas) {
				JSONArray data = new JSONArray();
				// The 28 cells follow the 28 columns one to one. For example, position 5 is
				// depAirport filled from depAirpot and position 15 is masterOrderSumPrice filled
				// from masterOrderSumprice; inserting a cell anywhere shifts every later value
				// under the wrong header.
				data.put(response.masterOrderId).put(response.upgradeType).put(response.fltDate).put(response.fltNumber).put(response.depAirpot)
						.put(response.arrAirport).put(response.paymentName).put(response.paymentCertType).put(response.paymentCertNumber)
						.put(response.paymentVipNumber).put(response.paymentTelCode).put(response.paymentTelNumber).put(response.paymentSignatureUrl)
						.put(response.paymentType).put(response.masterOrderSumprice).put(response.currency).put(response.orderTime).put(response.orderType)
						.put(response.orderRemark).put(response.invoiceType).put(response.invoiceRise).put(response.invoiceContent)
						.put(response.invoiceMailAddress).put(response.invoiceMailAddressDate).put(response.upgradeOperator)
						.put(response.upgradeOperDatetime).put(response.operator).put(response.operDatetime);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);
			LogUtil.i("newupload", "国际机上升舱json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the in-flight upgrade son-order table from element 1 of each item, so every item must
	 * hold at least two elements. masterOrderId is written first in each row, which ties each son
	 * order to its master row in the other table.
	 */
	private static JSONObject getPassengerUpgradeIntJsonObject2(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<PassengerUpgradeSonOrder> updateDatas = new ArrayList<PassengerUpgradeSonOrder>();
		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					// Index 1 is read without a size check: an item holding only the master order
					// throws IndexOutOfBoundsException, and a different type at that index throws
					// ClassCastException.
					PassengerUpgradeSonOrder temp = (PassengerUpgradeSonOrder) ((ArrayList) childData.get(i).list.get(j)).get(1);
					updateDatas.add(temp);
				}
			}
		}
		if (updateDatas.size() != 0) {

			SharedPreferences sp = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			sp.getString("remmberName", "");
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			// rowcount is fixed at 1, as in the master-order table.
			jsonObject.put("rowcount", 1);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			JSONObject masterOrderNumColumn = new JSONObject();
			// Eighteen columns matching the eighteen cells per son order. memberNo comes from
			// vipNumber, originalCabin from originalSeat and upgradeCabin from upSeat, by position
			// only.
			masterOrderNumColumn.put("header", "主订号").put("field", "masterOrderNum");
			JSONObject sonOrderNumColumn = new JSONObject();
			sonOrderNumColumn.put("header", "子订单号").put("field", "sonOrderNum");
			JSONObject sonOrderStatusColumn = new JSONObject();
			sonOrderStatusColumn.put("header", "子订单状态").put("field", "sonOrderStatus");
			JSONObject psgNameColumn = new JSONObject();
			psgNameColumn.put("header", "姓名").put("field", "psgName");
			JSONObject certTypeColumn = new JSONObject();
			certTypeColumn.put("header", "证件类型").put("field", "certType");
			JSONObject certNumColumn = new JSONObject();
			certNumColumn.put("header", "证件号").put("field", "certNum");
			JSONObject memberNoColumn = new JSONObject();
			memberNoColumn.put("header", "会员卡号").put("field", "memberNo");
			JSONObject originalCabinColumn = new JSONObject();
			originalCabinColumn.put("header", "原舱位").put("field", "originalCabin");
			JSONObject originalSeatNumColumn = new JSONObject();
			originalSeatNumColumn.put("header", "原座位号").put("field", "originalSeatNum");
			JSONObject preferentialTypeColumn = new JSONObject();
			preferentialTypeColumn.put("header", "升舱优惠类别").put("field", "preferentialType");
			JSONObject upgradeCabinColumn = new JSONObject();
			upgradeCabinColumn.put("header", "升舱后舱位").put("field", "upgradeCabin");
			JSONObject upgradeSeatNumColumn = new JSONObject();
			upgradeSeatNumColumn.put("header", "升舱后座位号").put("field", "upgradeSeatNum");
			JSONObject payTypeColumn = new JSONObject();
			payTypeColumn.put("header", "支付方式").put("field", "payType");
			JSONObject sonOrderPriceColumn = new JSONObject();
			sonOrderPriceColumn.put("header", "子订单金额").put("field", "sonOrderPrice");
			JSONObject cancelReasonColumn = new JSONObject();
			cancelReasonColumn.put("header", "取消订单原因").put("field", "cancelReason");
			JSONObject remarkColumn = new JSONObject();
			remarkColumn.put("header", "子订单备注").put("field", "remark");
			JSONObject opIdColumn = new JSONObject();
			opIdColumn.put("header", "操作人").put("field", "opId");
			JSONObject opDateColumn = new JSONObject();
			opDateColumn.put("header", "操作时间").put("field", "opDate");

			// 添加到columns数组中
			columnJsonArray.put(masterOrderNumColumn);
			columnJsonArray.put(sonOrderNumColumn);
			columnJsonArray.put(sonOrderStatusColumn);
			columnJsonArray.put(psgNameColumn);
			columnJsonArray.put(certTypeColumn);
			columnJsonArray.put(certNumColumn);
			columnJsonArray.put(memberNoColumn);
			columnJsonArray.put(originalCabinColumn);
			columnJsonArray.put(originalSeatNumColumn);
			columnJsonArray.put(preferentialTypeColumn);
			columnJsonArray.put(upgradeCabinColumn);
			columnJsonArray.put(upgradeSeatNumColumn);
			columnJsonArray.put(payTypeColumn);
			columnJsonArray.put(sonOrderPriceColumn);
			columnJsonArray.put(cancelReasonColumn);
			columnJsonArray.put(remarkColumn);
			columnJsonArray.put(opIdColumn);
			columnJsonArray.put(opDateColumn);

			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (PassengerUpgradeSonOrder response : updateDatas) {
				JSONArray data = new JSONArray();
				// Cells in column order, with operator and operDatetime filling opId and opDate as
				// the last two positions.
				data.put(response.masterOrderId).put(response.sonOrderNum).put(response.sonOrderState).put(response.psgName).put(response.certType)
						.put(response.certNumber).put(response.vipNumber).put(response.originalSeat).put(response.originalSeatNumber)
						.put(response.preferentialType).put(response.upSeat).put(response.upSeatNumber).put(response.payType).put(response.sonOrderPrice)
						.put(response.cancelReason).put(response.remark).put(response.operator).put(response.operDatetime);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);
			LogUtil.i("newupload", "国际机上升舱json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the quick membership enrolment table from EnrollPassenger items. It fills the channel
	 * fields with constants and the promoting employee from the saved login name, and it merges an
	 * ID card with a second certificate into comma-joined type and number cells.
	 */
	private static JSONObject getQuickEnrollMemberInfoJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<EnrollPassenger> updateDatas = new ArrayList<EnrollPassenger>();
		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					EnrollPassenger temp = (EnrollPassenger) childData.get(i).list.get(j);
					updateDatas.add(temp);
				}
			}
		}
		if (updateDatas.size() != 0) {

			SharedPreferences sp = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			// The login name saved under remmberName, or an empty string when none is stored,
			// fills the promoteEmployee cell of every row.
			String pUser = sp.getString("remmberName", "");

			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			// Unlike the handover and upgrade tables, rowcount here is the real number of rows.
			jsonObject.put("rowcount", updateDatas.size());

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// Eighteen columns; several of them, such as introducer, enrollIncentives, bindInfo
			// and birthday, are always sent as empty strings by the row chain below.
			JSONObject adsWayColumn = new JSONObject();
			adsWayColumn.put("header", "合作伙伴编号").put("field", "adsWay");
			JSONObject enrollMannelColumn = new JSONObject();
			enrollMannelColumn.put("header", "入会方式").put("field", "enrollMannel");
			JSONObject enrollChannelColumn = new JSONObject();
			enrollChannelColumn.put("header", "入会渠道").put("field", "enrollChannel");
			JSONObject promoteEmployeeColumn = new JSONObject();
			promoteEmployeeColumn.put("header", "员工号").put("field", "promoteEmployee");
			JSONObject introducerColumn = new JSONObject();
			introducerColumn.put("header", "推荐人").put("field", "introducer");
			JSONObject enrollIncentivesColumn = new JSONObject();
			enrollIncentivesColumn.put("header", "活动政策").put("field", "enrollIncentives");
			JSONObject cnFirstnameColumn = new JSONObject();
			cnFirstnameColumn.put("header", "中文姓").put("field", "cnFirstname");
			JSONObject cnLastnameColumn = new JSONObject();
			cnLastnameColumn.put("header", "中文名").put("field", "cnLastname");
			JSONObject enFirstnameColumn = new JSONObject();
			enFirstnameColumn.put("header", "英文姓").put("field", "enFirstname");
			JSONObject enLastnameColumn = new JSONObject();
			enLastnameColumn.put("header", "英文名").put("field", "enLastname");
			JSONObject genderColumn = new JSONObject();
			genderColumn.put("header", "性别").put("field", "gender");
			JSONObject certTypeColumn = new JSONObject();
			certTypeColumn.put("header", "证件类型").put("field", "certType");
			JSONObject certNumColumn = new JSONObject();
			certNumColumn.put("header", "证件号").put("field", "certNum");
			JSONObject contactTypeColumn = new JSONObject();
			contactTypeColumn.put("header", "联系方式").put("field", "contactType");
			JSONObject contactNoColumn = new JSONObject();
			contactNoColumn.put("header", "联系信息").put("field", "contactNo");
			JSONObject bindInfoColumn = new JSONObject();
			bindInfoColumn.put("header", "绑定信息").put("field", "bindInfo");
			JSONObject birthdayColumn = new JSONObject();
			birthdayColumn.put("header", "生日").put("field", "birthday");
			JSONObject languageColumn = new JSONObject();
			languageColumn.put("header", "语言").put("field", "language");

			// 添加到columns数组中
			columnJsonArray.put(adsWayColumn);
			columnJsonArray.put(enrollMannelColumn);
			columnJsonArray.put(enrollChannelColumn);
			columnJsonArray.put(promoteEmployeeColumn);
			columnJsonArray.put(introducerColumn);
			columnJsonArray.put(enrollIncentivesColumn);
			columnJsonArray.put(cnFirstnameColumn);
			columnJsonArray.put(cnLastnameColumn);
			columnJsonArray.put(enFirstnameColumn);
			columnJsonArray.put(enLastnameColumn);
			columnJsonArray.put(genderColumn);
			columnJsonArray.put(certTypeColumn);
			columnJsonArray.put(certNumColumn);
			columnJsonArray.put(contactTypeColumn);
			columnJsonArray.put(contactNoColumn);
			columnJsonArray.put(bindInfoColumn);
			columnJsonArray.put(birthdayColumn);
			columnJsonArray.put(languageColumn);
			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (EnrollPassenger response : updateDatas) {
				JSONArray data = new JSONArray();
				// 获得证件类型
				String certificateType = "";
				String certificateId = "";
				// A non-empty idcard always comes first as type "NI". For example, idcard "123"
				// with certificateType "护照" and certificateId "E9" gives type "NI,PP" and id
				// "123,E9". With "其它" it gives "NI,ID". With any other type, only "NI" and "123"
				// are sent. idcard and certificateType must be non-null, since length() and equals
				// are called on them.
				if (response.idcard.length() != 0) {
					certificateType = "NI";
					certificateId = response.idcard;
					if (response.certificateType.equals("护照")) {
						certificateType = certificateType + ",PP";
						certificateId = certificateId + "," + response.certificateId;
					} else if (response.certificateType.equals("其它")) {
						certificateType = certificateType + ",ID";
						certificateId = certificateId + "," + response.certificateId;
					}
				} else {
					// Without an ID card, the type is "PP" or "ID", or stays empty for any other
					// certificateType. certificateId is still copied, so an unknown type yields an
					// empty type cell next to a filled number.
					if (response.certificateType.equals("护照")) {
						certificateType = certificateType + "PP";
					} else if (response.certificateType.equals("其它")) {
						certificateType = certificateType + "ID";
					}
					certificateId = certificateId + response.certificateId;
				}
				// The first three cells are constants for adsWay, enrollMannel and enrollChannel;
				// pUser fills promoteEmployee. The positions for introducer, enrollIncentives,
				// bindInfo and birthday receive empty strings, and the chain must stay at eighteen
				// cells to match the columns.
				data.put("ALL").put("MAPC").put("MAAAA1").put(pUser).put("").put("").put(response.chXing).put(response.chMing).put(response.enSurName)
						.put(response.enGivenName).put(response.sex).put(certificateType).put(certificateId).put(response.contactType)
						.put(response.contactNo).put("").put("").put(response.language);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);
			LogUtil.i("newupload", "快速入会json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the passenger praise table from Passenger items. Each row combines the passenger's
	 * flag and identity with the submitting crew member's number, name and phone and with the
	 * current flight's date, digits-only number and route.
	 */
	private static JSONObject getCommentJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 评论数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<Passenger> updateDatas = new ArrayList<Passenger>();

		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				// 数量+1
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					Passenger temp = (Passenger) childData.get(i).list.get(j);
					updateDatas.add(temp);
				}
			}
		}
		if (updateDatas.size() != 0) {

			// name and phone stay empty strings when the overview is missing, the login name is
			// empty, or no member entry matches it.
			String name = "";
			String phone = "";
			SharedPreferences sp = mContext.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
			String workNo = sp.getString("remmberName", "");

			SinglePassengerInfo spi = SinglePassengerInfo.newInstance();
			FlightOverview flightOverview = spi.flightOverview;
			// The stored FlightInfo and its fltNo are dereferenced unconditionally, so both must
			// be present whenever there are rows.
			FlightInfo flightInfo = (FlightInfo) FlightInfo.querySingle(mContext, FlightInfo.class, null);
			String czflightNo = flightInfo.fltNo;

			// Every non-digit character is removed, so a flight number "AB1234" is sent as "1234",
			// and "AB12C3" as "123".
			String flightNo = czflightNo.replaceAll("[^0-9]", "");
			// The flight overview is taken from SinglePassengerInfo; when it is null the crew
			// lookup is skipped and the rows carry only the work number.
			if (flightOverview != null) {
				String membersInfo = flightOverview.membersInfo;
				if (!"".equals(workNo) && null != membersInfo && !"".equals(membersInfo)) {
					// membersInfo holds one entry per crew member separated by "&", each entry
					// split on "_" into fields where index 0 is the work number, index 1 the name
					// and index 3 the phone.
					String[] members = membersInfo.split("&");
					for (int i = 0; i < members.length; i++) {
						// The -1 limit keeps trailing empty fields, so "E01_N_x_" still yields
						// four fields with an empty phone. A matching entry with fewer than four
						// fields throws ArrayIndexOutOfBoundsException. The loop does not stop at
						// a match, so the last entry with the same work number wins. For example,
						// workNo "E01" against "E01_N_x_555" gives name "N" and phone "555".
						String[] memberInfo = members[i].split("_", -1);
						// 根据员工号查询姓名
						if (workNo.equals(memberInfo[0])) {
							name = memberInfo[1];
							phone = memberInfo[3];
						}
					}
				}
			}

			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();


			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (Passenger passenger : updateDatas) {
				JSONArray data = new JSONArray();
				// The raw popularityFlag goes into the type cell, and department is always "KC".
				data.put(passenger.popularityFlag);
				data.put("KC");
				// content is "点赞" only when the flag equals "DZ"; any other flag, including null,
				// produces "点加油".
				data.put("DZ".equals(passenger.popularityFlag) ? "点赞" : "点加油");
				data.put(workNo);
				data.put(name);
				data.put(phone);
				data.put(passenger.customerId);
				data.put(passenger.englishName);
				data.put(passenger.certificateId);
				// The flight cells are the same for every row because they come from the one
				// stored FlightInfo, not from the passenger.
				data.put(flightInfo.fltDate);
				data.put(flightNo);
				data.put(flightInfo.origin);
				data.put(flightInfo.destination);
				data.put(passenger.fltClass);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// Fourteen columns, appended after the data but in the same order as the row cells;
			// passengerName is filled from englishName and cabin from fltClass.
			JSONObject typeColumn = new JSONObject();
			typeColumn.put("header", "A");
			typeColumn.put("field", "type");
			columnJsonArray.put(typeColumn);

			JSONObject departmentColumn = new JSONObject();
			departmentColumn.put("header", "A");
			departmentColumn.put("field", "department");
			columnJsonArray.put(departmentColumn);

			JSONObject contentColumn = new JSONObject();
			contentColumn.put("header", "A");
			contentColumn.put("field", "content");
			columnJsonArray.put(contentColumn);

			JSONObject submitterWorkNoColumn = new JSONObject();
			submitterWorkNoColumn.put("header", "A");
			submitterWorkNoColumn.put("field", "submitterWorkNo");
			columnJsonArray.put(submitterWorkNoColumn);

			JSONObject submitterNameColumn = new JSONObject();
			submitterNameColumn.put("header", "A");
			submitterNameColumn.put("field", "submitterName");
			columnJsonArray.put(submitterNameColumn);

			JSONObject submitterPhoneNoColumn = new JSONObject();
			submitterPhoneNoColumn.put("header", "A");
			submitterPhoneNoColumn.put("field", "submitterPhoneNo");
			columnJsonArray.put(submitterPhoneNoColumn);

			JSONObject passengerUidColumn = new JSONObject();
			passengerUidColumn.put("header", "A");
			passengerUidColumn.put("field", "passengerUid");
			columnJsonArray.put(passengerUidColumn);

			JSONObject passengerNameColumn = new JSONObject();
			passengerNameColumn.put("header", "A");
			passengerNameColumn.put("field", "passengerName");
			columnJsonArray.put(passengerNameColumn);

			JSONObject certificateNoColumn = new JSONObject();
			certificateNoColumn.put("header", "A");
			certificateNoColumn.put("field", "certificateNo");
			columnJsonArray.put(certificateNoColumn);

			JSONObject flightDateColumn = new JSONObject();
			flightDateColumn.put("header", "A");
			flightDateColumn.put("field", "flightDate");
			columnJsonArray.put(flightDateColumn);

			JSONObject flightNoColumn = new JSONObject();
			flightNoColumn.put("header", "A");
			flightNoColumn.put("field", "flightNo");
			columnJsonArray.put(flightNoColumn);

			JSONObject depAirportColumn = new JSONObject();
			depAirportColumn.put("header", "A");
			depAirportColumn.put("field", "depAirport");
			columnJsonArray.put(depAirportColumn);

			JSONObject arrAirportColumn = new JSONObject();
			arrAirportColumn.put("header", "A");
			arrAirportColumn.put("field", "arrAirport");
			columnJsonArray.put(arrAirportColumn);

			JSONObject cabinColumn = new JSONObject();
			cabinColumn.put("header", "A");
			cabinColumn.put("field", "cabin");
			columnJsonArray.put(cabinColumn);

			jsonObject.put("columns", columnJsonArray);
			// rowcount is the number of flagged children, not rows. For example, one flagged child
			// holding three passengers gives three data rows with rowcount 1.
			jsonObject.put("rowcount", count);

			LogUtil.i("newupload", "点赞点加油信息json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the passenger information change table. Each UpdatePassenger becomes a row with its
	 * uid, new value and key, and with its certificate and names, plus the flight date of the
	 * stored FlightInfo.
	 */
	private static JSONObject getPassengerJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<UpdatePassenger> updatePassengers = new ArrayList<UpdatePassenger>();
		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					UpdatePassenger up = (UpdatePassenger) childData.get(i).list.get(j);
					updatePassengers.add(up);
				}
			}
		}
		if (updatePassengers.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			// FlightInfo is read once for all rows; its fltDate fills the flt_std column, so the
			// record must exist whenever changes are pending.
			FlightInfo info = (FlightInfo) FlightInfo.querySingle(mContext, FlightInfo.class, null);
			for (UpdatePassenger updatePassenger : updatePassengers) {
				JSONArray data = new JSONArray();
				data.put(updatePassenger.uid);
				// value is written before key, matching the uploadValue column that precedes
				// uploadKey; swapping either order alone would pair each value with the wrong
				// header.
				data.put(updatePassenger.value);
				data.put(updatePassenger.key);
				data.put(updatePassenger.certificateId);
				data.put(updatePassenger.certificateType);
				data.put(updatePassenger.chineseName);
				data.put(updatePassenger.englishName);
				data.put(info.fltDate);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			JSONObject uidColumn = new JSONObject();
			uidColumn.put("header", "A");
			uidColumn.put("field", "uid");
			columnJsonArray.put(uidColumn);

			JSONObject valueColumn = new JSONObject();
			valueColumn.put("header", "A");
			valueColumn.put("field", "uploadValue");
			columnJsonArray.put(valueColumn);

			JSONObject keyColumn = new JSONObject();
			keyColumn.put("header", "A");
			keyColumn.put("field", "uploadKey");
			columnJsonArray.put(keyColumn);

			JSONObject certificateIdColumn = new JSONObject();
			certificateIdColumn.put("header", "A");
			certificateIdColumn.put("field", "certId");
			columnJsonArray.put(certificateIdColumn);

			JSONObject certificateTypeColumn = new JSONObject();
			certificateTypeColumn.put("header", "A");
			certificateTypeColumn.put("field", "certType");
			columnJsonArray.put(certificateTypeColumn);

			JSONObject chineseNameColumn = new JSONObject();
			chineseNameColumn.put("header", "A");
			chineseNameColumn.put("field", "cnName");
			columnJsonArray.put(chineseNameColumn);

			JSONObject englishNameColumn = new JSONObject();
			englishNameColumn.put("header", "A");
			englishNameColumn.put("field", "enName");
			columnJsonArray.put(englishNameColumn);

			JSONObject flt_stdColumn = new JSONObject();
			flt_stdColumn.put("header", "A");
			flt_stdColumn.put("field", "flt_std");
			columnJsonArray.put(flt_stdColumn);

			jsonObject.put("columns", columnJsonArray);
			// rowcount counts flagged children, so two flagged children holding 3 and 1 changes
			// give four rows with rowcount 2.
			jsonObject.put("rowcount", count);

			LogUtil.i("newupload", "旅客信息json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the crew position table, one row per CabinNoInfo, with rowcount equal to the row
	 * count. The id column is filled from noId.
	 */
	private static JSONObject getCabinNoInfoJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<CabinNoInfo> cabinNoInfos = new ArrayList<CabinNoInfo>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					CabinNoInfo cni = (CabinNoInfo) childData.get(i).list.get(j);
					cabinNoInfos.add(cni);
				}
			}
		}
		if (cabinNoInfos.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rowcount", cabinNoInfos.size());

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// The three column descriptors are created first and appended afterwards in name, id,
			// num order, which is the order of the cells written for each position.
			JSONObject nameColumn = new JSONObject();
			nameColumn.put("header", "A");
			nameColumn.put("field", "name");

			JSONObject idColumn = new JSONObject();
			idColumn.put("header", "A");
			idColumn.put("field", "id");

			JSONObject numColumn = new JSONObject();
			numColumn.put("header", "A");
			numColumn.put("field", "num");

			// 添加到columns数组中
			columnJsonArray.put(nameColumn);
			columnJsonArray.put(idColumn);
			columnJsonArray.put(numColumn);
			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (CabinNoInfo cabinNoInfo : cabinNoInfos) {
				JSONArray data = new JSONArray();
				// Three cells per position: name, then noId under the id column, then num.
				data.put(cabinNoInfo.name).put(cabinNoInfo.noId).put(cabinNoInfo.num);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			LogUtil.i("newupload", "乘务号位json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the cabin log table, one row per CabinLogInfo. The free-text info field is passed
	 * through Base64Coder.encodeString before being placed in the row, while the other fields are
	 * sent as stored.
	 */
	private static JSONObject getCabinLogInfoJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<CabinLogInfo> cabinLogInfos = new ArrayList<CabinLogInfo>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					CabinLogInfo cli = (CabinLogInfo) childData.get(i).list.get(j);
					cabinLogInfos.add(cli);
				}
			}
		}
		if (cabinLogInfos.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();

			// 定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (CabinLogInfo cabinLogInfo : cabinLogInfos) {
				JSONArray data = new JSONArray();
				// Only info is encoded. logId, typeName and status go out as stored, and the
				// receiver must decode the fourth cell alone.
				data.put(cabinLogInfo.logId).put(cabinLogInfo.typeName).put(cabinLogInfo.status).put(Base64Coder.encodeString(cabinLogInfo.info));
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// The columns id, typeName, status and info are appended in the same order as the four
			// row cells, with id filled from logId.
			JSONObject idColumn = new JSONObject();
			idColumn.put("header", "A");
			idColumn.put("field", "id");

			JSONObject typeNameColumn = new JSONObject();
			typeNameColumn.put("header", "A");
			typeNameColumn.put("field", "typeName");

			JSONObject statusColumn = new JSONObject();
			statusColumn.put("header", "A");
			statusColumn.put("field", "status");

			JSONObject infoColumn = new JSONObject();
			infoColumn.put("header", "A");
			infoColumn.put("field", "info");
			// 添加到columns数组中
			columnJsonArray.put(idColumn);
			columnJsonArray.put(typeNameColumn);
			columnJsonArray.put(statusColumn);
			columnJsonArray.put(infoColumn);
			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);
			jsonObject.put("rowcount", cabinLogInfos.size());

			LogUtil.i("newupload", "乘务日志json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the upgrade record table, one row per PassengerUpgradeRecord, with nineteen columns
	 * whose field names match the record members and rowcount equal to the number of rows.
	 */
	private static JSONObject getPassengerUpgradeRecordJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<PassengerUpgradeRecord> passengerUpgradeRecords = new ArrayList<PassengerUpgradeRecord>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					PassengerUpgradeRecord passengerUpgradeRecord = (PassengerUpgradeRecord) childData.get(i).list.get(j);
					passengerUpgradeRecords.add(passengerUpgradeRecord);
				}
			}
		}
		if (passengerUpgradeRecords.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (PassengerUpgradeRecord pur : passengerUpgradeRecords) {
				JSONArray data = new JSONArray();
				// Nineteen cells in exactly the column order below, from upgradeId to
				// uploadFileName; phone1 and phone2 are separate positions.
				data.put(pur.upgradeId).put(pur.certificateNo).put(pur.depart).put(pur.destination).put(pur.flightDate).put(pur.flightNo)
						.put(pur.oldCabin).put(pur.paymentPattern).put(pur.psgName).put(pur.tktNo).put(pur.totalFare).put(pur.upgradeCabin)
						.put(pur.upgradeSeatNo).put(pur.upgradePrice).put(pur.phone1).put(pur.phone2).put(pur.memberNo).put(pur.memberTier)
						.put(pur.uploadFileName);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			JSONObject upgradeIdColumn = new JSONObject();
			upgradeIdColumn.put("header", "A");
			upgradeIdColumn.put("field", "upgradeId");
			columnJsonArray.put(upgradeIdColumn);

			JSONObject certificateNoColumn = new JSONObject();
			certificateNoColumn.put("header", "A");
			certificateNoColumn.put("field", "certificateNo");
			columnJsonArray.put(certificateNoColumn);

			JSONObject departColumn = new JSONObject();
			departColumn.put("header", "A");
			departColumn.put("field", "depart");
			columnJsonArray.put(departColumn);

			JSONObject destinationColumn = new JSONObject();
			destinationColumn.put("header", "A");
			destinationColumn.put("field", "destination");
			columnJsonArray.put(destinationColumn);

			JSONObject flightDateColumn = new JSONObject();
			flightDateColumn.put("header", "A");
			flightDateColumn.put("field", "flightDate");
			columnJsonArray.put(flightDateColumn);

			JSONObject flightNoColumn = new JSONObject();
			flightNoColumn.put("header", "A");
			flightNoColumn.put("field", "flightNo");
			columnJsonArray.put(flightNoColumn);

			JSONObject oldCabinColumn = new JSONObject();
			oldCabinColumn.put("header", "A");
			oldCabinColumn.put("field", "oldCabin");
			columnJsonArray.put(oldCabinColumn);

			JSONObject paymentPatternColumn = new JSONObject();
			paymentPatternColumn.put("header", "A");
			paymentPatternColumn.put("field", "paymentPattern");
			columnJsonArray.put(paymentPatternColumn);

			JSONObject psgNameColumn = new JSONObject();
			psgNameColumn.put("header", "A");
			psgNameColumn.put("field", "psgName");
			columnJsonArray.put(psgNameColumn);

			JSONObject tktNoColumn = new JSONObject();
			tktNoColumn.put("header", "A");
			tktNoColumn.put("field", "tktNo");
			columnJsonArray.put(tktNoColumn);

			JSONObject totalFareColumn = new JSONObject();
			totalFareColumn.put("header", "A");
			totalFareColumn.put("field", "totalFare");
			columnJsonArray.put(totalFareColumn);

			JSONObject upgradeCabinColumn = new JSONObject();
			upgradeCabinColumn.put("header", "A");
			upgradeCabinColumn.put("field", "upgradeCabin");
			columnJsonArray.put(upgradeCabinColumn);

			JSONObject upgradeSeatNoColumn = new JSONObject();
			upgradeSeatNoColumn.put("header", "A");
			upgradeSeatNoColumn.put("field", "upgradeSeatNo");
			columnJsonArray.put(upgradeSeatNoColumn);

			JSONObject upgradePriceColumn = new JSONObject();
			upgradePriceColumn.put("header", "A");
			upgradePriceColumn.put("field", "upgradePrice");
			columnJsonArray.put(upgradePriceColumn);

			JSONObject phone1Column = new JSONObject();
			phone1Column.put("header", "A");
			phone1Column.put("field", "phone1");
			columnJsonArray.put(phone1Column);

			JSONObject phone2NoColumn = new JSONObject();
			phone2NoColumn.put("header", "A");
			phone2NoColumn.put("field", "phone2");
			columnJsonArray.put(phone2NoColumn);

			JSONObject memberNoColumn = new JSONObject();
			memberNoColumn.put("header", "A");
			memberNoColumn.put("field", "memberNo");
			columnJsonArray.put(memberNoColumn);

			JSONObject memberTierColumn = new JSONObject();
			memberTierColumn.put("header", "A");
			memberTierColumn.put("field", "memberTier");
			columnJsonArray.put(memberTierColumn);

			JSONObject uploadFileNameColumn = new JSONObject();
			uploadFileNameColumn.put("header", "A");
			uploadFileNameColumn.put("field", "uploadFileName");
			columnJsonArray.put(uploadFileNameColumn);

			jsonObject.put("columns", columnJsonArray);
			jsonObject.put("rowcount", passengerUpgradeRecords.size());

			LogUtil.i("newupload", "升舱记录json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds a supply handover detail table from AircraftOfferDetail items, with fourteen columns
	 * and rowcount set to the number of items. Unlike the other builders, rowcount, data and
	 * columns are put only after the rows are built.
	 */
	private static JSONObject getHadverJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<AircraftOfferDetail> aircraftOfferDetails = new ArrayList<AircraftOfferDetail>();

		int count = 0;
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			// Children are filtered by flag 1 exactly as in the other builders; count tallies
			// flagged children, but only the item total is written as rowcount here.
			if (flag == 1) {
				// 数量+1
				count++;
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					AircraftOfferDetail aircraftOfferDetail = (AircraftOfferDetail) childData.get(i).list.get(j);
					aircraftOfferDetails.add(aircraftOfferDetail);
				}
			}
		}
		if (aircraftOfferDetails.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// Fourteen columns from supplyId to isValuables; their order must match the fourteen
			// cells appended per item below.
			JSONObject supplyIdColumn = new JSONObject();
			supplyIdColumn.put("header", "A");
			supplyIdColumn.put("field", "supplyId");
			columnJsonArray.put(supplyIdColumn);

			JSONObject placeCdColumn = new JSONObject();
			placeCdColumn.put("header", "A");
			placeCdColumn.put("field", "placeCd");
			columnJsonArray.put(placeCdColumn);

			JSONObject supplyUnitColumn = new JSONObject();
			supplyUnitColumn.put("header", "A");
			supplyUnitColumn.put("field", "supplyUnit");
			columnJsonArray.put(supplyUnitColumn);

			JSONObject busiIndCountColumn = new JSONObject();
			busiIndCountColumn.put("header", "A");
			busiIndCountColumn.put("field", "busiInd");
			columnJsonArray.put(busiIndCountColumn);

			JSONObject opTypeCountColumn = new JSONObject();
			opTypeCountColumn.put("header", "A");
			opTypeCountColumn.put("field", "opType");
			columnJsonArray.put(opTypeCountColumn);

			JSONObject supplyPackColumn = new JSONObject();
			supplyPackColumn.put("header", "A");
			supplyPackColumn.put("field", "supplyPack");
			columnJsonArray.put(supplyPackColumn);

			JSONObject supplyNameColumn = new JSONObject();
			supplyNameColumn.put("header", "A");
			supplyNameColumn.put("field", "supplyName");
			columnJsonArray.put(supplyNameColumn);

			JSONObject taskIdColumn = new JSONObject();
			taskIdColumn.put("header", "A");
			taskIdColumn.put("field", "taskId");
			columnJsonArray.put(taskIdColumn);

			JSONObject supplyCountColumn = new JSONObject();
			supplyCountColumn.put("header", "A");
			supplyCountColumn.put("field", "supplyCount");
			columnJsonArray.put(supplyCountColumn);

			JSONObject actCountColumn = new JSONObject();
			actCountColumn.put("header", "A");
			actCountColumn.put("field", "actCount");
			columnJsonArray.put(actCountColumn);

			JSONObject recycleCountColumn = new JSONObject();
			recycleCountColumn.put("header", "A");
			recycleCountColumn.put("field", "recycleCount");
			columnJsonArray.put(recycleCountColumn);

			JSONObject placeNameColumn = new JSONObject();
			placeNameColumn.put("header", "A");
			placeNameColumn.put("field", "placeName");
			columnJsonArray.put(placeNameColumn);

			JSONObject isDutyFreeColumn = new JSONObject();
			isDutyFreeColumn.put("header", "A");
			isDutyFreeColumn.put("field", "isDutyFree");
			columnJsonArray.put(isDutyFreeColumn);

			JSONObject isValuablesColumn = new JSONObject();
			isValuablesColumn.put("header", "A");
			isValuablesColumn.put("field", "isValuables");
			columnJsonArray.put(isValuablesColumn);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();

			for (AircraftOfferDetail aod : aircraftOfferDetails) {
				JSONArray data = new JSONArray();
				// Cells in column order: identifiers and unit first, then the three quantities
				// supplyCount, actCount and recycleCount, then placeName and the two flag fields.
				data.put(aod.supplyId).put(aod.placeCd).put(aod.supplyUnit).put(aod.busiInd).put(aod.opType).put(aod.supplyPack).put(aod.supplyName)
						.put(aod.taskId).put(aod.supplyCount).put(aod.actCount).put(aod.recycleCount).put(aod.placeName).put(aod.isDutyFree)
						.put(aod.isValuables);
				datasJsonArray.put(data);
			}
			jsonObject.put("rowcount", aircraftOfferDetails.size());
			jsonObject.put("data", datasJsonArray);
			jsonObject.put("columns", columnJsonArray);
			LogUtil.i("newupload", "机上服务交接单json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the score table, one row per CabinScoreInfo, with rowcount equal to the row count.
	 * The score detail text is passed through Base64Coder.encodeString, and the other fields are
	 * sent as returned by their getters.
	 */
	private static JSONObject getCabinScoreInfoJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<CabinScoreInfo> cabinScoreInfos = new ArrayList<CabinScoreInfo>();

		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					CabinScoreInfo csi = (CabinScoreInfo) childData.get(i).list.get(j);
					cabinScoreInfos.add(csi);
				}
			}
		}
		if (cabinScoreInfos.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rowcount", cabinScoreInfos.size());

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();
			// The four fields are id, description, score and remark. The remark column is filled
			// from getDetail, and the descriptors are appended in the row-cell order.
			JSONObject idColumn = new JSONObject();
			idColumn.put("header", "A");
			idColumn.put("field", "id");
			JSONObject typeColumn = new JSONObject();
			typeColumn.put("header", "A");
			typeColumn.put("field", "description");
			JSONObject scoreColumn = new JSONObject();
			scoreColumn.put("header", "A");
			scoreColumn.put("field", "score");
			JSONObject detailColumn = new JSONObject();
			detailColumn.put("header", "A");
			detailColumn.put("field", "remark");
			columnJsonArray.put(idColumn);
			columnJsonArray.put(typeColumn);
			columnJsonArray.put(scoreColumn);
			columnJsonArray.put(detailColumn);
			jsonObject.put("columns", columnJsonArray);

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (CabinScoreInfo cabinScoreInfo : cabinScoreInfos) {
				JSONArray data = new JSONArray();
				// Only the fourth cell, the detail text, is encoded, so the remark column carries
				// the encoded text while id, description and score are sent as stored.
				data.put(cabinScoreInfo.getScoreId()).put(cabinScoreInfo.getDescription()).put(cabinScoreInfo.getScore())
						.put(Base64Coder.encodeString(cabinScoreInfo.getDetail()));
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			LogUtil.i("newupload", "保障评分json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the service order item table, one row per SCCServiceOrderItem, with rowcount equal to
	 * the row count. Of the seven fields, only remark goes through Base64Coder.encodeString;
	 * content is sent as stored.
	 */
	private static JSONObject getSCCJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<SCCServiceOrderItem> SCCServiceOrderItems = new ArrayList<SCCServiceOrderItem>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					SCCServiceOrderItem ssoi = (SCCServiceOrderItem) childData.get(i).list.get(j);
					SCCServiceOrderItems.add(ssoi);
				}
			}
		}
		if (SCCServiceOrderItems.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (SCCServiceOrderItem scc : SCCServiceOrderItems) {
				JSONArray data = new JSONArray();
				// Seven cells in column order: orderId, sccItemId under the id column,
				// servicePoint, status, content, encoded remark, and opId.
				data.put(scc.orderId).put(scc.sccItemId).put(scc.servicePoint).put(scc.status).put(scc.content).put(Base64Coder.encodeString(scc.remark))
						.put(scc.opId);
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();

			// The descriptors are appended in the same order as the seven row cells.
			JSONObject orderIdColumn = new JSONObject();
			orderIdColumn.put("header", "A");
			orderIdColumn.put("field", "orderId");
			columnJsonArray.put(orderIdColumn);

			JSONObject idColumn = new JSONObject();
			idColumn.put("header", "A");
			idColumn.put("field", "id");
			columnJsonArray.put(idColumn);

			JSONObject servicePointColumn = new JSONObject();
			servicePointColumn.put("header", "A");
			servicePointColumn.put("field", "servicePoint");
			columnJsonArray.put(servicePointColumn);

			JSONObject statusColumn = new JSONObject();
			statusColumn.put("header", "A");
			statusColumn.put("field", "status");
			columnJsonArray.put(statusColumn);

			JSONObject contentColumn = new JSONObject();
			contentColumn.put("header", "A");
			contentColumn.put("field", "content");
			columnJsonArray.put(contentColumn);

			JSONObject remarkColumn = new JSONObject();
			remarkColumn.put("header", "A");
			remarkColumn.put("field", "remark");
			columnJsonArray.put(remarkColumn);

			JSONObject opIdColumn = new JSONObject();
			opIdColumn.put("header", "A");
			opIdColumn.put("field", "opId");
			columnJsonArray.put(opIdColumn);

			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);
			jsonObject.put("rowcount", SCCServiceOrderItems.size());

			LogUtil.i("newupload", "SCCjson OOjson = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * Builds the passenger event table, one row per PassengerEvent, with sixteen columns and
	 * rowcount equal to the row count. Thirteen cells come from the event, with eventDesc passed
	 * through Base64Coder.encodeString, and the last three are constants.
	 */
	private static JSONObject getPassengerEventJsonObject(Context mContext, ArrayList<UploadChild> childData) throws Exception {
		// 需要上传的数据数量
		int size = childData.size();
		// 需要上传的数据对象
		ArrayList<PassengerEvent> passengerEvents = new ArrayList<PassengerEvent>();
		for (int i = 0; i < size; i++) {
			int flag = childData.get(i).flag;
			if (flag == 1) {
				int size1 = childData.get(i).list.size();
				for (int j = 0; j < size1; j++) {
					PassengerEvent pe = (PassengerEvent) childData.get(i).list.get(j);
					passengerEvents.add(pe);
				}
			}
		}
		if (passengerEvents.size() != 0) {
			// 根节点的JSONObject
			JSONObject jsonObject = new JSONObject();

			//定义datas数组
			JSONArray datasJsonArray = new JSONArray();
			for (PassengerEvent passengerEvent : passengerEvents) {
				JSONArray data = new JSONArray();
				// The constants "N", "O" and "ipad" fill the final eventResp, status and channelId
				// positions of every row. The flight cells follow arrive then departure, matching
				// the column order below.
				data.put(passengerEvent.uuid).put(passengerEvent.uid).put(passengerEvent.cnName).put(passengerEvent.enName)
						.put(passengerEvent.certificateId).put(passengerEvent.eventTypeId).put(Base64Coder.encodeString(passengerEvent.eventDesc))
						.put(passengerEvent.eventDate).put(passengerEvent.flightDate).put(passengerEvent.flightNo).put(passengerEvent.arrive)
						.put(passengerEvent.departure).put(passengerEvent.opId).put("N").put("O").put("ipad");
				datasJsonArray.put(data);
			}
			jsonObject.put("data", datasJsonArray);

			// 定义columns数组
			JSONArray columnJsonArray = new JSONArray();

			// Sixteen descriptors appended in the same order as the row cells; the three constant
			// columns must stay last.
			JSONObject uuidColumn = new JSONObject();
			uuidColumn.put("header", "A");
			uuidColumn.put("field", "uuid");
			columnJsonArray.put(uuidColumn);

			JSONObject uidColumn = new JSONObject();
			uidColumn.put("header", "A");
			uidColumn.put("field", "uid");
			columnJsonArray.put(uidColumn);

			JSONObject cnNameColumn = new JSONObject();
			cnNameColumn.put("header", "A");
			cnNameColumn.put("field", "cnName");
			columnJsonArray.put(cnNameColumn);

			JSONObject enNameColumn = new JSONObject();
			enNameColumn.put("header", "A");
			enNameColumn.put("field", "enName");
			columnJsonArray.put(enNameColumn);

			JSONObject certificateIdColumn = new JSONObject();
			certificateIdColumn.put("header", "A");
			certificateIdColumn.put("field", "certificateId");
			columnJsonArray.put(certificateIdColumn);

			JSONObject eventTypeIdColumn = new JSONObject();
			eventTypeIdColumn.put("header", "A");
			eventTypeIdColumn.put("field", "eventTypeId");
			columnJsonArray.put(eventTypeIdColumn);

			JSONObject eventDescColumn = new JSONObject();
			eventDescColumn.put("header", "A");
			eventDescColumn.put("field", "eventDesc");
			columnJsonArray.put(eventDescColumn);

			JSONObject eventDateColumn = new JSONObject();
			eventDateColumn.put("header", "A");
			eventDateColumn.put("field", "eventDate");
			columnJsonArray.put(eventDateColumn);

			JSONObject flightDateColumn = new JSONObject();
			flightDateColumn.put("header", "A");
			flightDateColumn.put("field", "flightDate");
			columnJsonArray.put(flightDateColumn);

			JSONObject flightNoColumn = new JSONObject();
			flightNoColumn.put("header", "A");
			flightNoColumn.put("field", "flightNo");
			columnJsonArray.put(flightNoColumn);

			JSONObject arriveColumn = new JSONObject();
			arriveColumn.put("header", "A");
			arriveColumn.put("field", "arrive");
			columnJsonArray.put(arriveColumn);

			JSONObject departureColumn = new JSONObject();
			departureColumn.put("header", "A");
			departureColumn.put("field", "departure");
			columnJsonArray.put(departureColumn);

			JSONObject opIdColumn = new JSONObject();
			opIdColumn.put("header", "A");
			opIdColumn.put("field", "opId");
			columnJsonArray.put(opIdColumn);

			JSONObject eventRespColumn = new JSONObject();
			eventRespColumn.put("header", "A");
			eventRespColumn.put("field", "eventResp");
			columnJsonArray.put(eventRespColumn);

			JSONObject statusColumn = new JSONObject();
			statusColumn.put("header", "A");
			statusColumn.put("field", "status");
			columnJsonArray.put(statusColumn);

			JSONObject channelIdColumn = new JSONObject();
			channelIdColumn.put("header", "A");
			channelIdColumn.put("field", "channelId");
			columnJsonArray.put(channelIdColumn);

			// 把columns数组加入到根节点的JSONObject里
			jsonObject.put("columns", columnJsonArray);
			jsonObject.put("rowcount", passengerEvents.size());

			LogUtil.i("newupload", "旅客事件json = " + jsonObject.toString());
			return jsonObject;
		}
		return null;
	}

	/**
	 * 将JsonObject转换为String
	 *
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private static String JsonObject2JsonString(JSONObject jsonObject) throws Exception {
		// Produces the compact string form without indentation; the key order follows the
		// JSONObject implementation, and readers locate data by key, not by position.
		return jsonObject.toString();
	}

	/**
	 * 对数据进行后处理，目前原样返回
	 *
	 * @param jsonString
	 * @return
	 */
	private static String processJsonString(String jsonString) {
		// Returns its argument unchanged, so the string from JsonObject2JsonString is what
		// StringTransformer returns.
		return jsonString;
	}
}
