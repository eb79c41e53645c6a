/*
 * Runs the screen where an international passenger's cabin upgrade is set up and recorded in the
 * local flight database. onCreateView wires the widgets and fills the passenger and flight
 * details. It loads the passenger's upgrade price rows and adds one cabin button for each priced
 * cabin found in the seat table. The user then picks a seat through SelectSeatIMFragment, opens
 * UpgradeAgreementActivity and submits. On submit, a master order and a son order are saved and
 * the Passenger and Seat rows are updated. A background thread then resets the cache and posts to
 * the static handler, which pops the fragment. Cross-screen state lives in static fields, some of
 * them public, and setPassenger must be called before the view is created.
 */
package com.zaldara.cs.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.DatabaseHelper;
import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradePrice;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 升舱
 *
 */
public class ClassUpgradeFragmentInternational extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView. The static handler uses it for messages 0 and 2, so those messages need
     * a fragment to have created its view first.
     */
    private static NavigationActivity activity = null;
    /**
     * Holds the chosen seat; null or "" means none is chosen yet. It is written by the seat
     * listener and by handler message 2. It is cleared when the cabin changes, after a submit and
     * in onDestroy.
     */
    private static String targetSeatNo = null;
    /**
     * Assigned in initView. It is public and static so the handler can show the seat that arrives
     * with message 2.
     */
    public static TextView targetSeat_text = null;
    //是否同意升舱，电子签名
    public static boolean isAgreeSignature = false;
    /**
     * Copied unchanged into masterOrder.paymentSignatureUrl on submit; nothing in this class
     * assigns it.
     */
    public static String esingatureImage = null;
    /**
     * File name that handler message 1 loads from the upload signature folder for the preview
     * image.
     */
    public static String esingatureImage1 = null;
    private Button right;
    /**
     * Read by initData during onCreateView, so setPassenger must be called before the fragment is
     * shown.
     */
    private Passenger passenger = null;
    /**
     * Upgrade price rows for the passenger's certificate number; initData may drop the leading A
     * row.
     */
    private ArrayList<PassengerUpgradePrice> pupList = null;
    private FlightInfo flightInfo = null;
    private TextView name, seat, flightNo, fltDate, flightLeg;
    /**
     * Price of the matched row in pupList, set just before opening the seat picker or the
     * agreement screen.
     */
    private String totalFare;
    private TextView[] textViews_tip_phone = null;
    private LinearLayout layout_tip_phone = null;
    private EditText upgrade_passenger_mobile, upgrade_passenger_mobile_areacode;
    private RadioGroup upgrade_radiogroup_preferentialType_2;
    private RadioButton upgrade_radiogroup_a2, upgrade_radiogroup_f2,
            upgrade_radiogroup_w2;
    private EditText remark;
    private RadioGroup group;
    /**
     * Display text ("成人", "儿童" or "成人携儿童") that is stored as the son order's preferentialType.
     */
    private String preferentialType;
    private Button goChooseSeat, submit, upgrade_textview_agreement;
    private static ImageView upgrade_esingature_image = null;
    private static Button upgrade_esignature_preview_in;
    private static View view;
    public ProgressDialog upgradeDialog = null;
    public static int relHeight;
    /**
     * Minted by goChooseSeat on every call. goUpgradeAgreement and confimUpgrade reuse the latest
     * value, so it stays null until the seat picker has been opened once in this instance.
     */
    private String masterOrderId;
    /**
     * Time in milliseconds of the last submit tap that isFastDoubleClick let through; it is 0
     * before any tap.
     */
    private long lastClickTime;
    /**
     * Given to SelectSeatIMFragment so a picked seat number lands in the shared static
     * targetSeatNo.
     */
    private OnSelectSeatListener listener = new OnSelectSeatListener() {
        @Override
        public void SelectSeat(String sNum) {
            targetSeatNo = sNum;
        }
    };
    /**
     * Target cabin sent to the seat picker and agreement screen and saved as the son order's
     * upSeat. A selected A button maps to "F" here.
     */
    private String upgradeCabin = null;
    /**
     * Cabin used to look up the price row and written to the Passenger row's fltClass. It always
     * holds the same letter as upgradeCabin.
     */
    private String seceltCabin = null;
    /**
     * Static so other screens can post to it. Message 0 means the upgrade is saved, 1 means the
     * signature preview should refresh, and 2 carries a picked seat under the key "targetSeatNo".
     */
    public static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Sent by confimUpgrade's background thread once the cache reset finishes. It leaves
            // this screen and confirms success.
            if (msg.what == 0) {
                activity.popFragment();
                new AlertDialog.Builder(activity).setMessage("升舱成功！").setPositiveButton("确定", null).show();
            } else if (msg.what == 1) {
                // Both generateUpgradeCabin and the cabin listener clear isAgreeSignature before
                // sending 1, so after a cabin change the preview is hidden.
                if (isAgreeSignature) {
                    // Decodes the saved signature file, downsampled using a minimum side of 200
                    // and a pixel cap of 62500.
                    upgrade_esingature_image.setImageBitmap(getBitmapFromFile(new File("/sdcard/csaircabin/esignture/upload/",
                            esingatureImage1), 200, 62500));

                    upgrade_esingature_image.setVisibility(View.VISIBLE);
                } else {
                    upgrade_esingature_image.setImageBitmap(null);
                    upgrade_esingature_image.setVisibility(View.GONE);
                }

            } else if (msg.what == 2) {
                WindowManager wm = (WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);
                // Scrolls the form down by its own height so the target seat field comes into
                // view.
                int height = view.getHeight();
                view.scrollTo(0, height);
                // Stores the seat from the message bundle in the shared field as well as showing
                // it, so the later checks see it.
                targetSeatNo = msg.getData().getString("targetSeatNo");
                targetSeat_text.setText(targetSeatNo);
                // These models get vertically centred text; all other models align the text only
                // to the left.
                if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
                    targetSeat_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    targetSeat_text.setGravity(Gravity.LEFT);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a static field because handler message 2 scrolls it.
        view = inflater.inflate(R.layout.passenger_class_upgrade_international, null);
        activity = ((NavigationActivity) getActivity());

        // Order matters. initView finds the widgets that initData writes to. initData fills
        // pupList, which generateUpgradeCabin reads.
        initView(view);
        initData();
        initListener();
        generateUpgradeCabin();

        return view;
    }

    private void initData() {

        // Throws NullPointerException here if setPassenger was not called first.
        LogUtil.i("upgradep", "passenger = " + passenger.certificateId);
        // Passed as the query's last argument, this CASE ranks cabins A=1, F=2, J=3, C=4, W=5. The
        // A-dropping step below assumes the rows come back in that order.
        String where = "case when cabin='A' then 1 when cabin='F' then 2 when cabin='J' then 3 when cabin='C' then 4 when cabin='W' then 5 end";
        // The certificate id is quoted with sqlEscapeString, so it is compared as an SQL string
        // literal.
        pupList = PassengerUpgradePrice.query(activity,
                PassengerUpgradePrice.class, null, "certificateNo = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(passenger.certificateId)), where);
        // Counts every row whose cabin is A or F. Example: rows A, F, W give a count of 2, so
        // index 0 (A) is removed and F, W remain. With only A and W the count is 1 and A stays.
        int firstClassCount = 0;
        for (int i = 0; i < pupList.size(); i++) {
            PassengerUpgradePrice passengerUpgradePrice = pupList.get(i);
            if (passengerUpgradePrice.cabin.equals("A")) {
                firstClassCount++;
            }
            if (passengerUpgradePrice.cabin.equals("F")) {
                firstClassCount++;
            }
        }
        // A 与 F 同时存在时，去掉排在最前面的 A
        if (firstClassCount == 2) {
            pupList.remove(0);
        }

        // Takes the single FlightInfo row; its number, date and origin–destination fill the
        // header.
        flightInfo = (FlightInfo) FlightInfo.querySingle(getActivity(), FlightInfo.class, null);

        // The Chinese name is preferred; the English name is used when it is null or empty.
        if (null != passenger.chineseName && !"".equals(passenger.chineseName)) {
            name.setText(passenger.chineseName);
        } else {
            name.setText(passenger.englishName);
        }
        seat.setText(passenger.seatNo);
        flightNo.setText(flightInfo.fltNo);
        // Shows only the text before the first space, so a "date time" value displays as the date.
        // A value made only of spaces splits to an empty array, and then the whole value is shown.
        String[] s = flightInfo.fltDate.split(" ");
        if (s.length > 0) {
            fltDate.setText(s[0]);
        } else {
            fltDate.setText(flightInfo.fltDate);
        }
        flightLeg.setText(flightInfo.origin + " - " + flightInfo.destination);

        if (targetSeatNo != null && !"".equals(targetSeatNo)) {
            targetSeat_text.setText(targetSeatNo);
        }

    }

    private void generateUpgradeCabin() {
        // A price row gets a button only if its cabin letter occurs in the string of distinct seat
        // cabins. A row whose cabin is none of A, F, J or W gets no button.
        int size = pupList.size();
        // The result is treated as one string, and each price row's cabin is tested for
        // containment in it.
        String sql2 = "select distinct s.cabin from seat s where length(cabin) > 0";
        String cabin = PassengerUtil.querySeat(sql2, activity);

        // The loop index becomes the button id, so ids match positions in pupList and can have
        // gaps where rows are skipped.
        for (int i = 0; i < size; i++) {
            String priceCabin = pupList.get(i).cabin;
            if (cabin.contains(priceCabin)) {
                RadioButton radio = new RadioButton(activity);
                String price = "";
                LogUtil.d("upgradep", "cabin " + cabin + " temp " + priceCabin + " price " + price + " i = " + i);

                // The labels name the cabin only, because price is always "" here. The F and J
                // labels are padded with full-width spaces.
                if ("A".equals(priceCabin) && cabin.contains("A")) {
                    if ("GT-P1000".equals(Build.MODEL)) {
                        radio.setText("头等舱" + price);
                    } else if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
                        radio.setText("头等舱" + price);
                    } else {
                        radio.setText("头等舱" + price);
                    }
                    radio.setTag("A");
                }
                if ("F".equals(priceCabin) && cabin.contains("F")) {
                    if ("GT-P1000".equals(Build.MODEL)) {
                        radio.setText("头等舱　　" + price);
                    } else if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
                        radio.setText("头等舱　　" + price);
                    } else {
                        radio.setText("头等舱　　" + price);
                    }
                    radio.setTag("F");
                }
                if ("J".equals(priceCabin) && cabin.contains("J")) {
                    if ("GT-P1000".equals(Build.MODEL)) {
                        radio.setText("公务舱　　" + price);
                    } else if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
                        radio.setText("公务舱　　" + price);
                    } else {
                        radio.setText("公务舱　　" + price);
                    }
                    radio.setTag("J");
                }
                if ("W".equals(priceCabin) && cabin.contains("W")) {
                    if ("GT-P1000".equals(Build.MODEL)) {
                        radio.setText("明珠经济舱" + price);
                    } else if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
                        radio.setText("明珠经济舱" + price);
                    } else {
                        radio.setText("明珠经济舱" + price);
                    }
                    radio.setTag("W");
                }
                // Height is in pixels and text size in the default unit, scaled pixels. Defaults
                // are 40 and 25, and three model families override them.
                int height = 40;
                int textsize = 25;
                if ("GT-P1000".equals(Build.MODEL)) {
                    height = 50;
                    textsize = 20;
                } else if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
                    height = 100;
                    textsize = 18;
                } else if ("GT-N7100".equals(Build.MODEL)) {
                    height = 80;
                    textsize = 18;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, height);
                radio.setLayoutParams(lp);
                // The checked-change listener resolves this id back to the button with
                // findViewById.
                radio.setId(i);
                radio.setTextColor(Color.BLACK);
                radio.setTextSize(textsize);
                // A row whose cabin is none of A, F, J or W (such as C) never gets a tag and is
                // not added.
                if (radio.getTag() != null) {
                    group.addView(radio);
                }
            }

        }
        // getChildAt(0) returns null when no priced cabin occurs in the seat cabins, and then
        // nothing is checked.
        RadioButton rad = (RadioButton) group.getChildAt(0);
        if (rad != null) {
            rad.setChecked(true);
        }
        // An A button maps to cabin F. If pupList has A but no F row, the later lookups for "F"
        // find no match and priceIndex stays 0, which is the A row when rows are ranked.
        String tag = rad != null ? (String) rad.getTag() : null;
        if ("A".equals(tag)) {
            upgradeCabin = "F";
            seceltCabin = "F";
        } else if ("F".equals(tag)) {
            upgradeCabin = "F";
            seceltCabin = "F";
        } else if ("J".equals(tag)) {
            upgradeCabin = "J";
            seceltCabin = "J";
        } else if ("W".equals(tag)) {
            upgradeCabin = "W";
            seceltCabin = "W";
        }
        // A fresh cabin choice voids any earlier signature and seat. Message 1 then hides the
        // preview image.
        isAgreeSignature = false;
        targetSeatNo = "";
        handler.sendEmptyMessage(1);
        targetSeat_text.setText("");
        LogUtil.d("upgradep", "group " + group.getChildCount());

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the group is cleared, checkedId is -1, the lookup returns null and nothing
                // changes.
                RadioButton rad = (RadioButton) group.findViewById(checkedId);
                if (null != rad) {
                    String s = rad.getText().toString();
                    String tag = (String) rad.getTag();
                    LogUtil.d("upgradep", "checkedId " + checkedId + " " + s + " " + tag);

                    // Uses the same tag-to-cabin mapping as the initial selection. The signature
                    // and seat are then reset, because both belong to the previous cabin.
                    if ("A".equals(tag)) {
                        upgradeCabin = "F";
                        seceltCabin = "F";
                    } else if ("F".equals(tag)) {
                        upgradeCabin = "F";
                        seceltCabin = "F";
                    } else if ("J".equals(tag)) {
                        upgradeCabin = "J";
                        seceltCabin = "J";
                    } else if ("W".equals(tag)) {
                        upgradeCabin = "W";
                        seceltCabin = "W";
                    }

                    isAgreeSignature = false;
                    targetSeatNo = "";
                    handler.sendEmptyMessage(1);
                    targetSeat_text.setText("");
                }
            }
        });

    }


    private void initView(View view) {
        // Reuses the activity's shared right-hand title button as this screen's help button;
        // initListener sets its click handler.
        right = activity.rightButton;
        right.setText("帮助");
        // 目标座位
        targetSeat_text = (TextView) view
                .findViewById(R.id.upgrade_targetsearno_2);
        // 去选座位
        goChooseSeat = (Button) view
                .findViewById(R.id.button_gochooseseat_2);
        // 电子签名
        upgrade_esingature_image = (ImageView) view
                .findViewById(R.id.upgrade_esingature_image_2);
        upgrade_esignature_preview_in = (Button) view
                .findViewById(R.id.upgrade_esignature_preview_in);
        // Always shown; onClick decides whether a preview can actually open.
        upgrade_esignature_preview_in.setVisibility(View.VISIBLE);
        // 提交信息
        submit = (Button) view.findViewById(R.id.upgrade_button_submit_2);
        // 升舱协议
        upgrade_textview_agreement = (Button) view
                .findViewById(R.id.upgrade_textview_agreement_2);
        // 联系电话
        upgrade_passenger_mobile = (EditText) view
                .findViewById(R.id.upgrade_passenger_mobile_2);
        // Caps the mobile number at 11 characters. onTextChanged keeps the current text so
        // afterTextChanged can check its length.
        upgrade_passenger_mobile.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int maxCount = 11;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempString = temp.toString();
                int selectionStart = upgrade_passenger_mobile.getSelectionStart();
                int selectionEnd = upgrade_passenger_mobile.getSelectionEnd();
                // Example: typing a 12th character at the end puts the cursor at 12, so delete(11,
                // 12) removes it and the cursor is set to 11. The setText call runs this watcher
                // again, but the length is then 11 and nothing more happens.
                if (tempString.length() > maxCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    upgrade_passenger_mobile.setText(s);
                    upgrade_passenger_mobile.setSelection(maxCount);
                }

            }
        });
        upgrade_passenger_mobile_areacode = (EditText) view
                .findViewById(R.id.upgrade_passenger_mobile_areacode_2);
        // Same trimming as the mobile field, but with a cap of 4 characters for the area code.
        upgrade_passenger_mobile_areacode.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int maxCount = 4;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempString = temp.toString();
                int selectionStart = upgrade_passenger_mobile_areacode.getSelectionStart();
                int selectionEnd = upgrade_passenger_mobile_areacode.getSelectionEnd();
                if (tempString.length() > maxCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    upgrade_passenger_mobile_areacode.setText(s);
                    upgrade_passenger_mobile_areacode.setSelection(maxCount);
                }

            }
        });

        layout_tip_phone = (LinearLayout) view
                .findViewById(R.id.upgrade_tip_phone_2);
        // 升舱舱位
        group = (RadioGroup) view.findViewById(R.id.upgrade_radiogroup_berth_2);

        upgrade_radiogroup_preferentialType_2 = (RadioGroup) view
                .findViewById(R.id.upgrade_radiogroup_preferentialType_2);
        upgrade_radiogroup_a2 = (RadioButton) view
                .findViewById(R.id.upgrade_radiogroup_a2);
        upgrade_radiogroup_f2 = (RadioButton) view
                .findViewById(R.id.upgrade_radiogroup_f2);
        upgrade_radiogroup_w2 = (RadioButton) view
                .findViewById(R.id.upgrade_radiogroup_w2);
        // The adult option is checked in code and preferentialType set to match, since the
        // listener only runs on later changes.
        upgrade_radiogroup_a2.setChecked(true);
        preferentialType = "成人";
        upgrade_radiogroup_preferentialType_2
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Maps the checked button to the text stored in the son order; an unknown
                        // id leaves the previous value.
                        if (checkedId == upgrade_radiogroup_a2.getId()) {
                            preferentialType = "成人";
                        } else if (checkedId == upgrade_radiogroup_f2.getId()) {
                            preferentialType = "儿童";
                        } else if (checkedId == upgrade_radiogroup_w2.getId()) {
                            preferentialType = "成人携儿童";
                        }
                    }
                });

        remark = (EditText) view.findViewById(R.id.upgrade_remark);

        // Same trimming as the phone fields, with a cap of 30 characters for the remark.
        remark.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int maxCount = 30;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempString = temp.toString();
                int selectionStart = remark.getSelectionStart();
                int selectionEnd = remark.getSelectionEnd();
                if (tempString.length() > maxCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    remark.setText(s);
                    remark.setSelection(maxCount);
                }

            }
        });
        name = (TextView) view.findViewById(R.id.upgrader_name_2);
        seat = (TextView) view.findViewById(R.id.upgrader_seatno_2);
        flightNo = (TextView) view
                .findViewById(R.id.upgrader_flightNo_2);
        fltDate = (TextView) view.findViewById(R.id.upgrader_fltDate_2);
        flightLeg = (TextView) view.findViewById(R.id.upgrader_flightLeg_2);

    }

    private void initListener() {
        // The fragment's onClick handles these four buttons by view id; the help button gets its
        // own handler below.
        goChooseSeat.setOnClickListener(this);
        upgrade_esignature_preview_in.setOnClickListener(this);
        submit.setOnClickListener(this);
        upgrade_textview_agreement.setOnClickListener(this);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputStream is = null;
                try {
                    is = getResources()
                            .openRawResource(R.raw.upgrade_help);
                    // The buffer is sized from available(), and reads repeat until end of stream.
                    // The bytes become the help text using the platform default charset.
                    byte[] reader = new byte[is.available()];
                    while (is.read(reader) != -1) {
                    }
                    new AlertDialog.Builder(getActivity())
                            .setMessage(new String(reader))
                            .setPositiveButton("确定", null).show();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action so dialogs and new screens are not covered by
        // it.
        PassengerUtil.hideSoftInput(activity);
        switch (v.getId()) {
            case R.id.button_gochooseseat_2:
                goChooseSeat();
                break;
            case R.id.upgrade_textview_agreement_2:
                goUpgradeAgreement();
                break;
            case R.id.upgrade_esignature_preview_in:
                // The preview activity opens only after a signature has been recorded; otherwise a
                // toast says there is no record.
                if (isAgreeSignature) {
                    Intent intent = new Intent(activity,
                            UpgradeE_Signature_PreViewActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "没有相关凭据！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.upgrade_button_submit_2:
                // A second submit tap within one second of the last accepted tap is ignored, so
                // the order is not written twice.
                boolean fastDoubleClick = isFastDoubleClick();
                if (fastDoubleClick) {
                    LogUtil.i("重复点击", "选座位重复点击了");
                    return;
                } else {
                    confimUpgrade();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in this order: a cabin is chosen, then the area code, then the phone. The first
     * failure shows a dialog and stops.
     */
    private void goChooseSeat() {
        if (upgradeCabin == null || "".equals(upgradeCabin)) {
            new AlertDialog.Builder(getActivity()).setMessage("尚未选择目标舱位，请选择!").setPositiveButton("确定", null).show();
        } else {
            String phone = upgrade_passenger_mobile.getText().toString();
            String mobile_areacode = upgrade_passenger_mobile_areacode.getText().toString();
            if (null == mobile_areacode || "".equals(mobile_areacode)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("联系电话区号还没有填写")
                        .setPositiveButton("确定", null).show();
                return;
            }
            if (null == phone || "".equals(phone)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("联系电话还没有填写")
                        .setPositiveButton("确定", null).show();
                return;
            } else {
                // Finds the price row for the selected cabin. If none matches, priceIndex stays 0 and
                // the first row's price is used.
                int size = pupList.size();
                int priceIndex = 0;
                String upgradeId = "";
                for (int i = 0; i < size; i++) {
                    if (seceltCabin.equals(pupList.get(i).cabin)) {
                        priceIndex = i;
                        break;
                    }
                }
                totalFare = pupList.get(priceIndex).price;
                upgradeId = pupList.get(priceIndex).upgradeId;
                // A new id is made on every visit to the seat picker. The agreement screen and
                // confimUpgrade both use the latest one.
                masterOrderId = getMyUUID();
                // Joins the parts with a hyphen, so area "86" and number "123" become "86-123".
                phone = mobile_areacode + "-" + phone;
                if (phone == null || "".equals(phone)) {
                    phone = "";
                }

                String oldseatNo = passenger.seatNo;
                String oldSeat = passenger.fltClass;
                String remarkString = remark.getText().toString().trim();

                // 地图选座
                SelectSeatIMFragment selectSeatIMFragment = new SelectSeatIMFragment();

                Bundle bundle = new Bundle();
                bundle.putString("targetClass", upgradeCabin);
                bundle.putString("upgradeId", masterOrderId);
                bundle.putString("targetSeatNo", targetSeatNo);
                bundle.putString("totalFare", totalFare);
                bundle.putString("phone", phone);
                bundle.putString("oldseatNo", oldseatNo);
                bundle.putString("oldSeat", oldSeat);
                bundle.putString("remarkString", remarkString);
                bundle.putString("seceltCabin", seceltCabin);
                selectSeatIMFragment.setArguments(bundle);
                selectSeatIMFragment.setNavigationActivity(activity);
                // The listener writes the picked seat back into the shared static targetSeatNo.
                selectSeatIMFragment.setListener(listener);
                if (targetSeatNo != null) {
                    selectSeatIMFragment.setTargetSeatNo(targetSeatNo);
                }
                activity.pushFragment("去选座位", selectSeatIMFragment);

            }
        }
    }

    /**
     * Needs a seat already chosen, then validates the phone fields the same way goChooseSeat does.
     * It sends the same order details to UpgradeAgreementActivity.
     */
    private void goUpgradeAgreement() {
        if (targetSeatNo == null || "".equals(targetSeatNo)) {
            new AlertDialog.Builder(getActivity()).setMessage("尚未选择座位，请选择").setPositiveButton("确定", null).show();
        } else {
            String phone = upgrade_passenger_mobile.getText().toString();
            String mobile_areacode = upgrade_passenger_mobile_areacode.getText().toString();
            if (null == mobile_areacode || "".equals(mobile_areacode)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("联系电话区号还没有填写")
                        .setPositiveButton("确定", null).show();
                return;
            }
            if (null == phone || "".equals(phone)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("联系电话还没有填写")
                        .setPositiveButton("确定", null).show();
                return;
            } else {
                int size = pupList.size();
                int priceIndex = 0;
                String upgradeId = "";
                for (int i = 0; i < size; i++) {
                    if (seceltCabin.equals(pupList.get(i).cabin)) {
                        priceIndex = i;
                        break;
                    }
                }
                totalFare = pupList.get(priceIndex).price;
                upgradeId = pupList.get(priceIndex).upgradeId;
                phone = mobile_areacode + "-" + phone;
                if (phone == null || "".equals(phone)) {
                    phone = "";
                }
                String oldseatNo = passenger.seatNo;
                String oldSeat = passenger.fltClass;
                String remarkString = remark.getText().toString().trim();

                //点击升舱协议 跳协议界面
                Intent intent = new Intent(activity,
                        UpgradeAgreementActivity.class);
                // The order id under "upgradeId" is the one made by the last goChooseSeat call.
                intent.putExtra("upgradeId", masterOrderId);
                intent.putExtra("targetSeatNo", targetSeatNo);
                intent.putExtra("totalFare", totalFare);
                intent.putExtra("upgradeCabin", upgradeCabin);
                intent.putExtra("seceltCabin", seceltCabin);
                intent.putExtra("phone", phone);
                intent.putExtra("oldseatNo", oldseatNo);
                intent.putExtra("oldSeat", oldSeat);
                intent.putExtra("remarkString", remarkString);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Gates in order: a seat is chosen, the signature is agreed, then the area code and phone are
     * present. After that it writes everything in one pass.
     */
    private void confimUpgrade() {
        if (targetSeatNo == null || "".equals(targetSeatNo)) {
            new AlertDialog.Builder(getActivity()).setMessage("尚未选择座位，请选择").setPositiveButton("确定", null).show();
        } else {
            LogUtil.i("upgradep", "isAgreeSignature = " + !isAgreeSignature);
            if (!isAgreeSignature) {
                new AlertDialog.Builder(getActivity()).setMessage("旅客还没有签名")
                        .setPositiveButton("确定", null).show();
            } else {

                String phone = upgrade_passenger_mobile.getText().toString();
                String mobile_areacode = upgrade_passenger_mobile_areacode.getText().toString();
                if (null == mobile_areacode || "".equals(mobile_areacode)) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("联系电话区号还没有填写")
                            .setPositiveButton("确定", null).show();
                    return;
                }
                if (null == phone || "".equals(phone)) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("联系电话还没有填写")
                            .setPositiveButton("确定", null).show();
                    return;
                } else {
                    // A non-cancelable progress dialog blocks the screen until the background
                    // thread dismisses it.
                    upgradeDialog = new ProgressDialog(getActivity());
                    upgradeDialog.setMessage("更改数据中...");
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.show();
                    Application mApplication = (Application) getActivity()
                            .getApplicationContext();
                    // The database file is chosen by CreateDbUtil.getNowFlight and is opened
                    // separately from the model saves below.
                    String dbName = CreateDbUtil.getNowFlight(mApplication);
                    SQLiteDatabase database = new DatabaseHelper(mApplication,
                            dbName).getReadableDatabase();
                    int size = pupList.size();
                    for (int i = 0; i < size; i++) {
                        LogUtil.i("System", "seceltCabin = " + seceltCabin
                                + " pupList.get(0).cabin = "
                                + pupList.get(i).cabin);
                        if (seceltCabin.equals(pupList.get(i).cabin)) {
                            break;
                        }
                    }
                    String operator = DbService.getCurrentName(getActivity());
                    // The time is read in GMT+8. The month field is zero-based, hence the +1. The
                    // date parts are joined without zero padding, so month index 2 becomes "3".
                    Time time = new Time("GMT+8");
                    time.setToNow();
                    int year = time.year;
                    int month = time.month + 1;
                    int day = time.monthDay;

                    String remarkString = remark.getText().toString().trim();
                    PassengerUpgradeMasterOrder masterOrder = new PassengerUpgradeMasterOrder(
                            getActivity());
                    masterOrder.masterOrderId = masterOrderId;
                    masterOrder.upgradeType = "I";
                    // Keeps the first ten characters of fltDate; a shorter value throws
                    // StringIndexOutOfBoundsException.
                    masterOrder.fltDate = ((flightInfo.fltDate).substring(0, 10)).trim();
                    masterOrder.fltNumber = flightInfo.fltNo;
                    masterOrder.depAirpot = flightInfo.origin;
                    masterOrder.arrAirport = flightInfo.destination;
                    masterOrder.orderRemark = remarkString;

                    masterOrder.tktNo = passenger.ticketNo;
                    if (null != passenger.chineseName && !"".equals(passenger.chineseName)) {
                        masterOrder.paymentName = passenger.chineseName;
                    } else {
                        masterOrder.paymentName = passenger.englishName;
                    }
                    // Certificate types map 身份证 to NI, 其它 to ID and 护照 to PP; any other type is
                    // stored as "".
                    if ("身份证".equals(passenger.certificateType)) {
                        masterOrder.paymentCertType = "NI";
                    } else if ("其它".equals(passenger.certificateType)) {
                        masterOrder.paymentCertType = "ID";
                    } else if ("护照".equals(passenger.certificateType)) {
                        masterOrder.paymentCertType = "PP";
                    } else {
                        masterOrder.paymentCertType = "";
                    }
                    if (null != passenger.certificateId && !"".equals(passenger.certificateId)) {
                        masterOrder.paymentCertNumber = passenger.certificateId;
                    } else {
                        masterOrder.paymentCertNumber = "";
                    }
                    if (passenger.memberNo != null && !"".equals(passenger.memberNo)) {
                        masterOrder.paymentVipNumber = passenger.memberNo;
                    } else {
                        masterOrder.paymentVipNumber = "";
                    }
                    // Area code and number go into separate fields; unlike the seat picker path,
                    // the number is not joined with the code here.
                    masterOrder.paymentTelCode = mobile_areacode;
                    masterOrder.paymentTelNumber = phone;
                    // Uses whatever signature path the static field holds at submit time.
                    masterOrder.paymentSignatureUrl = esingatureImage;
                    masterOrder.paymentType = "";
                    masterOrder.currency = "";
                    masterOrder.orderTime = "";
                    masterOrder.invoiceType = "";
                    masterOrder.invoiceRise = "";
                    masterOrder.invoiceContent = "";
                    masterOrder.invoiceMailAddress = "";
                    masterOrder.invoiceMailAddressDate = "";
                    masterOrder.upgradeOperator = "";
                    masterOrder.upgradeOperDatetime = "";
                    masterOrder.operator = operator;
                    masterOrder.operDatetime = year + "-" + month + "-" + day;
                    masterOrder.masterOrderSumprice = "";
                    masterOrder.orderType = "已支付";
                    masterOrder.modifyFlag = "Y";
                    // The master order is saved first. The son order below refers to it through
                    // the same masterOrderId.
                    masterOrder.save();

                    PassengerUpgradeSonOrder sonOrder = new PassengerUpgradeSonOrder(
                            getActivity());
                    sonOrder.masterOrderId = masterOrderId;
                    // The son order gets its own random id, separate from masterOrderId.
                    String sonOrderNum = getMyUUID();
                    sonOrder.sonOrderNum = sonOrderNum;
                    sonOrder.tktNo = passenger.ticketNo;
                    sonOrder.sonOrderState = "已支付";
                    if (passenger.chineseName != null && !"".equals(passenger.chineseName)) {
                        sonOrder.psgName = passenger.chineseName;
                    } else {
                        sonOrder.psgName = passenger.englishName;
                    }
                    if ("身份证".equals(passenger.certificateType)) {
                        sonOrder.certType = "NI";
                    } else if ("其它".equals(passenger.certificateType)) {
                        sonOrder.certType = "ID";
                    } else if ("护照".equals(passenger.certificateType)) {
                        sonOrder.certType = "PP";
                    } else {
                        sonOrder.certType = "";
                    }
                    if (null != passenger.certificateId && !"".equals(passenger.certificateId)) {
                        sonOrder.certNumber = passenger.certificateId;
                    } else {
                        sonOrder.certNumber = "";
                    }
                    if (passenger.memberNo != null && !"".equals(passenger.memberNo)) {
                        sonOrder.vipNumber = passenger.memberNo;
                    } else {
                        sonOrder.vipNumber = "";
                    }
                    sonOrder.originalSeat = passenger.fltClass;
                    sonOrder.originalSeatNumber = passenger.seatNo;
                    // Records the previous class and seat alongside the chosen preferential type,
                    // target cabin and target seat.
                    sonOrder.preferentialType = preferentialType;
                    sonOrder.upSeat = upgradeCabin;
                    sonOrder.upSeatNumber = targetSeatNo;
                    sonOrder.payType = "";
                    sonOrder.cancelReason = "";
                    sonOrder.remark = remarkString;
                    sonOrder.sonOrderPrice = "";
                    sonOrder.modifyFlag = "Y";
                    sonOrder.operator = operator;
                    sonOrder.operDatetime = year + "-" + month + "-" + day;
                    sonOrder.save();

                    ContentValues values = new ContentValues();
                    values.clear();
                    // The Passenger row's seatNo and rowNo are both set to the target seat, and
                    // its class to seceltCabin.
                    values.put("seatNo", targetSeatNo);
                    values.put("rowNo", targetSeatNo);
                    values.put("fltClass", seceltCabin);
                    // Passenger rows are matched by certificate number. When the passenger has
                    // none, paymentCertNumber is "", so the original seat number narrows the
                    // match as well.
                    boolean noCert = "".equals(masterOrder.paymentCertNumber);
                    String where = noCert ? "certificateId = ? and seatNo = ?" : "certificateId = ?";
                    database.update("Passenger", values, where, noCert
                            ? new String[]{masterOrder.paymentCertNumber, String.valueOf(passenger.seatNo)}
                            : new String[]{masterOrder.paymentCertNumber});
                    values.clear();
                    // The old seat, found by the son order's originalSeatNumber, is given flag "*"
                    // and type "2".
                    values.put("flag", "*");
                    values.put("type", "2");
                    where = "seatNo = ?";
                    database.update("Seat", values, where,
                            new String[]{String.valueOf(sonOrder.originalSeatNumber)});
                    values.clear();
                    // The new seat, found by the son order's upSeatNumber, is given flag "." and
                    // type "0".
                    values.put("flag", ".");
                    values.put("type", "0");
                    where = "seatNo = ?";
                    database.update("Seat", values, where,
                            new String[]{String.valueOf(sonOrder.upSeatNumber)});

                    // The database is closed before the background thread starts, once all three
                    // updates have run.
                    database.close();

                    // Clears the choices, so any later use of this form needs a new seat and
                    // signature.
                    targetSeatNo = null;
                    upgradeCabin = null;
                    isAgreeSignature = false;

                    // UpgradeUtil.resetCache runs off the main thread. The handler then switches
                    // back to the main thread to leave the screen and show success.
                    new Thread() {
                        @Override
                        public void run() {
                            UpgradeUtil.resetCache(activity);
                            upgradeDialog.dismiss();
                            handler.sendEmptyMessage(0);
                        }
                    }.start();

                }
            }
        }
    }

    /**
     * Must run before onCreateView, because initData reads this passenger straight away.
     */
    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;

    }

    class PaymentSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    class CurrencySpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Decodes in two passes. The first reads only the bounds. computeSampleSize turns them into
     * inSampleSize, and the second pass decodes the scaled bitmap. Any exception is printed and
     * null is returned.
     */
    private static Bitmap getBitmapFromFile(File file, int minSideLength,
                                            int maxNumPixes) {
        Bitmap bitmap = null;
        FileInputStream f = null;
        try {
            f = new FileInputStream(file);
            FileDescriptor fd = f.getFD();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);

            options.inSampleSize = BitmapUtiles.computeSampleSize(options,
                    minSideLength, maxNumPixes);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(f, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static image reference and the chosen seat when the fragment is destroyed.
        upgrade_esingature_image = null;
        targetSeatNo = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the activity's title and flight info bar each time this screen resumes.
        activity.titleTextView.setVisibility(View.VISIBLE);
        activity.navigation_hbinfo.setVisibility(View.VISIBLE);
    }

    private String getMyUUID() {
        // The 36-character UUID text loses its four hyphens, leaving 32 hex characters.
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        return str.replaceAll("-", "");
    }

    /**
     * 是否快速双击
     */
    public boolean isFastDoubleClick() {
        // Example: with a tap accepted at time T, a tap at T+500 returns true and is ignored, and
        // a tap at T+1200 is accepted. Only accepted taps move lastClickTime. A difference of zero
        // or below is not counted as a double tap.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
