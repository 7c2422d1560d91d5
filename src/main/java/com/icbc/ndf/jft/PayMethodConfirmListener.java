/*
 * Click handler that swaps PayActivity to the full payment list, keeps any tick already made,
 * hides the expand control and redraws.
 */
package com.icbc.ndf.jft;

import android.view.View;

/**
 * 切换为完整支付方式列表的点击事件，保留已选中状态
 */
class PayMethodConfirmListener implements View.OnClickListener {

    final PayActivity activity;

    PayMethodConfirmListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ticks are copied by index, so position i must name the same method in both lists.
        for (int i = 0; i < activity.payItemList.size(); i++) {
            if (activity.payItemList.get(i).isChecked) {
                activity.allPayItemList.get(i).isChecked = true;
            }
        }
        activity.payItemList = activity.allPayItemList;
        activity.payAdapter.list = activity.payItemList;
        activity.moreLayout.setVisibility(View.GONE);
        activity.refreshPayList();
    }
}
