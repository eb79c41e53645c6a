/*
 * ActiveAndroid record in the FltSupplyGoodsDTO table for one goods line of a flight supply or
 * recycling task: where it sits, which item, its counts and its two-level category. Every column
 * is a private String reached through getters and setters that store values unchanged, so flags
 * such as busiInd, isUpload and isCount are plain text whose 0/1 or T values are not checked here.
 * A record is linked to its task only by the taskID string.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Description 航班物品补给信息
 */
@Table(name = "FltSupplyGoodsDTO")
public class FltSupplyGoodsDTO extends ActiveRecordBase<FltSupplyGoodsDTO> {
	
	/** 该字段表示该数据是否修改过 */
	@Column
	private String modifyFlag;
	/** 标识是回收还是货补 0：货补；1：回收 */
	@Column
	private String busiInd;
	/** 标识是否已上传服务器 */
	@Column
	private String isUpload;
	/** 航班任务绑定的补给任务的ID */
	@Column
	private String taskID;
	/** 区位 */
	@Column
	private String placeCd;
	/** 区位名称 */
	@Column
	private String placeName;
	/** 商品ID */
	@Column
	private String supplyId;
	/** 商品名称 */
	@Column
	private String supplyName;
	/** 商品KIT包号 */
	@Column
	private String supplyPack;
	/** 商品单位 */
	@Column
	private String supplyUnit;
	/** 货补数 */
	@Column
	private String supplyCount;
	/** 回收数 */
	@Column
	private String recycleCount;
	/** 是否收数(T:已收数) */
	@Column
	private String isCount;
	@Column
	private String seqNr;
	/** 一级分类ID*/
	@Column
	private String  supplyTypeNameFstID;
	/** 一级分类名称*/
	@Column
	private String  supplyTypeNameFst;
	/** 二级分类名称*/
	@Column
	private String  supplyTypeNameCnd;
	/** 二级分类ID*/
	@Column
	private String  supplyTypeNameCndID;
	
	

	/**
	 * Passes the Context to ActiveRecordBase; all columns start null, including the flags, so an
	 * unset upload flag reads as null rather than any 0/1 value.
	 */
	public FltSupplyGoodsDTO(Context context) {
		super(context);
	}
	
	public String getBusiInd() {
		return busiInd;
	}

	public void setBusiInd(String busiInd) {
		this.busiInd = busiInd;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getTaskID() {
		return taskID;
	}

	/**
	 * Named setTaskId while the getter is getTaskID; code that pairs accessors by name must use
	 * these exact spellings.
	 */
	public void setTaskId(String taskID) {
		this.taskID = taskID;
	}

	public String getPlaceCd() {
		return placeCd;
	}

	public void setPlaceCd(String placeCd) {
		this.placeCd = placeCd;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getSupplyId() {
		return supplyId;
	}

	public void setSupplyId(String supplyId) {
		this.supplyId = supplyId;
	}

	public String getSupplyName() {
		return supplyName;
	}

	public void setSupplyName(String supplyName) {
		this.supplyName = supplyName;
	}

	public String getSupplyPack() {
		return supplyPack;
	}

	public void setSupplyPack(String supplyPack) {
		this.supplyPack = supplyPack;
	}

	public String getSupplyUnit() {
		return supplyUnit;
	}

	public void setSupplyUnit(String supplyUnit) {
		this.supplyUnit = supplyUnit;
	}

	public String getSupplyCount() {
		return supplyCount;
	}

	/**
	 * Counts are stored as text, so a caller that adds or compares them must parse them first; a
	 * null or non-numeric value passes through here untouched.
	 */
	public void setSupplyCount(String supplyCount) {
		this.supplyCount = supplyCount;
	}

	public String getRecycleCount() {
		return recycleCount;
	}

	public void setRecycleCount(String recycleCount) {
		this.recycleCount = recycleCount;
	}

	public String getIsCount() {
		return isCount;
	}

	/**
	 * Takes any string; the T convention from the field comment is not enforced here.
	 */
	public void setIsCount(String isCount) {
		this.isCount = isCount;
	}
	public String getSeqNr() {
		return seqNr;
	}

	public void setSeqNr(String seqNr) {
		this.seqNr = seqNr;
	}

	/**
	 * Each category name and its ID are separate columns set independently, so nothing here keeps
	 * them consistent.
	 */
	public String getSupplyTypeNameFstID() {
		return supplyTypeNameFstID;
	}

	public void setSupplyTypeNameFstID(String supplyTypeNameFstID) {
		this.supplyTypeNameFstID = supplyTypeNameFstID;
	}

	public String getSupplyTypeNameFst() {
		return supplyTypeNameFst;
	}

	public void setSupplyTypeNameFst(String supplyTypeNameFst) {
		this.supplyTypeNameFst = supplyTypeNameFst;
	}

	public String getSupplyTypeNameCnd() {
		return supplyTypeNameCnd;
	}

	public void setSupplyTypeNameCnd(String supplyTypeNameCnd) {
		this.supplyTypeNameCnd = supplyTypeNameCnd;
	}

	public String getSupplyTypeNameCndID() {
		return supplyTypeNameCndID;
	}

	public void setSupplyTypeNameCndID(String supplyTypeNameCndID) {
		this.supplyTypeNameCndID = supplyTypeNameCndID;
	}
	

}
