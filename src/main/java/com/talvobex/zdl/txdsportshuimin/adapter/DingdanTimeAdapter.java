/*
 * Renders each day row with its date and zhou text, then fills a nested vertical list with that
 * day's time slots, parsed from the row's "data" string into DingdanHourAdapter rows.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.ArrayList;
import java.util.Map;

public class DingdanTimeAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public DingdanTimeAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_date,item.get("date"));
        helper.setText(R.id.tv_zhou,item.get("zhou"));
        // The slot list arrives as a JSON string inside the row map and is parsed again on every
        // bind; nothing is cached between bindings.
        ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(item.get("data"));
        RecyclerView recyclerView =   helper.getView(R.id.recy);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // A new layout manager and a new DingdanHourAdapter are created on each bind, replacing
        // whatever the recycled nested list showed before.
        DingdanHourAdapter adapter = new DingdanHourAdapter(R.layout.item_item_time);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(maps);
    }


}
