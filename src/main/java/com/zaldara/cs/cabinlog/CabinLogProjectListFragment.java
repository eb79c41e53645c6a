/*
 * Shows a three-level tree of cabin log categories as one flat, numbered list and hands the tapped
 * category to a listener before leaving the screen. After the list view is built, initData either
 * asks the server for categories, sending the cached timestamp, or, when offline, reads the JSON
 * cached in the local CabinCategoryTimestampInfo table. Both paths fill the parent, child1 and
 * child2 lists and then post message 1 to the handler. The handler rebuilds mData, which is the
 * list the adapter displays, and closes the progress dialog. When the server sends a new tree, it
 * is cached with its timestamp, so offline loads and replies with no new data can reuse it.
 */
package com.zaldara.cs.cabinlog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.DatabaseHelper;
import com.activeandroid.json.JsonParserUtil;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinCategoryTimestampInfo;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.personalService.ListItemModelToAll;
import com.zaldara.cs.util.DbUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs inside NavigationActivity: it changes that activity's left and right buttons and calls its
 * popFragment after a choice. The caller must register a CabinLogProjectListener before the user
 * taps a row.
 */
public class CabinLogProjectListFragment extends Fragment {

    public static final String TAG = "CabinLogProjectListFragment";

    private NavigationActivity activity;
    /**
     * The one spinner dialog shared by all load paths. It is null whenever no dialog is showing,
     * which lets showProgressDialog avoid opening a second one.
     */
    private ProgressDialog mDialog;
    ListView cabin_log_project_lv;
    Button double_btn;
    Button treble_btn;

    private CabinLogProjectAdapter adapter;
    /**
     * Rows the list shows. The adapter is given this same list object, so the handler clears and
     * refills it in place and calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<Object> mData = new ArrayList<Object>();
    /**
     * Holds the top-level categories, whose parentID is "0". child1 and child2 hold the second and
     * third levels, and each row points through parentID to a categoryId one level up. All three
     * lists are cleared before each load and are joined into a tree only in the handler.
     */
    private ArrayList<CabinLogCategoryInfo> parent = new ArrayList<CabinLogCategoryInfo>();
    private ArrayList<CabinLogCategoryInfo> child1 = new ArrayList<CabinLogCategoryInfo>();
    private ArrayList<CabinLogCategoryInfo> child2 = new ArrayList<CabinLogCategoryInfo>();

    private Context context;
    /**
     * Login name read from the loginMessage preferences, or empty if none was saved. It selects
     * the cached row and is sent as staffNum.
     */
    private String pUser;
    /**
     * Timestamp read from the cache. initData appends it to the request when it is not empty, and
     * getProjectFromDB reloads it.
     */
    private String timeStamp;
    /**
     * Database name used each time a DatabaseHelper is opened in this class.
     */
    private String dataBaseName = "DB_Gallery_User";
    /**
     * 数据库操作类
     */
    DbUtil dbUtil = null;

    /**
     * Receives the category the user tapped. The list's item click calls it just before the
     * fragment is popped.
     */
    public interface CabinLogProjectListener {
        void setProject(CabinLogCategoryInfo cabinLogCategoryInfo);
    }

    private CabinLogProjectListener cabinLogProjectListener;

    /**
     * Registers the listener. Call it before any row can be tapped, because the click handler
     * calls the listener without a null check.
     */
    public void setCabinLogMemoInfo(CabinLogProjectListener cabinLogProjectListener) {
        this.cabinLogProjectListener = cabinLogProjectListener;
    }

    /**
     * The order of steps matters. context and activity must be set before getLeftButton uses them.
     * pUser must be read before initData, which uses it as the cache key and request parameter.
     * getView must create the adapter before initData, because the handler message posted by a
     * load calls adapter.notifyDataSetChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        activity = (NavigationActivity) getActivity();
        getLeftButton();
        // 本地用户名
        pUser = activity.getSharedPreferences("loginMessage", Activity.MODE_PRIVATE).getString("remmberName", "");

        View view = getView(inflater);
        initData();
        return view;
    }

    /**
     * Relabels the host's left button and hides its right button while this list is showing.
     */
    private void getLeftButton() {
        activity.leftButton.setText("返回");
        activity.rightButton.setVisibility(View.GONE);
    }

