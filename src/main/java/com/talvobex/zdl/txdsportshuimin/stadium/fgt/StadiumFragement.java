/*
 * Builds the venue screen: a tab strip over a ViewPager with one ChangguanFgt page per venue class
 * fetched from the server, plus a leading all-classes tab whose id is "-1". The header shows a
 * city name. It is first read from preferences and later replaced by any MessageEvent received
 * over EventBus, which also stores latitude and longitude. Picking a city on LocationAty re-reads
 * the stored name and broadcasts it both as a String and as a MessageEvent. EventBus registration
 * in initViews and unregistration in onDestroyView must stay paired.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.FragmentAdp;
import com.talvobex.zdl.txdsportshuimin.base.BaseFgt;
import com.talvobex.zdl.txdsportshuimin.bean.MessageEvent;
import com.talvobex.zdl.txdsportshuimin.home.aty.LocationAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.SearchHomeActivity;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.fgt.ChangguanFgt;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.fragment_stadium)
public class StadiumFragement extends BaseFgt {

    EditText atyEtSearch;
    TextView atyHomePulldown;
    private LinearLayout ll;
    private XTabLayout xTablayout;
    private ViewPager viewPager;
    private TextView aty_home_pulldown;
    /**
     * Map for the synthetic first tab. It is reused on every response, so it is cleared before
     * being filled again.
     */
    private Map<String, String> listmap = new HashMap<>();
    /**
     * Kept parallel to listTitle and list, so index i in all three describes the same tab.
     */
    private List<String> idList = new ArrayList<>();
    private List<Fragment> list;
    private List<String> listTitle;
    private FragmentAdp fragmentAdp;
    /**
     * Coordinates from the most recent MessageEvent. They stay 0.0 until one arrives and are
     * re-sent when a city is picked.
     */
    private double latitude;
    private double longitude;
    private TextView search;

    @Override
    public void initViews() {
        // Registers before anything else so Event can receive posts while the view exists. This
        // must be balanced by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        aty_home_pulldown = (TextView) findViewById(R.id.aty_home_pulldown);
        ll = (LinearLayout) findViewById(R.id.ll);
        search = (TextView) findViewById(R.id.aty_et_search);
        xTablayout = (XTabLayout) findViewById(R.id.xTablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ll.setY(me.getNavbarHeight());
        list = new ArrayList<>();
        listTitle = new ArrayList<>();
        // Reads preferences group "name", key "name". The header keeps its layout text if nothing
        // is stored there.
        if (Preferences.getInstance().getString(me,"name","name")!=null) {
            aty_home_pulldown.setText(Preferences.getInstance().getString(me,"name","name"));
        }
        fenlei();
    }

    /**
     * POSTING runs the handler on the poster's thread. Because it calls setText, posts must come
     * from the main thread. This fragment also receives the MessageEvent it posts itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void Event(MessageEvent messageEvent) {

        latitude = messageEvent.getLa();
        longitude = messageEvent.getLo();
        aty_home_pulldown.setText(messageEvent.getCity());
    }




    private void fenlei() {
        HttpRequest.POST(me, "VenueClass/index", new Parameter(), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(response);
                    ArrayList<Map<String, String>> data = JSONUtils.parseKeyAndValueToMapList(maps.get("data"));
                    ArrayList<Map<String, String>> arrayList = new ArrayList();
                    arrayList.clear();
                    // All four collections are emptied first so a repeated response rebuilds the
                    // tabs instead of appending duplicates.
                    listmap.clear();
                    listTitle.clear();
                    idList.clear();
                    list.clear();
                    // The fixed first tab passes id "-1" to ChangguanFgt in place of a real class
                    // id.
                    listmap.put("name", "全部");
                    listmap.put("id","-1");
                    arrayList.add(listmap);
                    // If the reply has no data list, the method returns after clearing, and the
                    // pager is left as it was.
                    if (data == null) {
                        return;
                    }else {
                        arrayList.addAll(data);
                    }
                    // For example, three classes from the server give four tabs. Index 0 is the
                    // fixed tab, and titles, ids and pages line up by index.
                    for (int i = 0; i < arrayList.size(); i++) {
                        listTitle.add(arrayList.get(i).get("name"));
                        idList.add(arrayList.get(i).get("id"));
                        list.add(ChangguanFgt.newInstance(arrayList.get(i).get("id")));
                    }
                     // Uses the child fragment manager because the pages are nested inside this
                     // fragment.
                     fragmentAdp = new FragmentAdp(getChildFragmentManager(),list,listTitle);
                    viewPager.setAdapter(fragmentAdp);
                    // Setting the limit to the page count keeps every page alive while swiping,
                    // for example 4 when the server returns three classes.
                    viewPager.setOffscreenPageLimit(list.size()); // 保留所有fragment
                    xTablayout.setupWithViewPager(viewPager); //set tab viewpager
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setEvents() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current header text to the search screen as "qu".
                jump(SearchHomeActivity.class,new JumpParameter().put("qu",aty_home_pulldown.getText().toString()));
            }
        });

        aty_home_pulldown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs when LocationAty returns. Only a non-null result updates the
                // header and broadcasts.
                jump(LocationAty.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter parameter) {
                        if (parameter!=null){
                            parameter.getString("name");
                            // The city text comes from preferences rather than from the returned
                            // parameter.
                            aty_home_pulldown.setText(Preferences.getInstance().getString(me,"name","name"));
                            EventBus.getDefault().post(Preferences.getInstance().getString(me,"name","name"));
                            // The MessageEvent carries the last known coordinates, and this
                            // fragment's own Event handler receives it.
                            EventBus.getDefault().post(new MessageEvent(latitude,longitude,Preferences.getInstance().getString(me,"name","name")));

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters to match initViews. If the view is recreated, initViews registers again.
        EventBus.getDefault().unregister(this);
    }
}
