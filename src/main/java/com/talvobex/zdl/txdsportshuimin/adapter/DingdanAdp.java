/*
 * Binds order rows. The status field picks which action bar is visible and sets the status text
 * and colour, and the evaluate field toggles tv_pingjia. The remaining fields fill the picture,
 * venue name, region, address, money, class and field line, and creation time. The four action
 * views are registered as child clicks, so the owning screen handles them with the row position.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

import java.util.Map;

public class DingdanAdp extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    public DingdanAdp(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        LinearLayout ll_daizhifu = helper.getView(R.id.ll_daizhifu);
        LinearLayout ll_zhifu = helper.getView(R.id.ll_zhifu);
        TextView tv_tuiding = helper.getView(R.id.tv_tuiding);
        TextView tv_status = helper.getView(R.id.tv_status);
        // An evaluate value of "2" hides tv_pingjia; any other value shows it.
        if (item.get("evaluate").equals("2")){
            helper.getView(R.id.tv_pingjia).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_pingjia).setVisibility(View.VISIBLE);
        }
        // Status "1" shows only the ll_daizhifu bar, statuses "2" and "3" share the ll_zhifu bar,
        // and status "4" hides both bars. Any other value leaves these views as the recycled
        // holder last set them.
        if (item.get("status").equals("1")) {
            helper.setText(R.id.tv_status, "待支付");
            ll_zhifu.setVisibility(View.GONE);
            ll_daizhifu.setVisibility(View.VISIBLE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.hongde));
        } else if (item.get("status").equals("2") || item.get("status").equals("3")) {
            helper.setText(R.id.tv_status, "已支付");
            ll_zhifu.setVisibility(View.VISIBLE);
            // In the paid state, is_can_refund "0" hides tv_tuiding and any other value shows it.
            if (item.get("is_can_refund").equals("0")) {
                tv_tuiding.setVisibility(View.GONE);
            } else {
                tv_tuiding.setVisibility(View.VISIBLE);
            }
            ll_daizhifu.setVisibility(View.GONE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.heide));
        } else if (item.get("status").equals("4")) {
            helper.setText(R.id.tv_status, "已退订");
            ll_zhifu.setVisibility(View.GONE);
            ll_daizhifu.setVisibility(View.GONE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.heide));
        }
        Glide.with(mContext).load(item.get("pic")).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv_name, item.get("venue_name"));
        helper.setText(R.id.tv_qu, item.get("region_name"));
        helper.setText(R.id.tv_adress, item.get("address"));
        helper.setText(R.id.tv_money, "￥"+item.get("money"));
        TextView view = helper.getView(R.id.tv_chang);
        // Hides the line when class_name is empty or the literal text "null". Otherwise it shows
        // "class:field", so class_name "Court" with field_name "3" renders "Court:3".
        if (item.get("class_name").equals("null") || item.get("class_name").equals("")){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_chang, item.get("class_name")+":"+item.get("field_name"));
        }
        helper.setText(R.id.tv_time, "创建时间:"+item.get("create_time"));
        // Child clicks reach the adapter's child-click listener together with the row position, so
        // the owner can tell which row's button was pressed.
        helper.addOnClickListener(R.id.tv_quxiao);
        helper.addOnClickListener(R.id.tv_zhifu);
        helper.addOnClickListener(R.id.tv_tuiding);
        helper.addOnClickListener(R.id.tv_pingjia);
    }
}
