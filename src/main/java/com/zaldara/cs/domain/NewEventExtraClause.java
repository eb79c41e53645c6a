/*
 * Holds one extension item of an assessment event clause in memory, linked to its parent by
 * eventClauseId. All numeric fields are boxed Long or Double, so each may be null when unset.
 * upState is meant to hold one of the one-letter codes listed on that field. No ORM annotations
 * are present, so the class is only carried between other code and is never saved by ActiveAndroid
 * itself.
 */
package com.zaldara.cs.domain;

/**
 * 新的评估事件扩展条款
 *
 */
public class NewEventExtraClause {
    /**
     * Id
     */
    private Long id;
    /**
     * 内容
     */
    private String content;
    /**
     * 评估
     */
    private String assessment;
    /**
     * -扣分
     */
    private Double minusScore;
    /**
     * +加分
     */
    private Double addScore;
    /**
     * 扣分加分置0，另一个再次选中再扣除
     */
    private Double excludeScores;
    /**
     * 分数
     */
    private Double score;
    /**
     * 是否保存过,N：新选中，Y，未修改，U，修改过，R：重置，D：删除
     */
    private String upState;
    /**
     * 评估描述
     */
    private String assessDescribe;
    /**
     * 航班日期
     */
    private Long fltStrDt;
    /**
     * 事件条款Id
     */
    private Long eventClauseId;

    /**
     * Unlike NewEventClause, whose id is a primitive long that defaults to 0, this id stays null
     * until set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public Double getMinusScore() {
        return minusScore;
    }

    public void setMinusScore(Double minusScore) {
        this.minusScore = minusScore;
    }

    public Double getAddScore() {
        return addScore;
    }

    public void setAddScore(Double addScore) {
        this.addScore = addScore;
    }

    /**
     * Returns a boxed Double; writing double s = getScore() on an unset item throws
     * NullPointerException, so check for null first.
     */
    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    /**
     * Takes any text; the setter does not limit it to N, Y, U, R or D.
     */
    public String getUpState() {
        return upState;
    }

    public void setUpState(String upState) {
        this.upState = upState;
    }

    public String getAssessDescribe() {
        return assessDescribe;
    }

    public void setAssessDescribe(String assessDescribe) {
        this.assessDescribe = assessDescribe;
    }

    /**
     * Null until set, like the other score fields.
     */
    public Double getExcludeScores() {
        return excludeScores;
    }

    public void setExcludeScores(Double excludeScores) {
        this.excludeScores = excludeScores;
    }

    public Long getFltStrDt() {
        return fltStrDt;
    }

    public void setFltStrDt(Long fltStrDt) {
        this.fltStrDt = fltStrDt;
    }

    public Long getEventClauseId() {
        return eventClauseId;
    }

    public void setEventClauseId(Long eventClauseId) {
        this.eventClauseId = eventClauseId;
    }
}
