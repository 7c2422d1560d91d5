/*
 * Binds one venue per row from a string map: name, region and address text, an optional distance,
 * a Glide-loaded picture, and up to four type tags parsed from class_name into a TagFlowLayout.
 */
package com.talvobex.zdl.txdsportshuimin.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class ChangGuangAdp extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    /**
     * One list is reused for every bind, cleared and refilled just before the row's TagAdapter is
     * built from it.
     */
    private List<String> list = new ArrayList<>();

    public ChangGuangAdp(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.fgt_stadium_rv_stadiumname, item.get("name"));
        // The address key fills both this view and the street view.
        helper.setText(R.id.fgt_stadium_rv_cityname, item.get("address"));
        helper.setText(R.id.fgt_stadium_rv_districtname, item.get("region_name"));
        helper.setText(R.id.fgt_stadium_rv_streetname, item.get("address"));
        // The distance view is shown only when the key is present, and hidden again on a recycled row.
        Object distance = item.get("distance");
        if (distance != null) {
            helper.getView(R.id.fgt_stadium_rv_distance).setVisibility(View.VISIBLE);
            helper.setText(R.id.fgt_stadium_rv_distance, "" + item.get("distance"));
        } else {
            helper.getView(R.id.fgt_stadium_rv_distance).setVisibility(View.GONE);
        }
        Glide.with(mContext).load(item.get("pic_img")).into((ImageView) helper.getView(R.id.fgt_stadium_rv_img));
        // A missing class_name key gives null here, and the replaceAll below then throws.
        String string = item.get("class_name");
        // These three replacements turn a JSON-style array into bare text, e.g. ["a","b","c"]
        // becomes a,b,c and splits into three tags.
        string = string.replaceAll("\"", "");
        string = string.replaceAll("\\[", "");
        string = string.replaceAll("\\]", "");
        String[] split = string.split(",");
        list.clear();
        // show at most four tags
        for (int j = 0; j < split.length; j++) {
            // The loop still walks the whole array but adds only indexes 0 to 3, so seven entries
            // give four tags.
            if (j < 4) {
                list.add(split[j]);
            }

        }
        TagFlowLayout flowLayout = helper.getView(R.id.flow);
        flowLayout.setAdapter(new TagAdapter<String>(list) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Inflating with the flow layout as parent but not attaching lets the tag's layout
                // params apply while the TagAdapter adds the view itself.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_changguan_leixing1, flowLayout, false);
                tv.setText(o);
                return tv;
            }
        });

    }

}
