/*
 * Runs a two-stage flight download behind a progress dialog. A login request returns the user's
 * role and the flight's segments, then a second request fetches passenger data that a background
 * parser writes into a per-flight database. LoadData builds both DownloadTask instances, hooks a
 * progress listener that posts messages to handler1, checks connectivity, shows the dialog through
 * downState and starts the login task. The login callback settles on one segment, switches to that
 * segment's database and starts the passenger task. Fields such as token, beginLand, endLand,
 * serverTime, new_date and dbName are written by the login stage and read by the later stages.
 */
package com.zaldara.cs.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.User;
import com.zaldara.cs.login.CalculateTimeDifference;
import com.zaldara.cs.login.DownloadCancel;
import com.zaldara.cs.login.InfoModel;
import com.zaldara.cs.login.MyDialog;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.network.DownloadTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance drives one download run. LoadData creates new tasks on each call, while the dialog,
 * list view and handler it uses are instance state shared by all the callbacks.
 */
public class DownLoadData {

    /**
     * Called after the passenger data has been parsed into the database, before the flight is
     * recorded as current and the User row is rewritten. It may be null, and the call is then
     * skipped.
     */
    public interface CallBackNOWait {
        void doSomething();
    }

    public static final String USER = "user";
    public static final String FLIGHTINFO = "FlightInfo";
    /**
     * Message codes for handler1. The download listener sends begin, update, finish and error, and
     * the dialog's cancel action sends cancel.
     */
    private final int begin = 0;
    private final int update = 2;
    private final int finish = 3;
    private final int error = 4;
    private final int cancel = 5;
    /**
     * Set only on the single-segment path of the login result. When it is true, the end of the
     * login callback starts the passenger download.
     */
    private boolean downDataFlage = false;
    /**
     * Set by checkNetworkInfo when mobile or wifi is connected or connecting. LoadData starts the
     * login only when it is true.
     */
    private boolean netFlage = false;
    /**
     * Values chosen from the login response. They are later written into the User row: token is
     * the session token, serverTime becomes opDate and new_date becomes flightDate.
     */
    String uniqueId, username, password, fltDate;
    String token;
    String date, date2, new_date, beginTime, endTime, serverTime;
    String beginLand, endLand;
    String fltno;
    int sumSize;
    private CallBackNOWait callBackNOWait = null;
    String connetState;
    String origin = null;
    String destination = null;
    private boolean timeChaFlage = false;
    /**
     * Per-flight database name built from the user, flight number, date and segment. It is the
     * target of switchDatabase and of every delete made on failure.
     */
    String dbName = "";

    Button button;
    Context context;
    /**
     * Login request and passenger request. An AsyncTask can be executed only once, which is why
     * LoadData creates both anew each time.
     */
    DownloadTask LoginTask;
    DownloadTask downloadData;
    /**
     * Stays null until the passenger response arrives. The cancel action relies on this, so
     * cancelling is allowed before that point.
     */
    AsyncParser saveResult;
    private ProgressBar downBar;
    ProgressBar bar0, bar1, bar2;
    /**
     * Rows 0, 1 and 2 of the dialog's list stand for connecting, downloading, and parsing and
     * saving. Each row's widget108 spinner and checkbox_state image show its progress. The field
     * is set in downState.
     */
    ListView listView;
    TimeUpdateDialog timeUpdateDialog = new TimeUpdateDialog();
    MyDialog myDialog;
    String fltNo;
    FlightInfo flightInfo;
    String error_ms = null;
    TextView suDuView, resultView;
    /**
     * Role read from the login response and stored in the User row on success.
     */
    private String role = "";

    public DownLoadData(Context context, String fltNo, String fltDate) {
        this.context = context;
        this.fltNo = fltNo;
        this.fltDate = fltDate;
    }

    /**
     * Use this constructor when downWay is FLIGHTSWITCH. That path calls setEnabled on button at
     * every exit, and the other constructors leave button null.
     */
    public DownLoadData(Context context, String fltNo, String fltDate,
                        Button button, CallBackNOWait callBackNOWait) {
        this.callBackNOWait = callBackNOWait;
        this.context = context;
        this.fltNo = fltNo;
        this.fltDate = fltDate;
        this.button = button;
    }

