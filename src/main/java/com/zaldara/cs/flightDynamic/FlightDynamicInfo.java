/*
 * A plain record for one flight's status, built by Gson from each element of the JSON array that
 * FlightDynamicFragment parses and then handed to FlightDynamicAdapter as a list. Gson fills the
 * fields by reflection, matching JSON keys to the field names exactly, so renaming a field
 * silently leaves it null. Times, codes and names all stay as raw strings with no parsing or
 * checks. Two fields hold nested lists: one string list and one list of string lists.
 */
package com.zaldara.cs.flightDynamic;

import java.util.List;

/**
 * Every field may be null: Gson leaves it null when the reply lacks that key, and the setters
 * accept null.
 */
public class FlightDynamicInfo {
	// 起飞日期
	private String flightDate;
	// 航班号
	private String flightNo;
	// 机型
	private String plane;
	// 机号
	private String planeId;
	// 共享航班号
	private String shareCode;
	// 到达城市
	private String arrPortName;
	// 出发城市
	private String depPortName;
	// 计划到达时间
	private String schArrTime;
	// 计划出发时间
	private String schDepTime;
	// 预计到达时间
	private String latestArrTime;
	// 预计出发时间
	private String latestDepTime;
	// 到达时间
	private String actArrTime;
	// 起飞时间
	private String actDepTime;
	// 登机口
	private String getNo;
	// 起飞航站楼
	private String standNo;
	// 到达航站楼
	private String arrStandNo;
	// 延误原因
	private List<String> delayReasons;

	// 变更栏
	private List<List<String>> flightChanges;

	/**
	 * The no-argument constructor lets Gson create an instance before setting the fields.
	 */
	public FlightDynamicInfo() {

	}

	/**
	 * Takes every field in declaration order. Because all but the last two are Strings, swapping
	 * two arguments still compiles and silently mixes up values.
	 */
	public FlightDynamicInfo(String flightDate, String flightNo, String plane,
			String planeId, String shareCode, String arrPortName,
			String depPortName, String schArrTime, String schDepTime,
			String latestArrTime, String latestDepTime, String actArrTime,
			String actDepTime, String getNo, String standNo, String arrStandNo,
			List<String> delayReasons, List<List<String>> flightChanges) {
		// Calls the Object constructor explicitly; it has no further effect.
		super();
		this.flightDate = flightDate;
		this.flightNo = flightNo;
		this.plane = plane;
		this.planeId = planeId;
		this.shareCode = shareCode;
		this.arrPortName = arrPortName;
		this.depPortName = depPortName;
		this.schArrTime = schArrTime;
		this.schDepTime = schDepTime;
		this.latestArrTime = latestArrTime;
		this.latestDepTime = latestDepTime;
		this.actArrTime = actArrTime;
		this.actDepTime = actDepTime;
		this.getNo = getNo;
		this.standNo = standNo;
		this.arrStandNo = arrStandNo;
		// Stores the caller's list reference rather than a copy, so later changes the caller makes
		// to the list show up here.
		this.delayReasons = delayReasons;
		this.flightChanges = flightChanges;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getPlane() {
		return plane;
	}

	public void setPlane(String plane) {
		this.plane = plane;
	}

	public String getPlaneId() {
		return planeId;
	}

	public void setPlaneId(String planeId) {
		this.planeId = planeId;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public String getArrPortName() {
		return arrPortName;
	}

	public void setArrPortName(String arrPortName) {
		this.arrPortName = arrPortName;
	}

	public String getDepPortName() {
		return depPortName;
	}

	public void setDepPortName(String depPortName) {
		this.depPortName = depPortName;
	}

	public String getSchArrTime() {
		return schArrTime;
	}

	public void setSchArrTime(String schArrTime) {
		this.schArrTime = schArrTime;
	}

	public String getSchDepTime() {
		return schDepTime;
	}

	public void setSchDepTime(String schDepTime) {
		this.schDepTime = schDepTime;
	}

	public String getLatestArrTime() {
		return latestArrTime;
	}

	public void setLatestArrTime(String latestArrTime) {
		this.latestArrTime = latestArrTime;
	}

	public String getLatestDepTime() {
		return latestDepTime;
	}

	public void setLatestDepTime(String latestDepTime) {
		this.latestDepTime = latestDepTime;
	}

	public String getActArrTime() {
		return actArrTime;
	}

	public void setActArrTime(String actArrTime) {
		this.actArrTime = actArrTime;
	}

	public String getActDepTime() {
		return actDepTime;
	}

	public void setActDepTime(String actDepTime) {
		this.actDepTime = actDepTime;
	}

	/**
	 * The getter name comes straight from the field getNo, with get added in front.
	 */
	public String getGetNo() {
		return getNo;
	}

	public void setGetNo(String getNo) {
		this.getNo = getNo;
	}

	public String getStandNo() {
		return standNo;
	}

	public void setStandNo(String standNo) {
		this.standNo = standNo;
	}

	public String getArrStandNo() {
		return arrStandNo;
	}

	public void setArrStandNo(String arrStandNo) {
		this.arrStandNo = arrStandNo;
	}

	/**
	 * Returns the stored list itself, so changing it changes this record.
	 */
	public List<String> getDelayReasons() {
		return delayReasons;
	}

	public void setDelayReasons(List<String> delayReasons) {
		this.delayReasons = delayReasons;
	}

	/**
	 * Each inner list is one group of strings; the record does not define what the positions
	 * inside a group hold.
	 */
	public List<List<String>> getFlightChanges() {
		return flightChanges;
	}

	public void setFlightChanges(List<List<String>> flightChanges) {
		this.flightChanges = flightChanges;
	}

}
