/*
 * Shows the trip guide for one airport city as three grids of Item tiles, each tile built with a 1
 * or 0 argument taken from a set of boolean feature flags. onCreateView inflates the given layout.
 * onActivityCreated then, in MOD_TRIPGUIDE, copies the bundled city list from a raw resource into
 * a cache file and looks up the starting city in it through calculateCityInfo. It then builds the
 * three item lists, binds them to the grids named by externalGridViewIds, and swaps each tile's
 * image according to its flag. Tapping the city row pushes a SelectListFragment fed from the same
 * cache file, with this fragment as its ValueListener; passValue(String, String) parses a
 * code-and-flags string into the same fields and updates the city label. The flags, city3wd and
 * cityselected are shared state written by calculateCityInfo and passValue and read when the tiles
 * are built.
 */
package com.zaldara.cs.terminalGuide;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zaldara.cs.HttpTimeoutFragment;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.booking.service.BookingService;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.member.SelectListFragment;
import com.zaldara.cs.member.parse.Jsonparse;
import com.zaldara.cs.terminalGuide.items.tripguide.A380ExperienceItem;
import com.zaldara.cs.terminalGuide.items.tripguide.AirPortIntroduce;
import com.zaldara.cs.terminalGuide.items.tripguide.AirPortMetroMapItem;
import com.zaldara.cs.terminalGuide.items.tripguide.AirportTrafficItem;
import com.zaldara.cs.terminalGuide.items.tripguide.AirportWeatherItem;
import com.zaldara.cs.terminalGuide.items.tripguide.FlightTypeIntroduceItem;
import com.zaldara.cs.terminalGuide.items.tripguide.LuggageServiceItem;
import com.zaldara.cs.terminalGuide.items.tripguide.TerminalMapItem;
import com.zaldara.cs.terminalGuide.items.tripguide.Terminal_arr;
import com.zaldara.cs.terminalGuide.items.tripguide.Terminal_dep;
import com.zaldara.cs.terminalGuide.items.tripguide.Terminal_overview;
import com.zaldara.cs.terminalGuide.items.tripguide.Terminal_transfer;
import com.zaldara.cs.terminalGuide.items.tripguide.VIPRestRoomItem;
import com.zaldara.cs.terminalGuide.service.FunctionAdapter;
import com.zaldara.cs.terminalGuide.service.Item;
import com.zaldara.cs.terminalGuide.service.ValueListener;
import com.zaldara.cs.util.ConvertUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SaveLoginInfoUtil;
import com.zaldara.cs.util.ShowLogout;
import com.zaldara.cs.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewTerminalGuideFragemnt extends HttpTimeoutFragment implements ShowLogout, ValueListener {

    /**
     * Opens the city picker; it is assigned in onActivityCreated and attached to the choose-city
     * row, so it is null before that method runs.
     */
    public View.OnClickListener chooseCityOnclickListener;
    private NavigationActivity activity;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    /**
     * Three lists in display order: airport info tiles, terminal tiles, other tiles; list i is
     * bound to the grid with id externalGridViewIds[i].
     */
    private List<List<Item>> externalItems;
    private NavigationActivity navigationActivity;
    private String cardno;
    /**
     * Grid ids to bind, at most three since each index reads externalItems; when null,
     * onActivityCreated only looks up gridView1 to gridView3 by fixed ids and binds no adapters.
     */
    private int[] externalGridViewIds;
    private String[] titles;
    private boolean hasLogin;
    /**
     * Layout inflated in onCreateView; it must contain terminalguide_scrollview, or the cast and
     * setBackgroundDrawable there fail.
     */
    private final int layoutResId;
    private LayoutInflater mInflater;
    private ScrollView terminalguide_scrollview;
    private TextView tripGuidecityname;
    private Map countrys = null;
    private List cityList;
    /**
     * Cache copy of the raw city list; null until the copy in onActivityCreated, then read by
     * calculateCityInfo and again on every city-picker tap.
     */
    private File file;
    String fileName = "tripguide_citys_web";
    /**
     * Display name of the chosen city, empty until calculateCityInfo finds a match or passValue
     * sets it.
     */
    public String cityselected = "";
    private Jsonparse jsonparse;
    /**
     * Feature flags, all true by default, so a city not found in the list gets every tile built
     * with 1 and the plain images; each is set by substring checks in calculateCityInfo and
     * passValue.
     */
    private boolean hasMetro = true;
    private boolean hasPic = true;
    private boolean hasIntro = true;
    private boolean hasweather = true;
    private boolean haswhole = true;
    private boolean isvip = true;
    private boolean hasMap = true;
    private boolean hasmidtransfer = true;
    private boolean hasArr = true;
    /**
     * One of the MOD_ constants; only MOD_TRIPGUIDE triggers the city-file copy and lookup in
     * onActivityCreated.
     */
    private int mod;
    String inputString;
    /**
     * City code handed to every tile; replaced by the matching entry's airportCityEnName in
     * calculateCityInfo or by the first part of the code in passValue.
     */
    private String city3wd;

    /**
     * constructor
     *
     * @param activity
     * @param cardno
     * @param layoutResId
     */
    public NewTerminalGuideFragemnt(String cardno, int[] externalGridViewIds, int mod,
                                    int layoutResId, String[] titles, String city3wd, NavigationActivity activity) {
        // Only stores arguments; views and item lists are set up later in onActivityCreated. When
        // externalGridViewIds is non-empty, titles must hold at least three entries.
        this.navigationActivity = activity;
        this.cardno = cardno;
        this.externalGridViewIds = externalGridViewIds;
        this.layoutResId = layoutResId;
        LogUtil.d("bintag", "externalgv=" + externalItems);
        this.titles = titles;
        this.city3wd = city3wd;
        this.mod = mod;
    }

    // 以下为3个静态类型常量, 用来标示模块
    // --------------------------------------------
    public static final int MOD_MYTRI = 0;
    public static final int MOD_MEMBERSERVICE = 1;
    public static final int MOD_TRIPGUIDE = 2;
    // --------------------------------------------

    // other fields
    // --------------------------------------------
    private final ArrayList<Item> items2 = new ArrayList<Item>();
    private final ArrayList<Item> items3 = new ArrayList<Item>();
    // --------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a NavigationActivity, and the city-row click further casts it to
        // TerminalGuideActivity.
        this.activity = (NavigationActivity) getActivity();
        Button right = this.activity.rightButton;
        // The shared title-bar right button is hidden while this screen is shown.
        right.setVisibility(View.GONE);

        jsonparse = new Jsonparse();
        // The copy and lookup come before the items are built, because every tile reads city3wd
        // and the flags as they stand at that moment.
        if (mod == MOD_TRIPGUIDE) {
            // file is null only on the first run for this instance, so the raw resource is copied
            // once per fragment object, overwriting any cache file of the same name.
            if (file == null) {
                try {
                    // copy the bundled city list into the cache directory
                    file = new File(getActivity().getCacheDir(), fileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = getResources().openRawResource(R.raw.trip_guide_citys);
                    // Copies one byte per read call until read returns -1 at end of stream.
                    int data = is.read();
                    while (data != -1) {
                        fos.write(data);
                        data = is.read();
                    }
                    fos.close();
                    is.close();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With the activity's CAN this fills cityselected and the flags from the matching
            // Airport entry; with no match they keep their defaults.
            calculateCityInfo(city3wd);
        }

        if (this.externalGridViewIds == null) {
            // find the grid view
            // -------------------------------------------------------------------
            gridView1 = (GridView) getActivity().findViewById(R.id.gridView1);
            gridView2 = (GridView) getActivity().findViewById(R.id.gridView2);
            gridView3 = (GridView) getActivity().findViewById(R.id.gridView3);
        }

        // Each tile gets 1 when its flag is true and 0 otherwise; the order added here gives the
        // positions used by the image swaps below: 0 intro, 1 weather, 2 traffic, 3 metro.
        List<Item> items1 = new ArrayList<Item>();
        if (hasIntro) {
            items1.add(new AirPortIntroduce(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items1.add(new AirPortIntroduce(getActivity(), city3wd, 0, navigationActivity));
        }
        if (hasweather) {
            items1.add(new AirportWeatherItem(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items1.add(new AirportWeatherItem(getActivity(), city3wd, 0, navigationActivity));
        }
        // The traffic tile follows hasIntro; there is no separate traffic flag.
        if (hasIntro) {
            items1.add(new AirportTrafficItem(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items1.add(new AirportTrafficItem(getActivity(), city3wd, 0, navigationActivity));
        }
        if (!hasMetro) {
            items1.add(new AirPortMetroMapItem(getActivity(), city3wd, 0, navigationActivity));
        } else {
            items1.add(new AirPortMetroMapItem(getActivity(), city3wd, 1, navigationActivity));
        }

        // Local list that shadows the items2 field; its order gives positions 0 dep, 1 arr, 2
        // transfer, 3 overview, 4 vip, 5 map.
        ArrayList<Item> items2 = new ArrayList<Item>();
        if (hasPic) {
            items2.add(new Terminal_dep(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items2.add(new Terminal_dep(getActivity(), city3wd, 0, navigationActivity));
        }
        if (hasArr) {
            items2.add(new Terminal_arr(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items2.add(new Terminal_arr(getActivity(), city3wd, 0, navigationActivity));
        }
        if (hasmidtransfer) {
            items2.add(new Terminal_transfer(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items2.add(new Terminal_transfer(getActivity(), city3wd, 0, navigationActivity));
        }
        if (haswhole) {
            items2.add(new Terminal_overview(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items2.add(new Terminal_overview(getActivity(), city3wd, 0, navigationActivity));

        }
        if (isvip) {
            items2.add(new VIPRestRoomItem(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items2.add(new VIPRestRoomItem(getActivity(), city3wd, 0, navigationActivity));
        }
        if (hasMap) {
            items2.add(new TerminalMapItem(getActivity(), city3wd, 1, navigationActivity));
        } else {
            items2.add(new TerminalMapItem(getActivity(), city3wd, 0, navigationActivity));
        }
        // Also a local; these three tiles take neither the city code nor a flag, so they are the
        // same for every city.
        ArrayList<Item> items3 = new ArrayList<Item>();
        items3.add(new FlightTypeIntroduceItem(getActivity(), navigationActivity));
        items3.add(new A380ExperienceItem(getActivity(), navigationActivity));
        items3.add(new LuggageServiceItem(getActivity(), navigationActivity));

        List<List<Item>> itemsList = new ArrayList<List<Item>>();
        itemsList.add(items1);
        itemsList.add(items2);
        itemsList.add(items3);
        this.externalItems = itemsList;
        TableLayout chooseCityTableLayout = (TableLayout) getActivity().findViewById(R.id.chooseCityTableLayout);
        tripGuidecityname = (TextView) getActivity().findViewById(R.id.tripGuidecityname);
        tripGuidecityname.setText(cityselected);
        // Each tap rereads the cache file into inputString, so the picker sees the current file
        // contents; if reading throws, inputString keeps its previous value, null on the first
        // tap.
        chooseCityOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TerminalGuideActivity csmbpActivity = (TerminalGuideActivity) getActivity();
                try {
                    inputString = ConvertUtils.convertStreamToString(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This fragment is handed to SelectListFragment as its ValueListener;
                // passValue(String, String) handles a selection in the code-dash-flags form.
                csmbpActivity.pushFragment(getString(R.string.trip_guide_choose_airport), new SelectListFragment("tripguide", NewTerminalGuideFragemnt.this, BookingService.assembleDataInfo(getActivity(), inputString), navigationActivity));
            }
        };
        chooseCityTableLayout.setOnClickListener(chooseCityOnclickListener);
        tripGuidecityname.setText(cityselected);
        tripGuidecityname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Grid i gets externalItems.get(i), so the id array can hold at most three ids; titles are
        // then read at indexes 0 to 2.
        if (externalGridViewIds != null && externalGridViewIds.length != 0) {
            for (int i = 0; i < externalGridViewIds.length; i++) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[i]);
                List<Item> listOfItem = externalItems.get(i);
                FunctionAdapter adapter = new FunctionAdapter(getActivity(), listOfItem);
                gridView.setAdapter(adapter);
            }
            title1 = (TextView) getActivity().findViewById(R.id.title1);
            title2 = (TextView) getActivity().findViewById(R.id.title2);
            title3 = (TextView) getActivity().findViewById(R.id.title3);
            title1.setText(titles[0]);
            title2.setText(titles[1]);
            title3.setText(titles[2]);
            // Each flag picks the plain drawable when true and the variant ending in 1 when false,
            // applied to the tile at the fixed position from the list order above. These calls
            // come after setAdapter so that getItemAtPosition can reach the tiles.
            if (!hasMetro) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[0]);
                Item item = (Item) gridView.getItemAtPosition(3);
                item.setItemImageViewRes(R.drawable.tripguide_metro1);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[0]);
                Item item = (Item) gridView.getItemAtPosition(3);
                item.setItemImageViewRes(R.drawable.tripguide_metro);
            }
            if (!hasPic) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(0);
                item.setItemImageViewRes(R.drawable.tripguide_dep1);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(0);
                item.setItemImageViewRes(R.drawable.tripguide_dep);
            }
            if (!hasArr) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(1);
                item.setItemImageViewRes(R.drawable.tripguide_arr1);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(1);
                item.setItemImageViewRes(R.drawable.tripguide_arr);
            }
            // hasIntro sets two tiles: position 0 (intro) and position 2 (traffic).
            if (!hasIntro) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[0]);
                Item item = (Item) gridView.getItemAtPosition(0);
                item.setItemImageViewRes(R.drawable.tripguide_intro1);
                Item item2 = (Item) gridView.getItemAtPosition(2);
                item2.setItemImageViewRes(R.drawable.tripguide_traffic1);
            }
            if (hasIntro) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[0]);
                Item item = (Item) gridView.getItemAtPosition(0);
                item.setItemImageViewRes(R.drawable.tripguide_introduce);
                Item item2 = (Item) gridView.getItemAtPosition(2);
                item2.setItemImageViewRes(R.drawable.tripguide_transport);
            }
            // Weather is the one image chosen by two separate ifs instead of if/else; exactly one
            // of them runs.
            if (hasweather) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[0]);
                Item item = (Item) gridView.getItemAtPosition(1);
                item.setItemImageViewRes(R.drawable.tripguide_weather);
            }
            if (!hasweather) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[0]);
                Item item = (Item) gridView.getItemAtPosition(1);
                item.setItemImageViewRes(R.drawable.tripguide_weather1);
            }
            if (hasmidtransfer) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(2);
                item.setItemImageViewRes(R.drawable.tripguide_transfer);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(2);
                item.setItemImageViewRes(R.drawable.tripguide_transfer1);
            }
            if (haswhole) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(3);
                item.setItemImageViewRes(R.drawable.tripguide_overview);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(3);
                item.setItemImageViewRes(R.drawable.tripguide_overview1);
            }
            if (isvip) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(4);
                item.setItemImageViewRes(R.drawable.tripguide_vip);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(4);
                item.setItemImageViewRes(R.drawable.tripguide_vip1);
            }
            if (hasMap) {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(5);
                item.setItemImageViewRes(R.drawable.tripguide_map);
            } else {
                GridView gridView = (GridView) getActivity().findViewById(externalGridViewIds[1]);
                Item item = (Item) gridView.getItemAtPosition(5);
                item.setItemImageViewRes(R.drawable.tripguide_map1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mInflater = inflater;

        LogUtil.d("bintag", "layoutResId" + layoutResId);
        LogUtil.d("bintag", "container" + container);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(layoutResId, container, false);
        terminalguide_scrollview = (ScrollView) view.findViewById(R.id.terminalguide_scrollview);
        // This background drawable is released again in onDestroyView.
        terminalguide_scrollview.setBackgroundDrawable(SystemUtil.getImageDrawable(getActivity(), "bg3.png"));
        terminalguide_scrollview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        return view;
    }

    private void setVisible() {
        if (mod == MOD_MYTRI) {
            showLogout();
            gridView1.setVisibility(View.VISIBLE);
            gridView2.setVisibility(View.GONE);
            gridView3.setVisibility(View.GONE);

            title1.setVisibility(View.GONE);
            title2.setVisibility(View.GONE);
            title3.setVisibility(View.GONE);
            title4.setVisibility(View.GONE);
        }

        if (mod == MOD_MEMBERSERVICE) {

            gridView1.setVisibility(View.GONE);
            gridView2.setVisibility(View.VISIBLE);
            gridView3.setVisibility(View.VISIBLE);

            title1.setVisibility(View.GONE);
            title2.setVisibility(View.GONE);
            title3.setVisibility(View.INVISIBLE);
            title4.setVisibility(View.INVISIBLE);

            if (hasLogin) {
                showLogout();
                FunctionAdapter adapter2 = new FunctionAdapter(getActivity(), items2);
                gridView2.setAdapter(adapter2);

                if (!SaveLoginInfoUtil.isPhoneNoLogin(getActivity()) & items3.size() > 3) {
                    items3.remove(3);
                }
                FunctionAdapter adapter3 = new FunctionAdapter(getActivity(), items3);
                gridView3.setAdapter(adapter3);
                gridView3.invalidate();
            }
        }
    }

    @Override
    public void showLogout() {
        if (!SaveLoginInfoUtil.isLogin(getActivity())) {
            SaveLoginInfoUtil.isPhoneNoLogin(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the scroll view's reference to the background drawable set in onCreateView so it
        // can be collected with the view.
        if (terminalguide_scrollview != null) {
            terminalguide_scrollview.setBackgroundDrawable(null);
        }
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }


    @Override
    public void passValue(int valueCode, String value) {
    }

    /**
     * Handles a picked city: value is the display name and valueCode is a city code, optionally
     * followed by a dash and a flag string. Example: value HOT_X with valueCode PEK-Metro,pic,vip
     * gives cityselected X, city3wd PEK, hasMetro, hasPic, isvip and hasweather true and the other
     * flags false. With no dash the flags keep their previous values. Only fields and the city
     * label change here.
     */
    @Override
    public void passValue(String valueCode, String value) {
        cityselected = value.replace("HOT_", "");
        // Both the literal two characters /r and a real carriage return are removed before
        // splitting on the dash, and again from the code part.
        String[] valuecodes = valueCode.replace("/r", "").replace("\r", "").split("-");
        city3wd = valuecodes[0].replace("/r", "").replace("\r", "");

        // Only the first two dash-separated parts are read; any further parts are ignored.
        if (valuecodes.length > 1) {
            String flags = valuecodes[1];

            // Checks are case-sensitive substring tests, so a token inside a longer word also
            // counts.
            if (flags.contains("Metro")) {
                hasMetro = true;
            } else {
                hasMetro = false;
            }
            if (flags.contains("pic")) {
                hasPic = true;
            } else {
                hasPic = false;
            }
            if (flags.contains("intro")) {
                hasIntro = true;
            } else {
                hasIntro = false;
            }
            // Weather is inverted: it stays on unless noweather appears.
            if (flags.contains("noweather")) {
                hasweather = false;
            } else {
                hasweather = true;
            }
            if (flags.contains("whole")) {
                haswhole = true;
            } else {
                haswhole = false;
            }
            if (flags.contains("vip")) {
                isvip = true;
            } else {
                isvip = false;
            }
            if (flags.contains("map")) {
                hasMap = true;
            } else {
                hasMap = false;
            }
            if (flags.contains("mid")) {
                hasmidtransfer = true;
            } else {
                hasmidtransfer = false;
            }
            if (flags.contains("arr")) {
                hasArr = true;
            } else {
                hasArr = false;
            }
        }
        tripGuidecityname.setText(cityselected);
    }

    /**
     * Reads the cache file, parses it with BookingService.assembleDataInfo into Airport entries
     * and scans all of them. An entry matches when its airportCityEnName equals city3wd ignoring
     * case and its airportMetro is non-null; because the loop never stops early, the last match
     * wins. A match sets cityselected, replaces the city3wd field with the entry's own spelling,
     * and sets every flag from airportMetro. With no match nothing changes. It needs the file
     * copied in onActivityCreated first.
     */
    public void calculateCityInfo(String city3wd) {
        try {
            String inputString1 = ConvertUtils.convertStreamToString(new FileInputStream(file));
            cityList = BookingService.assembleDataInfo(getActivity(), inputString1);
            for (int i = 0; i < cityList.size(); i++) {
                Airport city = (Airport) cityList.get(i);
                if (city3wd.equalsIgnoreCase(city.airportCityEnName) && city.airportMetro != null) {

                    cityselected = city.airportCityName;
                    this.city3wd = city.airportCityEnName;

                    // Example: airportMetro Metro pic whole followed by a carriage return becomes
                    // Metro pic whole, giving hasMetro, hasPic, haswhole and hasweather true and
                    // the rest false.
                    String airportinfo = city.airportMetro.replace("/r", "").replace("\r", "");


                    if (airportinfo.contains("Metro")) {
                        hasMetro = true;
                    } else {
                        hasMetro = false;
                    }
                    if (airportinfo.contains("pic")) {
                        hasPic = true;
                    } else {
                        hasPic = false;
                    }
                    if (airportinfo.contains("intro")) {
                        hasIntro = true;
                    } else {
                        hasIntro = false;
                    }
                    // As in passValue, weather is on unless noweather appears.
                    if (airportinfo.contains("noweather")) {
                        hasweather = false;
                    } else {
                        hasweather = true;
                    }
                    if (airportinfo.contains("whole")) {
                        haswhole = true;
                    } else {
                        haswhole = false;
                    }
                    if (airportinfo.contains("vip")) {
                        isvip = true;
                    } else {
                        isvip = false;
                    }
                    if (airportinfo.contains("map")) {
                        hasMap = true;
                    } else {
                        hasMap = false;
                    }
                    if (airportinfo.contains("mid")) {
                        hasmidtransfer = true;
                    } else {
                        hasmidtransfer = false;
                    }
                    if (airportinfo.contains("arr")) {
                        hasArr = true;
                    } else {
                        hasArr = false;
                    }

                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class CityWatcher implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (countrys.get(s.toString()) != null) {
                String ss = countrys.get(s.toString()).toString();
                String[] u = ss.split("\"");
                tripGuidecityname.setText(ss);
            }

        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
