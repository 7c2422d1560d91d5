/*
 * Shows each map row's "name" value in one text view and ignores all other keys.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

public class SelectAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public SelectAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_name, item.get("name"));
    }
}
