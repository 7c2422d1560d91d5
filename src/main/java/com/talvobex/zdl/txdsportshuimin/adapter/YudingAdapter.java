/*
 * Renders a date row with its date and zhou text. The row is marked selected when its "boo" string
 * parses as true, and the indicator view is shown only in that case.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

public class YudingAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public YudingAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_date,item.get("date"));
        helper.setText(R.id.tv_zhou,item.get("zhou"));
        LinearLayout ll = helper.getView(R.id.ll);
        // Boolean.parseBoolean returns true only for "true", ignoring case, so a missing key or
        // any other text counts as unselected. Because selection lives in the row map, changing it
        // means changing "boo" in the data and rebinding.
        ll.setSelected(Boolean.parseBoolean(item.get("boo")));
        boolean boo = Boolean.parseBoolean(item.get("boo"));
        View view = helper.getView(R.id.view);
        ll.setSelected(boo);
        if (boo){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }

    }
}
