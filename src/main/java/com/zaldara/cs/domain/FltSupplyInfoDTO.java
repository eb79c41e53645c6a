/*
 * ActiveAndroid record in the FltSupplyInfoDTO table summarising one flight's supply or recycling
 * task: its task and sequence identifiers, airport strings, supply code and three kitchen
 * confirmation flags. All columns are private Strings with getters and setters that pass values
 * through unchanged.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Description 航班物品总信息
 */
@Table(name = "FltSupplyInfoDTO")
public class FltSupplyInfoDTO extends ActiveRecordBase<FltSupplyInfoDTO> {
	/** 操作类型：货补、回收. 0：货补；1：回收 */
	@Column
	private String opType;
	@Column
	private String soflSeqNr;
	@Column
	private String taskID;
	/**
	 * Kept alongside opType, whose comment gives the same 0/1 split; the two are set separately
	 * and nothing here keeps them equal.
	 */
	@Column
	private String busiInd;
	/**
	 * Airport codes and names are each held in one string column and returned exactly as stored.
	 */
	@Column
	private String arpCdStr;
	@Column
	private String arpChnStr;
	@Column
	private String taskType;
	@Column
	private String supplyCd;
	/** 是否需要地面确认 */
	@Column
	private String needGrdConfirm;
	/** 厨房是否已回收 */
	@Column
	private String recycledKitchen;
	/** 地面是否已确认 */
	@Column
	private String grdConfirmedKitchen;

	
	/**
	 * Passes the Context to ActiveRecordBase; all columns start null, so each confirmation flag
	 * reads null until set.
	 */
	public FltSupplyInfoDTO(Context context) {
		super(context);
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getSoflSeqNr() {
		return soflSeqNr;
	}

	public void setSoflSeqNr(String soflSeqNr) {
		this.soflSeqNr = soflSeqNr;
	}

	public String getArpCdStr() {
		return arpCdStr;
	}

	public void setArpCdStr(String arpCdStr) {
		this.arpCdStr = arpCdStr;
	}

	public String getArpChnStr() {
		return arpChnStr;
	}

	public void setArpChnStr(String arpChnStr) {
		this.arpChnStr = arpChnStr;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getSupplyCd() {
		return supplyCd;
	}

	public void setSupplyCd(String supplyCd) {
		this.supplyCd = supplyCd;
	}

	public String getNeedGrdConfirm() {
		return needGrdConfirm;
	}

	/**
	 * Stores any text; whether the confirmation flags move in step, for example ground
	 * confirmation only after a need for it, is not checked here.
	 */
	public void setNeedGrdConfirm(String needGrdConfirm) {
		this.needGrdConfirm = needGrdConfirm;
	}

	public String getRecycledKitchen() {
		return recycledKitchen;
	}

	public void setRecycledKitchen(String recycledKitchen) {
		this.recycledKitchen = recycledKitchen;
	}

	public String getGrdConfirmedKitchen() {
		return grdConfirmedKitchen;
	}

	public void setGrdConfirmedKitchen(String grdConfirmedKitchen) {
		this.grdConfirmedKitchen = grdConfirmedKitchen;
	}
	public String getBusiInd() {
		return busiInd;
	}

	public void setBusiInd(String busiInd) {
		this.busiInd = busiInd;
	}
	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

}
