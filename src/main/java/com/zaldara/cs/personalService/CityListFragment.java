/*
 * Shows a list of cities to pick from, split into domestic and international tabs, with a side
 * letter strip for jumping through the list and a text field that swaps the list for search
 * results. On creation it takes copies of the CityUtils lists and sets up the host activity's
 * title bar buttons. The right button downloads a fresh airport list as JSON, rewrites the
 * CityInfo table in one transaction and posts message 0 to mHandler, which reloads CityUtils and
 * redraws the current tab. clDomestic and clInternational choose the adapter and rebuild the
 * letter strip. Picking a row passes the city and target to the listener given to setParams, then
 * pops the fragment.
 */
package com.zaldara.cs.personalService;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CityInfo;
import com.zaldara.cs.flightDynamic.mbp.DrawableUtils;
import com.zaldara.cs.network.UrlDownloadTask;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>功能：</b>CityListFragment<br>
 */
public class CityListFragment extends Fragment {
    /** activity页面 **/
    private NavigationActivity activity;
    /** 是否是国内城市 **/
    private boolean isDomestic = true;
    /** 是否是中文 **/
    private boolean isChinese = true;
    /** 编辑状态 **/
    private boolean isEditing = false;

    /**
     * Working lists for the two tabs; iCityList comes from the pinyin or the English list
     * depending on isChinese, and both are replaced after each successful refresh.
     */
    private ArrayList<CityInfoTemp> iCityList;
    private ArrayList<CityInfoTemp> dCityList;
    /**
     * Number of letters in each tab's side strip, taken from the length of the matching alphabet
     * position array; setAlphbet sizes its TextView array with it.
     */
    private int dValidAlphbet = 0;
    private int iValidAlphbet = 0;
    /**
     * Bound to the fragment's root view in onActivityCreated and set to null in onDestroyView, so
     * mHandler checks it before touching any view.
     */
    private AQuery viewQuery;
    private CityListener cityListener;

    private CityListAdapter iCityAdapter;
    private CityListAdapter dCityAdapter;

    /**
     * Result of the latest search; while isEditing is true, iclCity reads the clicked row from
     * this list by position.
     */
    private ArrayList<CityInfoTemp> searchList;
    private CitySearchListAdapter serchAdapter;

    /**
     * Progress dialog shown during a refresh; it is null whenever no dialog is on screen, and both
     * closing paths reset it.
     */
    private ProgressDialog mDialog;
    /**
     * Opaque value passed back unchanged with every chosen city, so one listener can tell which
     * field asked for the city.
     */
    private String target;

    public CityListFragment(String target) {
        super();
        this.target = target;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (NavigationActivity) getActivity();
        isChinese = true;

        // Both lists are read through getCityListClone, and this step and the count lookups below
        // run again in mHandler after a refresh.
        iCityList = CityUtils.getCityListClone((isChinese ? CityUtils.iCityPinyinList : CityUtils.iCityEnList), activity);
        dCityList = CityUtils.getCityListClone(CityUtils.dCityList, activity);
        // The strip fills one view per letter that is not in dInvalidChars into an array of this
        // length, so the count must equal the number of such letters.
        dValidAlphbet = CityUtils.dCityAlphbetPos.length;

        if (isChinese) {
            iValidAlphbet = CityUtils.iCityPinyinAlphbetPos.length;
        } else {
            iValidAlphbet = CityUtils.iCityEnAlphbetPos.length;
        }

        // Changes the host activity's shared title bar buttons; this runs once per onCreate.
        getLeftButton();
    }

