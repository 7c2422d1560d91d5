/*
 * Binds an activity row: a picture loaded through Glide, plus the name, venue name and creation
 * time as text. The rows are the plain string maps that ActiveFragement receives from its activity
 * list request.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

public class HuoDongFgtAdp extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public HuoDongFgtAdp(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        Glide.with(mContext).load(item.get("pic")).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv_jieshao, item.get("name"));
        helper.setText(R.id.tv_name, item.get("venue_name"));
        // create_time is shown exactly as sent, without any formatting.
        helper.setText(R.id.tv_time, item.get("create_time"));

    }
}
