package com.icbc.ndf.jft.item;

import android.view.View;

// Stand-in for the ICBC payment SDK's DialogCloseClickListener: closes MyAdapter's dialog.
class DialogCloseClickListener implements View.OnClickListener {

    final MyAdapter adapter;

    DialogCloseClickListener(MyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
    }
}