    /**
     * Chooses between a server load and a cache-only load. Both end by filling the three level
     * lists and posting message 1 to the handler, or by closing the dialog on a server error.
     */
    private void initData() {
        parent.clear();
        child1.clear();
        child2.clear();
        // When offline, no request is made and whatever the cache holds is shown.
        if (!NetworkMonitor.isNetUnavailable(getActivity())) {
            // The task is only defined here. It runs at the end of this branch, after the cached
            // timestamp has been read into the URL.
            final UrlDownloadTask task = new UrlDownloadTask() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is closed later by the handler or by the error paths in
                    // onPostExecute.
                    showProgressDialog("加载中。。。");
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    LogUtil.i("json returned from url", "json returned from url:" + result);

                    // A blank reply counts as a failure: the user is warned and the list falls
                    // back to the cache. That load closes the dialog through the handler.
                    if (StringUtils.isBlank(result)) {
                        String msg = "获取数据失败，请稍后再试（json格式错误）";
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        getProjectFromDB();
                    } else {
                        SQLiteDatabase db = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            @SuppressWarnings("unused")
                            JsonParserUtil au = new JsonParserUtil();
                            // These locals shadow the pUser and timeStamp fields, and the values
                            // saved below come from these locals.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("loginMessage",
                                    Activity.MODE_PRIVATE);
                            String pUser = sharedPreferences.getString("remmberName", "");
                            // The database is opened before the parse so the finally block can
                            // close it however this block exits.
                            db = new DatabaseHelper(context, dataBaseName).getReadableDatabase();
                            // 实例化数据库类
                            dbUtil = new DbUtil(db, context);

                            // Only status 200 is parsed as data. Any other status goes to the
                            // error branch below.
                            int statusCode = jsonObject.getInt("statusCode");
                            if (statusCode == 200) {

                                JSONArray categoryInfoList = jsonObject.getJSONArray("categoryInfoList");
                                // The server timestamp is stored as text, so a long value 42
                                // becomes "42". It replaces the cached timestamp in both branches
                                // below.
                                String timeStamp = jsonObject.getLong("timeStamp") + "";

                                // A non-empty list means the server sent a category tree to parse
                                // and cache. An empty list leads to the else branch, which
                                // refreshes only the timestamp and shows the cached tree.
                                if (categoryInfoList != null && categoryInfoList.length() > 0) {
                                    for (int i = 0; i < categoryInfoList.length(); i++) {
                                        JSONObject categJsonObject = categoryInfoList.getJSONObject(i);

                                        CabinLogCategoryInfo cabinLogCategoryInfo = new CabinLogCategoryInfo();
                                        cabinLogCategoryInfo.cabinLogItemName = categJsonObject
                                                .getString("cabinLogTypeName");
                                        cabinLogCategoryInfo.categoryId = categJsonObject.getLong("id") + "";
                                        cabinLogCategoryInfo.isChoosable = categJsonObject.getInt("isChoosable") + "";
                                        cabinLogCategoryInfo.level = categJsonObject.getInt("level") + "";
                                        // Top-level rows get parentID "0", so none of them matches
                                        // a real categoryId when the handler looks for children.
                                        cabinLogCategoryInfo.parentID = "0";
                                        parent.add(cabinLogCategoryInfo);

                                        // optJSONArray returns null when childList is missing, so
                                        // a category without children is parsed as a leaf.
                                        JSONArray childList = categJsonObject.optJSONArray("childList");
                                        if (childList != null && childList.length() > 0) {
                                            for (int j = 0; j < childList.length(); j++) {
                                                JSONObject childListObj = childList.getJSONObject(j);

                                                CabinLogCategoryInfo cabinLogCategoryInfoChild1 = new CabinLogCategoryInfo();
                                                cabinLogCategoryInfoChild1.cabinLogItemName = childListObj
                                                        .getString("cabinLogTypeName");
                                                cabinLogCategoryInfoChild1.categoryId = childListObj.getLong("id") + "";
                                                cabinLogCategoryInfoChild1.isChoosable = childListObj
                                                        .getInt("isChoosable") + "";
                                                cabinLogCategoryInfoChild1.level = childListObj.getInt("level") + "";
                                                cabinLogCategoryInfoChild1.parentID = childListObj.getInt("parentID")
                                                        + "";
                                                child1.add(cabinLogCategoryInfoChild1);

                                                // Third level: each second-level item may carry its
                                                // own childList, and those items go into child2.
                                                JSONArray childList1 = childListObj.optJSONArray("childList");
                                                if (childList1 != null && childList1.length() > 0) {
                                                    for (int k = 0; k < childList1.length(); k++) {
                                                        JSONObject childListObj1 = childList1.getJSONObject(k);

                                                        CabinLogCategoryInfo cabinLogCategoryInfoChild2 = new CabinLogCategoryInfo();
                                                        cabinLogCategoryInfoChild2.cabinLogItemName = childListObj1
                                                                .getString("cabinLogTypeName");
                                                        cabinLogCategoryInfoChild2.categoryId = childListObj1
                                                                .getLong("id") + "";
                                                        cabinLogCategoryInfoChild2.isChoosable = childListObj1
                                                                .getInt("isChoosable") + "";
                                                        cabinLogCategoryInfoChild2.level = childListObj1.getInt("level")
                                                                + "";
                                                        cabinLogCategoryInfoChild2.parentID = childListObj1
                                                                .getInt("parentID") + "";
                                                        child2.add(cabinLogCategoryInfoChild2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 保存timeStamp到数据库
                                    Long Id = null;
                                    // Looks up this user's existing cache row. If one is found,
                                    // its Id is set on the new record before save(). If several
                                    // rows match, the Id of the last one read is kept.
                                    String sql = "select * from CabinCategoryTimestampInfo where staffNum=?";
                                    Cursor cursor = db.rawQuery(sql, new String[] { pUser });
                                    while (cursor.moveToNext()) {
                                        Id = cursor.getLong(cursor.getColumnIndex("Id"));
                                    }
                                    cursor.close();
                                    // The handle is closed before save(), which goes through
                                    // CabinCategoryTimestampInfo instead of this handle. The
                                    // isOpen check in finally prevents a second close.
                                    if (db != null && db.isOpen()) {
                                        db.close();
                                    }
                                    CabinCategoryTimestampInfo cabinCategoryTimestampInfo = new CabinCategoryTimestampInfo(
                                            context);
                                    if (Id != null) {
                                        cabinCategoryTimestampInfo.setId(Id);
                                    }
                                    cabinCategoryTimestampInfo.setTimeStamp(timeStamp);
                                    cabinCategoryTimestampInfo.setStaffNum(pUser);
                                    // The raw JSON array is stored so getProjectFromDB can rebuild
                                    // the same tree later without the network.
                                    cabinCategoryTimestampInfo.setCabinCategoryInfo(categoryInfoList.toString());
                                    cabinCategoryTimestampInfo.save();

                                    // Tells the user the project data changed and that a project
                                    // chosen earlier must be chosen again.
                                    new AlertDialog.Builder(context).setTitle("提示")
                                            .setMessage("项目数据有更新，之前选中的项目已失效，请重新选择").setNegativeButton("确定", null).show();
                                    // Message 1 makes the handler flatten the three lists into
                                    // mData, refresh the adapter and close the progress dialog.
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    // No new categories: this branch sets no category JSON on the
                                    // record and saves only the refreshed timestamp, then loads
                                    // the tree from the cache.
                                    Long Id = null;
                                    String sql = "select * from CabinCategoryTimestampInfo where staffNum=?";
                                    Cursor cursor = db.rawQuery(sql, new String[] { pUser });
                                    while (cursor.moveToNext()) {
                                        Id = cursor.getLong(cursor.getColumnIndex("Id"));
                                    }
                                    cursor.close();
                                    if (db != null && db.isOpen()) {
                                        db.close();
                                    }
                                    CabinCategoryTimestampInfo cabinCategoryTimestampInfo = new CabinCategoryTimestampInfo(
                                            context);
                                    if (Id != null) {
                                        cabinCategoryTimestampInfo.setId(Id);
                                    }
                                    cabinCategoryTimestampInfo.setTimeStamp(timeStamp);
                                    cabinCategoryTimestampInfo.setStaffNum(pUser);
                                    cabinCategoryTimestampInfo.save();
                                    // getProjectFromDB()中已刷新界面
                                    getProjectFromDB();
                                }
                            } else {
                                // statusCode不为200时，给出错误提示
                                String errorMsgShow = jsonObject.optString("errorMsg");
                                // The error text is shown only when the reply has a non-empty
                                // errorMsg. The progress dialog is closed in either case.
                                if (errorMsgShow.length() > 0) {
                                    new AlertDialog.Builder(context).setTitle("提示").setMessage(errorMsgShow)
                                            .setNegativeButton("确定", null).show();
                                }

                                closeProgressDialog();
                            }
                        } catch (JSONException e) {
                            // A missing or wrongly typed field at any level stops the whole parse.
                            // The lists may be partly filled at that point, but getProjectFromDB
                            // clears them before reloading from the cache.
                            e.printStackTrace();
                            Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                            getProjectFromDB();
                            closeProgressDialog();
                        } finally {
                            // Covers every exit from the try, including the paths above that
                            // already closed the handle.
                            if (db != null && db.isOpen()) {
                                db.close();
                            }
                        }
                    }
                }
            };
            // Reset so a value from an earlier load is not sent. If the user has no cached row, it
            // stays empty and the URL carries no timestamp.
            timeStamp = "";
            // 获取本地SQLite中保存的timestamp
            DatabaseHelper dh = new DatabaseHelper(context, dataBaseName);
            SQLiteDatabase db = dh.getReadableDatabase();
            String sql = "select * from CabinCategoryTimestampInfo where staffNum=?";
            Cursor cursor = db.rawQuery(sql, new String[] { pUser });
            // If more than one row matches, the timestamp of the last row read wins.
            while (cursor.moveToNext()) {
                timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp")) + "";
            }
            cursor.close();
            if (db != null && db.isOpen()) {
                db.close();
            }

            // Example: for user abc with cached timestamp "42", the query becomes
            // staffNum=abc&&timestamp=42. With no cached timestamp, only staffNum is sent.
            String url = "http://app.example/cabinLog/cabinLogCategory.action?staffNum=" + pUser;
            if (timeStamp.length() > 0) {
                url = url + "&&timestamp=" + timeStamp;
            }
            LogUtil.i("url", url);
            // Starts the download. The reply is handled in onPostExecute above.
            task.execute(url);
        } else {
            getProjectFromDB();
        }

    }

    /**
     * Rebuilds the three level lists from the JSON cached for pUser, reloads the timeStamp field
     * and posts message 1. If the cached text is missing or cannot be parsed, control goes to the
     * catch, which still runs the handler and then tells the user that no projects were found.
     */
    private void getProjectFromDB() {
        parent.clear();
        child1.clear();
        child2.clear();
        String cabinCategoryInfo = "";
        // 获取本地SQLite中保存的timestamp和项目数据
        DatabaseHelper dh = new DatabaseHelper(context, dataBaseName);
        SQLiteDatabase db = dh.getReadableDatabase();
        String sql = "select * from CabinCategoryTimestampInfo where staffNum=?";
        Cursor cursor = db.rawQuery(sql, new String[] { pUser });
        // When several rows match this user, the values from the last row read are kept.
        while (cursor.moveToNext()) {
            timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp")) + "";
            cabinCategoryInfo = cursor.getString(cursor.getColumnIndex("cabinCategoryInfo"));
        }
        cursor.close();
        if (db != null && db.isOpen()) {
            db.close();
        }

        try {
            JSONArray InfoList = new JSONArray(cabinCategoryInfo);
            // Message 1 is posted from here only when the cached array has at least one entry.
            if (InfoList != null && InfoList.length() > 0) {
                for (int i = 0; i < InfoList.length(); i++) {
                    JSONObject categJsonObject = InfoList.getJSONObject(i);
                    CabinLogCategoryInfo cabinLogCategoryInfo = new CabinLogCategoryInfo();
                    cabinLogCategoryInfo.cabinLogItemName = categJsonObject.getString("cabinLogTypeName");
                    cabinLogCategoryInfo.categoryId = categJsonObject.getLong("id") + "";
                    cabinLogCategoryInfo.isChoosable = categJsonObject.getInt("isChoosable") + "";
                    cabinLogCategoryInfo.level = categJsonObject.getInt("level") + "";
                    // Same parse as the server path, so items built offline and online have the
                    // same fields.
                    cabinLogCategoryInfo.parentID = "0";
                    parent.add(cabinLogCategoryInfo);

                    JSONArray childList = categJsonObject.optJSONArray("childList");
                    if (childList != null && childList.length() > 0) {
                        for (int j = 0; j < childList.length(); j++) {
                            JSONObject childListObj = childList.getJSONObject(j);
                            CabinLogCategoryInfo cabinLogCategoryInfoChild1 = new CabinLogCategoryInfo();
                            cabinLogCategoryInfoChild1.cabinLogItemName = childListObj.getString("cabinLogTypeName");
                            cabinLogCategoryInfoChild1.categoryId = childListObj.getLong("id") + "";
                            cabinLogCategoryInfoChild1.isChoosable = childListObj.getInt("isChoosable") + "";
                            cabinLogCategoryInfoChild1.level = childListObj.getInt("level") + "";
                            cabinLogCategoryInfoChild1.parentID = childListObj.getInt("parentID") + "";
                            child1.add(cabinLogCategoryInfoChild1);

                            JSONArray childList1 = childListObj.optJSONArray("childList");
                            if (childList1 != null && childList1.length() > 0) {
                                for (int k = 0; k < childList1.length(); k++) {
                                    JSONObject childListObj1 = childList1.getJSONObject(k);
                                    CabinLogCategoryInfo cabinLogCategoryInfoChild2 = new CabinLogCategoryInfo();
                                    cabinLogCategoryInfoChild2.cabinLogItemName = childListObj1
                                            .getString("cabinLogTypeName");
                                    cabinLogCategoryInfoChild2.categoryId = childListObj1.getLong("id") + "";
                                    cabinLogCategoryInfoChild2.isChoosable = childListObj1.getInt("isChoosable") + "";
                                    cabinLogCategoryInfoChild2.level = childListObj1.getInt("level") + "";
                                    cabinLogCategoryInfoChild2.parentID = childListObj1.getInt("parentID") + "";
                                    child2.add(cabinLogCategoryInfoChild2);
                                }
                            }
                        }
                    }
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            // The handler runs even on failure, emptying mData and closing the progress dialog,
            // before the alert appears.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("未找到到有关项目，请检查您的网络")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Bound to the thread that creates the fragment, so the rows are rebuilt on that thread.
     * Message 1 is the only case handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mData.clear();
                    // i numbers the top-level rows. j numbers the second-level rows within the
                    // current parent, and k numbers the third-level rows within the current
                    // second-level row. Each counter goes up only when a matching row is added.
                    int i = 1;
                    for (int parentIndex = 0; parentIndex < parent.size(); parentIndex++) {
                        int j = 1;
                        String mStylename = "MIDDLE";

                        CabinLogCategoryInfo cabinLogCategoryInfo0 = parent.get(parentIndex);
                        // Every row, at every level, takes cabinLogTypeID and cabinLogTypeName
                        // from its top-level ancestor. des1 is the numbered label the adapter
                        // shows, and des2 is the path joined with dashes.
                        cabinLogCategoryInfo0.cabinLogTypeID = cabinLogCategoryInfo0.categoryId;
                        cabinLogCategoryInfo0.cabinLogTypeName = cabinLogCategoryInfo0.cabinLogItemName;
                        cabinLogCategoryInfo0.des1 = i + cabinLogCategoryInfo0.cabinLogItemName;
                        cabinLogCategoryInfo0.des2 = cabinLogCategoryInfo0.cabinLogItemName;
                        mData.add(new ListItemModelToAll(201, cabinLogCategoryInfo0, mStylename));

                        // For each parent, every child1 entry is scanned. A child whose parentID
                        // matches no parent, or a grandchild whose parentID matches no shown
                        // child, is never added to mData.
                        for (int child1Index = 0; child1Index < child1.size(); child1Index++) {
                            int k = 1;
                            CabinLogCategoryInfo cabinLogCategoryInfo1 = child1.get(child1Index);
                            String parentOne = cabinLogCategoryInfo1.parentID;
                            if (parentOne.equals(cabinLogCategoryInfo0.categoryId)) {
                                cabinLogCategoryInfo1.cabinLogTypeID = cabinLogCategoryInfo0.categoryId;
                                cabinLogCategoryInfo1.cabinLogTypeName = cabinLogCategoryInfo0.cabinLogItemName;
                                // Example: parent A (i=1) has children B and C, and B has child D.
                                // The rows come out in the order A, B, D, C, with des1 values 1A,
                                // 1.1B, 1.1.1D, 1.2C and des2 values A, A-B, A-B-D, A-C.
                                cabinLogCategoryInfo1.des1 = i + "." + j + cabinLogCategoryInfo1.cabinLogItemName;
                                cabinLogCategoryInfo1.des2 = cabinLogCategoryInfo0.cabinLogItemName + "-"
                                        + cabinLogCategoryInfo1.cabinLogItemName;
                                mData.add(new ListItemModelToAll(201, cabinLogCategoryInfo1, mStylename));

                                for (int child2Index = 0; child2Index < child2.size(); child2Index++) {
                                    CabinLogCategoryInfo cabinLogCategoryInfo2 = child2.get(child2Index);
                                    String parentTwo = cabinLogCategoryInfo2.parentID;
                                    if (parentTwo.equals(cabinLogCategoryInfo1.categoryId)) {
                                        cabinLogCategoryInfo2.cabinLogTypeID = cabinLogCategoryInfo0.categoryId;
                                        cabinLogCategoryInfo2.cabinLogTypeName = cabinLogCategoryInfo0.cabinLogItemName;
                                        cabinLogCategoryInfo2.des1 = i + "." + j + "." + k
                                                + cabinLogCategoryInfo2.cabinLogItemName;
                                        cabinLogCategoryInfo2.des2 = cabinLogCategoryInfo0.cabinLogItemName + "-"
                                                + cabinLogCategoryInfo1.cabinLogItemName + "-"
                                                + cabinLogCategoryInfo2.cabinLogItemName;
                                        mData.add(new ListItemModelToAll(201, cabinLogCategoryInfo2, mStylename));
                                        k++;
                                    }
                                }
                                j++;
                            }
                        }
                        i++;
                    }
                    // The adapter is refreshed only after mData is complete, and then the dialog
                    // opened by the load is closed.
                    adapter.notifyDataSetChanged();
                    closeProgressDialog();
                    break;
            }
        }

    };

    /**
     * Builds the list view and binds the adapter to mData, which stays empty until the handler
     * fills it.
     */
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.cabin_log_project_fragment, null);
        cabin_log_project_lv = (ListView) view.findViewById(R.id.cabin_log_project_lv);
        cabin_log_project_lv.setCacheColorHint(Color.TRANSPARENT);
        cabin_log_project_lv.setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));
        cabin_log_project_lv.setPadding(5, 3, 5, 3);
        cabin_log_project_lv.setDivider(new ColorDrawable(Color.WHITE));
        adapter = new CabinLogProjectAdapter(context, mData);
        cabin_log_project_lv.setAdapter(adapter);
        cabin_log_project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only enabled rows reach this listener. The tapped row's category goes to the
                // listener, then the fragment is popped so the caller regains control with the
                // choice.
                ListItemModelToAll item = (ListItemModelToAll) parent.getItemAtPosition(position);
                CabinLogCategoryInfo cabinLogCategoryInfoNew = (CabinLogCategoryInfo) item.getObject();
                cabinLogProjectListener.setProject(cabinLogCategoryInfoNew);
                activity.popFragment();
            }
        });
        return view;
    }

    /**
     * Shows the rows in mData. Each entry is either a plain String or a ListItemModelToAll that
     * wraps a CabinLogCategoryInfo.
     */
    public class CabinLogProjectAdapter extends BaseAdapter {
        private Context mContext;
        private List<Object> mObjects;
        private LayoutInflater mInflater;

        public CabinLogProjectAdapter(Context context, List<Object> objects) {
            mContext = context;
            mObjects = objects;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        /**
         * Returning false makes the ListView ask isEnabled for each row, which is how rows that
         * cannot be chosen are blocked.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * A row whose isChoosable is "1" is disabled and cannot be tapped. Every other value, such
         * as "0", leaves the row enabled. This method expects every entry to be a
         * ListItemModelToAll.
         */
        @Override
        public boolean isEnabled(int position) {
            boolean flag = true;
            Object object = mObjects.get(position);
            ListItemModelToAll item = (ListItemModelToAll) object;
            CabinLogCategoryInfo cabinLogCategoryInfo = (CabinLogCategoryInfo) item.getObject();
            if (cabinLogCategoryInfo.isChoosable.equals("1")) {
                flag = false;
            } else {
                flag = true;
            }
            return flag;
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        /**
         * The row position doubles as the item id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its ViewHolder, so findViewById runs only once for each
         * newly inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cabin_log_project_item, parent, false);
                holder = new ViewHolder();
                holder.cabin_log_project_ll = (LinearLayout) convertView.findViewById(R.id.cabin_log_project_ll);
                holder.cabin_log_project_tv = (TextView) convertView.findViewById(R.id.cabin_log_project_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Object object = mObjects.get(position);

            // A String entry is drawn as plain text that cannot be clicked and has no background.
            // An empty string becomes a spacer 25 pixels high.
            if (object instanceof String) {
                holder.cabin_log_project_tv.setText(object.toString());
                holder.cabin_log_project_tv.setTextSize(16);
                holder.cabin_log_project_tv.setPadding(20, 10, 10, 10);
                holder.cabin_log_project_tv.setTextColor(Color.BLACK);
                holder.cabin_log_project_tv.setEnabled(false);
                holder.cabin_log_project_tv.setClickable(false);
                if (object.toString().equals("")) {
                    holder.cabin_log_project_tv.setHeight(25);
                }
                holder.cabin_log_project_ll.setBackgroundResource(0);
            } else if (object instanceof ListItemModelToAll) {
                ListItemModelToAll item = (ListItemModelToAll) object;

                CabinLogCategoryInfo cabinLogCategoryInfo = (CabinLogCategoryInfo) item.getObject();
                holder.cabin_log_project_tv.setText(cabinLogCategoryInfo.des1);
                holder.cabin_log_project_tv.setTextColor(Color.BLACK);
                holder.cabin_log_project_tv.setTextSize(20);

                // Sets the background from the style name. The handler always uses "MIDDLE", and
                // the level check below can replace it.
                if ("ALL".equals(item.getStylename())) {
                    holder.cabin_log_project_ll.setBackgroundResource(R.drawable.listview_style);
                } else if ("UP".equals(item.getStylename())) {
                    holder.cabin_log_project_ll.setBackgroundResource(R.drawable.flight_up);
                } else if ("MIDDLE".equals(item.getStylename())) {
                    holder.cabin_log_project_ll.setBackgroundResource(R.drawable.flight_middle);
                } else if ("DOWN".equals(item.getStylename())) {
                    holder.cabin_log_project_ll.setBackgroundResource(R.drawable.flight_down);
                }

                // Indentation follows the level: 20, 70 and 100 pixels of left padding for levels
                // 1 to 3. Level 1 also replaces the style background with the parent background.
                if (cabinLogCategoryInfo.level.equals("1")) {
                    holder.cabin_log_project_tv.setPadding(20, 10, 10, 10);
                    holder.cabin_log_project_ll.setBackgroundResource(R.drawable.cabin_log_project_item_parent_bg);
                } else if (cabinLogCategoryInfo.level.equals("2")) {
                    holder.cabin_log_project_tv.setPadding(70, 10, 10, 10);
                } else if (cabinLogCategoryInfo.level.equals("3")) {
                    holder.cabin_log_project_tv.setPadding(100, 10, 10, 10);
                }
            } else {
                // Any entry type other than String or ListItemModelToAll is rejected.
                throw new UnsupportedOperationException();
            }
            return convertView;
        }

        /**
         * Holds the row's views so recycled rows skip the lookups.
         */
        class ViewHolder {
            LinearLayout cabin_log_project_ll;
            TextView cabin_log_project_tv;
        }
    }

    /**
     * Opens a dialog only when none is showing, so repeated calls do not stack dialogs. If the
     * fragment has no activity, it only clears any dialog.
     */
    private void showProgressDialog(String string) {
        if (mDialog == null) {
            if (activity == null) {
                closeProgressDialog();
                return;
            }
            mDialog = new ProgressDialog(activity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(string);
            mDialog.setIndeterminate(false);
            // The back key can cancel the dialog, but a touch outside it cannot. In either case,
            // the dismiss listener clears mDialog so the next load can open a new dialog.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so any load path can call it even if the dialog was
     * already cancelled.
     */
    private void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
