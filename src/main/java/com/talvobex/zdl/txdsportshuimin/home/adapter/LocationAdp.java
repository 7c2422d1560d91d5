/*
 * Lists regions by binding each string map's region_name value into a single text view per row.
 */
package com.talvobex.zdl.txdsportshuimin.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.List;
import java.util.Map;

public class LocationAdp extends BaseQuickAdapter<Map<String,String>, BaseViewHolder> {

    public LocationAdp(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Takes an initial list of rows; the Nullable annotation marks null as an allowed argument.
     */
    public LocationAdp(int layoutResId, @Nullable List<Map<String, String>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_loca,item.get("region_name"));
    }
}
