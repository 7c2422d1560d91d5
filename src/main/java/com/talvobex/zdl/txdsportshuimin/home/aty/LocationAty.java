/*
 * Shows a selectable list of regions and returns the chosen one to the caller. After ButterKnife
 * binds the views, initViews gives the main RecyclerView a vertical layout and a LocationAdp, and
 * initDatas then POSTs to "Region/area". The parsed "data" array is shown below one fixed leading
 * entry. Tapping a row saves its region_name in Preferences, hands it back through setResponse
 * under the key "name", and finishes. The two close views finish without setting any response.
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.home.adapter.LocationAdp;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Layout(R.layout.activity_home_location)
public class LocationAty extends BaseAty {


    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.aty_home_location_tv)
    TextView atyHomeLocationTv;
    @BindView(R.id.aty_home_location_tvband)
    View atyHomeLocationTvband;
    @BindView(R.id.aty_home_location_rcv)
    RecyclerView atyHomeLocationRcv;
    /**
     * This list and the next one are bound but never given a layout manager or adapter here; only
     * atyHomeLocationRcv is set up.
     */
    @BindView(R.id.aty_home_location_rcv_sheng)
    RecyclerView atyHomeLocationRcvSheng;
    @BindView(R.id.aty_home_location_rcv_city)
    RecyclerView atyHomeLocationRcvCity;
    @BindView(R.id.fl_content)
    RelativeLayout flContent;

    private LocationAdp locationAdp;
    /**
     * Map for the fixed first row, cleared and refilled on each successful response before it goes
     * in at index 0.
     */
    private Map<String, String> listmap=new HashMap<>();
    /**
     * Region name of the last tapped row, read from the adapter's data.
     */
    private String name;

    @Override
    public void initViews() {
        super.initViews();
        // Must run before the RecyclerView setup below, since the @BindView fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        atyHomeLocationRcv.setLayoutManager(manager);
        // Each row is drawn from a Map whose "region_name" entry the click handler reads back.
        locationAdp = new LocationAdp(R.layout.item_location);
        atyHomeLocationRcv.setAdapter(locationAdp);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // The request needs the adapter created in initViews, which the framework runs before this
        // hook.
        area();

    }

    private void area() {
        // Sends an empty parameter set; the response is handled on the listener, not returned from
        // this method.
        HttpRequest.POST(me, "Region/area", new Parameter(), new ResponseListener() {
            @Override
            public void onResponse(String responseString, Exception error) {
                if (error == null) {
                    Map<String, String> map= JSONUtils.parseKeyAndValueToMap(responseString);
                    ArrayList<Map<String,String>> area= JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                    ArrayList<Map<String,String>> list=new ArrayList<>();
                    // If "data" is missing or does not parse as a list, the method returns before
                    // touching the adapter, so any rows already shown stay.
                    if (area==null){
                        return;
                    }
                    listmap.clear();
                    // The fixed label goes first, so with three regions from the server the
                    // adapter holds four rows, and position 0 is the fixed entry.
                    listmap.put("region_name","全天津");
                    list.add(listmap);
                    list.addAll(area);
                    locationAdp.setNewData(list);
                    // Installed again on every successful response, replacing the previous
                    // listener rather than adding one.
                    locationAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The position indexes the adapter's current data, so position 0
                            // returns the fixed label and position 1 returns the first server
                            // region.
                            name = locationAdp.getData().get(position).get("region_name");
                            // Persists the choice under the pair "name"/"name", so other screens
                            // can read it after this one closes.
                            Preferences.getInstance().set(me,"name","name",name);
                            // Only a caller that opened this screen expecting a response receives
                            // the name; finish() then closes the screen.
                            setResponse(new JumpParameter().put("name",name));
                            finish();

                        }
                    });
                } else {
                    // Shown only when the request itself fails; a reply that arrives but carries
                    // no usable data ends silently at the null check.
                    ToastUtil.show("网络异常");
                }
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setEvents() {
    }
    /**
     * Both bound views just close the screen, so neither path sets a response for the caller.
     */
    @OnClick({R.id.tv, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }



}
