/*
 * Holds the shared state of the before-collaboration flow in one process-wide object. newInstance
 * creates it lazily and returns the same instance on every later call, and callers read and write
 * its public fields directly. clear resets the strings to empty, sets chekcPosition back to true
 * and empties every list and map, but it leaves isFinish as it is.
 */
package com.zaldara.cs.beforeCollaboration;

import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类名： BeforeCollaborationInfo<br>
 * 内容摘要: 协同前信息单例<br>
 * 
 */
public class BeforeCollaborationInfo implements Serializable
{
    /**
     * Starts empty and clear sets it back to empty.
     */
    public String fltDate = "";

    // 登录用户
    public String pUser = "";
    
    public String flightLeg = "";

    /**
     * Starts true, and clear restores true rather than false.
     */
    public boolean chekcPosition = true;

    public ArrayList<BC_FlightLeg> flightList = new ArrayList<BC_FlightLeg>();

    /**
     * 
     * 字段： leftNavList<br>
     * 字段含义: 用来保存所有左导航栏名称的数组<br>
     */
    public ArrayList<String> leftNavList = new ArrayList<String>();

    /**
     * 
     * 字段： statusList<br>
     * 字段含义: 检查单左导航标签状态<br>
     */
    public ArrayList<Integer> statusList = new ArrayList<Integer>();

    /**
     * 
     * 字段： isFinish<br>
     * 字段含义: 是否完成<br>
     */
    public boolean isFinish = true;

    /**
     * Emptied by clear together with the keyed maps below.
     */
    public ArrayList<BC_ItemContent> CheckListItemData = new ArrayList<BC_ItemContent>();

    /**
     * 
     * 字段： itemPositon<br>
     * 字段含义: 用来存放每一项的下标和位置<br>
     */
    public HashMap<String, HashMap<String, Integer>> itemPositon = new HashMap<String, HashMap<String, Integer>>();

    /**
     * 
     * 字段： itemData<br>
     * 字段含义: 检查单项数据<br>
     */
    public HashMap<String, ArrayList<BC_ItemContent>> itemData = new HashMap<String, ArrayList<BC_ItemContent>>();

    /**
     * 
     * 字段： itemStatus<br>
     * 字段含义: 检查单项状态<br>
     */
    public HashMap<String, BCPreFlightInfo> itemStatus = new HashMap<String, BCPreFlightInfo>();

    /**
     * Keyed by String; clear empties it with the other maps.
     */
    public HashMap<String, BCPreFlightRecordInfo> bCPreFlightRecordInfos = new HashMap<String, BCPreFlightRecordInfo>();

    /**
     * 
     * 字段： bcCabinCrewData<br>
     * 字段含义: 组员提醒界面的速览信息<br>
     */
    public HashMap<String, ArrayList<BCCabinCrew>> bcCabinCrewData = new HashMap<String, ArrayList<BCCabinCrew>>();

    /**
     * 
     * 字段： bcPlanePicData<br>
     * 字段含义: 飞机图片<br>
     */
    public HashMap<String, HashMap<String, ArrayList<BCPlanePic>>> bcPlanePicData = new HashMap<String, HashMap<String, ArrayList<BCPlanePic>>>();

    /**
     * 
     * 字段： bcOverviewsAndInfo<br>
     * 字段含义: 速览信息<br>
     */
    public HashMap<String, BCOverviewsAndInfo> bcOverviewsAndInfo = new HashMap<String, BCOverviewsAndInfo>();

    /**
     * 
     * 字段： singleBCInfo<br>
     * 字段含义: BeforeCollaborationInfo的单例<br>
     */
    private static BeforeCollaborationInfo singleBCInfo;

    /**
     * 
     * 功能描述: <br>
     * 构造函数<br>
     */
    private BeforeCollaborationInfo()
    {
    }

    /**
     * 
     * 功能描述: <br>
     * 创建单例<br>
     * 
     * @return BeforeCollaborationInfo 返回
     */
    public static BeforeCollaborationInfo newInstance()
    {
        // Created on the first call only; later calls return the same object, so changes made
        // through one caller are seen by all of them.
        if (singleBCInfo == null)
        {
            singleBCInfo = new BeforeCollaborationInfo();
        }
        return singleBCInfo;
    }

    /**
     * The collections are emptied in place rather than replaced, so any reference a caller already
     * holds to one of them now points to an empty collection.
     */
    public void clear()
    {
        fltDate = "";
        pUser = "";
        flightLeg = "";
        chekcPosition = true;
        flightList.clear();
        leftNavList.clear();
        statusList.clear();
        itemPositon.clear();
        CheckListItemData.clear();
        itemData.clear();
        itemStatus.clear();
        bCPreFlightRecordInfos.clear();
        bcCabinCrewData.clear();
        bcPlanePicData.clear();
        bcOverviewsAndInfo.clear();
    }
}
