package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout's RefreshLayout interface: the layout handed to the refresh and
// load-more listeners.
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
