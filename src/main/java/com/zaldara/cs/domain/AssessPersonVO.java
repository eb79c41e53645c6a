/*
 * Pairs an assessor with the person being assessed in one flat value object, copying staff number,
 * name and post name from two PersonVO instances. The copy happens once in the constructor, so
 * later changes to either PersonVO do not reach this object, and the setters change only the
 * copied strings.
 */
package com.zaldara.cs.domain;

/**
 * 评估人
 */
public class AssessPersonVO {
    //评估人 员工号
    private String personStaffNum;
    //评估人 员工姓名
    private String personStaffName;
    //评估人 岗位
    private String personPostName;

    //被评估人 员工号
    private String byPersonStaffNum;
    //被评估人 员工姓名
    private String byPersonStaffName;
    //被评估人 岗位
    private String byPersonPostName;

    /**
     * Both arguments must be non-null because each is dereferenced at once; the first fills the
     * person fields and the second the byPerson fields, so swapping the arguments swaps the roles.
     */
    public AssessPersonVO(PersonVO personVO,PersonVO byPersonVO) {
        this.personStaffNum = personVO.getStaffNum();
        this.personStaffName = personVO.getStaffName();
        this.personPostName = personVO.getPostName();

        this.byPersonStaffNum = byPersonVO.getStaffNum();
        this.byPersonStaffName = byPersonVO.getStaffName();
        this.byPersonPostName = byPersonVO.getPostName();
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

    public String getPersonPostName() {
        return personPostName;
    }

    public void setPersonPostName(String personPostName) {
        this.personPostName = personPostName;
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

    public String getByPersonPostName() {
        return byPersonPostName;
    }

    public void setByPersonPostName(String byPersonPostName) {
        this.byPersonPostName = byPersonPostName;
    }
}
