/*
 * Loads one reservation by id for review and, after the user confirms in a dialog, turns it into
 * an order. reserveInfo fills the header, the booked time slots and the total from the server.
 * tv_queren opens a LoginOutDialog whose sign() callback calls addOrder with the same reservation
 * id. A successful order opens the order detail and closes this screen.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.talvobex.zdl.txdsportshuimin.dialog.LoginOutDialog;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.DingdanInfoAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @describe 确认预约
 * Shows a new reservation; confirming turns it into an unpaid order, which opens in the order
 * detail screen where it is paid.
 */
@Layout(R.layout.aty_queren)
@SwipeBack
public class QueRenAty extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    private ImageView iv;
    private TextView tv_name;
    private TextView tv_qu;
    private TextView tv_adress;
    private TextView tv_chang;
    private RecyclerView recyclerView;
    /**
     * Its rows come from the reservation's time_data array.
     */
    private DingdanTimeAdapter dingdanTimeAdapter;
    private TextView tv_money;
    private TextView tv_queren;
    /**
     * 预约id
     */
    private String id;

    @Override
    public void initViews() {
        super.initViews();
        return_img = findViewById(R.id.return_img);
        titleinclude = findViewById(R.id.titleinclude);
        iv = findViewById(R.id.iv);
        tv_name = findViewById(R.id.tv_name);
        tv_qu = findViewById(R.id.tv_qu);
        tv_adress = findViewById(R.id.tv_adress);
        tv_chang = findViewById(R.id.tv_chang);
        recyclerView = findViewById(R.id.recy);
        tv_money = findViewById(R.id.tv_money);
        tv_queren = findViewById(R.id.tv_queren);
        titleinclude.setText("确认预约");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        dingdanTimeAdapter = new DingdanTimeAdapter(R.layout.item_time);
        recyclerView.setAdapter(dingdanTimeAdapter);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        id = parameter.getString("id");
        // Loaded once when the screen opens; nothing here reloads it.
        reserveInfo();
    }

    /**
     * 确认预约
     */
    private void reserveInfo() {
        HttpRequest.POST(me, "Reserve/reserveInfo", new Parameter()
                .add("token", token)
                .add("id", id), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (map.get("code").equals("1")) {
                        // data is a JSON object in this response and is parsed again into a flat
                        // map; its time_data stays as JSON text and is parsed below.
                        Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                        if (data == null) {
                            return;
                        }
                        // Glide loads the picture url asynchronously into the header image.
                        Glide.with(me).load(data.get("pic")).into(iv);
                        tv_name.setText(data.get("venue_name"));
                        tv_qu.setText(data.get("region_name"));
                        tv_adress.setText(data.get("address"));
                        // An activity booking has no class or field.
                        if (data.get("class_name").equals("null") || data.get("class_name").equals("")) {
                            // The check compares against the text "null" because JSONUtils turns a
                            // JSON null into that string; an empty name also hides the line.
                            tv_chang.setVisibility(View.GONE);
                        } else {
                            tv_chang.setVisibility(View.VISIBLE);
                            // Example: class_name "A" with field_name "3" shows as "A:3".
                            tv_chang.setText(data.get("class_name") + ":" + data.get("field_name"));
                        }
                        ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(data.get("time_data"));
                        // time_data is a JSON array string nested in data and is parsed into one
                        // map per slot.
                        dingdanTimeAdapter.setNewData(list);
                        // total is shown exactly as the server sent it, after a yuan sign; no
                        // formatting or rounding is done here.
                        tv_money.setText("￥" + data.get("total"));
                    } else {
                        ToastUtil.show(map.get("message"));
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }

    /**
     * 生成订单
     */
    private void addOrder() {
        // reserve_id is the reservation id this screen was opened with.
        HttpRequest.POST(me, "Order/addOrder", new Parameter()
                .add("token", token)
                .add("reserve_id", id), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (map.get("code").equals("1")) {
                        // data is the new order's id. The order is unpaid, so it cannot be
                        // refunded yet; it is paid from its detail screen.
                        jump(DingdanInfoAty.class, new JumpParameter().put("id", map.get("data"))
                                .put("status", "1").put("is_can_refund", "0"));
                        // Finishing after the jump drops this screen, so going back from the order
                        // detail does not land here.
                        finish();
                    } else {
                        // On a code other than 1, the screen stays open and shows the server's
                        // message.
                        ToastUtil.show(map.get("message"));
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }

    @Override
    public void setEvents() {
        tv_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is created only through the dialog's sign() callback, not by the
                // button itself.
                new LoginOutDialog(me, "6", new LoginOutDialog.SignListener() {
                    @Override
                    public void sign() {
                        addOrder();
                    }
                }).show();
            }
        });
    }
}
