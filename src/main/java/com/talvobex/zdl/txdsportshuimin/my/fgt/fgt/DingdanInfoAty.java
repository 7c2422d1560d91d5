/*
 * Shows the detail screen for one order and lets the user pay, cancel, review or refund it.
 * initDatas reads id, status and is_can_refund from the launch parameters and uses status to
 * choose which panels and status text are visible. It touches views bound in initViews, so
 * initViews must run first. onResume calls orderInfo each time the screen comes forward; orderInfo
 * fills the views and stores the parsed order in data. Every click handler set in setEvents
 * returns early until data is filled, then sends data's "id" to its endpoint.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.fgt;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.DingdanTimeAdapter;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.bean.ZhifuBean;
import com.talvobex.zdl.txdsportshuimin.dialog.LoginOutDialog;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.FabuPingjiaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.MyDingdanAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuccessBangkaAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every view id looked up in initViews must exist in this layout; a missing id leaves its field
 * null, and the later setText or listener call on it throws.
 */
@Layout(R.layout.aty_dingdan_info)
@SwipeBack
public class DingdanInfoAty extends BaseAty {

    private TextView tv_zhifu;
    private TextView tv_pingjia;
    private TextView tv_tuiding;
    private RecyclerView recyclerView;
    private DingdanTimeAdapter dingdanTimeAdapter;
    private TextView tv_money;
    private TextView tv_heji;
    private TextView tv_heji1;
    private ImageView iv;
    private TextView tv_name;
    private TextView tv_qu;
    private TextView tv_adress;
    private TextView tv_chang;
    private LinearLayout ll_xiadan;
    private LinearLayout ll_tuiding;
    private TextView tv_bianhao;
    private TextView tv_fangshi;
    private TextView tv_chuangjian;
    private TextView tv_xiadan;
    private TextView tv_tuiding_time;
    private TextView tv_status;
    /**
     * Order id taken from the launch parameters; orderInfo sends only this value to
     * Order/orderInfo.
     */
    private String id;
    /**
     * From the status texts set in initDatas: "1" is unpaid, "2" or "3" is paid, "4" is refunded.
     * Any other value leaves every panel as the layout declares it.
     */
    private String status;
    private LinearLayout ll_daizhifu;
    private LinearLayout ll_zhifu;
    private TextView tv;
    /**
     * A value of "0" hides the refund button on a paid order; any other value shows it.
     */
    private String is_can_refund;
    private ImageView return_img;
    private TextView titleinclude;
    private TextView quxiao;
    /**
     * The data object from the last successful orderInfo response. It stays null until then, which
     * is why every click handler checks it first.
     */
    private Map<String, String> data;

