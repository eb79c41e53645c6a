package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 客舱打分项
 */
@Table(name = "CabinScoreInfo")
public class CabinScoreInfo extends ActiveRecordBase<CabinScoreInfo> {

	@Column
	private String scoreId;
	@Column
	private String description;
	@Column
	private Integer score;
	@Column
	private String detail;
	@Column
	private String modifyFlag;

	public CabinScoreInfo(Context context) {
		super(context);
	}

	public String getScoreId() {
		return scoreId;
	}

	public void setScoreId(String scoreId) {
		this.scoreId = scoreId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getModifyFlag() {
		return modifyFlag;
	}

	public void setModifyFlag(String modifyFlag) {
		this.modifyFlag = modifyFlag;
	}
}