    /** 返回按钮 **/
    private void getLeftButton() {
        activity.leftButton.setText("返回");
        // 刷新列表按钮
        Button rightButton = activity.rightButton;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("刷新列表");
        // The button sits in a RelativeLayout; wrap content lets the longer refresh label fit.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        lParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(lParams);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the network before starting the download; with no network only the error
                // dialog in the else branch is shown.
                boolean netUnavailable = NetworkMonitor.isNetUnavailable(activity);
                if (!netUnavailable) {
                    UrlDownloadTask airportsTask = new UrlDownloadTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // onPreExecute runs on the UI thread before the download, so the
                            // spinner shows for the whole request.
                            showProgressDialog();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            LogUtil.i("城市机场数据", result + "");
                            JSONObject jsonObject = null;
                            // A null result means the download failed; that case skips parsing and
                            // shows the connection error dialog in the else branch.
                            if (result != null) {
                                try {
                                    jsonObject = new JSONObject(result);
                                    // getJSONArray throws when "list" is missing, which sends
                                    // control to the catch below with jsonObject already set,
                                    // where a server errorMsg is looked for.
                                    JSONArray airportArray = jsonObject.getJSONArray("list");
                                    List<CityInfo> cities = new ArrayList<CityInfo>();
                                    int i = 0;
                                    for (i = 0; i < airportArray.length(); i++) {
                                        JSONObject obj = airportArray.getJSONObject(i);
                                        String city = obj.optString("city");
                                        String cityName = obj.optString("cityName");
                                        String internal = obj.optString("internal");
                                        String pinyin = obj.optString("pinyin");
                                        CityInfo cityInfo = new CityInfo(activity);
                                        cityInfo.airportCode = city;
                                        cityInfo.cityName = cityName;
                                        cityInfo.flag = internal;
                                        cityInfo.pinYin = pinyin;
                                        // Entries with no pinyin are dropped; for example, five
                                        // entries with one lacking pinyin give four rows, with IDs
                                        // 0 to 3.
                                        if (null != pinyin && pinyin.length() > 0) {
                                            cities.add(cityInfo);
                                        }
                                    }
                                    String dataBaseName = "DB_Gallery_User";
                                    // The delete and all inserts run in one transaction, so the
                                    // old rows are replaced only when every insert succeeds; a
                                    // throw skips setTransactionSuccessful and endTransaction
                                    // rolls back.
                                    SQLiteDatabase database = CreateDbUtil.getSQLiteDatabase(activity, dataBaseName);
                                    database.beginTransaction();
                                    try {
                                        String SQL = "DELETE from " + "CityInfo";
                                        database.execSQL(SQL);

                                        // 服务器数据以参数绑定方式写入
                                        String SQL2 = "INSERT INTO "
                                                + "CityInfo"
                                                + " (ID,airportCode,cityName,flag,latitude,longitude,pinYin)"
                                                + "VALUES (?, ?, ?, ?, ?, ?, ?)";
                                        // ID is the entry's index in the filtered list, and
                                        // latitude and longitude are written as empty strings
                                        // because the JSON carries neither.
                                        for (i = 0; i < cities.size(); i++) {
                                            CityInfo cityInfo = cities.get(i);
                                            database.execSQL(SQL2, new Object[] {
                                                    i, cityInfo.airportCode, cityInfo.cityName, cityInfo.flag,
                                                    "", "", cityInfo.pinYin
                                            });
                                        }
                                        database.setTransactionSuccessful();
                                    } finally {
                                        // endTransaction and close run on success and on failure,
                                        // so the database is never left open inside a transaction.
                                        database.endTransaction();
                                        database.close();
                                    }
                                    // Message 0 makes mHandler reload the shared lists from the
                                    // new table and redraw the visible tab.
                                    mHandler.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    LogUtil.i("机场列表解析", e.toString());
                                    if (null != jsonObject) {
                                        try {
                                            String errorMsg = jsonObject.optString("errorMsg");
                                            // The dialog builder field is created only the first
                                            // time a server errorMsg arrives, so later failures
                                            // with an errorMsg show no further dialog while the
                                            // fragment lives.
                                            if (dialog == null && errorMsg != null && errorMsg.length() > 0) {
                                                dialog = new AlertDialog.Builder(activity).setTitle("温馨提示：")
                                                        .setMessage(errorMsg)
                                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                dialog.show();
                                            }
                                        } catch (Exception exception) {
                                            // Reached only when building or showing the errorMsg
                                            // dialog throws.
                                            new AlertDialog.Builder(activity)
                                                    .setTitle("温馨提示：")
                                                    .setMessage("连接服务器失败，请检查网络")
                                                    .setNegativeButton("确定",
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                        }
                                    } else {
                                        // jsonObject is null here when the result was not valid
                                        // JSON.
                                        new AlertDialog.Builder(activity)
                                                .setTitle("温馨提示：")
                                                .setMessage("接口异常，城市列表数据解析异常")
                                                .setNegativeButton("确定",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    }
                                }
                            } else {
                                new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("连接服务器失败，请检查网络")
                                        .setNegativeButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            }
                            // Runs after each branch of result handling, so the spinner goes away
                            // whether the refresh worked or failed.
                            closeProgressDialog();
                        }

                    };
                    airportsTask.execute(new String[] {
                            "http://crew.example/flightApply/airports.action".trim()
                    });
                } else {
                    new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage("连接服务器失败，请检查网络")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_city_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewQuery = new AQuery(getView());

        // AQuery calls these handlers by name, so iclCity, clDomestic, clInternational and
        // tcDepCity must stay public with these names and parameter lists.
        viewQuery.id(R.id.saf_cityList).itemClicked(this, "iclCity");
        viewQuery.id(R.id.saf_tv_domestic).clicked(this, "clDomestic");
        viewQuery.id(R.id.saf_tv_international).clicked(this, "clInternational");
        setAlphbet();
        getView().setOnTouchListener(tlHideSoftInput);
        // After the handlers are bound, the domestic tab is opened first so that the list and the
        // strip are filled.
        viewQuery.id(R.id.saf_depCity).textChanged(this, "tcDepCity");
        // 初始化
        clDomestic(null);
    }

    @Override
    public void onDestroyView() {
        // viewQuery is cleared because the views it wraps are gone; a refresh that finishes later
        // updates only the lists.
        super.onDestroyView();
        // 释放AQuery
        viewQuery = null;
    }

    /**
     * 参数设置
     */
    public void setParams(CityListener cityListener) {
        // Must be called before a row is picked, since iclCity passes the result to this listener.
        this.cityListener = cityListener;
    }

    /** 设置字母表 **/
    private void setAlphbet() {
        int i = 0;
        // 边条字母表
        final LinearLayout ll = (LinearLayout) viewQuery.id(R.id.saf_ll_alphbet).getView();
        // Old letters are removed first because the strip is rebuilt on every tab change and every
        // search edit.
        ll.removeAllViews();
        int validAlphbet;
        if (isDomestic) {
            validAlphbet = dValidAlphbet;
        } else {
            validAlphbet = iValidAlphbet;
        }
        final int alphbetCount = validAlphbet;
        TextView[] tv = new TextView[validAlphbet];
        for (i = 0; i < tv.length; i++) {
            tv[i] = new TextView(getActivity());
        }

        // 添加到LinearLayout
        i = 0;
        // Walks A to Z and skips letters in the current tab's invalid set; for example, with three
        // letters skipped, the strip gets 23 views, and dValidAlphbet or iValidAlphbet must then
        // also be 23.
        for (char c = 'A'; c <= 'Z'; c++) {
            if (isDomestic) {
                if (CityUtils.dInvalidChars.toString().contains(String.valueOf(c))) {
                    continue;
                }
            } else {
                if (isChinese && CityUtils.iPinyinInvalidChars.toString().contains(String.valueOf(c))) {
                    continue;
                }
                if (!isChinese && CityUtils.iEnInvalidChars.toString().contains(String.valueOf(c))) {
                    continue;
                }
            }
            tv[i].setText(String.valueOf(c));
            tv[i].setGravity(Gravity.CENTER);
            tv[i].setTextColor(Color.BLACK);
            tv[i].setTextSize(13);
            // Each letter gets weight 1, so all take equal slices of the strip height, which the
            // touch handler below relies on to map a y position to a letter.
            ll.addView(tv[i], i, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
            i++;
        }

        // 添加touch事件
        ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The position array is chosen on every touch, so it always matches the tab and
                // language in use at that moment.
                final int[] alphbetPos;
                if (isDomestic) {
                    alphbetPos = CityUtils.dCityAlphbetPos;
                } else {
                    if (isChinese) {
                        alphbetPos = CityUtils.iCityPinyinAlphbetPos;
                    } else {
                        alphbetPos = CityUtils.iCityEnAlphbetPos;
                    }
                }
                // Maps the finger's height to a letter index; for example, with a 440 pixel strip,
                // 22 letters and y of 100, pos is 100 * 22 / 440 = 5, and the list jumps to row
                // alphbetPos[5]. The clamp below covers a finger dragged above or below the strip.
                int pos = (int) (event.getY() * alphbetCount / ll.getMeasuredHeight());
                if (pos < 0) pos = 0;
                if (pos > (alphbetCount - 1)) {
                    pos = alphbetCount - 1;
                }
                switch (event.getAction()) {
                    // ACTION_DOWN has no break, so a press hides the keyboard and then jumps
                    // exactly as a move does.
                    case MotionEvent.ACTION_DOWN:
                        hideSoftInput(getView());
                    case MotionEvent.ACTION_MOVE:
                        viewQuery.id(R.id.saf_ll_alphbet).background(R.drawable.saf_alphbet_touched);
                        ((ListView) viewQuery.id(R.id.saf_cityList).getView()).setSelection(alphbetPos[pos]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewQuery.id(R.id.saf_ll_alphbet).background(R.drawable.saf_alphbet_default);
                        break;
                    default:
                        break;
                }
                // Returns true for every event so that the strip keeps receiving the move and up
                // events of the gesture.
                return true;
            }
        });
    }