    /**
     * Binds every view and sets up the time-slot list. No data is loaded here; the list stays
     * empty until orderInfo supplies time_data.
     */
    @Override
    public void initViews() {
        super.initViews();
        tv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
        tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
        tv_tuiding = (TextView) findViewById(R.id.tv_tuiding);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        tv_heji1 = (TextView) findViewById(R.id.tv_heji1);
        iv = (ImageView) findViewById(R.id.iv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_qu = (TextView) findViewById(R.id.tv_qu);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_chang = (TextView) findViewById(R.id.tv_chang);
        ll_xiadan = (LinearLayout) findViewById(R.id.ll_xiadan);
        ll_tuiding = (LinearLayout) findViewById(R.id.ll_tuiding);
        tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
        tv_fangshi = (TextView) findViewById(R.id.tv_fangshi);
        tv_chuangjian = (TextView) findViewById(R.id.tv_chuangjian);
        tv_xiadan = (TextView) findViewById(R.id.tv_xiadan);
        tv_tuiding_time = (TextView) findViewById(R.id.tv_tuiding_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        ll_daizhifu = (LinearLayout) findViewById(R.id.ll_daizhifu);
        ll_zhifu = (LinearLayout) findViewById(R.id.ll_zhifu);
        tv = (TextView) findViewById(R.id.tv);
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        quxiao = (TextView) findViewById(R.id.tv_quxiao);

        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        dingdanTimeAdapter = new DingdanTimeAdapter(R.layout.item_time);
        recyclerView.setAdapter(dingdanTimeAdapter);

        titleinclude.setText("订单详情");
        // The back arrow only closes the screen and sends no request.
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests payment parameters for the order with the user's token. On code "1" it copies each
     * field of the nested data object into a ZhifuBean, serialises it with Gson and passes the
     * JSON string to PayActivity.openPayActivity. Any other code does nothing, and no message is
     * shown.
     */
    private void pay(String id) {
        HttpRequest.POST(me, "Pay/pay", new Parameter()
                .add("token", token)
                .add("order_id", id), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> stringMap = JSONUtils.parseKeyAndValueToMap(response);
                    if (stringMap.get("code").equals("1")) {
                        // The response's data value is itself a JSON object, parsed into a second
                        // flat map. Each value the bean needs is copied by its key.
                        Map<String, String> stringMap1 = JSONUtils.parseKeyAndValueToMap(stringMap.get("data"));
                        ZhifuBean zhifuBean = new ZhifuBean();
                        zhifuBean.setMsg_id(stringMap1.get("msg_id"));
                        zhifuBean.setReturn_code(stringMap1.get("return_code"));
                        zhifuBean.setSignData(stringMap1.get("signData"));
                        zhifuBean.setTranData(stringMap1.get("tranData"));

                        ZhifuBean.DisplayDataBean displayDataBean = new ZhifuBean.DisplayDataBean();
                        displayDataBean.setAppBankUrl(stringMap1.get("appBankUrl"));
                        displayDataBean.setJftGetItemUrl(stringMap1.get("jftGetItemUrl"));
                        displayDataBean.setPayPaltformUrl(stringMap1.get("payPaltformUrl"));
                        displayDataBean.setOutOrderId(stringMap1.get("outOrderId"));
                        displayDataBean.setPayAmount(stringMap1.get("payAmount"));
                        displayDataBean.setSubMerName(stringMap1.get("subMerName"));

                        // The payment-type list is built locally rather than from the response. It
                        // always holds exactly one entry: card payment with dict "01".
                        ZhifuBean.DisplayDataBean.PayTypeSupportBean payTypeSupportBean = new ZhifuBean.DisplayDataBean.PayTypeSupportBean();
                        List<ZhifuBean.DisplayDataBean.PayTypeSupportBean> payTypeSupportBeans = new ArrayList<>();
                        payTypeSupportBean.setClassX("com.icbc.ndf.jft.pay.entity.payTypeSupport.PayTypeSupport");
                        payTypeSupportBean.setPayMethodText("银行卡支付");
                        payTypeSupportBean.setPayMethodDict("01");
                        payTypeSupportBeans.add(payTypeSupportBean);
                        displayDataBean.setPayTypeSupport(payTypeSupportBeans);

                        zhifuBean.setDisplayData(displayDataBean);
                        zhifuBean.setVersion(stringMap1.get("version"));
                        Gson gson = new Gson();
                        String pay = gson.toJson(zhifuBean);


                        PayActivity.openPayActivity(me, pay, new OrderResultCallBack() {
                            @Override
                            public void onSuccess(PayResultVO vo) {
                                String payMethod = vo.payMethod;//支付渠道
                                String tranCode = vo.tranCode;//交易码
                                String walletRCode = vo.walletRCode;//交易返回码
                                finish();
                                jump(MyDingdanAty.class);
                                Log.e("aa", payMethod + "        " + tranCode + "           " + walletRCode);
                            }

                            @Override
                            public void onError(PayResultVO vo) {
                                String payMethod = vo.payMethod;//支付渠道
                                String tranCode = vo.tranCode;//交易码
                                String walletRCode = vo.walletRCode;//交易返回码
                                Log.e("aa1", payMethod + "        " + tranCode + "           " + walletRCode);
                            }
                        });

                    }
                } else {
                    // Shown only when the request itself failed; an error code from the server
                    // gets no message in this method.
                    ToastUtil.show("网络异常");
                }
            }
        });
    }


