/*
 * Shows one venue's detail page. It starts with the venue id passed in, then sends two POST
 * requests: one for the venue info and one for its comments. The venue info fills the name,
 * address, open time, introduction, picture strip and the list of bookable field categories. The
 * comments fill a preview of the first comment and its tags. When the venue data has type "1", the
 * page switches to activity mode, which shows a single price and a direct booking button.
 * Otherwise it lists field categories, and each one leads to SelectChangDiAty. Tapping the address
 * geocodes the shown address text and opens Baidu or Gaode navigation through MapUtil. Tapping the
 * phone line splits the stored tel into numbers and dials the one chosen. The fields data, field,
 * list, tel and tol are set only by the venue-info response, and the click handlers read them
 * later.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnPermissionResponseListener;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.kongzue.dialog.listener.OnMenuItemClickListener;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v2.BottomMenu;
import com.kongzue.dialog.v2.WaitDialog;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.ChangguanTupianAdp;
import com.talvobex.zdl.txdsportshuimin.adapter.ChangguanYudingAdapter;
import com.talvobex.zdl.txdsportshuimin.adapter.PingjiaBiaQAdp;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.untils.MapUtil;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @describe 场馆详情
 * */

@Layout(R.layout.aty_changguan_info)



@SwipeBack
public class ChangguanInfoAty extends BaseAty implements OnGetPoiSearchResultListener {
    private PingjiaBiaQAdp pingjiaBiaQAdp;
    private RecyclerView recyclerView;
    private TextView titleinclude;
    private ImageView return_img;
    private TagFlowLayout flowLayout;
    private RecyclerView recyclerView1;
    private ChangguanTupianAdp changguanTupianAdp;
    private ChangguanYudingAdapter changguanYudingAdapter;
    private TextView tv_yuding_shuoming;
    private TextView tv_dianhua;
    private TextView tv_pingjia_quanbu;
    private TextView tv_quanbu;
    private TextView tv_jieshao;
    private TextView tv_jieshao1;
    private TextView tv_loc;
    private TextView tv_name;
    private TextView tv_yuding;
    private TextView tv_money;
    private TextView tv_time;
    private TextView tv_name_pj;
    private ImageView iv;
    private LinearLayout ll_zan;
    private LinearLayout activity_li;
    private View inc;
    /**
     * Venue id read from the jump parameter "id". It is sent as venue_id in every request and
     * handed on to the next screens.
     */
    private String id;
    /**
     * Parsed "data" object of the venue-info response. It is null until that response arrives. The
     * navigation fallback parses its "lat" and "lon" entries as doubles.
     */
    private Map<String,String> data;
    /**
     * Raw tel text from the venue info. It may hold several numbers separated by ASCII or
     * full-width commas.
     */
    private String tel;
    /**
     * The la and lo coordinates come from the jump parameters. Every MapUtil navigation call gets
     * them as its first coordinate pair.
     */
    private double la;
    private double lo;
    /**
     * tel after full-width commas are replaced. split_tel holds its parts in the same order as the
     * dial menu items.
     */
    private String phonenumber;
    private String[] split_tel;
    /**
     * Set from activity_price only when the venue type is "1". It is sent as total when an
     * activity is booked.
     */
    private String tol;
    /**
     * 定位相关
     * */
    private GeoCoder mCoder;
    /**
     * Created in searchtextNeayBy with this activity as listener, so its results come back to
     * onGetPoiResult.
     */
    private PoiSearch mPoiSearch;
    /**
     * Bookable field categories parsed from the venue info's "field" entry. A row position in the
     * booking list indexes into it to read class_id.
     */
    private ArrayList<Map<String,String>> field;
    /**
     * 1为活动  0为场馆
     */
    private String type="0";
    /**
     * Picture URLs for the horizontal strip. The picture click handler passes the whole list to
     * TupianAty.
     */
    private List<String> list=new ArrayList<>();
    /**
     * Tag texts of the first comment. They are rebuilt on each comment response before a new
     * TagAdapter wraps them.
     */
    private List<String> list1=new ArrayList<>();
    private boolean introExpanded=false;

