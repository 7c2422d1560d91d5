/*
 * Home screen that shows a banner carousel, a horizontal activity list and a paged venue list, and
 * keeps an unread-message dot up to date. When views are set up, it either reuses a stored area
 * name or asks for location permission and starts a location client. The location listener stores
 * the fix and the area name in Preferences, posts MessageEvent updates on EventBus and calls
 * changguan to load venues. Venue requests read the area name back from Preferences. The latitude,
 * longitude and page fields are shared by the refresh, load-more, city-picker and EventBus
 * handlers, which all reload through changguan.
 */
package com.talvobex.zdl.txdsportshuimin.home.fgt;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.kongzue.baseframework.util.OnPermissionResponseListener;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.base.BaseFgt;
import com.talvobex.zdl.txdsportshuimin.bean.MessageEvent;
import com.talvobex.zdl.txdsportshuimin.bean.MessageEvent1;
import com.talvobex.zdl.txdsportshuimin.home.adapter.ChangGuangAdp;
import com.talvobex.zdl.txdsportshuimin.home.adapter.HuoDongAdp;
import com.talvobex.zdl.txdsportshuimin.home.aty.LocationAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.SearchHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.ChangguanInfoAty;
import com.talvobex.zdl.txdsportshuimin.untils.LocalImageHolderView;
import com.talvobex.zdl.txdsportshuimin.untils.NullStringEmptyTypeAdapterFactory;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment bound to the home layout; it also serves as the banner's item click listener, so banner
 * taps arrive in onItemClick(int).
 */
@Layout(R.layout.fragment_home)
public class HomeFragement extends BaseFgt implements OnItemClickListener{
    /**
     * Created only inside the permission success callback in loc(), so it stays null if permission
     * is denied or loc() never runs.
     */
    public LocationClient mLocationClient = null;

    RecyclerView fgtHomeRcvHuodong;

    TextView etSearch;

    RecyclerView fgtHomeRcv;

    private Unbinder unbinder;

    TextView tvPulldownCity;

    ImageView searchImg;

    TextView tvBiaoti;

    TextView tvBiaoti1;

    ConvenientBanner convenientBanner;
    /**
     * Not read anywhere in this class; changguan takes its own la and lo parameters, which hide
     * these fields.
     */
    private double la;
    private double lo;
    private ImageView aty_message_img;
    /**
     * Raw advert rows from the last successful advert request; onItemClick indexes into this list
     * by banner position.
     */
    private ArrayList<Map<String, String>> adverts;
    private ChangGuangAdp changGuangAdp;
    private HuoDongAdp huoDongAdp;
    private TextView editText;
    private TextView tv_pulldown_city;
    SmartRefreshLayout refreshLayout;
    private double latitude;
    /**
     * 1-based page number sent to the venue endpoint; refresh resets it to 1, load-more increments
     * it, and a failed request steps it back.
     */
    private int page = 1;
    LinearLayout llYuding;
    FrameLayout llQiangzhu;
    LinearLayout llShenqing;
    private double longitude;
    /**
     * Holds the most recently parsed venue page; each changguan response overwrites it.
     */
    private ArrayList<Map<String, String>> data;
    /**
     * Set to "1" once mLocationClient.start() has run, so that onDestroy only stops a client that
     * actually exists.
     */
    private String locationStarted = "0";