    /** 搜索条件监听 **/
    public void tcDepCity(CharSequence s, int start, int before, int count) {
        // Runs on each edit of the search field and refreshes the current tab with the new text.
        listCity(viewQuery.id(R.id.saf_depCity).getView());
    }

    /** 隐藏软键盘 **/
    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 列出符合条件的项，刷新列表 **/
    public void listCity(View view) {
        // Any non-empty search text switches to search mode; rerunning the current tab's handler
        // then shows either the search results or the full list.
        isEditing = (!"".equals(viewQuery.id(R.id.saf_depCity).getText().toString()));
        if (isDomestic) clDomestic(null);
        else clInternational(null);
    }

    /** 搜索条件查询 **/
    private void search() {
        // A null search result becomes an empty list and leaves the strip as it is; a non-null
        // result hides the strip, since letter jumps do not apply to search rows.
        searchList = null;
        searchList = CityUtils.getCityListWithCondition(viewQuery.id(R.id.saf_depCity).getText().toString(),
                isDomestic, isChinese, activity);
        if (searchList == null) {
            searchList = new ArrayList<CityInfoTemp>();
        } else {
            viewQuery.id(R.id.saf_ll_alphbet).gone();
        }
        serchAdapter = new CitySearchListAdapter(getActivity(), searchList, isDomestic, isChinese);
        viewQuery.id(R.id.saf_cityList).adapter(serchAdapter);
    }

