/*
 * Shows the fields of one venue and class and passes the chosen one on. initDatas reads the venue
 * id under "id" and the class id under "id1", then posts them to fetch the field list. Tapping a
 * row forwards both ids plus that row's id under "id2".
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talvobex.zdl.txdsportshuimin.adapter.SelectAdapter;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @describe 选择场地
 * Lists the fields of one class at one venue; a tap opens the time slots of that field.
 */
@Layout(R.layout.aty_select_changdi)
@SwipeBack
public class SelectChangDiAty extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    private RecyclerView recyclerView;
    private SelectAdapter selectAdapter;
    /**
     * venueId 场馆id  classId 类别id
     */
    private String venueId, classId;

    @Override
    public void initViews() {
        super.initViews();
        return_img = findViewById(R.id.return_img);
        titleinclude = findViewById(R.id.titleinclude);
        recyclerView = findViewById(R.id.recy);
        titleinclude.setText("选择场地");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        selectAdapter = new SelectAdapter(R.layout.item_select);
        selectAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(selectAdapter);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // These keys match the ones this screen forwards in setEvents, so the caller passes the
        // ids under the same names.
        venueId = parameter.getString("id");
        classId = parameter.getString("id1");
        // Requested once on entry; this screen has no refresh gesture.
        fieldList();
    }

    /**
     * 场地
     */
    private void fieldList() {
        // Posted without a token, with only the venue id and class id.
        HttpRequest.POST(me, "VenueField/fieldList", new Parameter()
                .add("venue_id", venueId)
                .add("class_id", classId), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    // Any other code shows the server's message and leaves the list as it was.
                    if (map.get("code").equals("1")) {
                        ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        // A data value that is not a JSON array leaves the current rows and the
                        // empty view untouched.
                        if (list == null) {
                            return;
                        }
                        // Each map holds one field's values as strings, including the id that is
                        // read on tap.
                        selectAdapter.setNewData(list);
                    } else {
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
        // position indexes the adapter's current data, so the forwarded id belongs to the row just
        // tapped.
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // YuDingChangdiAty reads the venue id, the class id and the field id (id2).
                jump(YuDingChangdiAty.class, new JumpParameter().put("id", venueId).put("id1", classId)
                        .put("id2", selectAdapter.getData().get(position).get("id")));
            }
        });
    }
}
