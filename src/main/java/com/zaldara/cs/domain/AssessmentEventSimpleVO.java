/*
 * Holds the summary of one assessment event for a list view: the ID, template and project names,
 * both people, flight date, description, remark and initial score. Unlike the detail object it has
 * no score breakdown, clause list or photos, and its ID and flight date are boxed Long values that
 * can be null. It is a plain bean with no persistence mapping and no logic beyond accessors.
 */
package com.zaldara.cs.domain;

/**
 * 评估列表信息返回对象
 */
public class AssessmentEventSimpleVO {
    /**
     * A boxed Long, so a missing ID stays null and unboxing it into a long throws
     * NullPointerException.
     */
    private Long assessmentEventID;
    //模版名称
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

    /***
     * 航班日期 时间戳
     */
    private Long fltDate;
    /***
     * 事件描述
     */
    private String describe;
    /***
     * 备注
     */
    private String Remark;

    /***
     * 初始分数
     */
    private double earlyScore;

    public Long getAssessmentEventID() {
        return assessmentEventID;
    }

    public void setAssessmentEventID(Long assessmentEventID) {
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
     * Returns null when no date was set; assigning that to a primitive long throws
     * NullPointerException.
     */
    public Long getFltDate() {
        return fltDate;
    }

    public void setFltDate(Long fltDate) {
        this.fltDate = fltDate;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The backing field is spelled Remark with a capital R, so anything that maps by field name
     * sees Remark while the accessors use remark.
     */
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * A primitive double, so an unset score reads 0.0.
     */
    public double getEarlyScore() {
        return earlyScore;
    }

    public void setEarlyScore(double earlyScore) {
        this.earlyScore = earlyScore;
    }
}