    @Override
    public void initViews() {
        super.initViews();
        // Registering here pairs with the unregister in onDestroy; after this, both Event(String)
        // and any MessageEvent subscribers can receive posts.
        EventBus.getDefault().register(this);
        ll = (LinearLayout) findViewById(R.id.ll);
        iv_dian = (ImageView) findViewById(R.id.iv_dian);
        refreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        llYuding=(LinearLayout) findViewById(R.id.ll_yuding);
        llQiangzhu=(FrameLayout) findViewById(R.id.ll_qiangzhu);
        llShenqing=(LinearLayout) findViewById(R.id.ll_shenqing);
        etSearch = (TextView) findViewById(R.id.et_search);
        include = findViewById(R.id.fgt_home_include);
        // The message icon, search text and city label are looked up inside the included header,
        // not in the root layout; the root also has an et_search id that is bound separately to
        // etSearch.
        aty_message_img=(ImageView) include.findViewById(R.id.message_img);
        editText=(TextView)include.findViewById(R.id.et_search);
        tv_pulldown_city = (TextView) include.findViewById(R.id.tv_pulldown_city);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        fgtHomeRcvHuodong = (RecyclerView) findViewById(R.id.fgt_home_rcv_huodong);
        fgtHomeRcv = (RecyclerView) findViewById(R.id.fgt_home_rcv);

        // Moves the top container down by the navigation bar height so that its content is not
        // drawn under the bar.
        ll.setY(me.getNavbarHeight());
        //活动rcv
        LinearLayoutManager layoutManager = new LinearLayoutManager(me);
        //要设置方向，不然横向不显示
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fgtHomeRcvHuodong.setLayoutManager(layoutManager);
        // Both adapters are built here, before loc() or changguan can run, so network callbacks
        // always find a non-null adapter to fill.
        huoDongAdp = new HuoDongAdp(R.layout.item_action_list);
        fgtHomeRcvHuodong.setAdapter(huoDongAdp);

        //场馆rcv
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(me);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        fgtHomeRcv.setLayoutManager(layoutManager1);
        changGuangAdp = new ChangGuangAdp(R.layout.fgt_stadium_rv_layout);
        // The empty view is shown while the venue adapter has no rows, for example before the
        // first response or when page 1 comes back empty.
        changGuangAdp.setEmptyView(emptyView);
        fgtHomeRcv.setAdapter(changGuangAdp);

        // When the stored zfdw flag is "1", the area chosen elsewhere is reused once: the stored
        // name is shown, the flag is reset to "0" and venues load with no coordinates. In every
        // other case a fresh location lookup starts.
        if (Preferences.getInstance().getString(me,"zfdw","zfdw")==null){
            loc();
        }else if (Preferences.getInstance().getString(me,"zfdw","zfdw").equals("1")){

            tv_pulldown_city.setText(Preferences.getInstance().getString(me,"name","name"));
            Preferences.getInstance().set(me,"zfdw","zfdw","0");
            // Passing 0.0 makes changguan send empty lat and lon, so the server filters by the
            // stored area name alone.
            changguan(0.0, 0.0);
        }else {

            loc();
        }

    }

