/*
 * Renders a time slot as "start-end  ￥price". When the row's "boo" value parses as true it gets
 * the sijiao_hong background with white text; otherwise it gets sijiao_yuan1 with the ziti colour.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

public class YudingTimeAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public YudingTimeAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        // For example, start "09:00", end "10:00" and price "50" display as "09:00-10:00  ￥50".
        helper.setText(R.id.tv,item.get("start_time")+"-"+item.get("end_time")+"  ￥"+item.get("price"));
        LinearLayout ll = helper.getView(R.id.ll);
        TextView tv = helper.getView(R.id.tv);
        // Both branches set the background and the text colour, so a recycled row never keeps
        // another slot's highlight.
        if (Boolean.parseBoolean(item.get("boo"))){
            ll.setBackgroundResource(R.drawable.sijiao_hong);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            ll.setBackgroundResource(R.drawable.sijiao_yuan1);
            tv.setTextColor(mContext.getResources().getColor(R.color.ziti));
        }

    }
}
