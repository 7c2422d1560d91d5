package com.bigkoo.convenientbanner.listener;

// Stand-in for ConvenientBanner's OnItemClickListener: a tap on the page at the given position.
public interface OnItemClickListener {

    void onItemClick(int position);
}
