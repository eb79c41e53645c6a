/*
 * Describes one lost-property record as a row of the LoseGoodsManager table through ActiveAndroid,
 * where each public field marked @Column is saved as a column. Every column is a String, so times,
 * markers and item categories are all kept as text. Lost items are split by category into separate
 * fields for digital goods, clothes, securities, medicine, cosmetics, books, food and others.
 * These sit next to flight, airport, area and photo details, with isDownload and isUpload kept as
 * text markers.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 失物信息管理类
 */
@Table(name = "LoseGoodsManager")
public class LoseGoodsManager extends ActiveRecordBase<GalleryUser> {

    /**
     * The Context is passed to ActiveRecordBase, which uses it to reach the database; this is the
     * only constructor the class declares.
     */
    public LoseGoodsManager(Context context) {
        super(context);
    }

    /**
     * 失物编号
     */
    @Column
    public String fileNo;
    /**
     * 时间
     */
    @Column
    public String time;
    /**
     * 地点
     */
    @Column
    public String position;
    /**
     * 机场
     */
    @Column
    public String airPorts;
    /**
     * 机场(中文)
     */
    @Column
    public String airPortsCN;
    /**
     * 航班信息
     */
    @Column
    public String fltInfo;
    /**
     * 品牌
     */
    @Column
    public String brand;
    /**
     * 数码产品
     */
    @Column
    public String digit;
    /**
     * 衣物
     */
    @Column
    public String clothes;
    /**
     * 证券
     */
    @Column
    public String securities;
    /**
     * 药品
     */
    @Column
    public String medical;
    /**
     * 化妆品
     */
    @Column
    public String cosmetic;
    /**
     * 书籍
     */
    @Column
    public String books;
    /**
     * 食品
     */
    @Column
    public String foods;
    /**
     * 其他
     */
    @Column
    public String others;
    /**
     * 描述
     */
    @Column
    public String description;
    /**
     * 区域信息
     */
    @Column
    public String areaInfo;
    /**
     * 照片地址
     */
    @Column
    public String photoURL;
    /**
     * 是否已经下载
     */
    @Column
    public String isDownload;
    /**
     * 照片名称
     */
    @Column
    public String localPhotoName;
    /**
     * arrPort is a column of its own, separate from airPorts; nothing here fills one from the
     * other.
     */
    @Column
    public String arrPort;
    /**
     * 提交上传标记
     */
    @Column
    public String isUpload;

}
