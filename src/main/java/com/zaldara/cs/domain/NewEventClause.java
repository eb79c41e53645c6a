/*
 * Holds one assessment event clause in memory; it has no ActiveAndroid annotations, so nothing in
 * it is saved by the ORM. A clause carries its previous, original and limit scores, an array of
 * original scores, the flight start date and event ID as long values, a black and white flag
 * rating, a score state and a list of NewEventExtraClause items. Each field is reached through a
 * getter and setter pair with no checks. scoreArray and eventExtraClauses are returned and stored
 * as the same objects, not copies.
 */
package com.zaldara.cs.domain;

import java.util.ArrayList;

/**
 * 新的评估事件条款
 *
 */
public class NewEventClause {
    /**
     * A primitive long, so a clause whose id was never set reads as 0 rather than null.
     */
    private long id;
    /**
     * 条款名称
     */
    private String clauseName;
    /**
     * 上一个事件分数
     */
    private double preScore;
    /**
     * 原始分数
     */
    private double score;
    /**
     * 如果是否定式变肯定式，加分后的分数
     */
    private double limitScore;
    /**
     * 原始分数集合
     */
    private double[] scoreArray;
    /**
     * 航班开始日期
     */
    private long fltStrDt;
    /**
     * 事件Id
     */
    private long assessmenteventId;
    /**
     * 扩展项
     */
    private ArrayList<NewEventExtraClause> eventExtraClauses;
    /**
     * 选中黑白旗的状态
     */
    private float rating;
    /**
     * 状态
     */
    private String scoreState;
    /**
     * 子项加分是否为首次
     */
    private boolean isFirst = true;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClauseName() {
        return clauseName;
    }

    public void setClauseName(String clauseName) {
        this.clauseName = clauseName;
    }

    public double getPreScore() {
        return preScore;
    }

    public void setPreScore(double preScore) {
        this.preScore = preScore;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getLimitScore() {
        return limitScore;
    }

    public void setLimitScore(double limitScore) {
        this.limitScore = limitScore;
    }

    /**
     * Returns the live array, so writing into it changes this clause's scores directly; it is null
     * until setScoreArray is called.
     */
    public double[] getScoreArray() {
        return scoreArray;
    }

    public void setScoreArray(double[] scoreArray) {
        this.scoreArray = scoreArray;
    }

    public long getFltStrDt() {
        return fltStrDt;
    }

    public void setFltStrDt(long fltStrDt) {
        this.fltStrDt = fltStrDt;
    }

    public long getAssessmenteventId() {
        return assessmenteventId;
    }

    public void setAssessmenteventId(long assessmenteventId) {
        this.assessmenteventId = assessmenteventId;
    }

    /**
     * Null until a list is set; callers that add items must set a list first.
     */
    public ArrayList<NewEventExtraClause> getEventExtraClauses() {
        return eventExtraClauses;
    }

    public void setEventExtraClauses(
            ArrayList<NewEventExtraClause> eventExtraClauses) {
        this.eventExtraClauses = eventExtraClauses;
    }

    /**
     * A float, so a rating never set reads as 0.0.
     */
    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getScoreState() {
        return scoreState;
    }

    public void setScoreState(String scoreState) {
        this.scoreState = scoreState;
    }

    /**
     * Starts true for every new clause and changes only through setFirst.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

}
