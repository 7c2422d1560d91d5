/*
 * When the coupon strip is tapped, opens the adapter's shared dialog with the decoded coupon
 * detail, titled 优惠说明.
 */
package com.icbc.ndf.jft.item;

import android.view.View;

class CouponDetailClickListener implements View.OnClickListener {

    final MyAdapter adapter;

    CouponDetailClickListener(MyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.initDialog(adapter.couponDetail, "优惠说明");
    }
}