    /**
     * Finds the views and builds both adapters. setEvents attaches listeners to these adapters, so
     * it relies on this method having created them.
     */
    @Override
    public void initViews() {
        super.initViews();
        StatusBarUtil.setStatusBarMode(this,true, R.color.white);
        flowLayout = findViewById(R.id.flow);
        inc = findViewById(R.id.in);
        tv_name_pj = findViewById(R.id.tv_name_pj);
        iv = findViewById(R.id.iv);
        tv_time = findViewById(R.id.tv_time);
        ll_zan = findViewById(R.id.ll_zan);
        tv_yuding = findViewById(R.id.tv_yuding);
        tv_money = findViewById(R.id.tv_money);
        recyclerView1 = findViewById(R.id.recy_yuding);

        tv_name = findViewById(R.id.tv_name);
        tv_loc = findViewById(R.id.tv_loc);
        tv_jieshao = findViewById(R.id.tv_jieshao);
        tv_jieshao1 = findViewById(R.id.tv_jieshao1);
        tv_quanbu = findViewById(R.id.tv_quanbu);
        tv_pingjia_quanbu = findViewById(R.id.tv_pingjia_quanbu);
        tv_dianhua = findViewById(R.id.tv_dianhua);
        tv_yuding_shuoming = findViewById(R.id.tv_yuding_shuoming);
        recyclerView = findViewById(R.id.recy111);

        return_img = findViewById(R.id.return_img);
        titleinclude = findViewById(R.id.titleinclude);
        titleinclude.setText("场馆详情");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangguanInfoAty.this.finish();
            }
        });

        activity_li = findViewById(R.id.activity_li);
        /**
         * 图片
         * */

        LinearLayoutManager manager = new LinearLayoutManager(me);
        // Horizontal strip of venue pictures, filled later from the pic_img entry of the venue
        // info.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        changguanTupianAdp = new ChangguanTupianAdp(R.layout.item_cg_tupian);
        recyclerView.setAdapter(changguanTupianAdp);

        /**
         * 预定
         * */

        LinearLayoutManager manager1 = new LinearLayoutManager(me);
        // Vertical booking list, one row per entry in field. It is hidden in activity mode.
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(manager1);
        changguanYudingAdapter = new ChangguanYudingAdapter(R.layout.changguan_yuding);
        recyclerView1.setAdapter(changguanYudingAdapter);
    }




    /**
     * Reads the venue id and coordinates, then starts both requests.
     */
    @Override
    public void initDatas(JumpParameter parameter) {




        id = parameter.getString("id");
        la = parameter.getDouble("la");
        lo = parameter.getDouble("lo");
        Log.e("id",id);
        // The two requests run independently, so their responses may arrive in either order. Each
        // one updates its own views.
        xiangqing();
        commentList();

    }

    /**
     * 用户评论
     * */

    private void commentList() {
        // Asks for page 1 of the comment list. Only its first entry is shown here; the full list
        // is reached through PingjiaAty.
        HttpRequest.POST(me, "Comment/commentList", new Parameter().add("token", token)
                .add("venue_id", id)
                .add("page",1), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
                    // Code "1" means success. Any other code, or a network error, leaves the
                    // comment block as the layout defines it.
                    if (stringStringMap.get("code").equals("1")) {
                        ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(stringStringMap.get("data"));
                        // An empty result is recognised by the message text alone. It hides the
                        // whole comment block inc.
                        if (stringStringMap.get("message").equals("暂无数据")) {

                            inc.setVisibility(View.GONE);
                        }else {
                            // The first comment of the page is the one previewed.
                            Map<String, String> st = maps.get(0);

                            tv_name_pj.setText(st.get("member_name"));
                            Glide.with(me).load(st.get("head_pic")).error(R.mipmap.logo).into(iv);
                            tv_time.setText(st.get("create_time"));

                            // A good value of "1" hides ll_zan; any other value shows it.
                            if (st.get("good").equals("1")) {
                                ll_zan.setVisibility(View.GONE);
                            } else {
                                ll_zan.setVisibility(View.VISIBLE);
                            }

                            String label = st.get("label");
                            // label is an array written as text. Removing quotes and brackets,
                            // then splitting on commas, gives the tag texts. For example,
                            // ["a","b"] becomes a,b and then the two tags a and b. An empty array
                            // "[]" becomes one empty tag.
                            String labelText = label.replaceAll("\"", "").replaceAll("\\[", "").replaceAll("\\]", "");
                            String[] split = labelText.split(",");
                            list1.clear();

                            for (int i = 0; i < split.length; i++) {
                                list1.add(split[i]);
                            }

                            // Each tag is inflated from item_pingjia_biaoqian with flowLayout as
                            // its layout parent, but it is not attached there. TagFlowLayout adds
                            // it itself.
                            flowLayout.setAdapter(new TagAdapter(list1) {
                                @Override
                                public View getView(FlowLayout parent, int position, Object o) {
                                    TextView textView = (TextView) LayoutInflater.from(me).inflate(R.layout.item_pingjia_biaoqian, flowLayout, false);
                                    textView.setText((CharSequence) o);
                                    return textView;
                                }
                            });

                        }


                    }
                }
            }
        });
    }

    /**
     * Loads the venue details with only venue_id, with no token. The response fills most of the
     * shared fields that later click handlers read.
     */
    private void xiangqing() {

        HttpRequest.POST(me, "Venue/venueInfo", new Parameter()

                .add("venue_id", id), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    WaitDialog.dismiss();
                    Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);

                    // On a code other than "1", the page stays unfilled and no message is shown.
                    if (stringStringMap.get("code").equals("1")) {

                        data = JSONUtils.parseKeyAndValueToMap(stringStringMap.get("data"));

                        // Stops here when the response has no parseable data object, leaving data
                        // null.
                        if (data == null) {
                            return;
                        }

                        tv_name.setText(data.get("name"));
                        // The shown address is area_name joined directly to address with no
                        // separator. This same text is later geocoded and passed to navigation.
                        tv_loc.setText(data.get("area_name") + data.get("address"));
                        tel = data.get("tel");
                        // tv_dianhua displays open_time, while tapping it dials the numbers in
                        // tel.
                        tv_dianhua.setText(data.get("open_time"));
                        tv_jieshao.setText(data.get("introduce"));
                        tv_jieshao1.setText(data.get("introduce"));

                        // The server value replaces the default "0". With "1", the activity block
                        // and price appear and the booking list is hidden. Any other value keeps
                        // the layout's default visibility.
                        type  = data.get("type");
                        if (type.equals("1")) {
                            activity_li.setVisibility(View.VISIBLE);
                            recyclerView1.setVisibility(View.GONE);
                            tol = data.get("activity_price");
                            tv_money.setText("￥" + data.get("activity_price"));
                        }

                        // field is parsed and shown even in activity mode, where its list is
                        // hidden.
                        field = JSONUtils.parseKeyAndValueToMapList(data.get("field"));
                        changguanYudingAdapter.setNewData(field);

                        String pics = data.get("pic_img");
                        // Same bracket stripping as the comment labels. For example, ["u1","u2"]
                        // becomes u1,u2 and gives two picture URLs.
                        String replace = pics.replaceAll("\"", "").replaceAll("\\[", "").replaceAll("\\]", "");
                        String[] split = replace.split(",");
                        list.clear();
                        for (int i = 0; i < split.length; i++) {
                            list.add(split[i]);

                        }

                        // The adapter is given list itself, the same object the picture click
                        // handler passes to TupianAty.
                        changguanTupianAdp.setNewData(list);


                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });

    }


    /**
     * 拨打电话
     * */

    public void callPhone(String phonenumber) {
        // ACTION_CALL places the call without the dialer's confirmation step. It needs CALL_PHONE,
        // which the phone click handler requests first.
        Intent intentPhone = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phonenumber);
        intentPhone.setData(data);
        startActivity(intentPhone);
    }





    /**
     * Wires all click handlers. Most of them read fields that only the venue-info response fills.
     */
    @Override
    public void setEvents() {
        // Direct booking button used in activity mode. It creates a reservation with total set to
        // tol and type "1".
        tv_yuding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HttpRequest.POST(me, "Reserve/addReserve", new Parameter()
                        .add("token",token)
                        .add("venue_id",id)
                        .add("total",tol+"")
                        .add("type","1")
                        , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
                            // On success, data holds the new reservation id. Otherwise the
                            // server's message is shown.
                            if (stringStringMap.get("code").equals("1")) {

                                String reserveId = stringStringMap.get("data");

                                // QueRenAty gets the reservation id, the venue id and the current
                                // type.
                                jump(QueRenAty.class, new JumpParameter().put("id", reserveId).put("venue_id", id).put("type",type));
                            } else {
                                ToastUtil.show(stringStringMap.get("message"));
                            }
                        } else {
                            ToastUtil.show("网络异常");
                        }
                    }
                });
            }
        });

        changguanTupianAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list != null) {
                    // Passes the tapped position with the whole list so TupianAty can open at that
                    // picture.
                    jump(TupianAty.class, new JumpParameter().put("pos", position).put("list", list));
                }
            }
        });


        /**
         * 定位导航
         * */

        tv_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Index 0 picks Baidu navigation; any other index, which here can only be 1, picks
                // Gaode.
                final String[] strs = {"百度地图", "高德地图"};
                BottomMenu.build(me, strs, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Geocoding starts only after this permission request succeeds. onFail is
                        // empty, so a denial ends the flow without a message.
                        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,}, new OnPermissionResponseListener() {
                            @Override
                            public void onSuccess(String[] permissions) {

                                // Each tap creates a new GeoCoder in mCoder, and its callback
                                // destroys it before reading the result.
                                if(index==0){
                                    //百度

                                    mCoder = GeoCoder.newInstance();
                                    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                                        @Override
                                        public void onGetGeoCodeResult(GeoCodeResult result) {
                                            // 释放地理编码检索实例
                                            mCoder.destroy();
                                            // A null result ends the tap without any navigation or
                                            // message.
                                            if (result != null) {
                                                //获取地理编码结果
                                                // Not found (an error or no location): the venue's stored coordinates are the destination.
                                                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
                                                    if(MapUtil.isBaiduMapInstalled()){
                                                        // The fallback destination is the venue's own "lat"
                                                        // and "lon", so this branch needs the venue-info
                                                        // response to have loaded data.
                                                        MapUtil.openBaiDuNavi(me,la,lo,null, Double.parseDouble(data.get("lat")),Double.parseDouble(data.get("lon")),tv_loc.getText().toString());
                                                    }else{
                                                        ToastUtil.show("尚未安装百度地图");
                                                    }
                                                } else {
                                                    // When geocoding succeeds, its location is the
                                                    // destination, and la and lo are still passed as the
                                                    // first pair.
                                                    double latitude = result.getLocation().latitude;
                                                    double longitude = result.getLocation().longitude;

                                                    if(MapUtil.isBaiduMapInstalled()){
                                                        MapUtil.openBaiDuNavi(me,la,lo,null, latitude,longitude,tv_loc.getText().toString());
                                                    }else{
                                                        ToastUtil.show("尚未安装百度地图");
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {}
                                    };
                                    // The listener is registered before the request, and the
                                    // request geocodes the displayed address text within a fixed
                                    // city.
                                    mCoder.setOnGetGeoCodeResultListener(listener);
                                    //发起地址检索请求
                                    mCoder.geocode(new GeoCodeOption()
                                            .city("天津")//  city 地址所在的城市名
                                            .address(tv_loc.getText().toString()));//address 地址信息 name

                                }else{
                                    //高德地图导航
                                    mCoder = GeoCoder.newInstance();
                                    // This branch mirrors the Baidu one and still uses Baidu's
                                    // GeoCoder to find the destination. Only the installed-app
                                    // check and the navigation call differ.
                                    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                                        @Override
                                        public void onGetGeoCodeResult(GeoCodeResult result) {
                                            // 释放地理编码检索实例
                                            mCoder.destroy();
                                            if (result != null) {
                                                //获取地理编码结果
                                                // Not found (an error or no location): the venue's stored coordinates are the destination.
                                                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
                                                    if(MapUtil.isGdMapInstalled()){
                                                        // Same fallback to the venue's stored coordinates,
                                                        // here handed to Gaode navigation.
                                                        MapUtil.openGaoDeNavi(me,la,lo,null, Double.parseDouble(data.get("lat")),Double.parseDouble(data.get("lon")),tv_loc.getText().toString());
                                                    }else{
                                                        ToastUtil.show("尚未安装高德地图");
                                                    }
                                                } else {
                                                    double latitude = result.getLocation().latitude;
                                                    double longitude = result.getLocation().longitude;

                                                    if(MapUtil.isGdMapInstalled()){
                                                        MapUtil.openGaoDeNavi(me,la,lo,null, latitude,longitude,tv_loc.getText().toString());
                                                    }else{
                                                        ToastUtil.show("尚未安装高德地图");
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {}
                                    };
                                    mCoder.setOnGetGeoCodeResultListener(listener);
                                    //发起地址检索请求
                                    mCoder.geocode(new GeoCodeOption()
                                            .city("天津")//  city 地址所在的城市名
                                            .address(tv_loc.getText().toString()));//address 地址信息 name
                                }
                            }
                            @Override
                            public void onFail() {}
                        });
                    }
                })




                .setMenuTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.blackColor)))
          .setButtonTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.grayColor_666666))).showDialog();
            }
        });

        tv_yuding_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the fixed booking-instructions page in WebAty.
                jump(WebAty.class,new JumpParameter().put("url","http://www.sports-venue.example/index.php/Home/Wap/subscribe"));
            }
        });

        tv_pingjia_quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PingjiaAty receives the venue id and shows the full comment list.
                jump(PingjiaAty.class,new JumpParameter().put("id",id));
            }
        });

        tv_quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tv_jieshao and tv_jieshao1 hold the same introduce text. introExpanded records which one
                // is shown, and false means the collapsed one.
                if (!introExpanded) {
                    // Hides the collapsed text and shows the full one, and the label switches to
                    // the collapse wording.
                    tv_jieshao.setVisibility(View.GONE);
                    tv_jieshao1.setVisibility(View.VISIBLE);
                    tv_quanbu.setText("收起");
                    introExpanded = true;
                } else {
                    tv_jieshao.setVisibility(View.VISIBLE);
                    tv_jieshao1.setVisibility(View.GONE);
                    tv_quanbu.setText("查看全部");
                    introExpanded = false;
                }
            }
        });






        // The row's booking button and a tap on the row itself (next handler) both open
        // SelectChangDiAty. It gets the venue id and that row's class_id as id1. position indexes
        // field, the list the adapter was given.
        changguanYudingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if(viewId==R.id.tv_yuding){

                    // The class_id of the tapped category tells SelectChangDiAty which fields to
                    // offer.
                    jump(SelectChangDiAty.class,new JumpParameter().put("id",id).put("id1",field.get(position).get("class_id")));

                }
            }
        });



        changguanYudingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                jump(SelectChangDiAty.class,new JumpParameter().put("id",id).put("id1",field.get(position).get("class_id")));
            }
        });


        tv_dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CALL_PHONE is asked before the number menu is built and asked again after a
                // number is chosen.
                requestPermission(new String[]{Manifest.permission.CALL_PHONE,}, new OnPermissionResponseListener() {
                    @Override
                    public void onSuccess(String[] permissions) {
                        // Full-width commas are normalised first. For example, "a，b,c" becomes
                        // "a,b,c" and splits into three numbers.
                        phonenumber = tel.replaceAll("，", ",");

                        split_tel = phonenumber.split(",");
                        // The menu items are the split numbers, in the same order as split_tel.
                        BottomMenu.build(me, split_tel, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                // The number is dialled only if this second request succeeds;
                                // onFail does nothing.
                                requestPermission(new String[]{Manifest.permission.CALL_PHONE,}, new OnPermissionResponseListener() {
                                    @Override
                                    public void onSuccess(String[] permissions) {
                                        // The menu index maps straight onto split_tel, so every
                                        // listed number can be called.
                                        if (index == 0) {
                                            callPhone(split_tel[0]);
                                        } else if (index == 1) {
                                            callPhone(split_tel[1]);
                                        }else if (index == 2) {
                                            callPhone(split_tel[2]);
                                        } else {
                                            callPhone(split_tel[index]);
                                        }

                                    }
                                    @Override
                                    public void onFail() {
                                    }
                                });
                            }
                        })
                                .setMenuTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.blackColor)))
                                .setButtonTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.grayColor_666666))).showDialog();
                    }
                    @Override
                    public void onFail() {
                    }
                });
            }
        });

    }

    /**
     * Receives results from searchtextNeayBy's city search. It shows the outcome in toasts, and on
     * success it opens Baidu navigation to the first POI.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        // When no POI list came back, the error value is shown in a toast and logged.
        if(poiResult.getAllPoi()==null){
            ToastUtil.show("66"+poiResult.error.toString());

            Log.e("eeeee",poiResult.error.toString());
        }else {
            ToastUtil.show("55");

        }

        // RESULT_NOT_FOUND ends with a toast. Other errors besides NO_ERROR reach neither branch,
        // so nothing more happens.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this,"未找到结果",Toast.LENGTH_LONG).show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiResult != null) {
                Toast.makeText(this,"找到结果了",Toast.LENGTH_LONG).show();

                // The first POI's location becomes the destination. Its coordinates are shown in a
                // toast before navigation starts.
                double latitude = poiResult.getAllPoi().get(0).getLocation().latitude;
                double longitude = poiResult.getAllPoi().get(0).getLocation().longitude;
                ToastUtil.show(latitude+"--"+longitude);

                if(MapUtil.isBaiduMapInstalled()){
                    MapUtil.openBaiDuNavi(me,la,lo,null,latitude,longitude,tv_loc.getText().toString());
                }else{
                    ToastUtil.show("尚未安装百度地图");
                }
            }
        }
    }

    /**
     * Required by OnGetPoiSearchResultListener. Detail and indoor results are not handled by this
     * or the next two callbacks.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
    /**
     * Converts an address to a GeoPoint with Android's Geocoder, taking at most one match. It
     * returns null for a null address, no match, or an IOException.
     */
    public GeoPoint getGeoPointBystr(String strAddress) {  //利用地址去 匹配地图库中的经纬度坐标
        //转换的核心代码
        GeoPoint p1 = null;
        if (strAddress != null) {
            // Locale.CHINA sets the language and region for the lookup.
            Geocoder coder = new Geocoder(me, Locale.CHINA);
            List<Address> address;
            try {
                // 一个 name 可以对应多个经纬度  我们只需要将地址翻译成对应的经纬度
                address = coder.getFromLocationName(strAddress, 1);
                // When the lookup matches nothing, p1 stays null.
                if (!address.isEmpty()) {
                    Address location = address.get(0);
                    // Degrees are scaled to millionths so that they fit GeoPoint's int fields. For
                    // example, 39.084158 becomes 39084158.0, and the cast below drops any
                    // remaining fraction.
                    double latE6 = location.getLatitude() * 1E6;
                    double lonE6 = location.getLongitude() * 1E6;
                    System.out.println("经度:" + latE6);
                    System.out.println("纬度:" + lonE6);
                    Log.e("xjh","经度:" + latE6);
                    Log.e("xjh","纬度:" + lonE6);
                    // Latitude goes first and longitude second, both in E6 units.
                    p1 = new GeoPoint((int) latE6, (int) lonE6);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null unless a match was found and converted.
        return p1;  // 返回得到的坐标


    }

    /**
     * Starts a keyword search for the given address within a fixed city. The results arrive in
     * onGetPoiResult.
     */
    private void searchtextNeayBy(String address) {
        Log.e("dddd",address);
        // A new PoiSearch is created on each call, with this activity as its result listener.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        //城市内检索：关键字和城市
        PoiCitySearchOption poiNearbySearchOption = new PoiCitySearchOption();
        poiNearbySearchOption.keyword(address);
        poiNearbySearchOption.city("天津");
        // At most 20 POIs come back per page; onGetPoiResult uses only the first one.
        poiNearbySearchOption.pageCapacity(20);
        mPoiSearch.searchInCity(poiNearbySearchOption);

    }
}