    /**
     * Sets visibility from the launch parameters alone, before any server data arrives. For
     * example, status "3" with is_can_refund "0" shows the paid panel and the order-time row but
     * hides the refund button and the refund-time row.
     */
    @Override
    public void initDatas(JumpParameter parameter) {
        id = parameter.getString("id");
        status = parameter.getString("status");
        is_can_refund = parameter.getString("is_can_refund");
        if (status.equals("1")) {
            ll_daizhifu.setVisibility(View.VISIBLE);
            ll_zhifu.setVisibility(View.GONE);
            tv_status.setText("订单待支付");
            ll_tuiding.setVisibility(View.GONE);
            ll_xiadan.setVisibility(View.GONE);
        } else if (status.equals("2") || status.equals("3")) {
            ll_daizhifu.setVisibility(View.GONE);
            ll_zhifu.setVisibility(View.VISIBLE);
            tv.setText("到预约时间前往场馆即可，期待您的好评！");
            tv_status.setText("订单已支付");
            if (is_can_refund.equals("0")) {
                tv_tuiding.setVisibility(View.GONE);
            } else {
                tv_tuiding.setVisibility(View.VISIBLE);
            }
            ll_tuiding.setVisibility(View.GONE);
            ll_xiadan.setVisibility(View.VISIBLE);
        } else if (status.equals("4")) {
            ll_daizhifu.setVisibility(View.GONE);
            ll_zhifu.setVisibility(View.GONE);
            tv.setText("很遗憾给您带来的不便，期待下次合作！");
            tv_status.setText("订单已退订");
            ll_tuiding.setVisibility(View.VISIBLE);
            ll_xiadan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refetching on every resume covers the first load and also refreshes the screen after the
     * user returns from the review or refund screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderInfo();
    }

    /**
     * Posts only the order id, with no token, unlike the pay and refund calls. On code "1" it
     * replaces data and fills every detail view.
     */
    private void orderInfo() {
        HttpRequest.POST(me, "Order/orderInfo", new Parameter()
                .add("id", id), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> stringMap = JSONUtils.parseKeyAndValueToMap(response);
                    if (stringMap.get("code").equals("1")) {
                        data = JSONUtils.parseKeyAndValueToMap(stringMap.get("data"));
                        // time_data is a JSON array; each element becomes one map, and setNewData
                        // replaces the adapter's previous list.
                        ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(data.get("time_data"));
                        dingdanTimeAdapter.setNewData(list);
                        Glide.with(me).load(data.get("pic")).into(iv);
                        tv_name.setText(data.get("venue_name"));
                        tv_qu.setText(data.get("region_name"));
                        tv_adress.setText(data.get("address"));
                        // Hides the class row when class_name is empty or the literal text "null".
                        // Otherwise it shows class and field joined by a colon; for example,
                        // "Badminton" and "3" give "Badminton:3".
                        if (data.get("class_name").equals("null") || data.get("class_name").equals("")) {
                            tv_chang.setVisibility(View.GONE);
                        } else {
                            tv_chang.setVisibility(View.VISIBLE);
                            tv_chang.setText(data.get("class_name") + ":" + data.get("field_name"));
                        }
                        // The same money value, prefixed with the yen sign, fills three views;
                        // "25.00" shows as "￥25.00" in each.
                        tv_money.setText("￥" + data.get("money"));
                        tv_heji.setText("￥" + data.get("money"));
                        tv_heji1.setText("￥" + data.get("money"));
                        tv_chuangjian.setText(data.get("create_time"));
                        tv_bianhao.setText(data.get("order_num"));

                        // evaluate "2" hides the review button. Nothing sets it visible again, so
                        // it stays hidden for the rest of this screen's life.
                        if (data.get("evaluate").equals("2")) {
                            tv_pingjia.setVisibility(View.GONE);
                        }

                        // Which timestamps show depends on the status passed at launch, not on any
                        // status in the response. update_time fills the order-time row, and
                        // refund_time is set only for status "4".
                        if (status.equals("4")) {
                            tv_xiadan.setText(data.get("update_time"));
                            tv_tuiding_time.setText(data.get("refund_time"));
                        } else if (status.equals("2") || status.equals("3")) {
                            tv_xiadan.setText(data.get("update_time"));
                        }
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }


    /**
     * Each handler reads the order id from data rather than from the id field, so it acts only
     * after orderInfo has succeeded once.
     */
    @Override
    public void setEvents() {
        tv_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return; // the order has not loaded
                // Passes the order id from the loaded data, not the launch parameter.
                pay(data.get("id"));
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                // Opens a confirmation dialog; the cancel request is sent only from its sign
                // callback.
                new LoginOutDialog(me, "7", new LoginOutDialog.SignListener() {
                    @Override
                    public void sign() {
                        HttpRequest.POST(me, "Order/cancelOrder", new Parameter()
                                .add("order_id", data.get("id")), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {
                                if (error == null) {
                                    Map<String, String> stringMap = JSONUtils.parseKeyAndValueToMap(response);
                                    // On success, shows the server's message and closes the
                                    // screen. Other codes are silent, unlike the refund handler,
                                    // which shows the message.
                                    if (stringMap.get("code").equals("1")) {
                                        ToastUtil.show(stringMap.get("message"));
                                        finish();
                                    }

                                } else {
                                    ToastUtil.show("网络异常");
                                }
                            }
                        });
                    }
                }).show();
            }
        });
        tv_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                // Hands the review screen the venue id, the order id and the order's picture URL.
                jump(FabuPingjiaAty.class, new JumpParameter().put("venue_id", data.get("venue_id")).put("id", data.get("id")).put("iv", data.get("pic")));
            }
        });

        tv_tuiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) return;
                // The refund request carries the token and order id, and is sent only from the
                // dialog's sign callback.
                new LoginOutDialog(me, "5", new LoginOutDialog.SignListener() {
                    @Override
                    public void sign() {
                        HttpRequest.POST(me, "Pay/refund", new Parameter()
                                .add("token", token)
                                .add("order_id", data.get("id")), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {
                                if (error == null) {
                                    Map<String, String> stringMap = JSONUtils.parseKeyAndValueToMap(response);
                                    if (stringMap.get("code").equals("1")) {
                                        // On success, opens the result screen with its message
                                        // text. This screen stays open underneath, so orderInfo
                                        // runs again when the user returns to it.
                                        jump(SuccessBangkaAty.class, new JumpParameter().put("aaa", "退订已提交"));
                                    } else {
                                        // On a non-"1" code, the server's own message is shown to
                                        // the user.
                                        ToastUtil.show(stringMap.get("message"));
                                    }
                                } else {
                                    ToastUtil.show("网络异常");
                                }
                            }
                        });
                    }
                }).show();
            }
        });
    }
}
