/*
 * Turns a list of flight-status records into list rows. getView inflates a new flight_dynamic_item
 * layout for each position, looks its views up into the adapter's fields, then fills them from the
 * record at that position. Text fields fall back to a placeholder when blank. The status label
 * depends on which actual times are present, and change history and delay reasons are added as
 * views created during binding. The view fields are shared across calls and hold only the most
 * recently built row, so they are meaningful only inside a single getView call.
 */
package com.zaldara.cs.flightDynamic;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.List;

public class FlightDynamicAdapter extends BaseAdapter
{
    /**
     * Heading views of the four change sections, set in getView to child 0 of each section layout.
     */
    private TextView depChangeDes;
    private TextView arrChangeDes;
    private TextView getNoChangeDes;
    private TextView standNoChangeDes;

    /**
     * Containers in the row: the four change sections are shown or hidden per record, while
     * fltchanges and delayreasons receive TextViews built in code.
     */
    private LinearLayout linearlayout_fltchanges;
    private LinearLayout linearlayout_depchanges;
    private LinearLayout linearlayout_arrchanges;
    private LinearLayout linearlayout_getnochanges;
    private LinearLayout linearlayout_standnochanges;
    private LinearLayout linearlayout_delayreasons;

    /**
     * Backing records, one row per element; the list passed in is kept rather than copied, so
     * getCount and getView read its current contents.
     */
    private List<FlightDynamicInfo> flightDynamicInfos;
    /**
     * Used to inflate every row and change item and to create the TextViews added at bind time.
     */
    private Context context;
    private TextView dynamic_dep_city;//出发地
    private TextView dynamic_status;//状态
    private TextView dynamic_segment;//航段
    private TextView dynamic_arr_city;//目的地
    private TextView dynamic_dep_standno;//出发停机位
    private TextView dynamic_arr_standno;//目的地停机位
    private TextView dynamic_dep_getno;//登机口
    private TextView dynamic_sharecode;//共享信息
    private TextView dynamic_planeid_planetype;//机号/机型
    private TextView dynamic_act_deptime;//起飞时间(实际起飞时间)
    private TextView dynamic_act_arrtime;//降落时间
    private TextView dynamic_latest_deptime;//最新起飞时间
    private TextView dynamic_latest_arrtime;//最新降落时间
    private TextView dynamic_sch_deptime;//计划起飞时间
    private TextView dynamic_sch_arrtime;//计划降落时间


    /**
     * fltDynamicInfos must not be null, since getCount calls size() on it directly.
     */
    public FlightDynamicAdapter(Context context, List<FlightDynamicInfo> fltDynamicInfos)
    {
        this.context = context;
        this.flightDynamicInfos = fltDynamicInfos;
    }

