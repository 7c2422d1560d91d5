/*
 * Copies the given list and shows each item's String.valueOf in a styled TextView, reusing
 * convertView when it is a TextView.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the ICBC payment SDK's FlowTagAdapter: one small text tag per item.
public class FlowTagAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> mDataList = new ArrayList<>();

    public FlowTagAdapter(Context context) {
        this.context = context;
    }

    public void setmDataList(List<T> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(String.valueOf(mDataList.get(position)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setTextColor(Color.parseColor("#FE7E7F"));
        tv.setPadding(8, 2, 8, 2);
        return tv;
    }
}
