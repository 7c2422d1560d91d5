/*
 * Shows one paged list of orders, filtered by a status passed in through newInstance. onResume and
 * pull-to-refresh reset page to 1 and call orderList. Load-more raises page first. orderList
 * replaces the adapter rows on page 1 and appends them on later pages. Tapping a row opens order
 * details. The row buttons start payment, review, refund or cancellation; the last two first ask
 * for confirmation in LoginOutDialog. page and status are shared between the gesture handlers and
 * the response callback.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.fgt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.talvobex.zdl.txdsportshuimin.adapter.DingdanAdp;
import com.talvobex.zdl.txdsportshuimin.base.BaseFgt;
import com.talvobex.zdl.txdsportshuimin.bean.ZhifuBean;
import com.talvobex.zdl.txdsportshuimin.dialog.LoginOutDialog;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.FabuPingjiaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.MyDingdanAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuccessBangkaAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Layout(R.layout.fgt_dingdan)
@SwipeBack
public class DingdanFgt extends BaseFgt {

    private RecyclerView recyclerView;
    /**
     * Status value sent to "Order/orderList". Set from the "count" argument in initViews, with 3
     * turned into 4.
     */
    int status = 0;
    ArrayList<Map<String, String>> dd = new ArrayList<>();
    /**
     * Holds only the most recently parsed page; each response overwrites it.
     */
    private ArrayList<Map<String, String>> data;
    private DingdanAdp dingdanAdp;

    private SmartRefreshLayout refreshLayout;

    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails at the network level.
     */
    private int page = 1;

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        Bundle arguments = getArguments();
        // getArguments must be non-null, so the fragment has to be created through newInstance.
        status = arguments.getInt("count");
        // Argument 3 is sent as status 4; for example newInstance(3) asks the server for status 4.
        // Every other value is sent unchanged.
        if (status == 3) {
            status = 4;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(me);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        dingdanAdp = new DingdanAdp(R.layout.aty_dingdan);
        // The inherited emptyView is shown by the adapter whenever it holds no rows.
        dingdanAdp.setEmptyView(emptyView);
        recyclerView.setAdapter(dingdanAdp);


    }
    /**
     * Reloads the first page every time the fragment becomes visible again. Coming back from
     * payment, review, refund result or detail screens therefore shows fresh order states.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        orderList();
    }



    /**
     * Uses page and status as they are when the request starts. The callback reads page again on
     * arrival to decide between replacing and appending.
     */
    private void orderList() {
        HttpRequest.POST(me, "Order/orderList",
                new Parameter()
                        .add("token", token)
                        .add("status", status)
                        .add("page", page)
                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            // Both indicators are stopped whatever gesture started the request;
                            // stopping one that is not running has no visible effect.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            // A code other than "1" leaves the list unchanged and shows nothing.
                            if (map.get("code").equals("1")) {
                                data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                // A null list returns before the adapter is touched, so the rows
                                // on screen stay as they were.
                                if (data == null) {
                                    return;
                                }
                                if (page == 1) {
                                    dingdanAdp.setNewData(data);
                                } else {
                                    // An empty later page shows a "no more data" toast and keeps
                                    // page raised. For example, if page 3 is empty, the next
                                    // load-more asks for page 4.
                                    if (data.size() == 0) {
                                        ToastUtil.show("没有更多数据了");
                                        return;
                                    }
                                    dingdanAdp.addData(data);
                                }
                                // Redraws the whole list after setNewData or addData.
                                dingdanAdp.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show("网络异常");
                            // Rolls back the page raised by load-more so a retry asks for the same
                            // page again. For example, 2 → 3 fails and returns to 2, and the next
                            // load-more asks for 3 again. Page 1 is never lowered.
                            if (page > 1) page--;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void setEvents() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                orderList();
            }

        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                orderList();

            }
        });

        // Opens the order detail screen with the row's id, status and is_can_refund, all read from
        // the adapter's current data at tap time.
        dingdanAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ad, View view, int position) {
                Map<String, String> order = dingdanAdp.getData().get(position);
                jump(DingdanInfoAty.class, new JumpParameter()
                        .put("id", order.get("id"))
                        .put("status", order.get("status"))
                        .put("is_can_refund", order.get("is_can_refund"))
                );
            }
        });


        // position is final so the nested dialog and HTTP callbacks can read it later.
        dingdanAdp.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final Map<String, String> order = dingdanAdp.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_zhifu:
                        pay(order.get("id"));
                        break;
                    case R.id.tv_pingjia:
                        // The review screen receives the venue id, the order id and the row's
                        // "pic" passed under the key "iv".
                        jump(FabuPingjiaAty.class, new JumpParameter()
                                .put("venue_id", order.get("venue_id"))
                                .put("id", order.get("id"))
                                .put("iv", order.get("pic"))
                        );

                        break;

                    case R.id.tv_tuiding:
                        // Type "5" is passed to the confirmation dialog. The refund request is
                        // sent only when sign() fires. Success opens the result screen with a
                        // "refund submitted" message, and returning to this fragment reloads page
                        // 1 through onResume.
                        new LoginOutDialog(me, "5", new LoginOutDialog.SignListener() {
                            @Override
                            public void sign() {
                                HttpRequest.POST(me, "Pay/refund",
                                        new Parameter()
                                                .add("token", token)
                                                .add("order_id", order.get("id"))
                                        , new ResponseListener() {
                                            @Override
                                            public void onResponse(String response, Exception error) {
                                                if (error == null) {
                                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                                    if (map.get("code").equals("1")) {
                                                        jump(SuccessBangkaAty.class,new JumpParameter().put("aaa","退订已提交"));
                                                    } else {
                                                        ToastUtil.show(map.get("message"));
                                                    }
                                                } else {
                                                    ToastUtil.show("网络异常");
                                                }
                                            }
                                        });
                            }
                        }).show();
                        break;
                    case R.id.tv_quxiao:
                        // Type "7" is passed to the confirmation dialog. On confirm the order id
                        // is looked up again by position in the adapter's current data, not taken
                        // from the captured order map.
                        new LoginOutDialog(me, "7", new LoginOutDialog.SignListener() {
                            @Override
                            public void sign() {
                                HttpRequest.POST(me, "Order/cancelOrder",
                                        new Parameter()
                                                .add("order_id", dingdanAdp.getData().get(position).get("id"))
                                        , new ResponseListener() {
                                            @Override
                                            public void onResponse(String response, Exception error) {
                                                if (error == null) {
                                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                                    // On success the list is reloaded in place with the
                                                    // current page value. A rejected code shows nothing.
                                                    if (map.get("code").equals("1")) {
                                                        ToastUtil.show(map.get("message"));
                                                        orderList();
                                                    }
                                                } else {
                                                    ToastUtil.show("网络异常");
                                                }
                                            }
                                        });
                            }
                        }).show();

                        break;
                }
            }
        });
    }

    /**
     * Asks the server for payment parameters for one order. It copies the flat fields of "data"
     * into a ZhifuBean and adds a single fixed pay type. The bean is serialized with Gson and
     * handed to the payment SDK's PayActivity.openPayActivity. A code other than "1" does nothing
     * visible.
     */
    private void pay(String id) {
        HttpRequest.POST(me, "Pay/pay",
                new Parameter()
                        .add("token", token)
                        .add("order_id", id)

                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if (map.get("code").equals("1")) {

                                // The nested "data" object is parsed into a flat map, so every
                                // field below is read by its key at one level.
                                Map<String, String> dataMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                                ZhifuBean zhifuBean = new ZhifuBean();
                                zhifuBean.setMsg_id(dataMap.get("msg_id"));
                                zhifuBean.setReturn_code(dataMap.get("return_code"));
                                zhifuBean.setSignData(dataMap.get("signData"));

                                zhifuBean.setTranData(dataMap.get("tranData"));
                                ZhifuBean.DisplayDataBean displayDataBean = new ZhifuBean.DisplayDataBean();
                                displayDataBean.setAppBankUrl(dataMap.get("appBankUrl"));
                                displayDataBean.setJftGetItemUrl(dataMap.get("jftGetItemUrl"));
                                displayDataBean.setPayPaltformUrl(dataMap.get("payPaltformUrl"));
                                displayDataBean.setOutOrderId(dataMap.get("outOrderId"));
                                displayDataBean.setPayAmount(dataMap.get("payAmount"));
                                displayDataBean.setSubMerName(dataMap.get("subMerName"));

                                // The supported-pay-type list is built locally with exactly one
                                // entry, bank-card payment with dict "01", rather than taken from
                                // the response.
                                ZhifuBean.DisplayDataBean.PayTypeSupportBean payTypeSupportBean = new ZhifuBean.DisplayDataBean.PayTypeSupportBean();
                                List<ZhifuBean.DisplayDataBean.PayTypeSupportBean> payTypeSupportBeans = new ArrayList<>();
                                payTypeSupportBean.setClassX("com.icbc.ndf.jft.pay.entity.payTypeSupport.PayTypeSupport");
                                payTypeSupportBean.setPayMethodText("银行卡支付");
                                payTypeSupportBean.setPayMethodDict("01");
                                payTypeSupportBeans.add(payTypeSupportBean);
                                displayDataBean.setPayTypeSupport(payTypeSupportBeans);
                                zhifuBean.setDisplayData(displayDataBean);

                                zhifuBean.setVersion(dataMap.get("version"));

                                // Gson serializes the filled bean into the JSON string that
                                // openPayActivity takes as its order data.
                                Gson gson = new Gson();
                                String s = gson.toJson(zhifuBean);
                                PayActivity.openPayActivity(me, s, new OrderResultCallBack() {
                                    @Override
                                    public void onSuccess(PayResultVO payResultVO) {
                                        String payMethod = payResultVO.payMethod;
                                        String tranCode = payResultVO.tranCode;
                                        String walletRCode = payResultVO.walletRCode;
                                        // A successful payment opens the order list screen. The
                                        // result codes are only written to the log.
                                        jump(MyDingdanAty.class);
                                        Log.e("aa", payMethod + "        " + tranCode + "           " + walletRCode);
                                    }

                                    @Override
                                    public void onError(PayResultVO payResultVO) {
                                        String payMethod = payResultVO.payMethod;
                                        String tranCode = payResultVO.tranCode;
                                        String walletRCode = payResultVO.walletRCode;
                                        Log.e("aa1", payMethod + "        " + tranCode + "           " + walletRCode);
                                    }
                                });


                            }
                        } else {
                            ToastUtil.show("网络异常");
                        }
                    }
                });
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Stores the status under the "count" key, which initViews reads back, applying the 3-to-4
     * mapping there.
     */
    public static DingdanFgt newInstance(int status) {
        DingdanFgt fragment = new DingdanFgt();
        Bundle args = new Bundle();
        args.putInt("count", status);
        fragment.setArguments(args);
        return fragment;
    }

}
