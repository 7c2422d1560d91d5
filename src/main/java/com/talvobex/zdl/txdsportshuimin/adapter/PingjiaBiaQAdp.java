/*
 * Binds each string of a BaseQuickAdapter list to a row whose root view is a TextView.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 评价标签 adapter: each row is a TextView label (e.g. item_pingjia_biaoqian).
 */
public class PingjiaBiaQAdp extends BaseQuickAdapter<String, BaseViewHolder> {
    public PingjiaBiaQAdp(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The cast needs the row layout's root to be a TextView.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.itemView).setText(item);
    }
}
