/*
 * Collects every record still waiting to be sent from the local SQLite tables and turns it into a
 * two-level display tree for the upload screen. The tree is a list of UploadGroup headers, each
 * holding UploadChild rows; a child's childname is the shown text and its list carries the domain
 * objects to upload. getDataFromDB is the one public entry point: it calls a private builder for
 * each record kind in a fixed order and joins their results, so sections appear in that order.
 * Most builders open a database through the application's database manager, select rows by a flag
 * column such as modifyFlag, isUpload or uploadFlag, and copy the columns into a new domain
 * object. They close the cursor and database before returning, and return null or an empty list
 * when nothing is pending; the supply handover builders also return null unless the logged-in role
 * contains DA.
 */
package com.zaldara.cs.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Application;
import com.zaldara.cs.domain.AircraftOfferDetail;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.domain.EnrollPassenger;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.FltSupplyInfoDTO;
import com.zaldara.cs.domain.FltSupplyRelationinfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.domain.MuMianTongFei;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerEvent;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.domain.UpdatePassenger;
import com.zaldara.cs.losegoodsmanage.LGMUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 待上传数据将数据库数据转换为能够显示在界面上的数据格式
 */
public class UploadDBUtilFroGet {

    // List中的成员是当前组的组名和当前组的所有孩子的集合(孩子也是一个List)
    // 旅客信息
    private static ArrayList<String> passengerField = new ArrayList<String>(
            Arrays.asList("sex", "birthday", "headShip", "oName", "address",
                    "fltFoodLove", "specSeatLove", "checkInLove",
                    "contraindication", "roomFoodLove", "telNo", "mobile",
                    "email", "drinkLove", "wineLove", "readLove", "classLove",
                    "seatLove", "fltEntertainment"));
    /**
     * Display labels that line up with passengerField by position. getPassenger finds a key's
     * index in passengerField and reads the label at the same index here, so both lists must keep
     * the same order and length; each has 19 entries now. For example, key mobile sits at index 11
     * of passengerField, which selects 手机号码 here.
     */
    private static ArrayList<String> passengerProperty = new ArrayList<String>(
            Arrays.asList("性别", "生日", "职务", "工作单位", "通讯地址", "机上餐食喜好",
                    "个性座位", "乘机习惯", "禁忌", "休息室餐食喜好", "工作电话", "手机号码",
                    "E_MAIL", "常用饮料", "常用酒类", "阅读喜好", "舱位喜好", "座位喜好",
                    "机上娱乐"));
    // 旅客事件
    private static String[] event_types = {"人身财物受损", "设备故障", "特殊餐食未满足",
            "服务要求特殊", "其他"};
    // 机供品交接的UI显示文字
    private static StringBuilder sb;

