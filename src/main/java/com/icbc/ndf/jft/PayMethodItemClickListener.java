/*
 * Handles a tap on a payment row: clears every tick, ticks the tapped row, records its method
 * code, makes its request URL the global server address kept in Constants, then redraws the list.
 */
package com.icbc.ndf.jft;

import android.view.View;
import android.widget.AdapterView;

import com.icbc.ndf.jft.contants.Constants;

/**
 * 支付方式item点击事件
 */
class PayMethodItemClickListener implements AdapterView.OnItemClickListener {

    final PayActivity activity;

    PayMethodItemClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.clearPayChecked();
        activity.payItemList.get(position).isChecked = true;
        activity.selectedPayMethod = activity.payItemList.get(position).payMethodDict;
        Constants.JFT_SERVER_WALLETRURL = activity.payItemList.get(position).requestUrl;
        activity.refreshPayList();
    }
}
