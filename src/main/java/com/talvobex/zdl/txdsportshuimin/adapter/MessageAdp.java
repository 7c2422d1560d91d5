/*
 * Shows each message row's msg_content value in a single title view.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAdp extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    private List<String> list = new ArrayList<>();
    public MessageAdp(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, String> item) {
        // Only msg_content is read; every other key in the row map is ignored.
        holder.setText(R.id.tv_title,item.get("msg_content"));
    }
}
