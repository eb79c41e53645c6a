/*
 * Supplies flight status rows to a list widget and opens a detail screen when a row is tapped. The
 * constructor takes the status list from the model once, and getCount, getItem and getView all
 * index that same list, so positions match the rows shown. A row click sends a flight-number
 * query, built with HttpUtil's template and device-id helpers, on an HttpRequestAsynTask and
 * parses the reply. It then pushes a FlightStatusDetailFragment onto the NavigationActivity, which
 * must be the adapter's Context.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_FlightStatusList_View_Adapter extends BaseAdapter {
    private Context context;
    private FlightStatusModel flightStatusModel;
    private Map<String, String> queryParams;
    private int expandFlag = 0;
    private String[] flightNos = new String[3];
    private ArrayList<FlightStatusModel.FlightStatus> statuss;
    private AQuery aq;
    int remindCount = 0;
    boolean isfocused = false;
    private Date currentDate;
    PopupWindow popwindwo;
    NavigationActivity activity;
    Bitmap bitMap;
    String content;
    private BitmapDrawable[] pointDrawables;
    private boolean[] expandsion;
    private String spLanguage;

    public My_FlightStatusList_View_Adapter(LayoutInflater mInflater, Context con, Map<String, String> query, FlightStatusModel flightStatusModel, Date currentDate) {
        context = con;
        queryParams = query;
        this.flightStatusModel = flightStatusModel;
        this.statuss = flightStatusModel.getStatuss();
        this.currentDate = currentDate;
        int statusCount = statuss.size();

        // Both point bitmaps are decoded once here rather than once per row.
        pointDrawables = new BitmapDrawable[2];
        pointDrawables[0] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.pointe));
        pointDrawables[1] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.pointw));

        // One expansion flag per row, sized to the list length at construction time.
        expandsion = new boolean[statusCount];
    }

    public boolean[] getExpandsion() {
        return expandsion;
    }

    public void setExpandsion(boolean[] expandsion) {
        this.expandsion = expandsion;
    }

    @Override
    public int getCount() {
        return statuss.size();
    }

    @Override
    public Object getItem(int position) {
        return statuss.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mView = null;
        spLanguage = "zh";
        // A recycled row view is reused and refilled below; otherwise a new row is inflated.
        if (convertView != null) {
            mView = convertView;
        } else {
            mView = LinearLayout.inflate(context, R.layout.flight_info_city, null);
        }

        // Declared final so the click listener below captures this row's status.
        final FlightStatusModel.FlightStatus f = statuss.get(position);
        // The aq field is rebound to the current row's view on each call.
        aq = new AQuery(mView);

        aq.id(R.id.flightInfo).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> params = new HashMap<String, String>();
                // Sends the raw id from getDeviceId, not the encrypted token that doWrapedHttp
                // adds.
                String uniqueId = HttpUtil.getDeviceId(context);
                params.put("DATE", f.flightDate);
                params.put("FLIGHTNO", f.flightNo);
                params.put("DEVICEID", uniqueId);

                final String baseUrl = "http://mobile.example/CSMBP";

                final String url = baseUrl + "/data/order/queryFlightByNo.do?type=MOBILE";


                // The map keys must match the template's variable names, and each value is
                // rendered via toString.
                String xml = HttpUtil.assembleFromTemplate(context, R.raw.flightstatus_query_flightno_new, params);

                HttpRequestAsynTask hrat = new HttpRequestAsynTask(context, context.getString(R.string.flight_status_query)) {

                    @Override
                    protected void doPostExecute(String result) {
                        // Any reply containing "MESSAGE" is treated as an error and shown in a
                        // dialog instead of being parsed.
                        if (result != null && result.contains("MESSAGE")) {
                            String errMsg = BookingService.parseSingleElement(result, "MESSAGE");
                            DialogUtil.showDialog(context, "", errMsg);
                        } else {
                            FlightStatusModel fmode = FlightstatusParserNew.parserResultByFlightno2(result);
                            List<FlightStatusModel.FlightStatus> mflightStatus = fmode.getStatuss();
                            // The tapped row's cities are copied out first because the loop
                            // variable below shadows f.
                            String depport = f.depcity;
                            String arrport = f.arrcity;

                            // A single returned leg is opened directly, without comparing cities.
                            if (mflightStatus.size() == 1) {

                                NavigationActivity activity = (NavigationActivity) context;
                                FlightStatusDetailFragment fdf = new FlightStatusDetailFragment(mflightStatus.get(0));
                                activity.pushFragment(context.getString(R.string.flightstatus_flight_details), fdf);

                            } else {
                                // 多段航班时，打开与当前出发/到达城市相符的航段
                                for (FlightStatusModel.FlightStatus f : mflightStatus) {
                                    // Every leg whose departure and arrival cities both match gets
                                    // its own pushed fragment; if none match, nothing opens.
                                    if (f.arrcity.equals(arrport) && f.depcity.equals(depport)) {
                                        NavigationActivity activity = (NavigationActivity) context;
                                        FlightStatusDetailFragment fdf = new FlightStatusDetailFragment(f);
                                        activity.pushFragment(context.getString(R.string.flightstatus_flight_details), fdf);
                                    }

                                }

                            }

                        }
                    }

                };

                // The URL is passed first and the XML body second.
                hrat.execute(url, xml);

            }
        });

        aq.id(R.id.flight_status_item_states_tv).text(f.status);
        aq.id(R.id.flight_status_item_flighttype).text("CZ" + f.flightNo);

        aq.id(R.id.flight_status_Planed_deptime).text(f.planBTime);
        aq.id(R.id.flight_status_Planed_arrtime).text(f.planETime);

        // Only the actual departure time shows "--" when null; the actual arrival time is set as
        // it is.
        if (f.realBTime == null) {
            aq.id(R.id.flight_status_Real_deptime).text("--");
        } else {
            aq.id(R.id.flight_status_Real_deptime).text(f.realBTime);
        }
        aq.id(R.id.flight_status_Real_arrtime).text(f.realETime);

        return mView;
    }

}