    /** 国内 **/
    public void clDomestic(View view) {
        isDomestic = true;
        // White text and the selected drawable mark the active tab, and black text with the
        // default drawable marks the other.
        viewQuery.id(R.id.saf_tv_domestic).textColor(Color.parseColor("#FFFFFFFF")).getView()
                .setBackgroundDrawable(DrawableUtils.LEFT_SELECTED);
        viewQuery.id(R.id.saf_tv_international).textColor(Color.parseColor("#FF000000")).getView()
                .setBackgroundDrawable(DrawableUtils.RIGHT_DEFAULT);
        if (isEditing) {
            search();
        } else {
            // A new adapter is built on each call, so a refreshed dCityList shows without any
            // other step.
            dCityAdapter = new CityListAdapter(getActivity(), dCityList, isDomestic, isChinese);
            viewQuery.id(R.id.saf_cityList).adapter(dCityAdapter);
            viewQuery.id(R.id.saf_ll_alphbet).visible();
        }
        setAlphbet();
    }

    /** 国际 **/
    public void clInternational(View view) {
        isDomestic = false;
        viewQuery.id(R.id.saf_tv_domestic).textColor(Color.parseColor("#FF000000")).getView()
                .setBackgroundDrawable(DrawableUtils.LEFT_DEFAULT);
        viewQuery.id(R.id.saf_tv_international).textColor(Color.parseColor("#FFFFFFFF")).getView()
                .setBackgroundDrawable(DrawableUtils.RIGHT_SELECTED);
        if (isEditing) {
            search();
        } else {
            // As on the domestic tab, a new adapter over iCityList is made on each call.
            iCityAdapter = new CityListAdapter(getActivity(), iCityList, isDomestic, isChinese);
            viewQuery.id(R.id.saf_cityList).adapter(iCityAdapter);
            viewQuery.id(R.id.saf_ll_alphbet).visible();
        }
        setAlphbet();

    }

