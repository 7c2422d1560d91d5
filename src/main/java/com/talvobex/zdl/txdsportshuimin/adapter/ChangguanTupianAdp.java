/*
 * Binds a list of image URL strings to one image view per row, stripping backslashes from each URL
 * and then loading it with Glide.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvobex.zdl.txdsportshuimin.R;

public class ChangguanTupianAdp extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChangguanTupianAdp(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Log.e("item", item);
        String replace = item.replace("\\", "");
        Log.e("sss", replace);
        ImageView iv = helper.getView(R.id.iv11);
        Glide.with(mContext).load(replace).into(iv);
    }
}
