/*
 * Lets the user pick bookable time slots for one field and submit them as a reservation. initDatas
 * fetches the field's time groups; the top list shows the groups and the bottom list shows the
 * slots of the selected group, each slot parsed afresh from that group's nested "data" JSON.
 * Because those slot maps are rebuilt on every group switch, the per-group flag lists in
 * arrayLists remember which slots were picked, while list, list1 and tol accumulate ids, prices
 * and the running total across all groups. The confirm button posts the accumulated ids and total
 * and, on success, opens QueRenAty with the returned reservation id.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.YudingAdapter;
import com.talvobex.zdl.txdsportshuimin.adapter.YudingTimeAdapter;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Layout(R.layout.aty_yuding)
@SwipeBack
public class YuDingChangdiAty extends BaseAty {

    private RecyclerView recyclerView, recyclerView1;
    private YudingAdapter yudingAdapter;
    private YudingTimeAdapter yudingTimeAdapter;
    /**
     * Time groups from the server; each map holds a nested "data" JSON string of slots and a "boo"
     * flag marking the highlighted group.
     */
    private ArrayList<Map<String, String>> data;
    private String venueId, classId, fieldId;
    private TextView tv_money, tv_queren;
    /**
     * list and list1 hold the ids and prices of every selected slot across all groups, kept in
     * step with tol, the running total, which stays null until the first selection.
     */
    private List<String> list = new ArrayList<>();
    private List<BigDecimal> list1 = new ArrayList<>();
    private BigDecimal tol;
    private TextView titleinclude;
    private ImageView return_img;
    /**
     * Index of the group whose slots are on screen; the slot click handler uses it to pick the
     * right flag list, and 0 matches the first group being shown after loading.
     */
    private int selectedPos = 0;
    /**
     * One list per group, holding one "0" or "1" string per slot of that group, in slot order.
     */
    private List<ArrayList<String>> arrayLists = new ArrayList<>();

    @Override
    public void initViews() {
        super.initViews();
        tv_money = findViewById(R.id.tv_money);
        tv_queren = findViewById(R.id.tv_queren);
        recyclerView = findViewById(R.id.recy1);
        recyclerView1 = findViewById(R.id.recy2);
        return_img=findViewById(R.id.return_img);
        titleinclude=findViewById(R.id.titleinclude);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(me);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        yudingAdapter = new YudingAdapter(R.layout.item_yuding_time);
        recyclerView.setAdapter(yudingAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(me);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(linearLayoutManager1);
        yudingTimeAdapter = new YudingTimeAdapter(R.layout.item_yuding_time1);
        // The adapter shows emptyView while the slot list has no items.
        yudingTimeAdapter.setEmptyView(emptyView);
        recyclerView1.setAdapter(yudingTimeAdapter);
        titleinclude.setText("场地预定");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // All three ids are kept for the reserve request and forwarded to QueRenAty; only fieldId
        // is used for the slot query.
        venueId = parameter.getString("id");
        classId = parameter.getString("id1");
        fieldId = parameter.getString("id2");

        HttpRequest.POST(me, "VenueFieldTime/timeList2", new Parameter().add("field_id", fieldId), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    // Any code other than "1" leaves both lists unfilled and shows no message.
                    if (map.get("code").equals("1")) {
                        data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        if (data == null || data.isEmpty()) return;
                        yudingAdapter.setNewData(data);
                        // Builds the flag lists before any click: a group with three slots gets
                        // "0", "0", "0", so flag indexes line up with slot positions.
                        for (int i = 0; i < data.size(); i++) {
                            arrayLists.add(new ArrayList<String>());
                            ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(data.get(i).get("data"));
                            for (int j = 0; j < list.size(); j++) {
                                arrayLists.get(i).add(j, "0");
                            }
                        }
                        // The first group is marked selected and its slots are shown; an empty
                        // group list returned above.
                        data.get(0).put("boo", "true");
                        yudingAdapter.notifyDataSetChanged();
                        ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(data.get(0).get("data"));
                        yudingTimeAdapter.setNewData(list);
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }

    @Override
    public void setEvents() {
        yudingTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flags of the current group; position indexes both these flags and the adapter's
                // slot maps.
                ArrayList<String> strings = arrayLists.get(selectedPos);
                List<Map<String, String>> data = yudingTimeAdapter.getData();

                // A missing "boo" parses as false, so a freshly parsed slot counts as unselected.
                if (Boolean.parseBoolean(data.get(position).get("boo"))) {
                    data.get(position).put("boo", "false");
                    // Removing and then re-inserting at the same index swaps the flag while
                    // keeping the list length equal to the slot count.
                    strings.remove(position);
                    strings.add(position, "0");
                    list.remove(data.get(position).get("id"));
                    // remove drops only the first matching id and price. For example, picking
                    // slots priced 50 and 30 gives a total of 80, and dropping the 30 slot leaves
                    // 50.
                    list1.remove(new BigDecimal(data.get(position).get("price")));
                    Log.e("dddd", data.get(position).get("price") + "true2" + String.valueOf(tol));
                    tol = tol.subtract(new BigDecimal(data.get(position).get("price")));
                    Log.e("dddd", String.valueOf(tol) + "true");
                    tv_money.setText("￥" + String.valueOf(tol));
                } else {
                    data.get(position).put("boo", "true");
                    strings.remove(position);
                    strings.add(position, "1");
                    list.add(data.get(position).get("id"));
                    list1.add(new BigDecimal(data.get(position).get("price")));
                    // tol starts null, so the first selected price becomes the total directly.
                    if (tol == null) {
                        tol = new BigDecimal(data.get(position).get("price"));
                    } else {
                        Log.e("dddd", data.get(position).get("price") + "false2" + String.valueOf(tol));
                        tol = tol.add(new BigDecimal(data.get(position).get("price")));
                    }
                    Log.e("dddd", String.valueOf(tol) + "false");
                    tv_money.setText("￥" + String.valueOf(tol));
                }

                yudingTimeAdapter.notifyDataSetChanged();
            }
        });

        yudingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded first so later slot clicks update this group's flag list.
                selectedPos = position;
                List<Map<String, String>> data = yudingAdapter.getData();

                // Every group is cleared before the tapped one is marked, so exactly one group is
                // highlighted.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("boo", String.valueOf(false));
                }
                data.get(position).put("boo", "true");
                yudingAdapter.notifyDataSetChanged();

                // The slot maps are parsed anew and carry no "boo" keys from earlier clicks; the
                // loop below restores highlights from the saved flags.
                ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(data.get(position).get("data"));
                yudingTimeAdapter.setNewData(list);
                ArrayList<String> strings = arrayLists.get(position);
                for (int i = 0; i < strings.size(); i++) {
                    if (strings.get(i).equals("1")) {
                        yudingTimeAdapter.getData().get(i).put("boo", "true");

                    }

                }
                yudingTimeAdapter.notifyDataSetChanged();
            }
        });

        tv_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // field_time_ids strips the brackets from List.toString, so ids [3, 7] are sent as
                // "3, 7"; total is the decimal text of tol, and the same id string is later
                // forwarded as "time".
                HttpRequest.POST(me, "Reserve/addReserve", new Parameter().add("token", token).add("venue_id", venueId)
                        .add("class_id", classId).add("field_id", fieldId).add("field_time_ids", list.toString().replaceAll("\\[", "").replaceAll("\\]", ""))
                        .add("total", tol + ""), new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if (map.get("code").equals("1")) {
                                // On code "1", data holds the new reservation id; other codes show
                                // the server's message.
                                String reserveId = map.get("data");
                                jump(QueRenAty.class, new JumpParameter().put("id", reserveId).put("venue_id", venueId)
                                        .put("class_id", classId).put("field_id", fieldId).put("time", list.toString().replaceAll("\\[", "").replaceAll("\\]", "")));
                            } else {
                                ToastUtil.show(map.get("message"));
                            }
                        } else {
                            ToastUtil.show("网络异常");
                        }

                    }
                });
            }
        });
    }
}