    /**
     * Receives every plain String posted on the default EventBus, on the posting thread. It treats
     * the string as an area name, shows it and reloads page 1 with the last known coordinates.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public  void Event(String  areaName)
    {
        tv_pulldown_city.setText(areaName);
        page = 1;
        changguan(latitude,longitude);
    }

    /**
     * Asks for coarse location, fine location and storage permission together. Only after the
     * grant does it build, configure and start the location client; the fix then arrives
     * asynchronously in MyLocationListener.
     */
    private void loc() {
        requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE}, new OnPermissionResponseListener() {
            @Override
            public void onSuccess(String[] permissions) {
                //定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
                mLocationClient = new LocationClient(me);
                //声明LocationClient类实例并配置定位参数
                LocationClientOption option = new LocationClientOption();
                // Registering the listener before start() makes sure the first fix is delivered to
                // it.
                MyLocationListener myLocationListener = new MyLocationListener();
                //注册监听函数
                mLocationClient.registerLocationListener(myLocationListener);
                //可选，设置定位模式，默认高精度      LocationMode.Hight_Accuracy：高精度；     LocationMode. Battery_Saving：低功耗；    LocationMode. Device_Sensors：仅使用设备
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                //可选，设置返回经纬度坐标类型，默认gcj02    gcj02：国测局坐标；   bd09ll：百度经纬度坐标；   bd09：百度墨卡托坐标；   海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
                option.setCoorType("bd09ll");
                //可选，设置是否需要地址信息，默认不需要
                option.setIsNeedAddress(true);
                //设置locationclientoption
                mLocationClient.setLocOption(option);
                //启动LocationClient进行定位
                mLocationClient.start();
                // Recorded right after start(), so that onDestroy knows stop() is needed.
                locationStarted = "1";

            }

            @Override
            public void onFail() {



                // When permission is denied, the screen falls back to the whole-city label "全天津",
                // both in Preferences and on screen, and venues load without coordinates.
                Preferences.getInstance().set(me,"name","name","全天津");
                changguan(0.0,0.0);
                ToastUtil.show("未开启定位权限");
                tv_pulldown_city.setText("全天津");
                // latitude and longitude are still 0.0 here unless an earlier fix set them, so
                // listeners receive the whole-city name together with those values.
                EventBus.getDefault().post(new MessageEvent(latitude,longitude,"全天津"));

            }
        });
    }

    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // The fields are written before the validity check, because the Event, refresh and
            // load-more handlers read them later.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.e("lat",latitude+"      "+longitude);
                // 4.9E-324 is returned when no position could be determined
                if ((latitude+"").equals("4.9E-324")){
                    // Zero coordinates are what changguan treats as "no position", so later
                    // reloads also skip the lat and lon parameters.
                    latitude = 0;
                    longitude = 0;
                    Preferences.getInstance().set(me,"name","name","全天津");
                    changguan(0.0, 0.0);
                    tv_pulldown_city.setText("全天津");
                      ToastUtil.show("未开启手机定位");
                    EventBus.getDefault().post(new MessageEvent(0.0,0.0,"全天津"));
                    return;
                }

                // The district can be null; in that case MessageEvent1 is skipped, but the null is
                // still written to the "city" and "name" preferences below.
                String district = location.getDistrict();
                if (district != null) {
                    EventBus.getDefault().post(new MessageEvent1(district));
                }
                // Caches the district and coordinates under the keys "city", "la" and "lo", as
                // strings, for later reads.
                Preferences.getInstance().set(me, "city", "city", district);
                Preferences.getInstance().set(me, "la", "la", latitude + "");
                Preferences.getInstance().set(me, "lo", "lo", longitude + "");
                Preferences.getInstance().set(me,"name","name",district);

                // A fix outside the city named "天津市" replaces the stored and shown name with
                // "全天津". changguan then still sends the coordinates but an empty area_name.
                // Example: a fix in another city gives lat and lon values with area_name "".
                if (!"天津市".equals(location.getCity())){
                    Preferences.getInstance().set(me,"name","name","全天津");
                    tv_pulldown_city.setText("全天津");
                    EventBus.getDefault().post(new MessageEvent(latitude,longitude,"全天津"));
                }else {
                    // Inside that city, the district becomes both the label and the area filter,
                    // so changguan sends the coordinates plus area_name equal to the district.
                    EventBus.getDefault().post(new MessageEvent(latitude, longitude, district));
                    tv_pulldown_city.setText(district);
                }
                // Runs for every valid fix. The area filter it uses comes from the "name"
                // preference, which has just been written in either branch above.
                changguan(latitude,longitude);

        }




    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocationClient is null when permission was refused or loc() never ran, so the flag
        // guards the stop() call.
        if (locationStarted.equals("1")){
        //停止定位服务          当所有定位执行完成，记得要停止定位服务，停止后销毁LocationClient就可以了
            mLocationClient.stop();}
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the unread-message state on every resume updates the dot after the user
        // returns from the message center or any other screen.
        xiaoxi();
    }

    /**
     * Posts the token with msg_type "1". The dot becomes visible only when the response code is
     * "1" and data.have is "1"; any other "have" value hides it. A network error shows a toast and
     * leaves the dot unchanged.
     */
    private void xiaoxi() {
        HttpRequest.POST(me, "Msg/isHasNoView", new Parameter()
                        .add("token",token)
                        .add("msg_type","1")
                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if (map.get("code").equals("1")){
                                Map<String, String> map1 = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                                if (map1.get("have").equals("1")){

                                   iv_dian.setVisibility(View.VISIBLE);
                                }else {
                                    iv_dian.setVisibility(View.GONE);

                                }

                            }
                        } else {
                            ToastUtil.show("网络异常");

                        }

                    }
                });
    }

    @Override
    public void initDatas() {
        // The banner and activity lists load once here and are not affected by page, refresh or
        // location changes.
        advertList();
        action();

    }
    /**
     * Loads one page of venues. It chooses among four request shapes: la equal to 0 drops the
     * coordinates, sending empty lat and lon, and a stored name of "全天津" drops the area, sending
     * an empty area_name. Example: la=0 with the name "全天津" sends lat "", lon "", area_name "" and
     * the current page.
     */
    private void changguan(double la, double lo) {

        // Only an exact latitude of 0 counts as "no position". This is what the failed-fix path,
        // the permission-denied path and the stored-area path in initViews pass.
        if (la==0) {
            if (Preferences.getInstance().getString(me, "name", "name").equals("全天津")) {
                HttpRequest.POST(me, "Venue/indexVenue", new Parameter()
                                .add("lat", "")
                                .add("lon", "")
                                .add("page",page)
                                .add("area_name", ""
                                ), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {

                                if (error == null) {
                                    // Both spinners are ended on success or error, whichever
                                    // gesture started the request.
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                    // A response without a parseable data list is ignored, so the
                                    // list keeps its current rows.
                                    if (data == null) {
                                        return;
                                    }
                                    // Page 1 replaces all rows, as after a pull-to-refresh or an
                                    // area change. Later pages are appended, and an empty later
                                    // page only shows a "no more data" toast.
                                    if (page == 1){
                                        changGuangAdp.setNewData(data);
                                    }else {
                                        if (data.size()==0){
                                            ToastUtil.show("没有更多数据了");
                                            return;
                                        }
                                        changGuangAdp.addData(data);

                                    }
                                    changGuangAdp.notifyDataSetChanged();


                                } else {
                                    ToastUtil.show("网络异常");
                                    // Undoing the increment from load-more means the next
                                    // load-more asks for the same page again, and page never drops
                                    // below 1.
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
            } else {
                HttpRequest.POST(me, "Venue/indexVenue", new Parameter()
                                .add("lat", "")
                                .add("lon", "")
                                .add("page", page)
                                .add("area_name", Preferences.getInstance().getString(me, "name", "name")
                                ), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {

                                if (error == null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                    if (data == null) {
                                        return;
                                    }
                                    if (page ==1){
                                        changGuangAdp.setNewData(data);

                                    }else {
                                        if (data.size()==0){
                                            ToastUtil.show("没有更多数据了");
                                            return;
                                        }
                                        changGuangAdp.addData(data);
                                    }
                                    changGuangAdp.notifyDataSetChanged();


                                } else {
                                    ToastUtil.show("网络异常");
                                    // The same page rollback as the first branch keeps paging
                                    // consistent when the network fails.
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });

            }
        } else {
            // With a real fix and the whole-city name, the request sends the coordinates but no
            // area filter.
            if (Preferences.getInstance().getString(me, "name", "name").equals("全天津")) {
                HttpRequest.POST(me, "Venue/indexVenue", new Parameter()
                                .add("lat", la)
                                .add("lon", lo)
                                .add("page", page)
                                .add("area_name", ""
                                ), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {

                                if (error == null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    // The parsed page is also kept in the data field, which is
                                    // overwritten by each response.
                                    data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                    if (data==null){
                                        return;
                                    }
                                    if (page ==1){
                                    changGuangAdp.setNewData(data);

                                    }else{
                                      if (data.size()==0){
                                          ToastUtil.show("没有更多数据了");
                                          return;
                                      }
                                        changGuangAdp.addData(data);
                                    }
                                    changGuangAdp.notifyDataSetChanged();


                                } else {
                                    ToastUtil.show("网络异常");
                                    // The rollback keeps a failed load-more from skipping a page.
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
            } else {
                // With a real fix and a specific area, the request sends both the coordinates and
                // the stored area name.
                HttpRequest.POST(me, "Venue/indexVenue", new Parameter()
                                .add("lat", la)
                                .add("lon", lo)
                                .add("page", page)
                                .add("area_name", Preferences.getInstance().getString(me, "name", "name")
                                ), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {

                                if (error == null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                    if (data==null){
                                        return;
                                    }
                                    if (page ==1){
                                        // On page 1 the adapter's rows are replaced wholesale, so
                                        // pull-to-refresh never leaves stale venues behind.
                                        changGuangAdp.setNewData(data);
                                    }else {
                                        if (data.size()==0){
                                            ToastUtil.show("没有更多数据了");
                                            return;
                                        }
                                        changGuangAdp.addData(data);
                                    }
                                    changGuangAdp.notifyDataSetChanged();


                                } else {
                                    ToastUtil.show("网络异常");
                                    // The step back applies only after load-more, because page 1
                                    // is never decremented.
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });

            }
        }
    }

    /**
     * 获取活动接口
     */
    private void action() {

        // Requests the activity list with no parameters; a request error is silently ignored.
        HttpRequest.POST(me, "Action/actionList", new Parameter()
                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {

                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            ArrayList<Map<String, String>> data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                            new GsonBuilder().registerTypeAdapterFactory(new NullStringEmptyTypeAdapterFactory()).create();
                            // A missing data list leaves the activity row as it was and installs
                            // no click listener.
                            if (data == null) {
                                return;
                            }
                            // The horizontal activity list is replaced in full on each successful
                            // response; there is no paging here.
                            huoDongAdp.setNewData(data);

                         // The listener is installed again with each response. It reads the tapped
                         // row from the adapter's current data, so it follows whatever list is
                         // loaded.
                         huoDongAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                             @Override
                             public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                 List<Map<String, String>> actions = huoDongAdp.getData();
                                 // Opens the activity detail web page, with the row's "id", the
                                 // current token and a fromType marker appended as query
                                 // parameters.
                                 jump(WebAty.class,new JumpParameter().put("url","https://www.venues.example/index.php/Home/Wap/activityDetail.html?action_id="+actions.get(position).get("id")+
                                         "&token="+token+"&fromType=android"));
                             }
                         });

                        }
                    }
                });
    }

    /**
     * 获取banner图片
     */
    List<String> bannerImages = new ArrayList<>();
    /**
     * Fetches adverts and rebuilds the banner only when the code is "1" and the data list parses.
     * bannerImages is filled from each row's "file_id" in list order, so banner position i matches
     * adverts entry i, which onItemClick relies on.
     */
    private void advertList() {

        HttpRequest.POST(me, "Advert/advertList", new Parameter()
                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {

                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            adverts = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                            new GsonBuilder().registerTypeAdapterFactory(new NullStringEmptyTypeAdapterFactory()).create();

                            if (map.get("code").equals("1") && adverts != null) {
                                // Clearing first keeps a repeated response from doubling the
                                // banner pages.
                                bannerImages.clear();
                                for (int i = 0; i < adverts.size(); i++) {
                                    bannerImages.add(adverts.get(i).get("file_id"));
                                }
                                lunBoTu();
                            }

                        }
                    }
                });
    }

    /**
     * Hands the image list to the carousel with a holder factory. The banner turns every 3000 ms,
     * uses the two dot drawables as its indicator, centres the dots, sends clicks to this fragment
     * and allows manual swiping.
     */
    private void lunBoTu() {

        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerImages).setPointViewVisible(true).startTurning(3000).setPageIndicator(new int[]{R.mipmap.dian_hui, R.mipmap.dian})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(this)
                .setManualPageable(true);
    }

    /**
     * 轮播图点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Banner position maps straight into adverts. A type of "1" opens the venue details screen
        // with the advert's "id"; any other type opens the advert's "value" in the web screen.
        if (adverts.get(position).get("type").equals("1")) {
            jump(ChangguanInfoAty.class, new JumpParameter()
                    .put("id", adverts.get(position).get("id"))
            );
        }else{
            jump(WebAty.class,new JumpParameter().put("url",adverts.get(position).get("value")));
        }
    }

    @Override
    public void setEvents() {
        // Venue taps read the row from the adapter's live data, so after load-more the positions
        // still match the appended rows.
        changGuangAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                List<Map<String, String>> data = changGuangAdp.getData();
                jump(ChangguanInfoAty.class, new JumpParameter()
                        .put("id", data.get(position).get("id")));
            }
        });



        // Pull-to-refresh restarts at page 1 with the last stored coordinates, and the request
        // shape then follows the same four-way choice in changguan.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page=1;
                changguan(latitude,longitude);

            }
        });
        // Incrementing before the request means a failure must step page back, which every
        // changguan error branch does.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                changguan(latitude,longitude);
            }
        });
        llYuding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking tile opens a fixed web page in the web screen and passes no token.
                jump(WebAty.class, new JumpParameter().put("url","http://www.venues.example/index.php/Home/Wap/subscribe"));
            }
        });
        llQiangzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is appended as a path segment of the page address; an extra "aaa" key
                // is also passed to the web screen.
                jump(WebAty.class, new JumpParameter().put("aaa","aaa").put("url","https://www.venues.example/index.php/Home/Wap/rush/token/"+token));

            }
        });
        llShenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application page opens only after camera and storage permission are granted;
                // a refusal does nothing.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new OnPermissionResponseListener() {
                    @Override
                    public void onSuccess(String[] permissions) {
                        jump(WebAty.class, new JumpParameter().put("url","https://www.venues.example/index.php/Home/Wap/venueApplication/token/"+token));


                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search receives the currently shown area label and the last coordinates under
                // the keys "qu", "lat" and "lon". These are 0.0 when no valid fix arrived.
                jump(SearchHomeActivity.class,new JumpParameter().
                        put("qu",tv_pulldown_city.getText().toString())
                        .put("lat",latitude)
                .put("lon",longitude));

            }
        });
        aty_message_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty token sends the user to login instead of the message center.
                if (token==null||token.equals("")){
                    jump(LoginActiviy.class);
                }else {

                    jump(WebAty.class,new JumpParameter().put("url","https://www.venues.example/index.php/Home/Wap/newCenter/token/"+token));

                }
            }
        });
        tv_pulldown_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the area picker and waits for its result. A non-null result triggers a
                // reload from page 1 and a broadcast of the new area.
                jump(LocationAty.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter response) {
                        if(response != null) {
                            response.getString("name");
                            // The label is taken from the "name" preference, not from the returned
                            // parameter, so the picker is expected to have stored its choice there
                            // before returning.
                            tv_pulldown_city.setText(Preferences.getInstance().getString(me,"name","name"));
                            page=1;

                            changguan(latitude,longitude);
                            // Other subscribers get the same coordinates and area name that
                            // changguan has just used, which keeps them in sync with this list.
                            EventBus.getDefault().post(new MessageEvent(latitude,longitude,Preferences.getInstance().getString(me,"name","name")));

                        }
                    }


                });
            }
        });

    }

    /**
     * The included header view; the message icon, search text and city label are looked up inside
     * it.
     */
    private View include;


    /**
     * Top container that initViews moves down by the navigation bar height.
     */
    private LinearLayout ll;
    /**
     * Unread-message dot, shown or hidden by xiaoxi.
     */
    ImageView iv_dian;
    @Override
    public void onLazyLoad() {

    }

    Unbinder unbinder1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds ButterKnife to the view returned by the base class and keeps the Unbinder in
        // unbinder1.
        unbinder1 = ButterKnife.bind(this, view);
        return view;
    
    }


}