    @Override
    public int getCount() {
        return flightDynamicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws, as List.get does.
        return flightDynamicInfos.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot, not the record, if the list is
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is never reused, so every call inflates a fresh layout; the views added below
     * therefore never pile up when a row is rebound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final FlightDynamicInfo flightDynamicInfo = flightDynamicInfos.get(position);
        View flightDynamic_item = LinearLayout.inflate(context, R.layout.flight_dynamic_item, null);
        dynamic_dep_city = (TextView)flightDynamic_item.findViewById(R.id.dynamic_dep_city);
        dynamic_status = (TextView)flightDynamic_item.findViewById(R.id.dynamic_status);
        dynamic_segment = (TextView)flightDynamic_item.findViewById(R.id.dynamic_segment);
        dynamic_arr_city = (TextView)flightDynamic_item.findViewById(R.id.dynamic_arr_city);
        dynamic_dep_standno = (TextView)flightDynamic_item.findViewById(R.id.dynamic_dep_standno);
        dynamic_arr_standno = (TextView)flightDynamic_item.findViewById(R.id.dynamic_arr_standno);
        dynamic_dep_getno = (TextView)flightDynamic_item.findViewById(R.id.dynamic_dep_getno);
        dynamic_sharecode = (TextView)flightDynamic_item.findViewById(R.id.dynamic_sharecode);
        dynamic_planeid_planetype = (TextView)flightDynamic_item.findViewById(R.id.dynamic_planeid_planetype);
        dynamic_act_deptime = (TextView)flightDynamic_item.findViewById(R.id.dynamic_act_deptime);
        dynamic_act_arrtime = (TextView)flightDynamic_item.findViewById(R.id.dynamic_act_arrtime);
        dynamic_latest_deptime = (TextView)flightDynamic_item.findViewById(R.id.dynamic_latest_deptime);
        dynamic_latest_arrtime = (TextView)flightDynamic_item.findViewById(R.id.dynamic_latest_arrtime);
        dynamic_sch_deptime = (TextView)flightDynamic_item.findViewById(R.id.dynamic_sch_deptime);
        dynamic_sch_arrtime = (TextView)flightDynamic_item.findViewById(R.id.dynamic_sch_arrtime);
        linearlayout_fltchanges = (LinearLayout)flightDynamic_item.findViewById(R.id.linearlayout_fltchanges);
        linearlayout_depchanges = (LinearLayout)flightDynamic_item.findViewById(R.id.linearlayout_depchanges);
        linearlayout_arrchanges = (LinearLayout)flightDynamic_item.findViewById(R.id.linearlayout_arrchanges);
        linearlayout_getnochanges = (LinearLayout)flightDynamic_item.findViewById(R.id.linearlayout_getnochanges);
        linearlayout_standnochanges = (LinearLayout)flightDynamic_item.findViewById(R.id.linearlayout_standnochanges);
        linearlayout_delayreasons = (LinearLayout)flightDynamic_item.findViewById(R.id.linearlayout_delayreasons);
        // Child 0 of each change section is cast to TextView, so the layout must keep a TextView
        // first in each of these four containers or the cast fails.
        depChangeDes = (TextView)linearlayout_depchanges.getChildAt(0);
        arrChangeDes = (TextView)linearlayout_arrchanges.getChildAt(0);
        getNoChangeDes = (TextView)linearlayout_getnochanges.getChildAt(0);
        standNoChangeDes = (TextView)linearlayout_standnochanges.getChildAt(0);

        // A single-leg flight hides the leg label but keeps its space (INVISIBLE, not GONE). With
        // several legs the label is 1-based, so position 0 reads 第1段 and position 2 reads 第3段.
        if(flightDynamicInfos.size() == 1)
        {
            dynamic_segment.setVisibility(View.INVISIBLE);
        }else
        {
            dynamic_segment.setVisibility(View.VISIBLE);
            dynamic_segment.setText("第" + (position+1) + "段");
        }

        // Only the departure city uses 无数据 as its blank placeholder; the other fields below use 无.
        // A name made only of spaces counts as blank, but a non-blank name is shown untrimmed.
        dynamic_dep_city.setText((flightDynamicInfo.getDepPortName() == null || "".equals(flightDynamicInfo.getDepPortName().trim())) ? "无数据" : flightDynamicInfo.getDepPortName());
        // Both actual times are trimmed here, so the empty checks below treat whitespace-only
        // times as absent.
        final String actDepTime = flightDynamicInfo.getActDepTime().trim();
        final String actArrTime = flightDynamicInfo.getActArrTime().trim();
        // The status comes from which actual times exist: neither gives 未起飞, departure only gives
        // 已起飞 with that time, and both give 已降落 with both times. For example, departure 08:10 with
        // a blank arrival shows 已起飞 and 08:10.
        if((actDepTime == null || "".equals(actDepTime)) && (actArrTime == null || "".equals(actArrTime)))
        {
            dynamic_status.setText("未起飞");
            dynamic_act_deptime.setText("");
            dynamic_act_arrtime.setText("");
        }else if(actDepTime != null && !"".equals(actDepTime) && (actArrTime == null || "".equals(actArrTime)))
        {
            dynamic_status.setText("已起飞");
            dynamic_act_deptime.setText(actDepTime);
            dynamic_act_arrtime.setText("");
        }else if(actDepTime != null && !"".equals(actDepTime) && actArrTime != null && !"".equals(actArrTime))
        {
            dynamic_status.setText("已降落");
            dynamic_act_deptime.setText(actDepTime);
            dynamic_act_arrtime.setText(actArrTime);
        }else
        {
            // Reached only when an arrival time exists without a departure time; the status and
            // both time fields are left blank.
            dynamic_status.setText("");
            dynamic_act_deptime.setText("");
            dynamic_act_arrtime.setText("");
        }
        dynamic_arr_city.setText((flightDynamicInfo.getArrPortName() == null || "".equals(flightDynamicInfo.getArrPortName().trim())) ? "无" : flightDynamicInfo.getArrPortName());
        dynamic_dep_standno.setText((flightDynamicInfo.getStandNo() == null || "".equals(flightDynamicInfo.getStandNo().trim())) ? "无" : flightDynamicInfo.getStandNo());
        dynamic_arr_standno.setText((flightDynamicInfo.getArrStandNo() == null || "".equals(flightDynamicInfo.getArrStandNo().trim())) ? "无" : flightDynamicInfo.getArrStandNo());
        dynamic_dep_getno.setText((flightDynamicInfo.getGetNo() == null || "".equals(flightDynamicInfo.getGetNo().trim())) ? "无" : flightDynamicInfo.getGetNo());
        dynamic_sharecode.setText((flightDynamicInfo.getShareCode() == null || "".equals(flightDynamicInfo.getShareCode().trim())) ? "无" : flightDynamicInfo.getShareCode());
        dynamic_planeid_planetype.setText((flightDynamicInfo.getPlaneId() == null || "".equals(flightDynamicInfo.getPlaneId().trim())) ? "无" : flightDynamicInfo.getPlaneId());
        // Plane id and type are defaulted separately and joined with a slash, so id B1234 with no
        // type shows B1234/无. The joined text replaces the id-only text set just above.
        String planeId = (flightDynamicInfo.getPlaneId() == null || "".equals(flightDynamicInfo.getPlaneId().trim())) ? "无" : flightDynamicInfo.getPlaneId();
        String plane = (flightDynamicInfo.getPlane() == null || "".equals(flightDynamicInfo.getPlane().trim())) ? "无" : flightDynamicInfo.getPlane();
        dynamic_planeid_planetype.setText(new StringBuilder(planeId).append("/").append(plane).toString());

        // Latest and scheduled times are shown untrimmed; only the blank check trims them.
        final String latestDepTime = flightDynamicInfo.getLatestDepTime();
        final String latestArrTime = flightDynamicInfo.getLatestArrTime();
        final String schDepTime = flightDynamicInfo.getSchDepTime();
        final String schArrTime = flightDynamicInfo.getSchArrTime();
        dynamic_latest_deptime.setText((latestDepTime == null || "".equals(latestDepTime.trim()))? "无" : latestDepTime);
        dynamic_latest_arrtime.setText((latestArrTime == null || "".equals(latestArrTime.trim()))? "无" : latestArrTime);
        dynamic_sch_deptime.setText((schDepTime == null || "".equals(schDepTime.trim()))? "无" : schDepTime);
        dynamic_sch_arrtime.setText((schArrTime == null || "".equals(schArrTime.trim()))? "无" : schArrTime);

        // Text size in pixels from the scheduled departure view. It is reused with COMPLEX_UNIT_PX
        // so every TextView created below matches the inflated row's text.
        final Float textSize = dynamic_sch_deptime.getTextSize();

        //获取当前航班动态的变动信息和延误原因
        List<List<String>> flightChanges = flightDynamicInfo.getFlightChanges();
        // The change data must be exactly four lists, in the order departure, arrival, gate,
        // stand. Null or any other count hides all four sections and appends a single 无 line to
        // the outer changes container instead.
        if(flightChanges == null || flightChanges.size() != 4)
        {
            linearlayout_depchanges.setVisibility(View.GONE);
            linearlayout_arrchanges.setVisibility(View.GONE);
            linearlayout_getnochanges.setVisibility(View.GONE);
            linearlayout_standnochanges.setVisibility(View.GONE);
            TextView noChangesText = new TextView(context);
            noChangesText.setText("无");
            noChangesText.setTextColor(Color.BLACK);
            noChangesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            linearlayout_fltchanges.addView(noChangesText);
        }
        else
        {
            List<String> depChanges = flightChanges.get(0);
            List<String> arrChanges = flightChanges.get(1);
            List<String> getNoChanges = flightChanges.get(2);
            List<String> standNoChanges = flightChanges.get(3);

            // A null or empty list hides its section. Otherwise each non-empty entry becomes one
            // inflated change row, appended after the section's heading child.
            if(depChanges == null || depChanges.size() == 0)
            {
                linearlayout_depchanges.setVisibility(View.GONE);
            }
            else
            {
                linearlayout_depchanges.setVisibility(View.VISIBLE);
                for(int i = 0; i < depChanges.size();i++)
                {
                    String change = depChanges.get(i);
                    // Null and empty entries are skipped, but a whitespace-only entry is not and
                    // reaches the split below.
                    if(change == null || "".equals(change))
                        continue;
                    LinearLayout linearlayout_depchange_item = (LinearLayout)View.inflate(context, R.layout.flight_dynamic_change_item, null);
                    TextView oper_time = (TextView)linearlayout_depchange_item.findViewById(R.id.oper_time);
                    TextView change_old = (TextView)linearlayout_depchange_item.findViewById(R.id.change_old);
                    TextView change_new = (TextView)linearlayout_depchange_item.findViewById(R.id.change_new);
                    // Each entry is split on '/' into operation time, old value and new value:
                    // 10:05/A12/B3 gives 10:05, A12 and B3. Parts after the third are dropped, and
                    // an entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
                    oper_time.setText(change.split("/")[0]);
                    change_old.setText(change.split("/")[1]);
                    change_new.setText(change.split("/")[2]);
                    oper_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_old.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    linearlayout_depchanges.addView(linearlayout_depchange_item);
                }
            }

            // Arrival changes follow the same rules and entry format as departure changes, using
            // the second list.
            if(arrChanges == null || arrChanges.size() == 0)
            {
                linearlayout_arrchanges.setVisibility(View.GONE);
            }
            else
            {
                linearlayout_arrchanges.setVisibility(View.VISIBLE);
                for(int i = 0; i < arrChanges.size();i++)
                {
                    String change = arrChanges.get(i);
                    if(change == null || "".equals(change))
                        continue;
                    LinearLayout linearlayout_arrchange_item = (LinearLayout)View.inflate(context, R.layout.flight_dynamic_change_item, null);
                    TextView oper_time = (TextView)linearlayout_arrchange_item.findViewById(R.id.oper_time);
                    TextView change_old = (TextView)linearlayout_arrchange_item.findViewById(R.id.change_old);
                    TextView change_new = (TextView)linearlayout_arrchange_item.findViewById(R.id.change_new);
                    oper_time.setText(change.split("/")[0]);
                    change_old.setText(change.split("/")[1]);
                    change_new.setText(change.split("/")[2]);
                    oper_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_old.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    linearlayout_arrchanges.addView(linearlayout_arrchange_item);
                }
            }

            // Gate changes, the third list, are handled the same way.
            if(getNoChanges == null || getNoChanges.size() == 0)
            {
                linearlayout_getnochanges.setVisibility(View.GONE);
            }
            else
            {
                linearlayout_getnochanges.setVisibility(View.VISIBLE);
                for(int i = 0; i < getNoChanges.size();i++)
                {
                    String change = getNoChanges.get(i);
                    if(change == null || "".equals(change))
                        continue;
                    LinearLayout linearlayout_getno_item = (LinearLayout)View.inflate(context, R.layout.flight_dynamic_change_item, null);
                    TextView oper_time = (TextView)linearlayout_getno_item.findViewById(R.id.oper_time);
                    TextView change_old = (TextView)linearlayout_getno_item.findViewById(R.id.change_old);
                    TextView change_new = (TextView)linearlayout_getno_item.findViewById(R.id.change_new);
                    oper_time.setText(change.split("/")[0]);
                    change_old.setText(change.split("/")[1]);
                    change_new.setText(change.split("/")[2]);
                    oper_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_old.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    linearlayout_getnochanges.addView(linearlayout_getno_item);
                }
            }

            // Stand changes, the fourth list, are handled the same way.
            if(standNoChanges == null || standNoChanges.size() == 0)
            {
                linearlayout_standnochanges.setVisibility(View.GONE);
            }
            else
            {
                linearlayout_standnochanges.setVisibility(View.VISIBLE);
                for(int i = 0; i < standNoChanges.size();i++)
                {
                    String change = standNoChanges.get(i);
                    if(change == null || "".equals(change))
                        continue;
                    LinearLayout linearlayout_standno_item = (LinearLayout)View.inflate(context, R.layout.flight_dynamic_change_item, null);
                    TextView oper_time = (TextView)linearlayout_standno_item.findViewById(R.id.oper_time);
                    TextView change_old = (TextView)linearlayout_standno_item.findViewById(R.id.change_old);
                    TextView change_new = (TextView)linearlayout_standno_item.findViewById(R.id.change_new);
                    oper_time.setText(change.split("/")[0]);
                    change_old.setText(change.split("/")[1]);
                    change_new.setText(change.split("/")[2]);
                    oper_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_old.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    change_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    linearlayout_standnochanges.addView(linearlayout_standno_item);
                }
            }
        }

        // Delay reasons are read whether or not the change data had the expected shape.
        List<String> delayReasons = flightDynamicInfo.getDelayReasons();
        if(delayReasons == null || delayReasons.size() == 0)
        {
            TextView textview_delayReason = new TextView(context);
            textview_delayReason.setText("无");
            textview_delayReason.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            textview_delayReason.setTextColor(Color.BLACK);
            // Inserted at index 0 so the placeholder sits ahead of any children the delay reasons
            // layout already holds.
            linearlayout_delayreasons.addView(textview_delayReason,0);

        }
        else
        {
            // Reasons are inserted at indices 0 to n-1 in order, which places them before existing
            // children and numbers them from 1: [weather, traffic] yields 延误原因1：weather then
            // 延误原因2：traffic. Null entries are not skipped, and StringBuilder appends them as the
            // text null.
            for(int i = 0; i < delayReasons.size();i++)
            {
                TextView textview_delayReason = new TextView(context);
                textview_delayReason.setText(new StringBuilder("延误原因").append(i+1).append("：").append(delayReasons.get(i)).toString());
                textview_delayReason.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                textview_delayReason.setTextColor(Color.BLACK);
                linearlayout_delayreasons.addView(textview_delayReason,i);
            }
        }
        // The row goes back with no holder or tag attached, since nothing reads convertView on the
        // next call.
        return flightDynamic_item;
    }
}
