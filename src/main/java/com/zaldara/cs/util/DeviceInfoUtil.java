/*
 * Gathers identifiers and facts about the running Android device and the installed com.zaldara.cs
 * package into a DeviceInfo, turns a DeviceInfo into a one-row table JSON object, and reads the
 * result value out of a JSON reply string. getDeviceInherentInfo fills the device fields and sets
 * the user fields (work number, name, department, email, phone, verification code, source and
 * iccid) to empty strings. formJson then writes 19 of those fields as column headers plus one row
 * of cells, in a fixed order. getResult does not use the other two and works on text only. The
 * class keeps no state, so its methods can be called in any order on any instance.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.zaldara.cs.domain.DeviceInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoUtil {
    
    /**
     * 获取设备固有信息.
     * 
     * @return DeviceInfo
     */
    public DeviceInfo getDeviceInherentInfo(Context context){
        // Any field not set below, for example the disk sizes when storage is not mounted, keeps
        // whatever a new DeviceInfo starts with.
        DeviceInfo deviceInherentInfo = new DeviceInfo();

        // The user fields are set to empty strings here, so formJson has a value for each of them
        // even though nothing on the device supplies one.
        deviceInherentInfo.setWorkNo("");   //工号
        deviceInherentInfo.setUserName("");

        deviceInherentInfo.setUserDeptment("");
        deviceInherentInfo.setEmail("");
        deviceInherentInfo.setUserPhone("");

        deviceInherentInfo.setVerifyCode("");

        deviceInherentInfo.setDeviceSource("");

        //iccid
        deviceInherentInfo.setIccid("");

        // One TelephonyManager serves the IMEI and the three SIM lookups below. On the platform
        // these getters need the phone-state permission and throw SecurityException without it,
        // and this method does not catch that.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        // A null IMEI is stored as "", so deviceId is never null after this method.
        String imei = tm.getDeviceId();//deviceId (IMEI)
        if( imei != null){
        	deviceInherentInfo.setDeviceId(imei);
        }else{
        	deviceInherentInfo.setDeviceId("");
        }

        //设备型号类型
        if(android.os.Build.MODEL!=null){
            // Build.MODEL is stored as given, for example "GT-P1000", and the same value is what
            // DialogUtil compares to pick a dialog size.
            deviceInherentInfo.setDeviceSpec(android.os.Build.MODEL);
        }else{
            deviceInherentInfo.setDeviceSpec("");
        }

        //设备类型
        deviceInherentInfo.setDeviceType("Android");

        //操作系统版本
        deviceInherentInfo.setOsVersion("Android"+android.os.Build.VERSION.RELEASE);

        //应用版本号
        //获取软件版本号
        try {
            // The package is looked up by its fixed name, so the version reported is that of
            // com.zaldara.cs whatever package the context belongs to. If the lookup throws
            // NameNotFoundException, neither appVersion nor appUpdateTime is set and the exception
            // is only printed.
            deviceInherentInfo.setAppVersion(context.getPackageManager().getPackageInfo("com.zaldara.cs", 0).versionName);
            // firstInstallTime 从 API 9 起可用
            if( android.os.Build.VERSION.SDK_INT <= 8){
                // On API 8 and below the update time is "", because firstInstallTime exists only
                // from API 9.
                deviceInherentInfo.setAppUpdateTime("");
            }else{
                // The package is looked up a second time and its firstInstallTime (milliseconds)
                // is formatted with colons between the year, month and day as well as between the
                // time parts.
                deviceInherentInfo.setAppUpdateTime(DateFormat.format("yyyy:MM:dd kk:mm:ss", context.getPackageManager().getPackageInfo("com.zaldara.cs", 0).firstInstallTime).toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //设备容量
        //设备可用容量
        String sdStatus = Environment.getExternalStorageState();
        // Sizes are read only when external storage is mounted; otherwise setDiskSize and
        // setDiskSizeAvailable are never called.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { //检测sd是否可用
            File pathFile = Environment.getExternalStorageDirectory();
            // StatFs reports the file system holding the external storage directory in blocks, and
            // byte counts below are blocks times block size.
            StatFs statfs = new StatFs(pathFile.getPath());
            // 获取block的SIZE
            long blocSize = statfs.getBlockSize();
            // 获取BLOCK数量
            long totalBlocks = statfs.getBlockCount();
            /* 空闲的Block的数量 */
            long availableBlocks = statfs.getAvailableBlocks();
            // Logs the total in KB; the block size is held in a long, so the product is computed
            // in long arithmetic and cannot overflow an int.
            LogUtil.d("","block大小:"+ blocSize + ",block数目:" + totalBlocks + ",总大小:"+totalBlocks*blocSize/1024 + "KB");
            // Each division truncates. For example, 7,000,000 blocks of 4096 bytes are
            // 28,672,000,000 bytes, which divided three times by 1024 gives 26 and is stored as
            // "26GB". Anything under 1024^3 bytes is stored as "0GB".
            deviceInherentInfo.setDiskSize(totalBlocks * blocSize/1024/1024/1024 + "GB");
            LogUtil.d("","可用的block数目：:"+ availableBlocks + ",剩余空间:" + availableBlocks*blocSize/1024 + "KB");
            // Uses the same truncating conversion on getAvailableBlocks, the blocks free to
            // ordinary apps, so "0GB" here can still mean up to almost 1 GiB free.
            deviceInherentInfo.setDiskSizeAvailable(availableBlocks * blocSize/1024/1024/1024 + "GB");
        }

        //sim卡序列号
        if(tm.getSimSerialNumber() != null){
        	// Each SIM getter is called twice, once for the null check and once for the value, and
        	// a null result becomes "" as with the IMEI.
        	deviceInherentInfo.setSimSerialNumber(tm.getSimSerialNumber());
        }else{
        	deviceInherentInfo.setSimSerialNumber("");
        }

        //sim卡通讯号码
        if(tm.getLine1Number()!=null){
        	deviceInherentInfo.setSimPhone(tm.getLine1Number());
        }else{
        	deviceInherentInfo.setSimPhone("");
        }

        //sim卡名
        if(tm.getSimOperatorName()!=null){
        	deviceInherentInfo.setSimOperatorName(tm.getSimOperatorName());
        }else{
        	deviceInherentInfo.setSimOperatorName("");
        }

        return deviceInherentInfo;
    }

    /**
     * 封装成json格式待发送对象.
     * 
     * @param deviceInfo
     * @return
     * @throws Exception
     */
    public JSONObject formJson(DeviceInfo deviceInfo) throws Exception {
        // The returned object has the form {"DeviceInfo": {"columns": [...], "rowcount": 1,
        // "data": [[...]]}}, where columns holds {header, field} pairs and the one data row holds
        // cells matched to columns by position.
        JSONObject deviceInfoJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray columnJsonArray = new JSONArray();
        JSONArray dataJsonArray = new JSONArray();
        // data is the single row of cells, and dataJsonArray wraps it so that "data" stays a list
        // of rows.
        JSONArray data = new JSONArray();

        // 封装columns
        JSONObject deviceId = new JSONObject();
        // header is the label shown for a column and field is the DeviceInfo property name that
        // column stands for.
        deviceId.put("header", "设备ID");
        deviceId.put("field", "deviceId");

        JSONObject appUpdateTime = new JSONObject();
        appUpdateTime.put("header", "软件版本更新时间");
        appUpdateTime.put("field", "appUpdateTime");


        JSONObject deviceSource = new JSONObject();
        deviceSource.put("header", "设备来源");
        deviceSource.put("field", "deviceSource");

        JSONObject deviceType = new JSONObject();
        deviceType.put("header", "设备类型");
        deviceType.put("field", "deviceType");

        JSONObject osVersion = new JSONObject();
        osVersion.put("header", "操作系统版本");
        osVersion.put("field", "osVersion");

        JSONObject appVersion = new JSONObject();
        appVersion.put("header", "应用版本号");
        appVersion.put("field", "appVersion");

        JSONObject simSerialNumber = new JSONObject();
        simSerialNumber.put("header", "sim卡序列号");
        simSerialNumber.put("field", "simSerialNumber");

        JSONObject simPhone = new JSONObject();
        simPhone.put("header", "sim通讯号");
        simPhone.put("field", "simPhone");

        JSONObject simOperatorName = new JSONObject();
        simOperatorName.put("header", "sim卡名");
        simOperatorName.put("field", "simOperatorName");

        JSONObject workNo = new JSONObject();
        workNo.put("header", "员工号");
        workNo.put("field", "workNo");

        JSONObject email = new JSONObject();
        email.put("header", "邮箱号");
        email.put("field", "email");

        JSONObject userDeptment = new JSONObject();
        userDeptment.put("header", "用户部门");
        userDeptment.put("field", "userDeptment");

        JSONObject userName = new JSONObject();
        userName.put("header", "用户名");
        userName.put("field", "userName");

        JSONObject userPhone = new JSONObject();
        userPhone.put("header", "用户手机号");
        userPhone.put("field", "userPhone");

        JSONObject deviceSpec = new JSONObject();
        deviceSpec.put("header", "设备型号");
        deviceSpec.put("field", "deviceSpec");

        JSONObject diskSizeAvailable = new JSONObject();
        diskSizeAvailable.put("header", "设备可用容量");
        diskSizeAvailable.put("field", "diskSizeAvailable");

        JSONObject diskSize = new JSONObject();
        diskSize.put("header", "设备容量");
        diskSize.put("field", "diskSize");

        JSONObject iccid = new JSONObject();
        iccid.put("header", "iccid号");
        iccid.put("field", "iccid");

        JSONObject verifyCode= new JSONObject();
        verifyCode.put("header", "验证码");
        verifyCode.put("field", "verifyCode");

        // 将column按序放入jsonobject
        columnJsonArray.put(deviceId);
        // This order must match the order of the data cells below. Both lists hold the same 19
        // entries, and adding, removing or moving a field in only one of them puts every later
        // cell under the wrong header.
        columnJsonArray.put(appUpdateTime);
        columnJsonArray.put(deviceSource);
        columnJsonArray.put(deviceType);
        columnJsonArray.put(osVersion);
        columnJsonArray.put(appVersion);
        columnJsonArray.put(simSerialNumber);
        columnJsonArray.put(simPhone);
        columnJsonArray.put(simOperatorName);
        columnJsonArray.put(workNo);
        columnJsonArray.put(email);
        columnJsonArray.put(userDeptment);
        columnJsonArray.put(userName);
        columnJsonArray.put(userPhone);
        columnJsonArray.put(deviceSpec);
        columnJsonArray.put(diskSizeAvailable);
        columnJsonArray.put(diskSize);
        columnJsonArray.put(iccid);
        columnJsonArray.put(verifyCode);

        // 封装data
        data.put(deviceInfo.getDeviceId()); // 设备ID
        // Each getter's value goes in as it stands, in the same position as its column above.
        data.put(deviceInfo.getAppUpdateTime()); // 软件版本更新时间
        data.put(deviceInfo.getDeviceSource()); // 设备来源
        data.put(deviceInfo.getDeviceType()); // 设备类型
        data.put(deviceInfo.getOsVersion()); // 手机系统版本
        data.put(deviceInfo.getAppVersion()); // 应用版本号
        data.put(deviceInfo.getSimSerialNumber()); // sim卡序列号
        data.put(deviceInfo.getSimPhone()); // sim通讯号
        data.put(deviceInfo.getSimOperatorName()); // sim卡名
        data.put(deviceInfo.getWorkNo()); // 员工号
        data.put(deviceInfo.getEmail()); // 邮箱号
        data.put(deviceInfo.getUserDeptment()); // 用户部门
        data.put(deviceInfo.getUserName()); // 用户名
        data.put(deviceInfo.getUserPhone()); // 用户手机号
        data.put(deviceInfo.getDeviceSpec()); // 设备型号
        data.put(deviceInfo.getDiskSizeAvailable()); // 设备可用容量
        data.put(deviceInfo.getDiskSize()); // 设备容量
        data.put(deviceInfo.getIccid()); // iccid号
        data.put(deviceInfo.getVerifyCode()); // 验证码

        // data按序放入jsonobject
        dataJsonArray.put(data);

        // 将三个参数按序放入deviceInfoJson父对象中
        jsonObject.put("columns", columnJsonArray);
        // rowcount is fixed at 1 because exactly one data row is built.
        jsonObject.put("rowcount", 1);
        jsonObject.put("data", dataJsonArray);
        // Wrapping the table under the key DeviceInfo means the caller's object has that single
        // key, with the table one level down.
        deviceInfoJson.put("DeviceInfo", jsonObject);

        return deviceInfoJson;

    }

    /**
     * 解析返回的结果中的result数值.
     * 
     * @param results
     * @return result的值,无法解析时为"",results为null时为null
     */
    public String getResult(String results) {
        // Returns null when results is null or has no "result" key. Returns "" when the text is
        // not valid JSON, not an object, or its result is null, an object or an array of other
        // than one value.
        String result =null;
        if(results!=null){
            try {
                JsonParser jsonParser = new JsonParser(); // 创建JSON解析器
                // getAsJsonObject throws IllegalStateException when the text parses to something
                // other than an object, such as an array, and the catch below handles that.
                JsonObject jsonObject = jsonParser.parse(results).getAsJsonObject();
                if (jsonObject.get("result") != null) {
                    // getAsString gives the text of a primitive, so {"result":0} returns "0" and
                    // {"result":"ok"} returns "ok".
                    result = jsonObject.get("result").getAsString();
                }
            } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
                // A malformed reply, or one that is not an object with a plain result value, is
                // turned into "" instead of being thrown to the caller.
                e.printStackTrace();
                // Only the three listed exception types are turned into ""; any other exception
                // reaches the caller.
                result="";
            }
        }
        return result;
    }

}
