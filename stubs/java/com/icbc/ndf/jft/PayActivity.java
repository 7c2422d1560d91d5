/*
 * Shows an order's merchant, amount, coupons and payment methods from its displayData JSON, then
 * reports the chosen method to a callback held in a static field, so a newer openPayActivity
 * replaces a pending one. Only the paid flag decides between onSuccess and onError.
 */
package com.icbc.ndf.jft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.item.DisplayBean;
import com.icbc.ndf.jft.item.MyAdapter;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the ICBC payment SDK's PayActivity: the payment screen (merchant, amount, payment
 * methods) whose pay button charges nothing and answers "unpaid" through onError.
 */
public class PayActivity extends AppCompatActivity {

    /** Tests only: when true the pay button answers paid (onSuccess). */
    public static boolean paid = false;

    /** Rows shown before "more" opens the full list. */
    private static final int SHORT_LIST_SIZE = 2;

    private static final String EXTRA_ORDER = "jft_order";

    private static OrderResultCallBack callBack;

    /** 当前显示的支付方式 */
    ArrayList<PayItemBean> payItemList = new ArrayList<>();
    /** 全部支付方式 */
    ArrayList<PayItemBean> allPayItemList = new ArrayList<>();
    MyAdapter payAdapter;
    View moreLayout;
    /** 选中的支付方式 (payMethodDict) */
    String selectedPayMethod;

    private ListView payListView;

    /** Keeps the callback and opens the payment screen for the order JSON (ZhifuBean's shape). */
    public static void openPayActivity(Context context, String orderJson, OrderResultCallBack resultCallBack) {
        callBack = resultCallBack;
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_ORDER, orderJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jft_pay);

        TextView tvName = (TextView) findViewById(R.id.jft_tv_name);
        TextView tvAmount = (TextView) findViewById(R.id.jft_tv_amount);
        payListView = (ListView) findViewById(R.id.jft_lv_pay_method);
        moreLayout = findViewById(R.id.jft_more_layout);
        Button btnPay = (Button) findViewById(R.id.jft_btn_pay);

        DisplayBean displayBean = new DisplayBean();
        try {
            JSONObject displayData = new JSONObject(getIntent().getStringExtra(EXTRA_ORDER))
                    .optJSONObject("displayData");
            if (displayData != null) {
                tvName.setText(displayData.optString("subMerName"));
                tvAmount.setText(displayData.optString("payAmount"));
                displayBean.isDiscount = displayData.optString("isDiscount", null);
                displayBean.couponDetail = displayData.optString("couponDetail", null);
                JSONArray coupons = displayData.optJSONArray("couponList");
                if (coupons != null) {
                    displayBean.couponList = new ArrayList<>();
                    for (int i = 0; i < coupons.length(); i++) {
                        displayBean.couponList.add(coupons.optString(i));
                    }
                }
                JSONArray types = displayData.optJSONArray("payTypeSupport");
                if (types != null) {
                    for (int i = 0; i < types.length(); i++) {
                        JSONObject type = types.getJSONObject(i);
                        // payItem is called twice, so the short list and the full list hold
                        // separate beans and checking a shown row leaves the full list unchanged.
                        allPayItemList.add(payItem(type));
                        if (i < SHORT_LIST_SIZE) {
                            payItemList.add(payItem(type));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.d("订单数据解析失败:" + e.getMessage());
        }

        // 默认选中第一种支付方式
        if (!payItemList.isEmpty()) {
            payItemList.get(0).isChecked = true;
            selectedPayMethod = payItemList.get(0).payMethodDict;
        }

        payAdapter = new MyAdapter(payItemList, displayBean, this);
        payListView.setAdapter(payAdapter);
        payListView.setOnItemClickListener(new PayMethodItemClickListener(this));

        moreLayout.setVisibility(allPayItemList.size() > payItemList.size() ? View.VISIBLE : View.GONE);
        moreLayout.setOnClickListener(new PayMethodConfirmListener(this));

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private static PayItemBean payItem(JSONObject type) {
        PayItemBean item = new PayItemBean();
        item.payMethodDict = type.optString("payMethodDict", null);
        item.payMethodText = type.optString("payMethodText", null);
        item.requestUrl = type.optString("requestUrl", null);
        return item;
    }

    /** Billing stand-in: no money moves; the answer is unpaid unless a test set paid. */
    private void pay() {
        PayResultVO vo = new PayResultVO();
        vo.payMethod = selectedPayMethod;
        OrderResultCallBack resultCallBack = callBack;
        // Clearing the static callback before answering makes each opened screen answer at most
        // once; a later press finds null and answers nobody.
        callBack = null;
        if (paid) {
            vo.tranCode = "paid";
            vo.walletRCode = "paid";
            LogUtil.d("支付结果:paid, payMethod=" + selectedPayMethod);
            if (resultCallBack != null) {
                resultCallBack.onSuccess(vo);
            }
        } else {
            vo.tranCode = "unpaid";
            vo.walletRCode = "unpaid";
            LogUtil.d("支付结果:unpaid, payMethod=" + selectedPayMethod);
            if (resultCallBack != null) {
                resultCallBack.onError(vo);
            }
        }
        finish();
    }

    /** 刷新支付方式列表 */
    void refreshPayList() {
        payAdapter.notifyDataSetChanged();
    }

    /** 清除所有支付方式的选中状态 */
    void clearPayChecked() {
        for (PayItemBean item : payItemList) {
            item.isChecked = false;
        }
    }
}
