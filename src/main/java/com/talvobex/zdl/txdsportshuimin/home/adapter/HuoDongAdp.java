/*
 * Binds one activity per row from a string map, loading the pic URL into the image view with Glide
 * and showing the name text.
 */
package com.talvobex.zdl.txdsportshuimin.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

public class HuoDongAdp extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    public HuoDongAdp(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        // Glide is tied to the adapter's context, so the load follows that context's lifecycle.
        Glide.with(mContext).load(item.get("pic")).into((ImageView) helper.getView(R.id.iv_action));
        helper.setText(R.id.tv_name, item.get("name"));

    }
}
