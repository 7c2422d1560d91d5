/*
 * Package-private row adapter that shows one time slot as "start - end" with a yen-prefixed price;
 * DingdanTimeAdapter uses it for its nested slot list.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

class DingdanHourAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public DingdanHourAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        // For example, start_time "09:00" and end_time "10:00" render as "09:00 - 10:00".
        helper.setText(R.id.tv_hour, item.get("start_time")+" - "+item.get("end_time") );
        helper.setText(R.id.tv_money, "￥"+item.get("price"));
    }


}