    public DownLoadData(Context context, String fltNo, String fltDate,
                        CallBackNOWait callBackNOWait) {
        this.callBackNOWait = callBackNOWait;
        this.context = context;
        this.fltNo = fltNo;
        this.fltDate = fltDate;
    }

    /**
     * Starts the whole run. With downWay FLIGHTSWITCH it also saves temporary user info and
     * re-enables button whenever the run ends. A non-empty flightInfos list lets a multi-segment
     * flight pick its segment from the first entry's origin and destination instead of asking the
     * user.
     */
    public void LoadData(final String downWay, final List<FlightInfo> flightInfos) {
        username = CreateDbUtil.getUser(context);
        password = CreateDbUtil.getUserPassword(context);
        uniqueId = CreateDbUtil.getUniqueId(context);

        // fltno keeps the number as given, while fltNo is forced to start with CZ. For example,
        // 3101 becomes CZ3101 and cz3101 becomes CZ3101.
        fltno = fltNo;
        if (fltNo.toUpperCase().startsWith("CZ")) {
            fltNo = fltNo.toUpperCase();
        } else {
            fltNo = "CZ" + fltNo;
        }
        if (downWay.equals("FLIGHTSWITCH")) {//是航班切换,给全局临时用户信息变量赋值
            CreateDbUtil.saveTempUserInfo(username, uniqueId, fltDate, fltNo,
                    context);
        }

        // Login stage. On a non-null result it parses role and SegmentInfo.data, settles on one
        // segment, switches to that segment's database and starts downloadData. A parse error or a
        // null result deletes the database, reports the problem and closes the dialog.
        LoginTask = new DownloadTask() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    // the login response carries the session token, so only its size is logged
                    LogUtil.i("tag", "login result length " + result.length());
                    // listView is set only by downState, which LoadData calls before executing
                    // this task, so row 0 exists by the time this callback runs.
                    bar0 = (ProgressBar) listView.getChildAt(0).findViewById(
                            R.id.widget108);
                    bar0.setVisibility(View.VISIBLE);
                    //把json中的, ] 替换为] , } 替换为}
                    String cleaned = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(cleaned).getAsJsonObject();
                        JsonElement je = object.get("role");
                        // A missing role key makes je null, so this line throws and the run goes
                        // to the catch below like any other malformed response.
                        role = je.getAsString();

                        JsonObject obj2 = object.getAsJsonObject("SegmentInfo");
                        //取出SegmentInfo中的data数据
                        JsonArray data = obj2.getAsJsonArray("data");
                        // Read before the size check so the single-segment branch can use it. An
                        // empty data array throws here and also goes to the catch.
                        JsonArray segmentInfo = (JsonArray) data.get(0);
                        int size = data.size();
                        String[] selectStr = new String[size];
                        String[] takeOffTime = new String[size];
                        String serverTimes[] = new String[size];
                        String[] tokens = new String[size];
                        // Each segment array holds: index 2 the take-off date, 3 origin, 4
                        // destination, 5 token and 6 server time. After this loop, token keeps the
                        // last segment's value until the selection code below reassigns it.
                        if (size > 1) {//size大于1说明有转机航班需要选择航段
                            for (int i = 0; i < size; i++) {
                                JsonArray jsonArray = (JsonArray) data.get(i);
                                date2 = jsonArray.get(2).getAsString();
                                String begin_land = jsonArray.get(3).getAsString();
                                String end_land = jsonArray.get(4).getAsString();
                                new_date = jsonArray.get(2).getAsString();
                                token = jsonArray.get(5).getAsString();
                                serverTime = jsonArray.size() > 6 ? jsonArray.get(6).getAsString() : "";
                                selectStr[i] = begin_land + "----" + end_land;
                                takeOffTime[i] = new_date;
                                serverTimes[i] = serverTime;
                                tokens[i] = token;
                            }
                            // With flightInfos supplied, the segment is matched without user input
                            // against the first entry's origin and destination. No other entry in
                            // the list is consulted.
                            if (flightInfos != null && flightInfos.size() > 0) {
                                String takeOff_time = "";
                                String endtime = "";
                                for (int j = 0; j < selectStr.length; j++) {
                                    String selectContent = selectStr[j];
                                    String[] parts = selectContent.split("----");
                                    String origin = flightInfos.get(0).origin;
                                    String destination = flightInfos.get(0).destination;
                                    // beginLand and endLand are written before the comparison.
                                    // When no segment matches, they hold the last segment's
                                    // airports, and takeOff_time and endtime stay empty strings.
                                    beginLand = parts[0];
                                    endLand = parts[1];
                                    if (origin.equals(beginLand) && destination.equals(endLand)) {
                                        takeOff_time = takeOffTime[j];
                                        serverTime = serverTimes[j];
                                        endtime = serverTimes[j];
                                        token = tokens[j];
                                        new_date = takeOffTime[j];
                                        break;
                                    }
                                }
                                long time = CalculateTimeDifference.calculateTimeDifference(takeOff_time, endtime);
                                if (time > 30) {
                                    timeChaFlage = true;
                                } else {
                                    timeChaFlage = true;
                                }
                                if (timeChaFlage) {
                                    // Drops the first two characters, which are the CZ prefix
                                    // ensured above. For example, CZ3101 gives 3101.
                                    String flt_no = fltNo.substring(2, fltNo.length());
                                    // Takes the first ten characters of the flight date, so
                                    // fltDate must be at least that long.
                                    String fltDate1 = fltDate.substring(0, 10);
                                    // The 北京时间 tag is appended only when fltDate lacks it. For
                                    // segment A to B this gives a name of the form
                                    // user-DB-CZ3101-<date>(北京时间)-(A-B).db.
                                    if (fltDate.contains("北京时间")) {
                                        dbName = username + "-" + "DB-" + fltNo + "-" + fltDate1 + "-" + "(" + beginLand + '-' + endLand + ')' + ".db";
                                    } else {
                                        dbName = username + "-" + "DB-" + fltNo + "-" + fltDate1 + "(北京时间)" + "-" + "(" + beginLand + '-' + endLand + ')' + ".db";
                                    }
                                    // The name is stored through saveUpLoadErrorName before the
                                    // switch. The success path later deletes whatever file
                                    // getErrorFileName returns.
                                    CreateDbUtil.saveUpLoadErrorName(dbName, context);
                                    CreateDbUtil.saveIsDelFlagBydbname(dbName, context);

                                    // The database switch happens before flightInfo is created and
                                    // before the passenger stage deletes and saves FlightInfo and
                                    // User rows.
                                    Application mApplication = (Application) context.getApplicationContext();
                                    mApplication.switchDatabase(dbName);
                                    flightInfo = new FlightInfo(context);
                                    flightInfo.origin = beginLand;
                                    flightInfo.destination = endLand;
                                    flightInfo.fltNo = flt_no;
                                    flightInfo.fltDate = fltDate;
                                    // Marks row 0 done and shows row 1 busy before the passenger
                                    // request starts.
                                    bar0.setVisibility(View.INVISIBLE);
                                    ImageView image = (ImageView) listView.getChildAt(0)
                                            .findViewById(R.id.checkbox_state);
                                    image.setVisibility(View.VISIBLE);

                                    bar1 = (ProgressBar) listView.getChildAt(1).findViewById(
                                            R.id.widget108);
                                    bar1.setVisibility(View.VISIBLE);
                                    // handler1 is handed to timeUpdateDialog here. The listener's
                                    // begin message later calls closeUpdate on the same dialog.
                                    timeUpdateDialog.updateDialog(handler1);
                                    // Uses the matched segment's token, or the last segment's when none matched.
                                    downloadData.execute("CTRINFO", username, fltNo, fltDate, beginLand, endLand, token);
                                }

                            } else {
                                // Without flightInfos the user must pick a segment. The -1 leaves
                                // no item checked, and the key listener below swallows every key,
                                // back included, so the picker closes only after a choice.
                                new AlertDialog.Builder(context).setTitle("选择航段")
                                        .setSingleChoiceItems(selectStr, -1, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                String selectContent = selectStr[which];
                                                String[] parts = selectContent.split("----");
                                                String takeOff_time = takeOffTime[which];
                                                String datePattern = "yyyy-MM-dd HH:mm:ss";
                                                SimpleDateFormat sdf = new SimpleDateFormat(
                                                        datePattern);
                                                serverTime = serverTimes[which];
                                                // The chosen index selects the token, server time
                                                // and take-off date from the arrays built above.
                                                // This replaces the last-segment values the loop
                                                // left behind.
                                                token = tokens[which];
                                                new_date = takeOffTime[which];
                                                String endtime = serverTimes[which];
                                                long time = CalculateTimeDifference.calculateTimeDifference(takeOff_time, endtime);
                                                if (time > 30) {
                                                    timeChaFlage = true;
                                                } else {
                                                    timeChaFlage = true;
                                                }
                                                if (timeChaFlage) {
                                                    beginLand = parts[0];
                                                    endLand = parts[1];
                                                    String flt_no = fltNo.substring(2, fltNo.length());
                                                    String fltDate1 = fltDate.substring(0, 10);
                                                    if (fltDate.contains("北京时间")) {
                                                        dbName = username + "-" + "DB-" + fltNo
                                                                + "-" + fltDate1 + "-" + "(" + beginLand + '-' + endLand + ')' + ".db";
                                                    } else {
                                                        dbName = username + "-" + "DB-" + fltNo
                                                                + "-" + fltDate1 + "(北京时间)" + "-" + "(" + beginLand + '-' + endLand + ')' + ".db";
                                                    }
                                                    CreateDbUtil.saveUpLoadErrorName(dbName, context);
                                                    CreateDbUtil.saveIsDelFlagBydbname(dbName, context);
                                                    Application mApplication = (Application) context.getApplicationContext();
                                                    mApplication.switchDatabase(dbName);
                                                    flightInfo = new FlightInfo(context);
                                                    flightInfo.origin = beginLand;
                                                    flightInfo.destination = endLand;
                                                    flightInfo.fltNo = flt_no;
                                                    flightInfo.fltDate = fltDate;
                                                    // Closes the picker before the progress rows change
                                                    // and the passenger request starts.
                                                    dialog.dismiss();
                                                    bar0.setVisibility(View.INVISIBLE);
                                                    ImageView image = (ImageView) listView.getChildAt(0)
                                                            .findViewById(R.id.checkbox_state);
                                                    image.setVisibility(View.VISIBLE);

                                                    bar1 = (ProgressBar) listView.getChildAt(1).findViewById(
                                                            R.id.widget108);
                                                    bar1.setVisibility(View.VISIBLE);
                                                    timeUpdateDialog.updateDialog(handler1);
                                                    downloadData.execute("CTRINFO", username, fltNo, fltDate, beginLand, endLand, token);
                                                }
                                            }
                                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog,
                                                         int keyCode, KeyEvent event) {
                                        return true;
                                    }
                                }).show();
                            }
                        } else {   //只有一个航段
                            // Strips a space followed by an hh:mm:ss clock time from fltDate,
                            // leaving the date and any tag. The field stays changed, so the
                            // passenger request and database name use the shortened value.
                            Pattern pat = Pattern.compile("[ ]{1}\\d{2}:\\d{2}:\\d{2}");
                            Matcher matcher = pat.matcher(fltDate);
                            fltDate = matcher.replaceAll("");
                            // In this branch the database is named and switched before the segment
                            // fields are copied. The passenger request starts from the
                            // downDataFlage block at the end of this callback rather than here.
                            String begin_land = segmentInfo.get(3).getAsString();
                            String end_land = segmentInfo.get(4).getAsString();
                            if (fltDate.contains("北京时间")) {
                                dbName = username + "-" + "DB-" + fltNo + "-" + fltDate + "-" + "(" + begin_land + '-' + end_land + ')' + ".db";
                            } else {
                                dbName = username + "-" + "DB-" + fltNo + "-" + fltDate + "(北京时间)" + "-" + "(" + begin_land + '-' + end_land + ')' + ".db";
                            }
                            CreateDbUtil.saveUpLoadErrorName(dbName, context);
                            CreateDbUtil.saveIsDelFlagBydbname(dbName, context);
                            Application mApplication = (Application) context.getApplicationContext();
                            mApplication.switchDatabase(dbName);
                            String flt_no = fltNo.substring(2, fltNo.length());
                            beginLand = segmentInfo.get(3).getAsString();
                            endLand = segmentInfo.get(4).getAsString();
                            new_date = segmentInfo.get(2).getAsString();
                            token = segmentInfo.get(5).getAsString();
                            // Index 6 is optional. Without it, serverTime keeps whatever value it
                            // already had.
                            if (segmentInfo.size() > 6) {
                                serverTime = segmentInfo.get(6).getAsString();
                            }

                            String datePattern = "yyyy-MM-dd HH:mm:ss";
                            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                            String endtime = serverTime;
                            long time = CalculateTimeDifference
                                    .calculateTimeDifference(new_date, endtime);
                            if (time > 30) {
                                timeChaFlage = true;
                            } else {
                                timeChaFlage = true;
                            }
                            if (timeChaFlage) {
                                flightInfo = new FlightInfo(context);
                                // Here flightInfo.fltDate gets the segment's take-off date from
                                // the response, whereas the multi-segment paths store fltDate as
                                // it was passed in.
                                String dateNew = segmentInfo.get(2).getAsString();

                                flightInfo.origin = beginLand;
                                flightInfo.destination = endLand;
                                flightInfo.fltNo = flt_no;
                                flightInfo.fltDate = dateNew;
                                downDataFlage = true;//下载标识
                            }
                        }
                    } catch (Exception e) {
                        // A failure anywhere in parsing the login response deletes the database
                        // unless the stored delete flag is Delete. The cleaned text is then parsed
                        // again only to pull an error field for the message.
                        String delFlag = CreateDbUtil.getDelFlag(context);
                        if (!delFlag.equals("Delete")) {
                            CreateDbUtil.delDatabaseByDbname(dbName);
                        }
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject object = parser.parse(cleaned).getAsJsonObject();
                            if (object.get("error") != null) {
                                error_ms = object.get("error").getAsString();
                            }
                            LogUtil.i("text", "error_ms   " + error_ms);
                        } catch (Exception e1) {
                        }

                        // Falls back to the no-data message when no error field could be read.
                        new AlertDialog.Builder(context).setMessage(error_ms != null ? error_ms : "该航班无数据")
                                .setNegativeButton("确定", null).show();
                        // The progress dialog is dismissed so the alert stays visible. As at every
                        // exit, button is re-enabled only for flight switching.
                        myDialog.dismiss();
                        if (downWay.equals("FLIGHTSWITCH")) {
                            button.setEnabled(true);
                        }
                    }
                } else {
                    // A null login result is treated as a network timeout, and the run is cleaned
                    // up the same way as a parse failure.
                    myDialog.dismiss();
                    if (downWay.equals("FLIGHTSWITCH")) {
                        button.setEnabled(true);
                    }

                    String delFlag = CreateDbUtil.getDelFlag(context);
                    if (!delFlag.equals("Delete")) {
                        CreateDbUtil.delDatabaseByDbname(dbName);
                    }

                    new AlertDialog.Builder(context).setMessage("网络连接超时,请检查网络状态是否正常")
                            .setNegativeButton("确定", null).show();
                }

                // Reached after every branch above. Only the single-segment path sets
                // downDataFlage, while multi-segment flights start the passenger request from
                // their own code.
                if (downDataFlage) {
                    bar0.setVisibility(View.INVISIBLE);
                    ImageView image = (ImageView) listView.getChildAt(0).findViewById(R.id.checkbox_state);
                    image.setVisibility(View.VISIBLE);

                    bar1 = (ProgressBar) listView.getChildAt(1).findViewById(R.id.widget108);
                    bar1.setVisibility(View.VISIBLE);
                    downloadData.execute("CTRINFO", username, fltNo, fltDate, beginLand, endLand, token);
                    timeUpdateDialog.updateDialog(handler1);
                }

            }
        };
        // Passenger stage. The response must contain a Passengers object. On success it replaces
        // the stored FlightInfo, marks row 1 done and hands the whole cleaned text to AsyncParser.
        downloadData = new DownloadTask() {
            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    //把json中的, ] 替换为] , } 替换为}
                    final String cleaned = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
                    LogUtil.i("message", "passenger result length " + cleaned.length());

                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(cleaned).getAsJsonObject();
                        // A missing Passengers object makes je null, so toString throws and the
                        // catch below reports that the flight has no passenger information.
                        JsonObject je = object.getAsJsonObject("Passengers");
                        String passengers = je.toString();
                        // The table is emptied before saving, so this database ends up holding
                        // just the one FlightInfo row built in the login stage.
                        FlightInfo.delete(context, FlightInfo.class);
                        flightInfo.save();
                        // Created per passenger response, so saveResult is non-null only from this
                        // point on, and the cancel action checks it.
                        saveResult = new AsyncParser() {
                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                // The failure path stops the network monitor, deletes the database
                                // unless it is flagged Delete, and tells the user that passenger
                                // data could not be fetched.
                                if (result == "failed") {//数据解析有问题
                                    NetworkMonitor.stopMonitor(context);
                                    if (!CreateDbUtil.getDelFlag(context).equals("Delete")) {
                                        CreateDbUtil.delDatabaseByDbname(dbName);
                                    }
                                    new AlertDialog.Builder(context)
                                            .setMessage("该航班没有旅客或获取旅客资料失败")
                                            .setNegativeButton("确定", null).show();
                                    if (downWay.equals("FLIGHTSWITCH")) {
                                        button.setEnabled(true);
                                    }
                                } else {//获取旅客信息成功
                                    // On success the callback runs first. The flight is then
                                    // recorded as current, the stored error file is removed and
                                    // the User row is rewritten.
                                    if (callBackNOWait != null) {
                                        callBackNOWait.doSomething();
                                    }
                                    CreateDbUtil.saveNowFlight(dbName, context);
                                    //删除上次下载错误的那个未保存的数据库文件
                                    String errorFileName = CreateDbUtil.getErrorFileName(context);
                                    FileUtils.delByFileName(errorFileName);
                                    Date now = new Date();
                                    DateFormat d1 = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");

                                    String opDate = d1.format(now);

                                    // The table is cleared first so only this session's row
                                    // remains. Its token, opDate and flightDate come from the
                                    // segment the login stage settled on.
                                    User.delete(context, User.class);
                                    User user = new User(context);
                                    user.pUser = username;
                                    user.password = password;
                                    user.token = token;
                                    user.opDate = serverTime;
                                    user.flightDate = new_date;
                                    user.deviceId = uniqueId;
                                    user.opId = username;
                                    user.role = role;
                                    user.save();
                                    myDialog.dismiss();
                                    if (downWay.equals("FLIGHTSWITCH")) {
                                        button.setEnabled(true);
                                    }
                                }

                            }

                        };
                        // bar1 was set when the passenger request started, so row 1 can be marked
                        // done here before row 2 begins.
                        bar1.setVisibility(View.INVISIBLE);

                        ImageView image = (ImageView) listView.getChildAt(1).findViewById(
                                R.id.checkbox_state);
                        image.setVisibility(View.VISIBLE);

                        bar2 = (ProgressBar) listView.getChildAt(2).findViewById(
                                R.id.widget108);
                        bar2.setVisibility(View.VISIBLE);
                        //执行把cleaned解析并存入数据库
                        saveResult.execute(cleaned);
                    } catch (Exception e) {
                        // When the network is down, the monitor is stopped and no alert is shown.
                        // Otherwise the user is told the flight has no passenger information.
                        LogUtil.i("mylog", "m", e);
                        myDialog.dismiss();
                        if (downWay.equals("FLIGHTSWITCH")) {
                            button.setEnabled(true);
                        }
                        String delFlag = CreateDbUtil.getDelFlag(context);
                        if (!delFlag.equals("Delete")) {
                            CreateDbUtil.delDatabaseByDbname(dbName);
                        }
                        if (NetworkMonitor.isNetUnavailable(context)) {
                            NetworkMonitor.stopMonitor(context);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage("该航班无旅客信息")
                                    .setNegativeButton("OK", null).show();
                        }
                    }
                } else {
                    // A null passenger result gets the same cleanup as a parse failure, with a
                    // generic download-error message when the network is still available.
                    myDialog.dismiss();
                    if (downWay.equals("FLIGHTSWITCH")) {
                        button.setEnabled(true);
                    }
                    String delFlag = CreateDbUtil.getDelFlag(context);
                    if (!delFlag.equals("Delete")) {
                        CreateDbUtil.delDatabaseByDbname(dbName);
                    }
                    if (NetworkMonitor.isNetUnavailable(context)) {
                        NetworkMonitor.stopMonitor(context);
                    } else {
                        new AlertDialog.Builder(context).setMessage("下载数据出错")
                                .setNegativeButton("确定", null).show();
                    }

                }
            }
        };
        // ----- 监听下载过程方法

        downloadData.setListener(new DownloadProgressListener() {
            @Override
            public void onDownloadStart(int length, String beginTime) {
                Message msg = new Message();
                msg.getData().putInt("length", length);
                msg.getData().putString("beginTime", beginTime);
                // sumSize records the total length reported at start. handler1 sets the progress
                // bar's maximum from the same value.
                sumSize = length;
                msg.what = begin;
                handler1.sendMessage(msg);
            }

            @Override
            public void onDownloadProgressUpdate(int progress, int sumLength,
                                                 String endTime) {
                // 下载更新
                Message msg = new Message();
                msg.what = update;
                msg.getData().putInt("progress", progress);
                msg.getData().putString("endTime", endTime);
                handler1.sendMessage(msg);
                LogUtil.i("message", progress + "还用不");
            }

            // Both interruption callbacks do nothing. Cancelling is handled by the dialog's cancel
            // action, which cancels the tasks and posts its own cancel message.
            @Override
            public void onDownloadProgressCancle(int flag) {
                // 下载中断
            }

            @Override
            public void onDownloadProgressCancle(int lastPosition,
                                                 int rangeOfTask, int flag) {

            }

            @Override
            public void onDownloadFinish() {
                // 下载完成
                Message msg = new Message();
                msg.what = finish;
                handler1.sendMessage(msg);

            }

            @Override
            public void onDownloadFail(Exception e) {
                // 下载失败
                Message msg = new Message();
                msg.what = error;
                handler1.sendMessage(msg);

            }
        });
        // 检测网络状态
        checkNetworkInfo();
        // The check above sets netFlage and connetState. connetState is passed to MyDialog, so the
        // check must run before downState.
        if (netFlage) {
            // downState creates myDialog and listView, which the login callback uses, so it must
            // run before the login task is executed.
            downState();
            LoginTask
                    .execute("LOGINBINDSOC", username, password, fltNo, fltDate,
                            "1234", uniqueId);
        } else {
            if (downWay.equals("FLIGHTSWITCH")) {
                button.setEnabled(true);
            }
        }
    }

    /**
     * 弹出下载进度界面
     */
    void downState() {
        List<Object> data = new ArrayList<Object>();
        InfoModel model = new InfoModel("连接网络", false);
        InfoModel model1 = new InfoModel("下载数据", false);
        InfoModel model2 = new InfoModel("解析并保存数据", false);
        data.add(model);
        data.add(model1);
        data.add(model2);
        myDialog = new MyDialog(context, data, connetState,
                new DownloadCancel() {
                    @Override
                    public void cancelDownload() {
                        // A parser that exists but has not finished means the database is being
                        // written, so only a toast is shown and nothing is cancelled.
                        if (saveResult != null
                                && saveResult.getStatus() != AsyncTask.Status.FINISHED) {
                            Toast.makeText(context, "不能取消下载,正在写入数据库中", Toast.LENGTH_LONG)
                                    .show();
                            LogUtil.i("text", "----DownLoadData----saveResult写入数据库-----"
                                    + (saveResult.getStatus() != AsyncTask.Status.FINISHED));
                        } else {
                            if (downloadData != null
                                    && downloadData.getStatus() != AsyncTask.Status.FINISHED) {
                                downloadData.cancel(true);
                                LogUtil.i("text", "-----DownLoadData---downloadData第二次下载-----"
                                        + (downloadData.getStatus() != AsyncTask.Status.FINISHED));
                            }
                            if (LoginTask != null
                                    && LoginTask.getStatus() != AsyncTask.Status.FINISHED) {
                                LoginTask.cancel(true);
                                LogUtil.i("text", "----DownLoadData----LoginTask第一次下载-----"
                                        + (LoginTask.getStatus() != AsyncTask.Status.FINISHED));
                            }
                            Message msg = new Message();
                            msg.getData().putInt("flag", 0);
                            msg.what = cancel;
                            handler1.sendMessage(msg);

                        }
                    }
                });

        // Swallowing every key keeps the back key from closing the dialog. It closes only through
        // the dismiss calls in the callbacks or through a cancel message.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
        myDialog.show();
        // Looked up after show. The task callbacks read rows 0 to 2 from it later.
        listView = (ListView) myDialog.findViewById(R.id.login_info_listView);
    }

    /**
     * The begin message must arrive before update or finish, because begin is the branch that
     * finds downBar, resultView and suDuView. Error messages match no branch.
     */
    final Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == update) {
                int progress = msg.getData().getInt("progress");
                endTime = msg.getData().getString("endTime");
                downBar.setProgress(progress);
                // timeDiffer measures from endTime, and a zero result becomes 5 so the division
                // below never divides by zero. For example, progress 204800 with time 10 gives
                // 204800/1024 = 200, then 200/10 = 20 kb/s.
                long time = CalculateTimeDifference.timeDiffer(endTime);
                if (time == 0) {
                    time = 5;
                }
                int su = (int) ((progress / 1024) / time);
                // A negative speed is shown as 6.
                if (su < 0) {
                    su = 6;
                }
                suDuView.setText("下载速度：" + su + "kb/s");
                // The percent uses float division so fractions survive. Progress 512 of a maximum
                // of 2048 gives 0.25, shown as 25%. The speed text is hidden here and shown again
                // by the finish message.
                resultView.setText((int) ((float) progress / (float) downBar.getMax() * 100) + "%");
                suDuView.setVisibility(View.INVISIBLE);
            } else if (msg.what == cancel) {
                timeUpdateDialog.closeUpdate();

                myDialog.dismiss();
                new AlertDialog.Builder(context).setTitle("温馨提示：")
                        .setMessage("取消当前航班下载,并删除当次下载的数据")
                        .setNegativeButton("OK", null).show();
            } else if (msg.what == begin) {
                timeUpdateDialog.closeUpdate();
                downBar = (ProgressBar) myDialog.findViewById(R.id.downBar);
                resultView = (TextView) myDialog.findViewById(R.id.resultView);
                suDuView = (TextView) myDialog
                        .findViewById(R.id.login_text01);
                downBar.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.VISIBLE);
                int length = msg.getData().getInt("length");
                beginTime = msg.getData().getString("beginTime");
                downBar.setMax(length);
            } else if (msg.what == finish) {

                suDuView.setVisibility(View.VISIBLE);
            } else if (msg.what == 10) {
                downBar = (ProgressBar) myDialog.findViewById(R.id.downBar);
                resultView = (TextView) myDialog.findViewById(R.id.resultView);

                int progress = msg.getData().getInt("pro");
                downBar.setProgress(progress);
                float num = (float) downBar.getProgress()
                        / (float) downBar.getMax();
                int result = (int) (num * 100);
                resultView.setText(result + "%");
            }

        }
    };

    /**
     * 检测网络状态
     */
    private void checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // mobile
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo may return null for a radio type the device lacks. This is mapped to a
        // null state, so the comparisons below simply fail.
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        // wifi
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            connetState = "3g";
            netFlage = true;
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            connetState = "wifi";
            netFlage = true;
        } else {
            Dialog dialog = new AlertDialog.Builder(context).setTitle("警告")
                    .setMessage("该设备尚未联网,请检查网络设置")
                    .setNegativeButton("OK", null).create();
            dialog.show();
        }
    }

    /**
     * Writes the passenger response into the current database off the UI thread through
     * DataTransformer.resultIntoDB. It returns succeed or failed to the onPostExecute defined in
     * LoadData, and the dialog is dismissed in both outcomes.
     */
    class AsyncParser extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the cleaned passenger response text, passed whole rather than just
                // its Passengers object.
                DataTransformer
                        .resultIntoDB(
                                context,
                                params[0], null, null);
                myDialog.dismiss();
                return "succeed";
            } catch (Exception e) {
                LogUtil.e("error","errorMsg",e);
                myDialog.dismiss();
                return "failed";
            }
        }
    }

}
