/*
 * Shows one upgrade record and lets the user void it. onCreateView reads the record given to
 * setPassengerUpgradeRecord, so that setter must be called before the view is created, and
 * setPassenger before voiding. After confirmation, the click handler reverts the passenger row and
 * both seat rows in SQLite, then deletes the record and its uploaded signature file. It then
 * reloads the shared passenger cache on a background thread. Message 0 to handler closes the
 * progress dialog, leaves this screen and shows a success dialog.
 */
package com.zaldara.cs.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.util.SystemUtil;

import java.io.File;

/**
 * 作废升舱单
 */
public class UpgradesRecordsFragment extends Fragment {



    /**
     * 引用到的Activity
     */
    private NavigationActivity activity = null;

    /**
     * 乘机人信息
     */
    private Passenger passenger;

    /**
     * 升舱单
     */
    private PassengerUpgradeRecord pur;
    
    /**
     * 作废加载
     */
    public ProgressDialog recordsDialog = null;

    /**
     * @param passenger
     *            the passenger to set
     */
    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    /**
     * @param pur
     *            the pur to set
     */
    public void setPassengerUpgradeRecord(PassengerUpgradeRecord pur) {
        this.pur = pur;
    }

    private LinearLayout upgrade = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (NavigationActivity) getActivity();
        Button rightButton = activity.rightButton;
        rightButton.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.upgrade_upgradesrecords, null);

        upgrade = (LinearLayout) view.findViewById(R.id.upgrade_linearlayout);
        upgrade.setBackgroundDrawable(SystemUtil.getImageDrawable(getActivity(), "bg3.png"));
        // 设置整个页面布局
        ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        upgrade.setLayoutParams(p1);

        TextView upgrade_record_psgName = (TextView) view.findViewById(R.id.upgrade_record_psgName);
        upgrade_record_psgName.setText(pur.psgName);
        TextView upgrade_record_flightNo = (TextView) view.findViewById(R.id.upgrade_record_flightNo);
        upgrade_record_flightNo.setText(pur.flightNo);
        // 显示原舱位
        TextView upgrade_record_originalseat = (TextView) view.findViewById(R.id.upgrade_record_originalseat);

        upgrade_record_originalseat.setText(pur.oldSeatNo);
        TextView upgrde_record_nowseat = (TextView) view.findViewById(R.id.upgrde_record_nowseat);
        upgrde_record_nowseat.setText(pur.upgradeSeatNo);
        TextView upgrde_record_time = (TextView) view.findViewById(R.id.upgrde_record_flightDate);
        // Only the text before the first space is shown, so a date followed by a time shows just
        // the date; text without a space is shown whole.
        String[] s = pur.flightDate.split(" ");
        if(s.length>0){
        	upgrde_record_time.setText(s[0]);
        }else{
        	upgrde_record_time.setText(pur.flightDate);
        }
        
        TextView upgrde_record_depart = (TextView) view.findViewById(R.id.upgrde_record_depart);
        upgrde_record_depart.setText(pur.depart);
        TextView upgrde_record_destination = (TextView) view.findViewById(R.id.upgrde_record_destination);
        upgrde_record_destination.setText(pur.destination);

        TextView upgrde_record_price = (TextView) view.findViewById(R.id.upgrde_record_price);
        // The total fare is shown with a yuan sign prefix and no further formatting.
        upgrde_record_price.setText("¥" + pur.totalFare);
        Button upgrde_record_cancel = (Button) view.findViewById(R.id.upgrde_record_cancel);
        activity = (NavigationActivity) getActivity();
        upgrde_record_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirmation dialog; the cancel button does nothing, leaving the data unchanged.
                AlertDialog d = new AlertDialog.Builder(getActivity()).create();
                d.setTitle("提示");
                d.setMessage("确认要作废此升舱单么?");
                d.setButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Non-cancelable, so the user cannot leave before handler dismisses it.
                        recordsDialog = new ProgressDialog(getActivity());
                        recordsDialog.setMessage("更改数据中...");
                        recordsDialog.setCancelable(false);
                        recordsDialog.show();
                        // Updates go through the database manager's open handle, reached from the
                        // app's ActiveAndroid Application.
                        Application mApplication = (Application) getActivity().getApplicationContext();
                        SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
                        ContentValues values = new ContentValues();
                        // 更新乘机人
                        values.put("seatNo", pur.oldSeatNo);
                        // The passenger row's seat, row and cabin columns revert to the
                        // pre-upgrade values; rowNo also receives the old seat number.
                        values.put("rowNo", pur.oldSeatNo);
                        values.put("fltClass", pur.oldCabin);
                        String where = "certificateId = ?";
                        String[] whereArgs = new String[] { String.valueOf(pur.certificateNo) };
                        // The passenger row is matched by its certificateId against the record's
                        // certificateNo, and also by the upgraded seat when that is empty.
                        if ("".equals(pur.certificateNo)) {
                            where = "certificateId = ? AND seatNo = ?";
                            whereArgs = new String[] { pur.certificateNo, String.valueOf(pur.upgradeSeatNo) };
                        }
                        database.update("Passenger", values, where, whereArgs);
                        values.clear();

                        // Both seat rows are rewritten, each matched by seat number: the upgraded
                        // seat gets flag "*" and type "2", the old seat gets flag "." and type
                        // "0".
                        values.put("flag", "*");
                        values.put("type", "2");
                        where = "seatNo = ?";
                        database.update("Seat", values, where, new String[] { String.valueOf(pur.upgradeSeatNo) });
                        values.clear();

                        values.put("flag", ".");
                        values.put("type", "0");
                        where = "seatNo = ?";
                        database.update("Seat", values, where, new String[] { String.valueOf(pur.oldSeatNo) });
                        // The database is closed before the record lookup below, which goes
                        // through PassengerUpgradeRecord rather than this handle.
                        database.close();

                        // This lookup keys on the fragment's passenger rather than the displayed
                        // record; the certificate id is quoted with sqlEscapeString so it can be
                        // embedded in the clause.
                        String certificateWhere = "certificateNo = "
                                + DatabaseUtils.sqlEscapeString(String.valueOf(UpgradesRecordsFragment.this.passenger.certificateId));
                        // This local pur shadows the field and is the row that supplies the
                        // signature file name.
                        PassengerUpgradeRecord pur = (PassengerUpgradeRecord) PassengerUpgradeRecord.querySingle(activity,
                                PassengerUpgradeRecord.class, null,
                                certificateWhere);
                        String uploadFileName = pur.uploadFileName;
                        File file = new File("/sdcard/csaircabin/esignture/upload//" + uploadFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Deletes the records matching the same certificate clause used for the
                        // lookup.
                        PassengerUpgradeRecord.delete(activity, PassengerUpgradeRecord.class,
                                certificateWhere);
                        // Keeps the in-memory passenger in step with the reverted database row.
                        passenger.seatNo = pur.oldSeatNo;
                        // The cache reload runs off the dialog's thread, and the handler is told
                        // to finish only after it returns.
                        new Thread(){
                            public void run() {
                                UpgradeUtil.resetCache(activity);
                                handler.sendEmptyMessage(0);
                            };
                        }.start();
                    }
                });
                d.setButton2("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                d.show();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    /**
     * Created with the fragment, so handleMessage runs on its constructing thread, which lets the
     * background reload hand the UI work back here; recordsDialog already exists when message 0
     * arrives because the confirm handler creates it first.
     */
    public Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:// 作废升舱单
                // popFragment leaves this screen before the success dialog is shown on the
                // activity.
                recordsDialog.dismiss();
                activity.popFragment();
                new AlertDialog.Builder(activity).setMessage("作废升舱单成功！").setPositiveButton("确定", null).show();
                break;
            default:
                break;
            }
        };
    };

}
