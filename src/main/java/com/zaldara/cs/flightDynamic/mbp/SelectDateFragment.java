/*
 * A month-grid date picker: a ViewFlipper holds one seven-column GridView at a time, and the
 * next/previous buttons or a horizontal swipe build a fresh grid for the neighbouring month, flip
 * to it and drop the old one. The Calendar field calend is the shared month cursor, and
 * getCalendarDate fills whole week rows with the tail of the previous month, the month itself and
 * the head of the next. Each day is tagged with Gregorian and lunar festival names, and the
 * current month's festivals are also listed in the festival container. Touching a selectable cell
 * passes its date to the registered DateListener and pops this fragment from the hosting
 * NavigationActivity. Which days are selectable depends on fromwhere: a window around today for
 * one caller, otherwise today onward.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.util.Calendar;

public class SelectDateFragment extends Fragment
{
    private LinearLayout ll_festival;

    private AQuery aq;

    /**
     * Month cursor shared by every render; after the first setCalendar it sits on day 1 of the
     * displayed month, so adding or subtracting a month never clips a day such as the 31st.
     */
    private Calendar calend = Calendar.getInstance();

    private ViewFlipper vf;

    private DateListener dl;

    /**
     * Horizontal finger travel in pixels, measured from the down point, that a swipe must exceed
     * before it changes month.
     */
    private int verticalMinDistance = 10;

    private int minVelocity = 0;

    /**
     * Built in onActivityCreated; its listener changes month on the first scroll step of a gesture
     * and selects the recorded cell on a single tap.
     */
    public GestureDetector mGestureDetector;

    /**
     * Index of the cell last touched, written by each cell's touch listener and read by
     * onSingleTapUp.
     */
    private int touchPosition;

    private final static int GRID_HORIZONTAL_SPACING = 1;

    private final static int GRID_VERTICAL_SPACING = 1;

    private CalendarDate[] calendarDate;

    /**
     * Class name of the caller, compared in the adapter to choose the selectable date window; null
     * when the no-argument constructor is used.
     */
    private String fromwhere;

    /**
     * The framework re-creates fragments through a public no-argument constructor; fromwhere then
     * stays null, so the today-onward rule applies.
     */
    public SelectDateFragment()
    {
    }

    public SelectDateFragment(final String fromwhere)
    {
        this.fromwhere = fromwhere;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.public_calendar, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // aq stays usable until onDestroyView clears it, and setCalendar depends on it for the
        // month title.
        aq = new AQuery(getView());
        ll_festival = (LinearLayout) aq.id(R.id.festivalContainer).getView();

        vf = (ViewFlipper) aq.id(R.id.viewflipper).getView();
        vf.setAnimationCacheEnabled(false);
        // The flipper needs a first grid before rendering; each later month change adds one grid
        // and removes the old one, so one grid stays attached.
        final GridView gv = getNewGridView();
        vf.addView(gv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // AQuery binds these clicks by method name, so clNext and clPrevious must stay public and
        // take a single View.
        aq.id(R.id.next).clicked(this, "clNext");
        aq.id(R.id.previous).clicked(this, "clPrevious");

        // Start from tomorrow's month: on the last day of a month, such as the 31st, the first
        // grid shown is the following month.
        calend.add(Calendar.DAY_OF_MONTH, 1);
        setCalendar(gv, calend);

        mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
        {
            // Per-gesture flag: reset to 1 on every down and bumped after the first scroll check,
            // so one swipe flips at most one month.
            private int i = 1;

            @Override
            public boolean onDown(final MotionEvent e)
            {
                i = 1;
                return false;
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                    final float velocityX, final float velocityY)
            {
                return false;
            }

            @Override
            public void onLongPress(final MotionEvent e)
            {
            }

            // distanceX and distanceY are scroll distances since the previous event. With
            // minVelocity at 0, any nonzero horizontal step passes.
            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                    final float distanceX, final float distanceY)
            {
                if (i == 1)
                {
                    // e1 is the down event, so distance is the total leftward travel; a leftward
                    // drag past the threshold shows the next month, a rightward one the previous
                    // month.
                    final float distance = e1.getX() - e2.getX();
                    if (distance > verticalMinDistance
                            && Math.abs(distanceX) > minVelocity)
                    {
                        vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.push_left_in));
                        vf.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.push_left_out));

                        // Same sequence as clNext: add a new grid, move the cursor, fill the grid,
                        // flip, then remove the old grid.
                        final View v1 = vf.getCurrentView();
                        final GridView v2 = getNewGridView();
                        vf.addView(v2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        calend.add(Calendar.MONTH, 1);
                        setCalendar(v2, calend);
                        vf.showNext();
                        vf.removeView(v1);
                    }
                    else if (e2.getX() - e1.getX() > verticalMinDistance
                            && Math.abs(distanceX) > minVelocity)
                    {
                        vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.push_right_in));
                        vf.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.push_right_out));

                        final View v1 = vf.getCurrentView();
                        final GridView v2 = getNewGridView();
                        vf.addView(v2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        calend.add(Calendar.MONTH, -1);
                        setCalendar(v2, calend);
                        vf.showPrevious();
                        vf.removeView(v1);
                    }
                    i++;
                }
                return false;
            }

            @Override
            public void onShowPress(final MotionEvent e)
            {
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e)
            {
                // Uses the index the cell touch listener last stored; dl must have been set
                // through setDateListener, and the host activity must be a NavigationActivity.
                dl.setDate(calendarDate[touchPosition].date);
                final NavigationActivity na = ((NavigationActivity) getActivity());
                na.popFragment();
                return true;
            }
        });

        // Header labels run Sunday to Saturday, matching the grid, where column 0 holds the day
        // Calendar reports as SUNDAY.
        aq.id(R.id.sunday).text(CalendarUtils.DAY_ZH[0]);
        aq.id(R.id.monday).text(CalendarUtils.DAY_ZH[1]);
        aq.id(R.id.tuesday).text(CalendarUtils.DAY_ZH[2]);
        aq.id(R.id.wednesday).text(CalendarUtils.DAY_ZH[3]);
        aq.id(R.id.thursday).text(CalendarUtils.DAY_ZH[4]);
        aq.id(R.id.friday).text(CalendarUtils.DAY_ZH[5]);
        aq.id(R.id.saturday).text(CalendarUtils.DAY_ZH[6]);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // With aq gone, setCalendar, and so any month change, must not run after the view is
        // destroyed.
        aq = null;
    }

    public void setDateListener(final DateListener dl)
    {
        this.dl = dl;
    }

    /**
     * 新增一个GridView
     */
    private GridView getNewGridView()
    {
        // Seven columns give one row per week; the adapter sets each cell's height.
        final GridView gv = new GridView(getActivity());
        gv.setNumColumns(7);
        gv.setHorizontalSpacing(GRID_HORIZONTAL_SPACING);
        gv.setVerticalSpacing(GRID_VERTICAL_SPACING);
        gv.setGravity(Gravity.CENTER);
        return gv;
    }

    /**
     * 用来监听下一个月事件
     */
    public void clNext(final View view)
    {
        vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_in_mbp));
        vf.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_out_mbp));

        final View v1 = vf.getCurrentView();
        final GridView v2 = getNewGridView();
        vf.addView(v2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        calend.add(Calendar.MONTH, 1);
        setCalendar(v2, calend);
        vf.showNext();
        vf.removeView(v1);
    }

    /**
     * 用来监听上一个月事件
     */
    public void clPrevious(final View v)
    {
        vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_in));
        vf.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_out));

        final View v1 = vf.getCurrentView();
        final GridView v2 = getNewGridView();
        vf.addView(v2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        calend.add(Calendar.MONTH, -1);
        setCalendar(v2, calend);
        vf.showPrevious();
        vf.removeView(v1);
    }

    /**
     * 设置某一个日历
     */
    private void setCalendar(final GridView view, final Calendar calendar)
    {
        // Arguments are evaluated left to right, so the MONTH passed to the adapter is read after
        // getCalendarDate has reset the calendar to day 1 of that same month.
        view.setAdapter(new CalendarGridAdapter(getActivity(), getCalendarDate(calendar),
                dl, calendar.get(Calendar.MONTH)));
        aq.id(R.id.date).text(CalendarUtils.getYearAndMonthStrInChinese(calendar));
    }

    /**
     * 返回某个月的日历
     */
    private CalendarDate[] getCalendarDate(final Calendar calendar)
    {
        // 获取本月第一天是星期几
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // fd runs from 1 for Sunday to 7 for Saturday, which also makes fd - 1 the number of
        // leading cells from the previous month. This method moves the passed calendar around and
        // leaves it on day 1 of the month it started in.
        final int fd = calendar.get(Calendar.DAY_OF_WEEK);
        // 获取这个月有几天
        final int am = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 计算需要几行
        int row = 1 + (am - 8 + fd) / 7;
        // Rows must cover fd - 1 leading cells plus am days. Example: a 31-day month starting on
        // Saturday has fd 7, so 31 - 8 + 7 = 30 and 30 / 7 = 4 gives 5 rows; the remainder 2 adds
        // a sixth, 42 cells for 6 + 31 days. A 28-day month starting on Sunday gives 21 / 7 = 3,
        // so 4 rows with no remainder, exactly 28 cells.
        if ((am - 8 + fd) % 7 != 0)
        {
            row++;
        }
        // Every slot is created up front, so the three filling loops below only set fields.
        final CalendarDate[] calendarDate = new CalendarDate[row * 7];
        for (int i = 0; i < calendarDate.length; i++)
        {
            calendarDate[i] = new CalendarDate();
        }

        int dt = 0;
        if (fd != 1)
        {
            // 如果第一天不是周日，说明有前一月的天数，获取前一月的天数
            calendar.add(Calendar.MONTH, -1);
            final int filln = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // First leading day. With fd 3 (Tuesday) and a 30-day previous month, day = 30 + 2 - 3
            // = 29, so the 29th and 30th fill cells 0 and 1.
            final int day = filln + 2 - fd;
            for (int i = day; i <= filln; i++)
            {
                calendar.set(Calendar.DAY_OF_MONTH, i);
                // Each cell gets its own clone because the loop keeps mutating the shared
                // calendar.
                calendarDate[dt].date = (Calendar) calendar.clone();
                calendarDate[dt].festival = getFestival(calendar);
                dt++;
            }
            // 恢复Calendar对象的时间
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Back to day 1 of the original month; setting day 1 before adding the month avoids
            // clipping.
            calendar.add(Calendar.MONTH, 1);
        }

        // 获取当前月的日期
        ll_festival.removeAllViews();
        // The festival panel was just cleared, so only this month's days add entries through
        // showFestival; padding days from neighbouring months are tagged but not listed. Day 1
        // lands at index fd - 1.
        dt = fd - 1;
        for (int i = 1; i <= am; i++)
        {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            calendarDate[dt].date = (Calendar) calendar.clone();
            calendarDate[dt].festival = getFestival(calendar);
            showFestival(calendarDate[dt].festival, calendar);
            dt++;
        }

        // 获取最后一天为星期几
        calendar.set(Calendar.DAY_OF_MONTH, am);
        final int lastDay = calendar.get(Calendar.DAY_OF_WEEK);
        // 恢复Calendar对象的时间
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // 如果最后一天不是周六那么需要补充下月的时间
        if (lastDay != Calendar.SATURDAY)
        {
            calendar.add(Calendar.MONTH, 1);
            // lastDay is also the number of used cells in the last row. Example: a month ending on
            // Wednesday (4) starts the next month at index length - 7 + 4, filling days 1 to 3.
            dt = calendarDate.length - 7 + lastDay;
            for (int di = 1; dt < calendarDate.length; dt++, di++)
            {
                calendar.set(Calendar.DAY_OF_MONTH, di);
                calendarDate[dt].date = (Calendar) calendar.clone();
                calendarDate[dt].festival = getFestival(calendar);
            }
            // 恢复Calendar对象的时间
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Undo the month step so the caller's calendar ends on day 1 of the displayed month,
            // which setCalendar and later month changes rely on.
            calendar.add(Calendar.MONTH, -1);
        }
        return calendarDate;
    }

    private void showFestival(final String festivalStr, final Calendar calendar)
    {
        // Days without a festival add nothing to the panel.
        if ("".equals(festivalStr))
        {
            return;
        }

        // getFestival joins Gregorian and lunar names with commas, so each part becomes its own
        // line beside the date label.
        final String[] festival = festivalStr.split(",");

        final StringBuffer sb = new StringBuffer();
        sb.append(CalendarUtils.getMonthAndDateStrInChinese(calendar));
        sb.append("：");

        // Each entry is a horizontal row: the month-and-day label on the left, and a vertical
        // stack of festival names on the right.
        final LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.TOP);
        final TextView tv_date = new TextView(getActivity());
        tv_date.setTextColor(Color.BLACK);
        tv_date.setTextSize(20);
        tv_date.setText(sb.toString());
        tv_date.setTextSize(20);
        ll.addView(tv_date, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout ll_festival_list = new LinearLayout(getActivity());
        ll_festival_list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < festival.length; i++)
        {
            final TextView tv_festival = new TextView(getActivity());
            tv_festival.setTextColor(Color.BLACK);
            tv_festival.setTextSize(20);
            tv_festival.setText(festival[i]);
            tv_festival.setTextSize(20);
            ll_festival_list.addView(tv_festival, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ll.addView(ll_festival_list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_festival.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private String getFestival(final Calendar calendar)
    {
        // If either source is empty the other is returned as is, possibly empty; otherwise the
        // Gregorian name comes first, then the lunar name, separated by a comma.
        final String new_festival = getNewFestival(calendar);
        final String old_festival = getOldFestival(calendar);

        String festival = "";

        if ("".equals(new_festival))
        {
            festival = old_festival;
        }
        else
            if ("".equals(old_festival))
            {
                festival = new_festival;
            }
            else
            {
                final StringBuffer sb = new StringBuffer(getNewFestival(calendar));
                sb.append(",").append(old_festival);
                festival = sb.toString();
            }
        return festival;
    }

    private String getNewFestival(final Calendar calendar)
    {
        String festival = "";

        // Calendar months are zero-based, so 1 is added to match the MMDD pairs in the resource
        // names; days without an entry return the empty string.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int date = calendar.get(Calendar.DAY_OF_MONTH);

        switch (month)
        {
            case 1:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_0101);
                }
                break;
            case 2:
                if (date == 14)
                {
                    festival = getString(R.string.Calendar_new_0214);
                }
                break;
            case 3:
                if (date == 8)
                {
                    festival = getString(R.string.Calendar_new_0308);
                }
                break;
            case 4:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_0401);
                    // April and May each check two days; the break after the first match leaves
                    // the second check unreached.
                    break;
                }
                if (date == 4)
                {
                    festival = getString(R.string.Calendar_new_0404);
                }
                break;
            case 5:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_0501);
                    break;
                }
                if (date == 4)
                {
                    festival = getString(R.string.Calendar_new_0504);
                }
                break;
            case 6:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_0601);
                }
                break;
            case 7:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_0701);
                }
                break;
            case 8:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_0801);
                }
                break;
            case 9:
                if (date == 10)
                {
                    festival = getString(R.string.Calendar_new_0910);
                }
                break;
            case 10:
                if (date == 1)
                {
                    festival = getString(R.string.Calendar_new_1001);
                }
                break;
            case 11:
                break;
            case 12:
                if (date == 25)
                {
                    festival = getString(R.string.Calendar_new_1225);
                }
                break;
        }
        return festival;
    }

    private String getOldFestival(final Calendar calendar)
    {
        // The second and third elements of the array NongLi.calElement returns are matched against
        // the MMDD pairs in the resource names, for example 8 and 15 select Calendar_old_0815;
        // anything else yields the empty string.
        final long farr[] = NongLi.calElement(calendar);
        String festival = "";
        switch ((int) farr[1])
        {
            case 1:
                if (farr[2] == 1)
                {
                    festival = getString(R.string.Calendar_old_0101);
                }
                else
                    if (farr[2] == 15)
                    {
                        festival = getString(R.string.Calendar_old_0115);
                    }
                break;
            case 5:
                if (farr[2] == 5)
                {
                    festival = getString(R.string.Calendar_old_0505);
                }
                break;
            case 7:
                if (farr[2] == 7)
                {
                    festival = getString(R.string.Calendar_old_0707);
                }
                break;
            case 8:
                if (farr[2] == 15)
                {
                    festival = getString(R.string.Calendar_old_0815);
                }
                break;
            case 9:
                if (farr[2] == 9)
                {
                    festival = getString(R.string.Calendar_old_0909);
                }
                break;
        }
        return festival;
    }

    // 日期选择监听
    public interface DateListener
    {
        /**
         * Called with the selected cell's own Calendar clone, just before the fragment is popped.
         */
        public void setDate(Calendar cal);
    }

    // 日历
    private class CalendarDate
    {
        /**
         * date is set for every grid slot; festival stays empty when no name matches, and the
         * adapter treats empty as no mark.
         */
        public Calendar date = null;

        public String festival = "";
    }

    // 日历列表适配器
    private class CalendarGridAdapter extends BaseAdapter
    {
        private Context context;

        private CalendarDate[] cd;

        /**
         * Zero-based month being displayed; cells from other months are greyed.
         */
        private int thisMonth = 0;

        public CalendarGridAdapter(final Context context, final CalendarDate[] cd,
                final DateListener dl, final int thisMonth)
        {
            this.context = context;
            this.cd = cd;
            this.thisMonth = thisMonth;
        }

        @Override
        public int getCount()
        {
            return cd.length;
        }

        @Override
        public Object getItem(final int position)
        {
            return cd[position];
        }

        @Override
        public long getItemId(final int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            View view = null;
            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = RelativeLayout.inflate(context, R.layout.public_calendar_grid,
                        null);
            }
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Row height comes from the screen width split over seven columns, for example 1080 px
            // gives (1080 - 46) / 7 = 147 px. It is set on every call because convertView may be
            // recycled.
            final int gridHeidth = (dm.widthPixels - 46) / 7;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridHeidth));
            // 获取这天的数
            final TextView tv_date = (TextView) view.findViewById(R.id.cg_date);
            tv_date.setText(cd[position].date.get(Calendar.DAY_OF_MONTH) + "");
            // 如果同当前月是同一个月
            if (cd[position].date.get(Calendar.MONTH) == thisMonth)
            {
                // 如果是周六或周日，日期显示为红色
                if (((position % 7) == 0) || ((position % 7) == 6))
                {
                    tv_date.setTextColor(Color.RED);
                }
                else
                {
                    tv_date.setTextColor(Color.BLACK);
                }
            }
            else
            {
                tv_date.setTextColor(Color.GRAY);
            }

            // 设置背景颜色
            if ("".equals(cd[position].festival))
            {
                // Festival days get the darker background and the marker; other days hide the
                // marker but keep its space (INVISIBLE, not GONE).
                view.setBackgroundColor(Color.parseColor("#FFE1E1E6"));
                view.findViewById(R.id.cg_festivalSign).setVisibility(View.INVISIBLE);
            }
            else
            {
                view.setBackgroundColor(Color.parseColor("#FFF5C0A7"));
                view.findViewById(R.id.cg_festivalSign).setVisibility(View.VISIBLE);
            }

            // Clear any listener left on a recycled cell, so days that return early below cannot
            // be tapped.
            view.setOnTouchListener(null);
            // FlightDynamicMBPFragment页面调用，日期不在前3天到后2天之内，做颜色变化并不允许点击
            if (fromwhere != null
                    && fromwhere.equals("com.zaldara.cs.flightDynamic.mbp.FlightDynamicMBPFragment"))
            {
                // Both bounds carry the current clock time, while cell dates carry the earlier
                // time the cursor was created with. So today minus 3 falls before beforeTime and
                // is greyed, and today plus 2 is not after afterTime and stays selectable.
                final Calendar beforeTime = Calendar.getInstance();
                beforeTime.add(Calendar.DAY_OF_MONTH, -3);
                if (cd[position].date.before(beforeTime))
                {
                    tv_date.setTextColor(Color.GRAY);
                    return view;
                }

                final Calendar afterTime = Calendar.getInstance();
                afterTime.add(Calendar.DAY_OF_MONTH, 2);
                if (cd[position].date.after(afterTime))
                {
                    tv_date.setTextColor(Color.GRAY);
                    return view;
                }
                final View view1 = view;
                view.setOnTouchListener(new View.OnTouchListener()
                {
                    private Drawable originalBackground = view1.getBackground();

                    @Override
                    public boolean onTouch(final View v, final MotionEvent event)
                    {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                view1.setBackgroundColor(Color.CYAN);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                view1.setBackgroundDrawable(originalBackground);
                                break;
                            case MotionEvent.ACTION_UP:
                                dl.setDate(cd[position].date);
                                final NavigationActivity na = ((NavigationActivity) getActivity());
                                na.popFragment();
                                break;
                        }
                        touchPosition = position;
                        return true;
                    }
                });
            }
            else
            {
                // Otherwise, days before now minus one day are greyed. Because a cell's time is
                // the cursor's creation time, yesterday falls before this bound and today is the
                // first selectable day.
                final Calendar afterTime = Calendar.getInstance();
                afterTime.add(Calendar.DAY_OF_MONTH, -1);
                if (cd[position].date.before(afterTime))
                {
                    tv_date.setTextColor(Color.GRAY);
                    return view;
                }

            }

            final View view1 = view;
            view.setOnTouchListener(new View.OnTouchListener()
            {
                // Captured when the listener is created, after the festival background was set, so
                // CANCEL restores the festival or plain colour.
                private Drawable originalBackground = view1.getBackground();

                @Override
                public boolean onTouch(final View v, final MotionEvent event)
                {
                    // DOWN highlights the cell, CANCEL restores it, and UP reports this cell's
                    // date and closes the picker. Returning true keeps every event of the gesture
                    // on this cell.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            view1.setBackgroundColor(Color.CYAN);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            view1.setBackgroundDrawable(originalBackground);
                            break;
                        case MotionEvent.ACTION_UP:
                            dl.setDate(cd[position].date);
                            final NavigationActivity na = ((NavigationActivity) getActivity());
                            na.popFragment();
                            break;
                    }
                    // Recorded for every action, so onSingleTapUp resolves the same cell.
                    touchPosition = position;
                    return true;
                }
            });
            return view;
        }
    }

}
