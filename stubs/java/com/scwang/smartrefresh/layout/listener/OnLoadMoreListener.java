package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

// Stand-in for SmartRefreshLayout's OnLoadMoreListener: called when the list reaches its end.
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
