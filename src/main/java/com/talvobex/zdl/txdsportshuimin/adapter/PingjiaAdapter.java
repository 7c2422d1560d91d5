/*
 * Binds a review row: reviewer name, avatar, time, an ll_zan block toggled by "good", and a flow
 * of tag chips built from the "label" field. The label arrives as an array-like string. It is
 * flattened into plain tokens in a shared list, and that list backs the tag adapter.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PingjiaAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    /**
     * Reused on every bind: convert clears and refills it and passes this same list to the new
     * TagAdapter.
     */
    private List<String> list1 = new ArrayList<>();

    public PingjiaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_name_pj, item.get("member_name"));
        Glide.with(mContext).load(item.get("head_pic")).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv_time, item.get("create_time"));
        String good = item.get("good");
        LinearLayout viewById = helper.getView(R.id.ll_zan);
        // A good value of "1" hides ll_zan; any other value shows it.
        if (good.equals("1")) {
            viewById.setVisibility(View.GONE);
        } else {
            viewById.setVisibility(View.VISIBLE);
        }
        String label = item.get("label");
        // Strips quotes and brackets, then splits on commas, so ["Fast","Kind"] becomes the tokens
        // Fast and Kind. An empty array "[]" becomes a single empty token, which shows as one
        // blank chip.
        String replace1 = label.replaceAll("\"", "");
        String del = replace1.replaceAll("\\[", "");
        String replace = del.replaceAll("\\]", "");
        String[] split = replace.split(",");
        list1.clear();
        for (int i = 0; i < split.length; i++) {
            list1.add(split[i] + "");
        }
        TagFlowLayout flowLayout = helper.getView(R.id.flow);
        flowLayout.setAdapter(new TagAdapter<String>(list1) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each chip is a new TextView inflated against the flow layout without being
                // attached, so the flow layout adds it itself.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_pingjia_biaoqian,
                        flowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }
}
