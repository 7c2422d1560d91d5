/*
 * When the description link is tapped, opens the adapter's shared dialog with the fixed payment
 * guide text, titled 支付说明.
 */
package com.icbc.ndf.jft.item;

import android.view.View;

class PayDescClickListener implements View.OnClickListener {

    final MyAdapter adapter;

    PayDescClickListener(MyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.initDialog(adapter.textmessage, "支付说明");
    }
}