    /** list列表监听事件 **/
    public void iclCity(AdapterView<?> parent, View v, int pos, long id) {
        // In search mode, pos indexes the last searchList, which is the list the search adapter
        // shows.
        if (isEditing) {
            cityListener.setCity(searchList.get(pos), target);
        } else {
            // 首项为空时不处理
            if ((pos == 0) && (dCityList.get(pos) == null)) return;
            if (isDomestic) cityListener.setCity(dCityList.get(pos), target);
            else cityListener.setCity(iCityList.get(pos), target);
        }
        NavigationActivity navigationActivity = (NavigationActivity) getActivity();
        // The fragment is closed right after the listener gets the city.
        navigationActivity.popFragment();
    }

    /** 触碰输入框外隐藏键盘 **/
    private View.OnTouchListener tlHideSoftInput = new View.OnTouchListener() {
        // A press on the root view outside the child views hides the keyboard and consumes that
        // press; other actions are left unhandled.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideSoftInput(getView());
                return true;
            }
            return false;
        }
    };

    /**
     * 城市选择回调
     */
    public interface CityListener {
        void setCity(CityInfoTemp city, String target);
    }
    /**
     * Null until the first server errorMsg dialog is built; the refresh error path reads it to
     * decide whether to show one.
     */
    AlertDialog.Builder dialog = null;

    /**
     * Creates a dialog only when none exists, so repeated refreshes do not stack spinners; with no
     * activity it only calls closeProgressDialog.
     */
    private void showProgressDialog() {
        if (mDialog == null) {
            if (activity == null) {
                closeProgressDialog();
            } else {
                mDialog = new ProgressDialog(activity);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage("正在加载 ，请等待...");
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(true);
                /* 点击窗口外 是否 隐藏 ProgressDialog */
                mDialog.setCanceledOnTouchOutside(false);
                // The dialog can be cancelled with the back key, and this listener clears mDialog
                // so that the next refresh can show a new one.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialog = null;
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * Close ProgressDialog
     */
    private void closeProgressDialog() {
        // Dismissing also fires the dismiss listener above, and both paths leave mDialog null.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * Created with the looper of the thread that constructs the fragment; handleMessage runs on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reloads the shared CityUtils lists from the rewritten table before taking
                    // fresh copies, also when the page was left while the download ran.
                    CityUtils.setCityList(activity);
                    iCityList = CityUtils.getCityListClone(
                            (isChinese ? CityUtils.iCityPinyinList : CityUtils.iCityEnList), activity);
                    dCityList = CityUtils.getCityListClone(CityUtils.dCityList, activity);
                    dValidAlphbet = CityUtils.dCityAlphbetPos.length;
                    if (isChinese) {
                        iValidAlphbet = CityUtils.iCityPinyinAlphbetPos.length;
                    } else {
                        iValidAlphbet = CityUtils.iCityEnAlphbetPos.length;
                    }
                    // The shared lists and the counts are refreshed even after the view is
                    // destroyed, and only the redraw is skipped.
                    if (viewQuery == null) {
                        break;
                    }
                    // The current tab shows the reloaded lists as on a tab switch: the search
                    // results while search text is entered, else the full list, and its letters.
                    if (isDomestic) clDomestic(null);
                    else clInternational(null);
                    break;
                case 1:
                    // Message 1 closes this fragment through the host activity.
                    activity.popFragment();
                    break;
            }
        }
    };
}
