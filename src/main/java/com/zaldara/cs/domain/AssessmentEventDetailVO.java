/*
 * Carries the full detail of one assessment event: who assessed whom, when, the score figures,
 * free text, the clause list and photo paths. It is a plain mutable bean with no persistence
 * annotations, unlike the ActiveAndroid records in this package. High-score and low-score figures
 * are kept as separate ints for totals, deductions and current values, and nothing here derives
 * one from another, so whoever fills the object must keep them consistent. earlyScore alone is a
 * double.
 */
package com.zaldara.cs.domain;

import java.util.ArrayList;

/**
 * 评估详情
 */
public class AssessmentEventDetailVO {

    /**
     * A primitive long, so an unset ID reads as 0 rather than null, unlike the boxed Long used for
     * the same ID in AssessmentEventSimpleVO.
     */
    private long assessmentEventID;
    //模板名称
    private String templateName;
    //项目名称
    private String projectName;

    /**
     * 被评估人员工号
     */
    private String byPersonStaffNum;
    /**
     * 被评估人员姓名
     */
    private String byPersonStaffName;
    /***
     * 被评估人员部门
     */
    private String byPersonDeptName;

    /**
     * 评估人员工号
     */
    private String personStaffNum;
    /**
     * 评估人员姓名
     */
    private String personStaffName;
    /***
     * 评估人员部门
     */
    private String personDeptName;

    /**
     * 评估时间
     */
    private long assessmentTime;

    /**
     * 高分项总分
     */
    private int hightScoreTotal;
    /**
     * 高分项扣分
     */
    private int hightScoreCount;
    /**
     * 低分项扣分
     */
    private int lowScoreCount;
    /**
     * 高分项当前得分
     */
    private int curHightScoreCount;
    /**
     * 低分项当前得分
     */
    private int curLowScoreCount;

    /**
     * 备注
     */
    private String remark;
    /**
     * 初始分数
     */
    private double earlyScore;
    /**
     * 具体条款
     */
    private ArrayList<NewEventClause> eventClauses;

    /**
     *  事件描述
     */
    private String describe;

	/**
	 *  处理标记 CM_RNP.NP_FLAG_CS 低分项CM_PUNISHMENT.NP_FLAG_CS 处理标记：  事件 待处理（"1"）  已处理（"2"）  低分项 新增（"11"）   复交（"12"）  终结（"13"） 中止（"14"）
	 */
	private String dealFlag;
	/**
	 *  评估照片路径,多个以逗号分隔
	 */
	private String photoPath;

    public long getAssessmentEventID() {
        return assessmentEventID;
    }

    public void setAssessmentEventID(long assessmentEventID) {
        this.assessmentEventID = assessmentEventID;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getByPersonStaffNum() {
        return byPersonStaffNum;
    }

    public void setByPersonStaffNum(String byPersonStaffNum) {
        this.byPersonStaffNum = byPersonStaffNum;
    }

    public String getByPersonStaffName() {
        return byPersonStaffName;
    }

    public void setByPersonStaffName(String byPersonStaffName) {
        this.byPersonStaffName = byPersonStaffName;
    }

    public String getByPersonDeptName() {
        return byPersonDeptName;
    }

    public void setByPersonDeptName(String byPersonDeptName) {
        this.byPersonDeptName = byPersonDeptName;
    }

    public String getPersonStaffNum() {
        return personStaffNum;
    }

    public void setPersonStaffNum(String personStaffNum) {
        this.personStaffNum = personStaffNum;
    }

    public String getPersonStaffName() {
        return personStaffName;
    }

    public void setPersonStaffName(String personStaffName) {
        this.personStaffName = personStaffName;
    }

    public String getPersonDeptName() {
        return personDeptName;
    }

    public void setPersonDeptName(String personDeptName) {
        this.personDeptName = personDeptName;
    }

    /**
     * The time is a raw long with no unit set here; an unset value reads 0.
     */
    public long getAssessmentTime() {
        return assessmentTime;
    }

    public void setAssessmentTime(long assessmentTime) {
        this.assessmentTime = assessmentTime;
    }

    /**
     * The high-score total, deduction and current score are separate ints; setting one never
     * updates the others.
     */
    public int getHightScoreTotal() {
        return hightScoreTotal;
    }

    public void setHightScoreTotal(int hightScoreTotal) {
        this.hightScoreTotal = hightScoreTotal;
    }

    public int getHightScoreCount() {
        return hightScoreCount;
    }

    public void setHightScoreCount(int hightScoreCount) {
        this.hightScoreCount = hightScoreCount;
    }

    public int getLowScoreCount() {
        return lowScoreCount;
    }

    public void setLowScoreCount(int lowScoreCount) {
        this.lowScoreCount = lowScoreCount;
    }

    public int getCurHightScoreCount() {
        return curHightScoreCount;
    }

    public void setCurHightScoreCount(int curHightScoreCount) {
        this.curHightScoreCount = curHightScoreCount;
    }

    public int getCurLowScoreCount() {
        return curLowScoreCount;
    }

    public void setCurLowScoreCount(int curLowScoreCount) {
        this.curLowScoreCount = curLowScoreCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * earlyScore is a double while the other scores are int, so adding it to any of them gives a
     * double result.
     */
    public double getEarlyScore() {
        return earlyScore;
    }

    public void setEarlyScore(double earlyScore) {
        this.earlyScore = earlyScore;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * in this object; it is null until set.
     */
    public ArrayList<NewEventClause> getEventClauses() {
        return eventClauses;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here.
     */
    public void setEventClauses(ArrayList<NewEventClause> eventClauses) {
        this.eventClauses = eventClauses;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the raw flag string; the listed codes are not checked, and event codes and low-score
     * codes share this one field.
     */
    public String getDealFlag() {
        return dealFlag;
    }

    public void setDealFlag(String dealFlag) {
        this.dealFlag = dealFlag;
    }

    /**
     * Several paths are joined into one string, e.g. "a.jpg,b.jpg" splits on commas into two
     * entries; no splitting is done here.
     */
    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
