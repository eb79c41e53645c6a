/*
 * Represents one passenger on a flight as a row of the passenger table. A row combines identity,
 * ticket and seat details, frequent-flyer tier and mileage, special-service indicators,
 * connecting-flight data and stated preferences. Only fields marked @Column are saved. isHighPsg,
 * mmtfFlag, sid, upgradeFlag and the lists and map built at construction live only on the
 * in-memory object and come back at their defaults when a row is loaded. Almost every column is a
 * String, so Y or N flags, vote counts and mileage are all text.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旅客基本信息
 *
 */
@Table(name = "passenger")
public class Passenger extends ActiveRecordBase<Passenger> implements Cloneable {

    /**
     * 是否是公务舱旅客
     */
    public boolean isHighPsg = false;


    /**
     * Field initialisers run before the rest of this constructor, so each new passenger starts
     * with empty, non-null lists and map.
     */
    public Passenger(Context context) {
        super(context);
    }

    public List<MileageRecord> mileageRecord = new ArrayList<MileageRecord>();
    /**
     * Typed as List<Object>, so it accepts any element and readers must check or cast each one.
     */
    public List<Object> tranferDataList = new ArrayList<Object>();
    public ArrayList<SCCServiceOrder> sCCServiceOrder = new ArrayList<SCCServiceOrder>();
    public ArrayList<SCCServiceOrderItem> sCCServiceOrderItem = new ArrayList<SCCServiceOrderItem>();
    /**
     * sccType and sccDetail both use Integer keys, but nothing here keeps them in step; a type
     * added to sccType has no sccDetail entry until one is put there.
     */
    public ArrayList<Integer> sccType = new ArrayList<Integer>();
    public HashMap<Integer, ArrayList<String>> sccDetail = new HashMap<Integer, ArrayList<String>>();

    /**
     * 黑白旗投票情况
     */
    @Column
    public String praise = "0";
    /**
     * Like praise, it starts as the text "0", so counting a vote means parsing, adding and writing
     * back a String, e.g. "0" becomes "1".
     */
    @Column
    public String dispraise = "0";
    /**
     * 客户ID
     */
    @Column
    public String customerId;
    /**
     * 英文姓
     */
    @Column
    public String enLastname;
    /**
     * 英文名
     */
    @Column
    public String enFirstname;
    /**
     * 中文姓
     */
    @Column
    public String cnLastname;
    /**
     * 中文名
     */
    @Column
    public String cnFirstname;
    /**
     * 目的地
     */
    @Column
    public String destination;
    /**
     * Stored as text next to destination; neither is derived from the other.
     */
    @Column
    public String origin;

    /**
     * 本站乘机旅客特殊标志
     */
    public String mmtfFlag; // MMTF标志

    /**
     * ffpTier and customerTier are separate columns and nothing here copies one into the other, so
     * code must set each one it relies on.
     */
    @Column
    public String ffpTier; // 会员等级
    @Column
    public String customerTier;
    public String sid; // 旅客SID
    @Column
    public String modifyFlag;
    @Column
    public String fltClass;
    /**
     * 该旅客是否升舱 Y-升舱 N-未升舱
     */
    public String upgradeFlag;
    // 转入转出变动里程
    @Column
    public String updateMileage;
    // 转入转出变动航段
    @Column
    public String updateSegment;
    // 可用里程数
    @Column
    public String usefulMileage;
    // 总里程
    @Column
    public String totalMileage;
    // 升舱里程
    @Column
    public String upgradeMileage;
    // 升舱航段
    @Column
    public String upgradeSegment;
    /**
     * This and the other Ind columns below are text indicators; nothing here checks their values,
     * so they hold whatever the caller sets.
     */
    @Column
    public String wheelChairInd;
    @Column
    public String infInd;
    @Column
    public String childInd;
    @Column
    public String umInd;
    @Column
    public String padInd;
    @Column
    public String boardPassNo;
    @Column
    public String bsctInd;
    @Column
    public String ticketNo;
    @Column
    public String seatNo;
    // 排号
    @Column
    public String rowNo;
    @Column
    public String side;
    // 登机口
    @Column
    public String boardGate;
    @Column
    public String gatePosition;
    @Column
    public String blndInd;
    @Column
    public String vipInd;
    @Column
    public String upgrdIssInd;
    @Column
    public String serviceDifficulty;
    @Column
    public String deaf;
    @Column
    public String headShip;
    @Column
    public String memberNo;
    @Column
    public String oName;
    @Column
    public String spmlInfo;
    @Column
    public String contraindication;
    @Column
    public String stcr;
    /**
     * 转机航段数据
     */
    @Column
    public String tFltTime;//时间
    /**
     * The t-prefixed columns describe the connecting leg and are set separately from this leg's
     * flight fields.
     */
    @Column
    public String tFlownFltNo;//航班号
    @Column
    public String tFltDate;//第一程航班日期
    @Column
    public String tDestination;//目的地
    @Column
    public String tShareCode;//代码共享
    @Column
    public String transferDelayFlag;//航班延误标识
    /**
     * 同行旅客标识
     */
    @Column
    public String transfer;
    /**
     * 特殊旅客标识
     */
    @Column
    public String specialPsgFlag;
    /**
     * 人气偶像标识
     */
    @Column
    public String popularityFlag;
    /**
     * 机上身份证机登机牌都无法匹配的旅客
     */
    @Column
    public String applyFlag;
    /**
     * 是否禁止机上推送查看广告页面（disturbDisabled Y-不能推送，N-能推送）
     */
    @Column
    public String disturbDisabled;
    /**
     * 机上娱乐
     */
    @Column
    public String fltEntertainment;
    /**
     * 旅客的空勤人员类型
     */
    @Column
    public String displayValue;

    /**
     * 旅客的中文名
     */
    @Column
    public String chineseName;

    /**
     * 旅客的英文名
     */
    @Column
    public String englishName;

    /**
     * 证件号码
     */
    @Column
    public String certificateId;

    /**
     * 证件类型
     */
    @Column
    public String certificateType;

    /**
     * 旅客性别
     */
    @Column
    public String sex;
    /**
     * 出生年月
     */
    @Column
    public String birthday;
    /**
     * 电子邮件
     */
    @Column
    public String email;
    /**
     * 地址
     */
    @Column
    public String address;
    /**
     * 邮政编码
     */
    @Column
    public String postCode;
    /**
     * 固定联系电话
     */
    @Column
    public String telNo;
    /**
     * 移动联系电话
     */
    @Column
    public String mobile;
    /**
     * 值机喜好
     */
    @Column
    public String checkInLove;
    /**
     * 座位喜好
     */
    @Column
    public String seatLove;
    /**
     * 舱位喜好
     */
    @Column
    public String classLove;
    /**
     * 饮品喜好
     */
    @Column
    public String drinkLove;
    /**
     * 阅读爱好
     */
    @Column
    public String readLove;
    /**
     * 酒类爱好
     */
    @Column
    public String wineLove;
    /**
     * 机上餐食喜好
     */
    @Column
    public String fltFoodLove;
    /**
     * 休息室餐食喜好
     */
    @Column
    public String roomFoodLove;
    /**
     * 特殊座位原因
     */
    @Column
    public String specSeatLove;


}