    /**
     * Builds the whole upload tree by calling each builder in turn and appending the groups it
     * returns. The order of these calls is the order of sections on screen: passenger information
     * first and the two supply handover sections last. A null from a builder means that kind has
     * nothing pending, and it is skipped. The returned list is created here, so it is never null
     * but may be empty.
     */
    public static ArrayList<UploadGroup> getDataFromDB(Context context) {
        // 最终返回给上传界面的有层次组成的结构
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();
        // Holds each builder's result. It is assigned before every null check, so a value left
        // over from the previous builder is never appended twice.
        ArrayList<UploadGroup> temp;
        // 旅客信息
        temp = UploadDBUtilFroGet.getPassenger(context);
        // The null test matters because most builders return null, not an empty list, when their
        // table has no flagged rows; addAll(null) would throw.
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // "快速入会"的数据
        temp = UploadDBUtilFroGet.getEnrollPassenger(context);
        // Quick enrollment records come straight after passenger information, so both
        // passenger-related sections appear at the top of the screen.
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 乘务号位
        temp = UploadDBUtilFroGet.getCabinNoInfo(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 乘务日志
        temp = UploadDBUtilFroGet.getCabinLogInfo(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 升舱 -- 升舱记录
        temp = UploadDBUtilFroGet.getUpgrade(context);
        // getUpgrade covers PassengerUpgradeRecord rows, and getUpgrade1 below covers master and
        // son upgrade orders; the two sections are built separately and both can appear.
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 机上升舱
        temp = UploadDBUtilFroGet.getUpgrade1(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 乘务日志评分
        temp = UploadDBUtilFroGet.getCabinScoreInfo(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 服务单
        temp = UploadDBUtilFroGet.getSCC(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 旅客事件
        temp = UploadDBUtilFroGet.getPassengerEvent(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 旅客信用评价
        temp = UploadDBUtilFroGet.getComment(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 木棉童飞
        temp = UploadDBUtilFroGet.getMMTF(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 失物管理
        temp = UploadDBUtilFroGet.getLGM(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }

        // 机供品交接
        // 机供品清点
        temp = getHandover1(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // 航机员确认
        temp = getHandover2(context);
        if (temp != null) {
            data_Array.addAll(temp);
        }
        // Groups are in call order, and within each group children are in cursor order.
        return data_Array;
    }

    // 机供品交接--航机员确认
    private static ArrayList<UploadGroup> getHandover2(Context context) {
        // 航机员确认
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        // Builds the crew-confirmation handover section. After the DA role check, each
        // FltSupplyRelationinfo row with uploadFlag='Y' becomes one child holding a single
        // FltSupplyRelationinfo, labelled with its task type and place.
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();

        // 取user表中的第一条记录
        SharedPreferences loginMessage = context.getSharedPreferences(
                "loginMessage", Context.MODE_PRIVATE);
        // The remembered login name, or an empty string when none was stored; LGMUtil.getRole
        // combines it with the role read from the user table.
        String username = loginMessage.getString("remmberName", "");
        // Starts empty so that, when the user table has no rows, LGMUtil.getRole still receives a
        // string rather than null.
        String role = "";

        // Only the first row of the user table is read; any later rows are ignored for the role
        // lookup.
        Cursor c1 = database.query("user", null, null, null, null, null,
                null);
        if (c1.moveToNext()) {
            role = c1.getString(c1.getColumnIndex("role"));
        }
        // 根据登录账号返回对应的职务 role
        role = LGMUtil.getRole(role, username);
        // 若登录用户不是DA登录的，返回null
        if (!role.contains("DA")) {
            // On this early exit both the cursor and the database are closed here, because the
            // method returns before reaching the normal cleanup further down.
            c1.close();
            database.close();
            return null;
        }
        c1.close();

        // DA登录时，直接查询FltSupplyRelationinfo的数据表
        String sql = "select * from FltSupplyRelationinfo where uploadFlag='Y'";
        // Rows whose uploadFlag is anything other than 'Y' are left out, so only confirmations
        // still waiting to be sent appear.
        Cursor c2 = database.rawQuery(sql, null);

        // 每条记录对应一个child，其list中只有一条数据
        ArrayList<Object> list = null;
        // One child per confirmation row; all of them end up under the single group built after
        // the loop.
        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        // 如果有航机员确认的数据，那么childData是有数据的
        while (c2.moveToNext()) {
            String taskID = c2.getString(c2.getColumnIndex("taskID"));
            String placeCd = c2.getString(c2.getColumnIndex("placeCd"));
            String grdConName = c2.getString(c2.getColumnIndex("grdConName"));
            String busiInd = c2.getString(c2.getColumnIndex("busiInd"));
            // taskType and placeName are read only to build the label; they are not copied into
            // the upload object.
            String taskType = c2.getString(c2.getColumnIndex("taskType"));
            String placeName = c2.getString(c2.getColumnIndex("placeName"));

            // 航机员确认的上传数据
            FltSupplyRelationinfo fltSupplyRelationinfo = new FltSupplyRelationinfo(
                    context);
            // Only taskID, placeCd, grdConName and busiInd travel with the upload object; the
            // other columns read above affect just the display text.
            fltSupplyRelationinfo.setTaskID(taskID);
            fltSupplyRelationinfo.setPlaceCd(placeCd);
            fltSupplyRelationinfo.setGrdConName(grdConName);
            fltSupplyRelationinfo.setBusiInd(busiInd);

            // A fresh one-item list per row. The variable also serves after the loop: if it is
            // still null, the cursor returned no rows.
            list = new ArrayList<Object>();
            list.add(fltSupplyRelationinfo);

            // The static builder is replaced on every row, so each label starts from an empty
            // buffer instead of adding to the previous row's text.
            sb = new StringBuilder(); // 设置UI显示的文本
            // 配送类型的显示文字
            String taskTypeName;
            // Maps the one-letter task type to a label: N normal delivery, E extra supply, A
            // top-up supply, P point to point. Any other letter, or a null type, shows as unknown.
            if (taskType != null) {
                if (taskType.equals("N"))
                    taskTypeName = "正常配送";
                else if (taskType.equals("E"))
                    taskTypeName = "加配";
                else if (taskType.equals("A"))
                    taskTypeName = "补配";
                else if (taskType.equals("P"))
                    taskTypeName = "点对点";
                else
                    taskTypeName = "未知";
            } else
                taskTypeName = "未知";
            // placeCd为X时不显示placeName
            if ("X".equals(placeCd))
                sb.append("航机员已确认：" + taskTypeName);
            else
                sb.append("航机员已确认：" + taskTypeName + "-" + placeName);

            // For example, task type E at place X gives 航机员已确认：加配, while the same type at any
            // other place appends a dash and the placeName.
            String childname = sb.toString();

            UploadChild uploadChild = new UploadChild();
            // childid joins task id and place code with an underscore, so one task confirmed at
            // two places gives two different ids, for example T1_01 and T1_02.
            uploadChild.childid = taskID + "_" + placeCd;
            // This kind uses no second id; getUpgrade, getMMTF and others put a file name or
            // passenger id there.
            uploadChild.childid2 = null;
            uploadChild.flag = 1;
            uploadChild.childname = childname;
            uploadChild.list = list;
            childData.add(uploadChild);
        }
        // The cursor is closed before the empty check so that both return paths below need to
        // close only the database.
        c2.close();

        // 如果没有需要上传的数据，则直接返回一个空的data_Array
        if (list == null || list.size() == 0) {
            // With no rows this returns an empty list rather than null; getDataFromDB appends
            // nothing either way.
            database.close();
            return data_Array;
        }

        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        // The group title shown for crew confirmations; getHandover1 uses a different title for
        // counting data.
        uploadgroup.groupname = "机供品交接-航机员确认";
        data_Array.add(uploadgroup);
        database.close();

        return data_Array;
    }


    // 机供品交接--清点数据
    private static ArrayList<UploadGroup> getHandover1(Context context) {
        // Builds the counting handover section for DA users in two passes. It first keeps the
        // FltSupplyInfoDTO headers whose opType contains R, then loads each header's
        // FltSupplyGoodsDTO rows marked isUpload='Y', and puts all goods under one child.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        SharedPreferences loginMessage = context.getSharedPreferences(
                "loginMessage", Context.MODE_PRIVATE);
        // Same source as in getHandover2: the remembered login name, with an empty string when
        // nothing was stored.
        String username = loginMessage.getString("remmberName", "");
        String role = "";

        // Same role lookup as getHandover2: the role comes from the first user row and is then
        // passed through LGMUtil.getRole with the login name.
        Cursor c1 = database.query("user", null, null, null, null, null,
                null);
        if (c1.moveToNext()) {
            role = c1.getString(c1.getColumnIndex("role"));
        }

        // 根据登录账号返回对应的职务 role
        role = LGMUtil.getRole(role, username);
        // Users whose role lacks DA get null, so getDataFromDB adds no counting section for them.
        if (!role.contains("DA")) {
            c1.close();
            database.close();
            return null;
        }
        c1.close();

        // 本接口是给DA使用的，直接查询FltSupplyInfoDTO的数据表
        String sql0 = "select * from FltSupplyInfoDTO  ";
        // Every header row is read with no upload flag; the opType test inside the loop decides
        // which headers take part.
        Cursor c0 = database.rawQuery(sql0, null);
        ArrayList<FltSupplyInfoDTO> fltSupplyInfoDTOs = new ArrayList<FltSupplyInfoDTO>();
        // 查询结果中那些opType为"R"的需要找到它们以便查询详细物品数据的集合
        // 就是清点数据的头(一级头)
        while (c0.moveToNext()) {
            String taskID = c0.getString(c0.getColumnIndex("taskID"));
            String soflSeqNr = c0.getString(c0.getColumnIndex("soflSeqNr"));
            String arpCdStr = c0.getString(c0.getColumnIndex("arpCdStr"));
            String arpChnStr = c0.getString(c0.getColumnIndex("arpChnStr"));
            String taskType = c0.getString(c0.getColumnIndex("taskType"));
            String supplyCd = c0.getString(c0.getColumnIndex("supplyCd"));
            String needGrdConfirm = c0.getString(c0
                    .getColumnIndex("needGrdConfirm"));
            String recycledKitchen = c0.getString(c0
                    .getColumnIndex("recycledKitchen"));
            String grdConfirmedKitchen = c0.getString(c0
                    .getColumnIndex("grdConfirmedKitchen"));
            String busiInd = c0.getString(c0.getColumnIndex("busiInd"));
            String opType = c0.getString(c0.getColumnIndex("opType"));


            // All columns are copied into the header object, but later code reads only taskID,
            // recycledKitchen and busiInd from it.
            FltSupplyInfoDTO fltSupplyInfoDTO = new FltSupplyInfoDTO(context);
            fltSupplyInfoDTO.setTaskID(taskID);
            fltSupplyInfoDTO.setSoflSeqNr(soflSeqNr);
            fltSupplyInfoDTO.setArpCdStr(arpCdStr);
            fltSupplyInfoDTO.setArpChnStr(arpChnStr);
            fltSupplyInfoDTO.setTaskType(taskType);
            fltSupplyInfoDTO.setSupplyCd(supplyCd);
            fltSupplyInfoDTO.setNeedGrdConfirm(needGrdConfirm);
            fltSupplyInfoDTO.setRecycledKitchen(recycledKitchen);
            fltSupplyInfoDTO.setGrdConfirmedKitchen(grdConfirmedKitchen);
            fltSupplyInfoDTO.setBusiInd(busiInd);
            fltSupplyInfoDTO.setOpType(opType);

            // 务必注意条件是包含了R
            if (opType.contains("R")) {
                // Because the test is contains, not equals, any opType that includes the letter R
                // qualifies, for example R or CR.
                fltSupplyInfoDTOs.add(fltSupplyInfoDTO);
            }
        }
        // The header cursor is closed before any goods query runs, so only one cursor is open at a
        // time in the loop below.
        c0.close();


        // Receives at most one child, which carries every goods row from every qualifying header.
        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        // Holds the one-item wrapper for the goods row being added.
        ArrayList<Object> childlist = null;
        // A flat list of wrappers. Each element is itself a one-item list holding a
        // FltSupplyGoodsDTO, so the upload side receives a list of lists, one per goods row.
        ArrayList<Object> list = new ArrayList<Object>();
        // 循环每一条机供品清点的记录
        for (int i = 0; i < fltSupplyInfoDTOs.size(); i++) {
            // 先将每一个机供品清点的记录找到
            FltSupplyInfoDTO fltSupplyInfoDTO = fltSupplyInfoDTOs.get(i);

            // Read from the header and applied to every goods row under it.
            String taskId = fltSupplyInfoDTO.getTaskID();
            String recycledKitchen = fltSupplyInfoDTO.getRecycledKitchen();
            String busiInd = fltSupplyInfoDTO.getBusiInd();

            // 然后再将每一个回收记录下拥有的物品详单找到
            String sql = "select * from FltSupplyGoodsDTO where " + "isUpload='Y' and taskID = ?";
            // The task id is bound as a query argument. Only goods rows of this header marked
            // isUpload='Y' are returned.
            Cursor c2 = database.rawQuery(sql, new String[]{String.valueOf(taskId)});

            // 这个头下需要上传的详单
            while (c2.moveToNext()) {
                // Overwrites taskId with the goods row's own value, which equals the header's
                // because of the query filter.
                taskId = c2.getString(c2.getColumnIndex("taskID"));
                String placeCd = c2.getString(c2.getColumnIndex("placeCd"));
                String supplyId = c2.getString(c2.getColumnIndex("supplyId"));
                String recycleCount = c2
                        .getString(c2.getColumnIndex("recycleCount"));
                String supplyCount = c2.getString(c2.getColumnIndex("supplyCount"));

                FltSupplyGoodsDTO fltSupplyGoodsDTO = new FltSupplyGoodsDTO(context); // 直接用这个对象就可以了
                fltSupplyGoodsDTO.setTaskId(taskId);
                fltSupplyGoodsDTO.setPlaceCd(placeCd);
                fltSupplyGoodsDTO.setSupplyId(supplyId);
                // busiInd is taken from the header, not from the goods row, so all goods under one
                // header share it.
                fltSupplyGoodsDTO.setBusiInd(busiInd);
                // A null or empty recycle count falls back to the supplied count. For example,
                // supplyCount 12 with no recycleCount uploads a recycle count of 12.
                if (recycleCount != null && !recycleCount.equals("")) {
                    fltSupplyGoodsDTO.setRecycleCount(recycleCount);
                } else {
                    // 没有回收数量时，recycleCount就置为supplyCount
                    fltSupplyGoodsDTO.setRecycleCount(supplyCount);
                }

                // Goods whose place code appears inside the header's recycledKitchen text are
                // skipped. The test is a substring match, so recycledKitchen G1,G2 skips goods at
                // G1 and at G2.
                if (!recycledKitchen.contains(placeCd)) {// 已回收的厨房不再上传
                    childlist = new ArrayList<Object>();
                    childlist.add(fltSupplyGoodsDTO);
                    list.add(childlist);
                }

            }
            // Each goods cursor is closed inside the header loop, before the next header's query
            // opens a new one.
            c2.close();

        }


        // If no goods row survived the filters, the result is an empty list with no group.
        if (list == null || list.size() == 0) {
            database.close();
            return data_Array;
        }

        // 将结果拼装
        UploadChild uploadChild = new UploadChild();
        // Fixed id and label: all counting data goes up as one child, however many headers or
        // goods rows it holds.
        uploadChild.childid = "清点数据上传";
        uploadChild.childid2 = null;
        uploadChild.flag = 1;
        uploadChild.childname = "清点数据上传";
        uploadChild.list = list;
        childData.add(uploadChild);

            // One group titled 机供品交接-数据清点 wraps the single child.
            UploadGroup uploadgroup = new UploadGroup();
            uploadgroup.flag = 2;
            uploadgroup.childData = childData;
            uploadgroup.groupname = "机供品交接-数据清点";
            data_Array.add(uploadgroup);
            // The database is closed only after the group is built, since the goods queries above
            // use it inside the loop.
            database.close();


        return data_Array;
    }

    // 旅客信息，以旅客证件号分组
    private static ArrayList<UploadGroup> getPassenger(Context context) {
        // Builds the passenger-information section. Each distinct certificateId in UpdatePassenger
        // becomes one child carrying every changed field for that passenger, with a label listing
        // name, seat and each change.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();

        // GROUP BY yields each certificateId once, so there is one child per passenger however
        // many fields were changed.
        String sql = "select certificateId from UpdatePassenger group by certificateId";
        Cursor c1 = database.rawQuery(sql, null);
        // An empty UpdatePassenger table returns null before any joined query runs.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }
        // Certificate ids are collected first and the cursor closed, then each id is queried
        // separately in the loop below.
        ArrayList<String> temp_list = new ArrayList<String>();
        while (c1.moveToNext()) {
            // 知道有多少个旅客做了更改操作
            String s = c1.getString(c1.getColumnIndex("certificateId"));
            temp_list.add(s);
        }
        int size = temp_list.size();
        if (size == 0) {
            c1.close();
            database.close();
            return null;
        }
        c1.close();

        // Declared outside the loop so that, after the inner loop, they hold values from the last
        // row read for the current passenger; the child's ids are built from them.
        String certificateId = null;
        String uid = null;
        String passengerid = null;
        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        // 循环得到每个旅客更改了多个数据项的信息
        for (int i = 0; i < size; i++) {
            String s = temp_list.get(i);

            // An inner join with passenger: change rows whose certificateId has no passenger row
            // are not returned. seatNo and the passenger id come from the passenger table.
            String sql2 = "select u.certificateId as certificateId, u.certificateType as certificateType, u.chineseName as chineseName, u.englishName as englishName, u.key as key, u.uid as uid, u.value as value, p.id as passengerid, p.seatNo as seatNo from UpdatePassenger as u, passenger as p "
                    + "where u.certificateId = p.certificateId and u.certificateId = ?";
            Cursor c2 = database.rawQuery(sql2, new String[]{String.valueOf(s)});
            // Marks the first row so that only it adds the name and seat in front of the property
            // and value.
            boolean firstRow = true;

            // A local builder that hides the static field of the same name; each passenger gets a
            // fresh label.
            StringBuilder sb = new StringBuilder();

            ArrayList<Object> list = new ArrayList<Object>();

            while (c2.moveToNext()) {
                certificateId = c2
                        .getString(c2.getColumnIndex("certificateId"));
                String certificateType = c2.getString(c2
                        .getColumnIndex("certificateType"));
                String chineseName = c2.getString(c2
                        .getColumnIndex("chineseName"));
                String englishName = c2.getString(c2
                        .getColumnIndex("englishName"));
                String key = c2.getString(c2.getColumnIndex("key"));
                uid = c2.getString(c2.getColumnIndex("uid"));
                String value = c2.getString(c2.getColumnIndex("value"));
                String seatNo = c2.getString(c2.getColumnIndex("seatNo"));
                passengerid = c2.getString(c2.getColumnIndex("passengerid"));
                // 填写数据库中的UpdatePassenger表的数据
                UpdatePassenger updatePassenger = new UpdatePassenger(context);
                updatePassenger.certificateId = certificateId;
                updatePassenger.certificateType = certificateType;
                updatePassenger.chineseName = chineseName;
                updatePassenger.englishName = englishName;
                updatePassenger.key = key;
                updatePassenger.uid = uid;
                updatePassenger.value = value;
                // 将字段名转换为中文的属性名
                int index = passengerField.indexOf(key);
                String property = passengerProperty.get(index);
                // The first row shows the name (English when the Chinese name is empty), seat,
                // then property:value; later rows add only property:value. A passenger with two
                // changes gets a label such as SMITH  12A  手机号码:...  E_MAIL:....
                if (firstRow == false)
                    sb.append(property + ":" + value + "  ");
                else if (chineseName.length() == 0)
                    sb.append(englishName + "  " + seatNo + "  " + property
                            + ":" + value + "  ");
                else
                    sb.append(chineseName + "  " + seatNo + "  " + property
                            + ":" + value + "  ");
                firstRow = false;
                list.add(updatePassenger);
            }
            c2.close();
            // A certificate with no joined row produces no child.
            if (list.size() == 0) {
                continue;
            }

            UploadChild uploadChild = new UploadChild();
            // childid joins uid and certificateId with a comma, and childid2 carries the passenger
            // row id. All three come from the last row read.
            uploadChild.childid = uid + "," + certificateId;
            uploadChild.childid2 = passengerid;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);
        }

        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "旅客信息";
        data_Array.add(uploadgroup);
        database.close();
        return data_Array;
    }

    // 乘务号位CabinNoInfo（名字+号位）
    private static ArrayList<UploadGroup> getCabinNoInfo(Context context) {
        // Builds the cabin position section: each cabinNoInfo row with modifyFlag='Y' becomes a
        // child with a CabinNoInfo holding name, noId and num, labelled with name and position
        // number.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();

        String sql = "select name, noId, num from cabinNoInfo where modifyFlag='Y'";
        Cursor c1 = database.rawQuery(sql, null);
        // No flagged rows returns null, so getDataFromDB adds nothing for this kind.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        // 循环得到每个号位改动的信息
        while (c1.moveToNext()) {
            String name = c1.getString(c1.getColumnIndex("name"));
            String noId = c1.getString(c1.getColumnIndex("noId"));
            String num = c1.getString(c1.getColumnIndex("num"));
            CabinNoInfo cabinNoInfo = new CabinNoInfo(context);
            cabinNoInfo.name = name;
            cabinNoInfo.noId = noId;
            cabinNoInfo.num = num;

            StringBuilder sb = new StringBuilder();
            // Label example: name Li and position 3 give 姓名:Li  号位:3 followed by two spaces.
            sb.append("姓名" + ":" + name + "  ");
            sb.append("号位" + ":" + num + "  ");

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(cabinNoInfo);

            UploadChild uploadChild = new UploadChild();
            // Every child in this section shares the constant id CABINNO instead of a per-row id.
            uploadChild.childid = "CABINNO";
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);

        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "乘务号位";
        data_Array.add(uploadgroup);
        // The cursor stays open until the group is built and is closed just before the database.
        c1.close();
        database.close();
        return data_Array;
    }

    // 乘务日志CabinLogInfo（日志类型 + 内容）
    private static ArrayList<UploadGroup> getCabinLogInfo(Context context) {
        // Builds the cabin log section: each CabinLogInfo row with modifyFlag='Y' becomes a child
        // with a CabinLogInfo holding logId, typeName, status and info, labelled with type and
        // content.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();

        // Only the four columns needed by CabinLogInfo are selected, filtered to rows still
        // flagged for upload.
        String sql = "select logId, typeName, status, info from CabinLogInfo where modifyFlag='Y'";
        Cursor c1 = database.rawQuery(sql, null);
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String logId = c1.getString(c1.getColumnIndex("logId"));
            String typeName = c1.getString(c1.getColumnIndex("typeName"));
            String status = c1.getString(c1.getColumnIndex("status"));
            String info = c1.getString(c1.getColumnIndex("info"));

            CabinLogInfo cabinLogInfo = new CabinLogInfo(context);
            cabinLogInfo.logId = logId;
            cabinLogInfo.typeName = typeName;
            cabinLogInfo.status = status;
            cabinLogInfo.info = info;

            StringBuilder sb = new StringBuilder();
            // Label example: type A with content B gives 乘务日志类型:A  内容:B followed by two spaces.
            sb.append("乘务日志类型" + ":" + typeName + "  ");
            sb.append("内容" + ":" + info + "  ");

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(cabinLogInfo);

            UploadChild uploadChild = new UploadChild();
            // childid is the log type name rather than logId, so two logs of the same type share
            // an id.
            uploadChild.childid = typeName;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);

        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "乘务日志";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 升舱记录，PassengerUpgradeRecord未上传的所有字段
    private static ArrayList<UploadGroup> getUpgrade(Context context) {
        // Builds the upgrade record section: each PassengerUpgradeRecord row with modifyFlag='Y'
        // becomes a child holding the full record, labelled with passenger name, cabins, new seat
        // and phone.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();

        // The aliases keep each result column name equal to the field name, so the getColumnIndex
        // calls below find them by the same names.
        String sql = "select "
                + "pur.upgradeId as upgradeId, "
                + "pur.certificateNo as certificateNo, "
                + "pur.depart as depart, "
                + "pur.destination as destination, "
                + "pur.flightDate as flightDate, "
                + "pur.flightNo as flightNo, "
                + "pur.oldCabin as oldCabin, "
                + "pur.paymentPattern as paymentPattern, "
                + "pur.psgName as psgName, "
                + "pur.tktNo as tktNo, "
                + "pur.totalFare as totalFare, "
                + "pur.upgradeCabin as upgradeCabin, "
                + "pur.upgradeSeatNo as upgradeSeatNo, "
                + "pur.upgradePrice as upgradePrice, "
                + "pur.phone1 as phone1, "
                + "pur.phone2 as phone2, "
                + "pur.memberNo as memberNo, "
                + "pur.memberTier as memberTier, "
                + "pur.uploadFileName as uploadFileName "
                + "from PassengerUpgradeRecord as pur where modifyFlag='Y'";
        Cursor c1 = database.rawQuery(sql, null);
        // No flagged upgrade records returns null before any object is built.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String upgradeId = c1.getString(c1.getColumnIndex("upgradeId"));
            String certificateNo = c1.getString(c1
                    .getColumnIndex("certificateNo"));
            String depart = c1.getString(c1.getColumnIndex("depart"));
            String destination = c1.getString(c1.getColumnIndex("destination"));
            String flightDate = c1.getString(c1.getColumnIndex("flightDate"));
            String flightNo = c1.getString(c1.getColumnIndex("flightNo"));
            String oldCabin = c1.getString(c1.getColumnIndex("oldCabin"));
            String paymentPattern = c1.getString(c1
                    .getColumnIndex("paymentPattern"));
            String psgName = c1.getString(c1.getColumnIndex("psgName"));
            String tktNo = c1.getString(c1.getColumnIndex("tktNo"));
            String totalFare = c1.getString(c1.getColumnIndex("totalFare"));
            String upgradeCabin = c1.getString(c1
                    .getColumnIndex("upgradeCabin"));
            String upgradeSeatNo = c1.getString(c1
                    .getColumnIndex("upgradeSeatNo"));
            String upgradePrice = c1.getString(c1.getColumnIndex("upgradePrice"));
            String phone1 = c1.getString(c1.getColumnIndex("phone1"));
            String phone2 = c1.getString(c1.getColumnIndex("phone2"));
            String memberNo = c1.getString(c1.getColumnIndex("memberNo"));
            String memberTier = c1.getString(c1.getColumnIndex("memberTier"));
            String uploadFileName = c1.getString(c1
                    .getColumnIndex("uploadFileName"));

            // The record keeps the raw cabin codes. Only the local copies used for the label are
            // replaced by display names below.
            PassengerUpgradeRecord passengerUpgradeRecord = new PassengerUpgradeRecord(context);
            passengerUpgradeRecord.upgradeId = upgradeId;
            passengerUpgradeRecord.certificateNo = certificateNo;
            passengerUpgradeRecord.depart = depart;
            passengerUpgradeRecord.destination = destination;
            passengerUpgradeRecord.flightDate = flightDate;
            passengerUpgradeRecord.flightNo = flightNo;
            passengerUpgradeRecord.oldCabin = oldCabin;
            passengerUpgradeRecord.paymentPattern = paymentPattern;
            passengerUpgradeRecord.psgName = psgName;
            passengerUpgradeRecord.tktNo = tktNo;
            passengerUpgradeRecord.totalFare = totalFare;
            passengerUpgradeRecord.upgradeCabin = upgradeCabin;
            passengerUpgradeRecord.upgradeSeatNo = upgradeSeatNo;
            passengerUpgradeRecord.upgradePrice = upgradePrice;
            passengerUpgradeRecord.phone1 = phone1;
            passengerUpgradeRecord.phone2 = phone2;
            passengerUpgradeRecord.memberNo = memberNo;
            passengerUpgradeRecord.memberTier = memberTier;
            passengerUpgradeRecord.uploadFileName = uploadFileName;

            // Cabin codes A, F, J, W and Y become display names; any other code is shown as
            // stored, so code C stays C in the label.
            if ("A".equals(oldCabin)) {
                oldCabin = "明珠头等舱";
            } else if ("F".equals(oldCabin)) {
                oldCabin = "头等舱";
            } else if ("J".equals(oldCabin)) {
                oldCabin = "公务舱";
            } else if ("W".equals(oldCabin)) {
                oldCabin = "明珠经济舱";
            } else if ("Y".equals(oldCabin)) {
                oldCabin = "经济舱";
            }

            // Same mapping as for oldCabin, applied to the target cabin.
            if ("A".equals(upgradeCabin)) {
                upgradeCabin = "明珠头等舱";
            } else if ("F".equals(upgradeCabin)) {
                upgradeCabin = "头等舱";
            } else if ("J".equals(upgradeCabin)) {
                upgradeCabin = "公务舱";
            } else if ("W".equals(upgradeCabin)) {
                upgradeCabin = "明珠经济舱";
            } else if ("Y".equals(upgradeCabin)) {
                upgradeCabin = "经济舱";
            }

            StringBuilder sb = new StringBuilder();
            sb.append("姓名" + ":" + psgName + "  ");
            sb.append("原舱位" + ":" + oldCabin + "  ");
            sb.append("新座位" + ":" + upgradeSeatNo + "  ");
            sb.append("新舱位" + ":" + upgradeCabin + "  ");
            // Only phone1 appears in the label; phone2 goes up with the record but is not shown.
            sb.append("联系电话" + ":" + phone1 + "  ");

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(passengerUpgradeRecord);

            UploadChild uploadChild = new UploadChild();
            // childid is the upgrade id and childid2 the record's uploadFileName.
            uploadChild.childid = upgradeId;
            uploadChild.childid2 = uploadFileName;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);

        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "升舱记录";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 机上升舱
    private static ArrayList<UploadGroup> getUpgrade1(Context context) {
        // Builds the in-flight upgrade section. Each PassengerUpgradeMasterOrder with
        // modifyFlag='Y' is paired with a PassengerUpgradeSonOrder that has the same
        // masterOrderId, and each master with a match becomes one child; masters without a match
        // are skipped.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();

        String sql = "select * from PassengerUpgradeMasterOrder  "
                + " where modifyFlag='Y'";
        Cursor c1 = database.rawQuery(sql, null);
        int count = c1.getCount();
        // No flagged master orders returns null and the son table is not queried.
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }
        // 上传子单
        String sql1 = "select * from PassengerUpgradeSonOrder where modifyFlag='Y'";
        Cursor c2 = database.rawQuery(sql1, null);
        int count2 = c2.getCount();
        // Both tables must have flagged rows; if the son table has none, the whole section is null
        // even when masters exist. Both cursors are closed first.
        if (count2 == 0) {
            c2.close();
            c1.close();
            database.close();
            return null;
        }

        // These son-order fields are declared outside both loops, so when the label is built they
        // hold the values of the last son matched for this master.
        String sonOrderNum = null;
        String sonOrderState = null;
        String originalSeat = null;
        String upSeat = null;
        String upSeatNumber = null;
        // 已支付显示备注，待退款显示升舱单作废备注
        String cancelReason = null;
        String sonRemark = null;

        PassengerUpgradeSonOrder passengerUpgradeSonOrder = null;
        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            // Reset for each master, so the skip test after the scan only sees a son matched for
            // this master, not one left from an earlier master.
            passengerUpgradeSonOrder = null;
            // 总单
            String masterOrderId = c1.getString(c1.getColumnIndex("masterOrderId"));
            String upgradeType = c1.getString(c1.getColumnIndex("upgradeType"));
            String fltDate = c1.getString(c1.getColumnIndex("fltDate"));
            String fltNumber = c1.getString(c1.getColumnIndex("fltNumber"));
            String depAirpot = c1.getString(c1.getColumnIndex("depAirpot"));
            String arrAirport = c1.getString(c1.getColumnIndex("arrAirport"));
            String paymentName = c1.getString(c1.getColumnIndex("paymentName"));
            String paymentCertType = c1.getString(c1.getColumnIndex("paymentCertType"));
            String paymentCertNumber = c1.getString(c1.getColumnIndex("paymentCertNumber"));
            String paymentVipNumber = c1.getString(c1.getColumnIndex("paymentVipNumber"));
            String paymentTelCode = c1.getString(c1.getColumnIndex("paymentTelCode"));
            String paymentTelNumber = c1.getString(c1.getColumnIndex("paymentTelNumber"));
            String paymentSignatureUrl = c1.getString(c1.getColumnIndex("paymentSignatureUrl"));
            String paymentType = c1.getString(c1.getColumnIndex("paymentType"));
            String masterOrderSumprice = c1.getString(c1.getColumnIndex("masterOrderSumprice"));
            String currency = c1.getString(c1.getColumnIndex("currency"));
            String orderTime = c1.getString(c1.getColumnIndex("orderTime"));
            String orderType = c1.getString(c1.getColumnIndex("orderType"));
            String orderRemark = c1.getString(c1.getColumnIndex("orderRemark"));
            String invoiceType = c1.getString(c1.getColumnIndex("invoiceType"));
            String invoiceRise = c1.getString(c1.getColumnIndex("invoiceRise"));
            String invoiceContent = c1.getString(c1.getColumnIndex("invoiceContent"));
            String invoiceMailAddress = c1.getString(c1.getColumnIndex("invoiceMailAddress"));
            String invoiceMailAddressDate = c1.getString(c1.getColumnIndex("invoiceMailAddressDate"));
            String upgradeOperator = c1.getString(c1.getColumnIndex("upgradeOperator"));
            String upgradeOperDatetime = c1.getString(c1.getColumnIndex("upgradeOperDatetime"));
            String operator = c1.getString(c1.getColumnIndex("operator"));
            String operDatetime = c1.getString(c1.getColumnIndex("operDatetime"));


            // 总单找子单
            while (c2.moveToNext()) {
                String sonmasterOrderId = c2.getString(c2.getColumnIndex("masterOrderId"));
                if (sonmasterOrderId.equals(masterOrderId)) {
                    sonOrderNum = c2.getString(c2.getColumnIndex("sonOrderNum"));
                    sonOrderState = c2.getString(c2.getColumnIndex("sonOrderState"));
                    String psgName = c2.getString(c2.getColumnIndex("psgName"));
                    String certType = c2.getString(c2.getColumnIndex("certType"));
                    String certNumber = c2.getString(c2.getColumnIndex("certNumber"));
                    String vipNumber = c2.getString(c2.getColumnIndex("vipNumber"));
                    originalSeat = c2.getString(c2.getColumnIndex("originalSeat"));
                    String originalSeatNumber = c2.getString(c2.getColumnIndex("originalSeatNumber"));
                    String preferentialType = c2.getString(c2.getColumnIndex("preferentialType"));
                    upSeat = c2.getString(c2.getColumnIndex("upSeat"));
                    upSeatNumber = c2.getString(c2.getColumnIndex("upSeatNumber"));
                    String payType = c2.getString(c2.getColumnIndex("payType"));
                    String sonOrderPrice = c2.getString(c2.getColumnIndex("sonOrderPrice"));
                    cancelReason = c2.getString(c2.getColumnIndex("cancelReason"));
                    sonRemark = c2.getString(c2.getColumnIndex("remark"));
                    // operator and operDatetime from the son overwrite the master's own values, so
                    // the master order built below carries the son's operator and time.
                    operator = c2.getString(c2.getColumnIndex("operator"));
                    operDatetime = c2.getString(c2.getColumnIndex("operDatetime"));

                    passengerUpgradeSonOrder = new PassengerUpgradeSonOrder(context);
                    // CharValidator.isValidate decides whether an id is kept or replaced by an
                    // empty string; sonOrderNum gets the same treatment on the next line.
                    passengerUpgradeSonOrder.masterOrderId = CharValidator.isValidate(sonmasterOrderId) ? sonmasterOrderId : "";
                    if (!CharValidator.isValidate(sonOrderNum)) {
                        sonOrderNum = "";
                    }
                    passengerUpgradeSonOrder.sonOrderNum = sonOrderNum;
                    passengerUpgradeSonOrder.sonOrderState = sonOrderState;
                    passengerUpgradeSonOrder.psgName = psgName;
                    passengerUpgradeSonOrder.certType = certType;
                    passengerUpgradeSonOrder.certNumber = certNumber;
                    passengerUpgradeSonOrder.vipNumber = vipNumber;
                    passengerUpgradeSonOrder.originalSeat = originalSeat;
                    passengerUpgradeSonOrder.originalSeatNumber = originalSeatNumber;
                    passengerUpgradeSonOrder.preferentialType = preferentialType;
                    passengerUpgradeSonOrder.upSeat = upSeat;
                    passengerUpgradeSonOrder.upSeatNumber = upSeatNumber;
                    passengerUpgradeSonOrder.payType = payType;
                    passengerUpgradeSonOrder.sonOrderPrice = sonOrderPrice;
                    passengerUpgradeSonOrder.cancelReason = cancelReason;
                    passengerUpgradeSonOrder.remark = sonRemark;
                    passengerUpgradeSonOrder.operator = operator;
                    passengerUpgradeSonOrder.operDatetime = operDatetime;

                }

            }
            // 回到第一条之前，下一个总单重新从头查找子单
            c2.moveToPosition(-1);
            // Masters with no matching son are dropped. The rewind just above lets the next master
            // scan the son cursor again from its first row.
            if (passengerUpgradeSonOrder == null) {
                continue;
            }
            PassengerUpgradeMasterOrder passengerUpgradeMasterOrder = new PassengerUpgradeMasterOrder(context);
            passengerUpgradeMasterOrder.masterOrderId = CharValidator.isValidate(masterOrderId) ? masterOrderId : "";
            passengerUpgradeMasterOrder.upgradeType = upgradeType;
            passengerUpgradeMasterOrder.fltDate = fltDate;
            passengerUpgradeMasterOrder.fltNumber = fltNumber;
            passengerUpgradeMasterOrder.depAirpot = depAirpot;
            passengerUpgradeMasterOrder.arrAirport = arrAirport;
            passengerUpgradeMasterOrder.paymentName = paymentName;
            passengerUpgradeMasterOrder.paymentCertType = paymentCertType;
            passengerUpgradeMasterOrder.paymentCertNumber = paymentCertNumber;
            passengerUpgradeMasterOrder.paymentVipNumber = paymentVipNumber;
            passengerUpgradeMasterOrder.paymentTelCode = paymentTelCode;
            passengerUpgradeMasterOrder.paymentTelNumber = paymentTelNumber;
            passengerUpgradeMasterOrder.paymentSignatureUrl = paymentSignatureUrl;
            passengerUpgradeMasterOrder.paymentType = paymentType;
            passengerUpgradeMasterOrder.masterOrderSumprice = masterOrderSumprice;
            passengerUpgradeMasterOrder.currency = currency;
            passengerUpgradeMasterOrder.orderTime = orderTime;
            passengerUpgradeMasterOrder.orderType = orderType;
            passengerUpgradeMasterOrder.orderRemark = orderRemark;
            passengerUpgradeMasterOrder.invoiceType = invoiceType;
            passengerUpgradeMasterOrder.invoiceRise = invoiceRise;
            passengerUpgradeMasterOrder.invoiceContent = invoiceContent;
            passengerUpgradeMasterOrder.invoiceMailAddress = invoiceMailAddress;
            passengerUpgradeMasterOrder.invoiceMailAddressDate = invoiceMailAddressDate;
            passengerUpgradeMasterOrder.upgradeOperator = upgradeOperator;
            passengerUpgradeMasterOrder.upgradeOperDatetime = upgradeOperDatetime;
            passengerUpgradeMasterOrder.operator = operator;
            passengerUpgradeMasterOrder.operDatetime = operDatetime;

            // Here A and F both show as 头等舱, unlike getUpgrade where A has its own name; unknown
            // codes stay as stored.
            if ("A".equals(originalSeat)) {
                originalSeat = "头等舱";
            } else if ("F".equals(originalSeat)) {
                originalSeat = "头等舱";
            } else if ("J".equals(originalSeat)) {
                originalSeat = "公务舱";
            } else if ("W".equals(originalSeat)) {
                originalSeat = "明珠经济舱";
            } else if ("Y".equals(originalSeat)) {
                originalSeat = "经济舱";
            }

            if ("A".equals(upSeat)) {
                upSeat = "头等舱";
            } else if ("F".equals(upSeat)) {
                upSeat = "头等舱";
            } else if ("J".equals(upSeat)) {
                upSeat = "公务舱";
            } else if ("W".equals(upSeat)) {
                upSeat = "明珠经济舱";
            } else if ("Y".equals(upSeat)) {
                upSeat = "经济舱";
            }
            StringBuilder sb = new StringBuilder();
            // 使用总单的名字
            sb.append(paymentName + "  ");
            // Status 已支付 marks the upgrade valid and ends the label with the son remark; 待退款 marks
            // it cancelled and ends it with cancelReason. Any other state adds neither part.
            if ("已支付".equals(sonOrderState)) {
                sb.append("有效升舱  ");
            } else if ("待退款".equals(sonOrderState)) {
                sb.append("已作废升舱  ");
            }
            sb.append("原舱位" + ":" + originalSeat + "  ");
            sb.append("新舱位" + ":" + upSeat + "  ");
            sb.append("座位号" + ":" + upSeatNumber + "  ");
            // Phone shows as code and number joined by a dash, for example 86-13800000000.
            sb.append("联系电话" + ":" + paymentTelCode + "-" + paymentTelNumber + "  ");
            if ("已支付".equals(sonOrderState)) {
                sb.append("备注：" + sonRemark);
            } else if ("待退款".equals(sonOrderState)) {
                sb.append("升舱单作废备注：" + cancelReason);
            }

            ArrayList<Object> list = new ArrayList<Object>();
            // 上传master+子单信息
            ArrayList<Object> childlist = new ArrayList<Object>();
            childlist.add(passengerUpgradeMasterOrder);
            childlist.add(passengerUpgradeSonOrder);
            list.add(childlist);

            UploadChild uploadChild = new UploadChild();
            // childid is the son order number, which may be empty after the check above, and
            // childid2 is the master's signature URL.
            uploadChild.childid = sonOrderNum;
            uploadChild.childid2 = paymentSignatureUrl;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);
        }
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "机上升舱";
        data_Array.add(uploadgroup);
        // Both cursors stay open across the loop because each master rescans the son cursor; they
        // are closed only after the group is built.
        c1.close();
        c2.close();
        database.close();
        return data_Array;
    }

    // 机供品交接
    private static ArrayList<UploadGroup> getHadver(Context context) {
        // 机供品交接的头是从AircraftOfferProperty表中取得

        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        // Builds a handover section from AircraftOfferProperty and AircraftOfferDetail for DA
        // users: each confirmed task with detail rows of opType C or R and modifyFlag='Y' becomes
        // one child holding those details.
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        SharedPreferences loginMessage = context.getSharedPreferences(
                "loginMessage", Context.MODE_PRIVATE);
        // Same login name lookup as in the other handover builders, with an empty string when none
        // was stored.
        String username = loginMessage.getString("remmberName", "");
        String role = "";

        Cursor c1 = database.query("user", null, null, null, null, null,
                null);
        if (c1.moveToNext()) {
            role = c1.getString(c1.getColumnIndex("role"));
        }

        // 根据登录账号返回对应的职务 role
        role = LGMUtil.getRole(role, username);
        // The role check matches the handover builders above: no DA in the role returns null.
        if (!role.contains("DA")) {
            c1.close();
            database.close();
            return null;
        }
        c1.close();

        // confirm='Y' selects the task headers to include; taskType and taskSeq are kept only for
        // the label.
        String sql = "select taskId, taskType, taskSeq from AircraftOfferProperty where confirm = 'Y'";
        Cursor c2 = database.rawQuery(sql, null);
        ArrayList<HashMap<String, String>> temp_list = new ArrayList<HashMap<String, String>>();
        String aop_taskId;
        String aop_taskType;
        String aop_taskSeq;
        // 找出所有已确认的机供品交接批次单
        while (c2.moveToNext()) {
            aop_taskId = c2.getString(c2.getColumnIndex("taskId"));
            aop_taskType = c2.getString(c2.getColumnIndex("taskType"));
            aop_taskSeq = c2.getString(c2.getColumnIndex("taskSeq"));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("taskId", aop_taskId);
            // taskType和taskSeq拼接后用于界面显示
            map.put("taskType", aop_taskType + aop_taskSeq);
            // Each map holds the task id and the joined type and sequence used later for the
            // child's label.
            temp_list.add(map);
        }
        int size = temp_list.size();
        // No confirmed tasks returns null after closing the cursor and database.
        if (size == 0) {
            c2.close();
            database.close();
            return null;
        }
        c2.close();

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        // 将结果拼装
        for (int i = 0; i < size; i++) {
            // 先将每一个机供品交接的记录找到
            aop_taskId = temp_list.get(i).get("taskId");
            aop_taskType = temp_list.get(i).get("taskType");

            // 然后再查询每一个机供品交接记录的详单 AircraftOfferDetail
            sql = "select supplyId, placeCd, supplyUnit, busiInd, opType, supplyPack, supplyName, taskId, "
                    + "supplyCount, actCount, recycleCount, placeName, isDutyFree, isValuables "
                    + "from AircraftOfferDetail where (opType='C' or opType='R') and modifyFlag='Y' and taskId = '"
                    + aop_taskId + "'";
            // The full query text is logged under the tag newupload before it runs.
            LogUtil.i("newupload", "机供品 " + sql);

            Cursor c3 = database.rawQuery(sql, null);
            // A task with no matching detail rows adds no child; the detail cursor is closed on
            // both branches.
            int count = c3.getCount();
            if (count != 0) {
                ArrayList<Object> list = new ArrayList<Object>();
                // 这个头下需要上传的详单
                while (c3.moveToNext()) {
                    String supplyId = c3.getString(c3
                            .getColumnIndex("supplyId"));
                    String placeCd = c3.getString(c3.getColumnIndex("placeCd"));
                    String supplyUnit = c3.getString(c3
                            .getColumnIndex("supplyUnit"));
                    String busiInd = c3.getString(c3.getColumnIndex("busiInd"));
                    String opType = c3.getString(c3.getColumnIndex("opType"));
                    String supplyPack = c3.getString(c3
                            .getColumnIndex("supplyPack"));
                    String supplyName = c3.getString(c3
                            .getColumnIndex("supplyName"));
                    String taskId = c3.getString(c3.getColumnIndex("taskId"));
                    String supplyCount = c3.getString(c3
                            .getColumnIndex("supplyCount"));
                    String actCount = c3.getString(c3
                            .getColumnIndex("actCount"));
                    String recycleCount = c3.getString(c3
                            .getColumnIndex("recycleCount"));
                    String placeName = c3.getString(c3
                            .getColumnIndex("placeName"));
                    String isDutyFree = c3.getString(c3
                            .getColumnIndex("isDutyFree"));
                    String isValuables = c3.getString(c3
                            .getColumnIndex("isValuables"));

                    AircraftOfferDetail aircraftOfferDetail = new AircraftOfferDetail(
                            context);
                    aircraftOfferDetail.supplyId = supplyId;
                    aircraftOfferDetail.placeCd = placeCd;
                    aircraftOfferDetail.supplyUnit = supplyUnit;
                    aircraftOfferDetail.busiInd = busiInd;
                    aircraftOfferDetail.opType = opType;
                    aircraftOfferDetail.supplyPack = supplyPack;
                    aircraftOfferDetail.supplyName = supplyName;
                    aircraftOfferDetail.taskId = taskId;
                    aircraftOfferDetail.supplyCount = supplyCount;
                    aircraftOfferDetail.actCount = actCount;
                    aircraftOfferDetail.recycleCount = recycleCount;
                    aircraftOfferDetail.placeName = placeName;
                    aircraftOfferDetail.isDutyFree = isDutyFree;
                    aircraftOfferDetail.isValuables = isValuables;
                    // All detail rows of one task go into a single flat list, so one child carries
                    // a whole task.
                    list.add(aircraftOfferDetail);
                }
                c3.close();
                UploadChild uploadChild = new UploadChild();
                // childid is the task id from AircraftOfferProperty.
                uploadChild.childid = aop_taskId;
                uploadChild.flag = 1;
                // Label example: taskType N with taskSeq 1 gives 类别:机供品交接  单:N1.
                uploadChild.childname = "类别:机供品交接" + "  单:" + aop_taskType;
                uploadChild.list = list;
                childData.add(uploadChild);
            } else
                c3.close();
        }

        // Returns null rather than an empty list when no confirmed task had detail rows to send.
        if (childData.size() == 0) {
            database.close();
            return null;
        }

        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        data_Array.add(uploadgroup);
        database.close();
        return data_Array;
    }

    // 乘务日志评分
    private static ArrayList<UploadGroup> getCabinScoreInfo(Context context) {
        // Builds the cabin score section: each cabinScoreInfo row with modifyFlag='Y' becomes a
        // child holding a CabinScoreInfo, labelled with item, score and explanation.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        // modifyFlag=Y即为未上传
        String sql = "select scoreId, description, score, detail from cabinScoreInfo where modifyFlag='Y'";
        Cursor c1 = database.rawQuery(sql, null);
        // No flagged score rows returns null before any objects are built.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String scoreId = c1.getString(c1.getColumnIndex("scoreId"));
            String description = c1.getString(c1.getColumnIndex("description"));
            String score = c1.getString(c1.getColumnIndex("score"));
            String detail = c1.getString(c1.getColumnIndex("detail"));

            // A null detail becomes an empty string, so the uploaded object never carries null
            // detail and the equals test below always has a string to compare.
            if (detail == null)
                detail = "";

            CabinScoreInfo cabinScoreInfo = new CabinScoreInfo(context);
            cabinScoreInfo.setScoreId(scoreId);
            cabinScoreInfo.setDescription(description);
            // score is parsed with Integer.valueOf, so a non-numeric value in the column throws
            // NumberFormatException and stops the whole build.
            cabinScoreInfo.setScore(Integer.valueOf(score));
            cabinScoreInfo.setDetail(detail);

            StringBuilder sb = new StringBuilder();
            // Label example: description 服务, score 5 and no detail give 项目:服务  分数:5, a line break,
            // then 说明:无.
            if (detail.equals("")) {
                sb.append("项目:" + description + "  ");
                sb.append("分数:" + score + "\n");
                sb.append("说明:" + "无");
            } else {
                sb.append("项目:" + description + "  ");
                sb.append("分数:" + score + "\n");
                sb.append("说明:" + detail);
            }

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(cabinScoreInfo);

            UploadChild uploadChild = new UploadChild();
            // childid is the score id, so each score row gives a distinct child.
            uploadChild.childid = scoreId;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);

        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "乘务日志评分";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 服务单
    private static ArrayList<UploadGroup> getSCC(Context context) {
        // Builds the service order section: each SCCServiceOrderItem with modifyFlag='Y' becomes a
        // child, labelled with passenger name, seat, order name, status and remark.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        // Links each flagged item to its order through sso.sccid = ssoi.orderId, and the order to
        // the passenger sharing its ticket number. Items without that chain are not listed.
        String sql = "select ssoi.orderId as orderId, ssoi.sccItemId as sccItemId, ssoi.servicePoint as servicePoint, "
                + "ssoi.status as status, ssoi.content as content, ssoi.remark as remark, "
                + "ssoi.opId as opId, t.cnName as cnName, t.enName as enName,"
                + "t.orderName as orderName, t.seatNo as seatNo, t.ticketNo as ticketNo, "
                + "t.pid as passengerid from SCCServiceOrderItem as ssoi, "
                + "(select sso.id as ssoid, sso.orderName, sso.cnName, sso.enName, sso.sccid, p.seatNo, p.id as pid, p.ticketNo from "
                + "passenger as p, SCCServiceOrder sso where sso.ticketNo = p.ticketNo) as t "
                + "where t.sccid = ssoi.orderId and ssoi.modifyFlag='Y'";
        Cursor c1 = database.rawQuery(sql, null);
        // No joined rows returns null, so a flagged item whose order or passenger is missing does
        // not produce a section on its own.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String passengerid = c1.getString(c1.getColumnIndex("passengerid"));

            String orderId = c1.getString(c1.getColumnIndex("orderId"));
            String sccItemId = c1.getString(c1.getColumnIndex("sccItemId"));
            String servicePoint = c1.getString(c1.getColumnIndex("servicePoint"));
            String status = c1.getString(c1.getColumnIndex("status"));
            String content = c1.getString(c1.getColumnIndex("content"));
            String remark = c1.getString(c1.getColumnIndex("remark"));
            String opId = c1.getString(c1.getColumnIndex("opId"));
            String cnName = c1.getString(c1.getColumnIndex("cnName"));
            String enName = c1.getString(c1.getColumnIndex("enName"));
            String seatNo = c1.getString(c1.getColumnIndex("seatNo"));
            String ticketNo = c1.getString(c1.getColumnIndex("ticketNo"));
            // 将status值为I的置为N重新上传
            if ("I".equals(status)) {
                status = "N";
            }
            String orderName = c1.getString(c1.getColumnIndex("orderName"));

            // Only the item fields and order name go into the upload object; passenger names, seat
            // and ticket feed the label and childid2.
            SCCServiceOrderItem SCCServiceOrderItem = new SCCServiceOrderItem(context);
            SCCServiceOrderItem.orderId = orderId;
            SCCServiceOrderItem.sccItemId = sccItemId;
            SCCServiceOrderItem.servicePoint = servicePoint;
            SCCServiceOrderItem.status = status;
            SCCServiceOrderItem.content = content;
            SCCServiceOrderItem.remark = remark;
            SCCServiceOrderItem.opId = opId;
            SCCServiceOrderItem.orderName = orderName;

            StringBuilder sb = new StringBuilder();
            // Uses the Chinese name when present; otherwise the English name with a 英文名: prefix.
            if (cnName.length() != 0)
                sb.append(cnName + "  ");
            else
                sb.append("英文名" + ":" + enName + "  ");
            // 状态的显示文字
            String statusName = null;
            // Y shows as 已提供, N as 未提供, R as 免打扰; a null status shows as empty text, and any other
            // value leaves statusName null.
            if (status != null) {
                if (status.equals("Y"))
                    statusName = "已提供";
                else if (status.equals("N"))
                    statusName = "未提供";
                else if (status.equals("R"))
                    statusName = "免打扰";
            } else {
                statusName = "";
            }
            HashMap<String,String> servicePointMap = new HashMap<>();
            servicePointMap.put("SmsPlatform","短信平台");
            servicePointMap.put("CustomerServiceCenter","客服中心");
            servicePointMap.put("PremiumServiceCenter","地服-高端服务中心");
            servicePointMap.put("PremiumCheckinCounter","地服-高端值机柜台");
            servicePointMap.put("SelfCheckin","地服-特色值机");
            servicePointMap.put("BoardingGate","登机口");
            servicePointMap.put("Cabin","客舱");
            servicePointMap.put("Lounges","休息室");
            servicePointMap.put("Arrival","地服到达");
            servicePointMap.put("AircraftCatering","机供品");
            servicePointMap.put("AviationFood","航食");
            // Seat, order name, status label and remark follow the name, each followed by two
            // spaces.
            sb.append(seatNo + "  ");
            sb.append(orderName + "  ");
            sb.append("状态" + ":" + statusName + "  ");
            sb.append("备注" + ":" + remark + "  ");

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(SCCServiceOrderItem);

            UploadChild uploadChild = new UploadChild();
            // childid is the item id and childid2 the passenger row id from the join.
            uploadChild.childid = sccItemId;
            uploadChild.childid2 = passengerid;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);

        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "服务单";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 旅客事件
    private static ArrayList<UploadGroup> getPassengerEvent(Context context) {
        // Builds the passenger event section: each PassengerEvent with modifyFlag='Y' becomes a
        // child holding the event, labelled with name, seat, event type and description.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        // Joins on certificateId only to get the passenger's seat; events whose certificate has no
        // passenger row are left out.
        String sql = "select pe.uuid as uuid, pe.uid as uid, pe.cnName as cnName, pe.enName as enName,"
                + " pe.certificateId as certificateId, pe.eventTypeId as eventTypeId,"
                + " pe.eventDesc as eventDesc, pe.eventDate as eventDate, pe.flightDate as flightDate,"
                + " pe.flightNo as flightNo, pe.arrive as arrive, pe.departure as departure,"
                + " pe.opId as opId,  p.seatNo as seatNo"
                + " from PassengerEvent as pe, passenger as p where pe.certificateId = p.certificateId and pe.modifyFlag = 'Y'";
        Cursor c1 = database.rawQuery(sql, null);
        int count = c1.getCount();
        // No joined event rows returns null, so the section is absent.
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String uuid = c1.getString(c1.getColumnIndex("uuid"));
            String uid = c1.getString(c1.getColumnIndex("uid"));
            String cnName = c1.getString(c1.getColumnIndex("cnName"));
            String enName = c1.getString(c1.getColumnIndex("enName"));
            String certificateId = c1.getString(c1
                    .getColumnIndex("certificateId"));
            String eventTypeId = c1.getString(c1.getColumnIndex("eventTypeId"));
            String eventDesc = c1.getString(c1.getColumnIndex("eventDesc"));
            String eventDate = c1.getString(c1.getColumnIndex("eventDate"));
            String flightDate = c1.getString(c1.getColumnIndex("flightDate"));
            String flightNo = c1.getString(c1.getColumnIndex("flightNo"));
            String arrive = c1.getString(c1.getColumnIndex("arrive"));
            String departure = c1.getString(c1.getColumnIndex("departure"));
            String opId = c1.getString(c1.getColumnIndex("opId"));
            String seatNo = c1.getString(c1.getColumnIndex("seatNo"));

            // seatNo is used only for the label and is not set on the event object.
            PassengerEvent passengerEvent = new PassengerEvent(context);
            passengerEvent.uuid = uuid;
            passengerEvent.uid = uid;
            passengerEvent.cnName = cnName;
            passengerEvent.enName = enName;
            passengerEvent.certificateId = certificateId;
            passengerEvent.eventTypeId = eventTypeId;
            passengerEvent.eventDesc = eventDesc;
            passengerEvent.eventDate = eventDate;
            passengerEvent.flightDate = flightDate;
            passengerEvent.flightNo = flightNo;
            passengerEvent.arrive = arrive;
            passengerEvent.departure = departure;
            passengerEvent.opId = opId;

            StringBuilder sb = new StringBuilder();
            // Chinese name when present; otherwise the English name with a 英文名: prefix.
            if (cnName.length() != 0)
                sb.append(cnName + "  ");
            else
                sb.append("英文名" + ":" + enName + "  ");

            // 事件类型编号从101开始，其余归为"其他"
            int index = Integer.valueOf(eventTypeId);
            // Ids above 100 map into event_types by subtracting 101, so 103 gives index 2,
            // 特殊餐食未满足. Ids of 100 or less fall back to index 4, 其他.
            if (index > 100)
                index -= 101;
            else
                index = 4;
            String eventType = event_types[index];
            sb.append(seatNo + "  ");
            sb.append("事件类型" + ":" + eventType + "  ");
            sb.append("事件描述" + ":" + eventDesc + "  ");

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(passengerEvent);

            UploadChild uploadChild = new UploadChild();
            // childid is the event uuid, distinct for each event row.
            uploadChild.childid = uuid;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);

        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "旅客事件";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 旅客信用评价（点赞和点加油）
    private static ArrayList<UploadGroup> getComment(Context context) {
        // Stays null when no passenger qualifies, so getDataFromDB skips this section.
        ArrayList<UploadGroup> data_Array = null;
        // 查询Passenger中popularityFlag为DZ或DN且serviceDifficulty为空的信息
        String where = "(popularityFlag =\"DZ\" or popularityFlag =\"DN\") and "
                + "serviceDifficulty =\"\"";

        // Passenger.query takes the where clause as text; it keeps passengers flagged DZ or DN
        // whose serviceDifficulty is an empty string.
        ArrayList<Passenger> passengers = Passenger.query(context, Passenger.class, null,
                where);
        Passenger passenger;
        if (passengers.size() != 0) {

            data_Array = new ArrayList<UploadGroup>();
            ArrayList<UploadChild> child_data = new ArrayList<UploadChild>();
            ArrayList<Object> child_list;
            // A single group collects every qualifying passenger.
            UploadGroup uploadGroup = new UploadGroup();
            for (Enumeration<Passenger> e = Collections
                    .enumeration(passengers); e.hasMoreElements(); ) {
                UploadChild uploadChild = new UploadChild();
                passenger = e.nextElement();
                // 若customerId不为空，则使用它，否则使用证件号
                String uid;
                // customerId becomes childid when it is neither null nor empty; otherwise
                // certificateId is used.
                if (!(passenger.customerId == null || "".equals(passenger.customerId))) {
                    uid = passenger.customerId;
                } else {
                    uid = passenger.certificateId;
                }
                uploadChild.childid = uid;
                // Chinese name when present and non-empty, otherwise the English name.
                if (!(passenger.chineseName == null || "".equals(passenger.chineseName))) {
                    uploadChild.childname = passenger.chineseName;
                } else {
                    uploadChild.childname = passenger.englishName;
                }
                // Label example: a Chinese name, seat 3C and flag DZ give the name, 3C, then 点赞;
                // any other flag, which here means DN, gives 点加油.
                uploadChild.childname = uploadChild.childname + " "
                        + passenger.seatNo;
                uploadChild.childname = uploadChild.childname
                        + " "
                        + ("DZ".equals(passenger.popularityFlag) ? "点赞"
                        : "点加油");
                uploadChild.flag = 1;
                child_list = new ArrayList<Object>();
                // The loaded Passenger object itself is what goes to the upload list.
                child_list.add(passenger);

                uploadChild.list = child_list;
                child_data.add(uploadChild);
            }
            uploadGroup.childData = child_data;
            uploadGroup.flag = 2;
            uploadGroup.groupname = "旅客信用评价";
            data_Array.add(uploadGroup);
        }
        return data_Array;

    }

    // 木棉童飞
    private static ArrayList<UploadGroup> getMMTF(Context context) {
        // Builds the section for mumiantongfei rows with modifyFlag='Y': each becomes a child
        // holding a MuMianTongFei, labelled with name, seat and photo count, with the photo paths
        // in childid2.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        String sql = "select * from mumiantongfei where modifyFlag = 'Y'";
        Cursor c1 = database.rawQuery(sql, null);
        // No flagged rows returns null before any paths are built.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String englishName = c1.getString(c1.getColumnIndex("englishName"));
            String chineseName = c1.getString(c1.getColumnIndex("chineseName"));
            String seatNo = c1.getString(c1.getColumnIndex("seatNo"));
            String boardPassNo = c1.getString(c1.getColumnIndex("boardPassNo"));
            String photoDirectory = c1.getString(c1.getColumnIndex("photoDirectory"));
            String photoName = c1.getString(c1.getColumnIndex("photoName"));
            String photoNumber = c1.getString(c1.getColumnIndex("photoNumber"));
            String fltNo = c1.getString(c1.getColumnIndex("fltNo"));
            String fltDate = c1.getString(c1.getColumnIndex("fltDate"));
            String opId = c1.getString(c1.getColumnIndex("opId"));
            String origin = c1.getString(c1.getColumnIndex("origin"));
            MuMianTongFei mumiantongfei = new MuMianTongFei(context);
            mumiantongfei.englishName = englishName;
            mumiantongfei.chineseName = chineseName;
            mumiantongfei.seatNo = seatNo;
            mumiantongfei.boardPassNo = boardPassNo;
            mumiantongfei.photoDirectory = photoDirectory;
            mumiantongfei.photoName = photoName;
            mumiantongfei.photoNumber = photoNumber;
            mumiantongfei.fltNo = fltNo;
            mumiantongfei.fltDate = fltDate;
            mumiantongfei.opId = opId;
            mumiantongfei.origin = origin;

            StringBuilder sb = new StringBuilder();
            // Chinese name when present; otherwise the English name with a 英文名: prefix.
            if (chineseName.length() != 0)
                sb.append(chineseName + "  ");
            else
                sb.append("英文名" + ":" + englishName + "  ");
            sb.append(seatNo + "  ");
            // The count is the stored photoNumber text, shown as 新增 N 张照片.
            sb.append("新增" + photoNumber + "张照片");

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(mumiantongfei);

            // 照片处理
            String[] fileArray = photoName.split(";");
            // Turns the semicolon-separated photoName into full paths: directory d with names
            // x.jpg;y.jpg gives d/x.jpg;d/y.jpg.
            StringBuilder sb1 = new StringBuilder();
            for (String s : fileArray) {
                sb1.append(photoDirectory).append("/").append(s).append(";");
            }
            // Each name adds a trailing semicolon, so the last one is removed to leave only
            // separators between paths.
            sb1.deleteCharAt(sb1.length() - 1);// 删除最后一个;

            UploadChild uploadChild = new UploadChild();
            // childid is the boarding pass number and childid2 the joined photo paths.
            uploadChild.childid = boardPassNo;
            uploadChild.childid2 = sb1.toString();
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);
        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        uploadgroup.groupname = "木棉童飞";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 失物管理
    private static ArrayList<UploadGroup> getLGM(Context context) {
        // Builds the lost-item section: each LoseGoodsManager row marked for upload and not
        // downloaded becomes a child holding the record, labelled with description, time, position
        // and area.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        // Both flags must match: isUpload 'Y' and isDownload 'N'; records with any other
        // combination are left out.
        String sql = "select * from LoseGoodsManager where isUpload = 'Y' and isDownload = 'N'";
        Cursor c1 = database.rawQuery(sql, null);
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String id = c1.getString(c1.getColumnIndex("Id"));
            String airPorts = c1.getString(c1.getColumnIndex("airPorts"));
            String airPortsCN = c1.getString(c1.getColumnIndex("airPortsCN"));
            String localPhotoName = c1.getString(c1
                    .getColumnIndex("localPhotoName"));
            String description = c1.getString(c1.getColumnIndex("description"));
            String brand = c1.getString(c1.getColumnIndex("brand"));
            String fltInfo = c1.getString(c1.getColumnIndex("fltInfo"));
            String arrPort = c1.getString(c1.getColumnIndex("arrPort"));
            String position = c1.getString(c1.getColumnIndex("position"));
            String areaInfo = c1.getString(c1.getColumnIndex("areaInfo"));
            String time = c1.getString(c1.getColumnIndex("time"));
            String digit = c1.getString(c1.getColumnIndex("digit"));
            String securities = c1.getString(c1.getColumnIndex("securities"));
            String clothes = c1.getString(c1.getColumnIndex("clothes"));
            String books = c1.getString(c1.getColumnIndex("books"));
            String cosmetic = c1.getString(c1.getColumnIndex("cosmetic"));
            String foods = c1.getString(c1.getColumnIndex("foods"));
            String medical = c1.getString(c1.getColumnIndex("medical"));
            String others = c1.getString(c1.getColumnIndex("others"));
            String isDownload = c1.getString(c1.getColumnIndex("isDownload"));
            String isUpload = c1.getString(c1.getColumnIndex("isUpload"));

            LoseGoodsManager lgm = new LoseGoodsManager(context);
            // The row id is parsed with Long.valueOf and set as the object's id.
            lgm.setId(Long.valueOf(id));
            lgm.airPorts = airPorts;
            lgm.airPortsCN = airPortsCN;
            lgm.localPhotoName = localPhotoName;
            lgm.description = description;
            lgm.brand = brand;
            lgm.fltInfo = fltInfo;
            lgm.arrPort = arrPort;
            lgm.position = position;
            lgm.areaInfo = areaInfo;
            lgm.time = time;
            lgm.digit = digit;
            lgm.securities = securities;
            lgm.clothes = clothes;
            lgm.books = books;
            lgm.cosmetic = cosmetic;
            lgm.foods = foods;
            lgm.medical = medical;
            lgm.others = others;
            lgm.isDownload = isDownload;
            lgm.isUpload = isUpload;

            StringBuilder sb = new StringBuilder();
            // Label example: description 钱包, time 10:00, position 3A, area 前舱 give 钱包  拾取时间：10:00
            // 拾获位置：3A  区域说明：前舱.
            sb.append(description + "  " + "拾取时间：" + time + "  " + "拾获位置：");
            sb.append(position + "  " + "区域说明：" + areaInfo);

            ArrayList<Object> list = new ArrayList<Object>();
            list.add(lgm);

            UploadChild uploadChild = new UploadChild();
            // The row id is used both as childid and childid2.
            uploadChild.childid = id;
            uploadChild.childid2 = id;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);
        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        // The group title is 遗失物品.
        uploadgroup.groupname = "遗失物品";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }

    // 旅客入会
    private static ArrayList<UploadGroup> getEnrollPassenger(Context context) {

        // Builds the quick enrollment section: each EnrollPassenger row with isUpload='Y' becomes
        // a child holding the record, labelled with name, seat, any ID line and the contact
        // number.
        Application mApplication = (Application) context.getApplicationContext();// 获取全局对象
        SQLiteDatabase database;

        // 读取数据库的数据
        database = mApplication.getDatabaseManager().openDB();
        String sql = "select * from EnrollPassenger where isUpload = 'Y'";
        Cursor c1 = database.rawQuery(sql, null);
        // No flagged enrollment rows returns null.
        int count = c1.getCount();
        if (count == 0) {
            c1.close();
            database.close();
            return null;
        }

        ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
        // 提示界面有多少数据的Group一般只有一个这种一级头的group
        ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

        while (c1.moveToNext()) {
            String id = c1.getString(c1.getColumnIndex("Id"));
            String idcard = c1.getString(c1.getColumnIndex("idcard"));
            String certificateId = c1.getString(c1
                    .getColumnIndex("certificateId"));
            String certificateType = c1.getString(c1
                    .getColumnIndex("certificateType"));
            String enGivenName = c1.getString(c1.getColumnIndex("enGivenName"));
            String enSurName = c1.getString(c1.getColumnIndex("enSurName"));
            String chXing = c1.getString(c1.getColumnIndex("chXing"));
            String chMing = c1.getString(c1.getColumnIndex("chMing"));
            String sex = c1.getString(c1.getColumnIndex("sex"));
            String contactType = c1.getString(c1.getColumnIndex("contactType"));
            String contactNo = c1.getString(c1.getColumnIndex("contactNo"));
            String chName = c1.getString(c1.getColumnIndex("chName"));
            String enName = c1.getString(c1.getColumnIndex("enName"));
            String seat = c1.getString(c1.getColumnIndex("seat"));
            String language = c1.getString(c1.getColumnIndex("language"));
            // uid is read for childid2 but not set on the EnrollPassenger object.
            String uid = c1.getString(c1.getColumnIndex("uid"));
            EnrollPassenger enrollPassenger = new EnrollPassenger(context);
            // The row id is parsed with Long.valueOf and set as the object's id.
            enrollPassenger.setId(Long.valueOf(id));
            enrollPassenger.idcard = idcard;
            enrollPassenger.certificateId = certificateId;
            enrollPassenger.certificateType = certificateType;
            enrollPassenger.enGivenName = enGivenName;
            enrollPassenger.enSurName = enSurName;
            enrollPassenger.chXing = chXing;
            enrollPassenger.chMing = chMing;
            enrollPassenger.sex = sex;
            enrollPassenger.contactType = contactType;
            enrollPassenger.contactNo = contactNo;
            enrollPassenger.chName = chName;
            enrollPassenger.enName = enName;
            enrollPassenger.seat = seat;
            enrollPassenger.language = language;

            StringBuilder sb = new StringBuilder();
            // 用全角空格对齐座位号
            if (chName.length() != 0) {
                sb.append(chName);
                // Two-character Chinese names get two full-width spaces before the seat; all other
                // lengths get one. A two-character name with seat 5A shows the name, two
                // full-width spaces, then 5A.
                if (chName.length() == 2) {
                    sb.append("　　" + seat);
                } else if (chName.length() == 3) {
                    sb.append("　" + seat);
                } else {
                    sb.append("　" + seat);
                }
            } else {
                // With no Chinese name, the English name is followed by one full-width space and
                // the seat.
                sb.append(enName + "　" + seat);
            }
            // The ID card line appears only when idcard is non-null.
            if (idcard != null) {
                sb.append("\n身份证：" + idcard);
            }
            // A certificate type of 护照 or 其他 adds a line with certificateId under that label; any
            // other type adds none.
            if (certificateType != null && certificateType.length() != 0) {
                if ("护照".equals(certificateType)) {
                    sb.append("\n护照：" + certificateId);
                } else if ("其他".equals(certificateType)) {
                    sb.append("\n其他：" + certificateId);
                }
            }

            // The contact number is always shown, on its own line.
            sb.append("\n联系方式：" + contactNo);
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(enrollPassenger);

            UploadChild uploadChild = new UploadChild();
            // childid is the contact number and childid2 the uid read from the row.
            uploadChild.childid = contactNo;
            uploadChild.childid2 = uid;
            uploadChild.flag = 1;
            uploadChild.childname = sb.toString();
            uploadChild.list = list;
            childData.add(uploadChild);
        }
        // 封装成指定的格式
        UploadGroup uploadgroup = new UploadGroup();
        uploadgroup.flag = 2;
        uploadgroup.childData = childData;
        // The group title is 快速入会.
        uploadgroup.groupname = "快速入会";
        data_Array.add(uploadgroup);
        c1.close();
        database.close();
        return data_Array;
    }
}
