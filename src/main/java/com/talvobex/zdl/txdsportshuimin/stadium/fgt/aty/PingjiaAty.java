/*
 * Lists all comments on one venue in pages, with pull-to-refresh and load-more. initDatas stores
 * the venue id and loads page 1. Refresh resets page to 1 and load-more increments it, and both
 * then call commentList, which posts the token, venue id and page. The shared page field decides
 * whether a response replaces the list or is appended, and each response ends both the refresh and
 * load-more indicators.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.PingjiaAdapter;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @describe 全部评价
 * Every comment of one venue, a page at a time.
 */
@Layout(R.layout.aty_pingjia)
@SwipeBack
public class PingjiaAty extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PingjiaAdapter pingjiaAdapter;
    /**
     * 场馆id
     */
    private String id;
    /**
     * Page number of the current request, starting at 1; the refresh and load-more listeners are
     * its only other writers.
     */
    private int page = 1;

    @Override
    public void initViews() {
        super.initViews();
        return_img = findViewById(R.id.return_img);
        titleinclude = findViewById(R.id.titleinclude);
        recyclerView = findViewById(R.id.recy);
        refreshLayout = findViewById(R.id.refreshLayout);
        titleinclude.setText("全部评价");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        pingjiaAdapter = new PingjiaAdapter(R.layout.item_pingjia);
        pingjiaAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(pingjiaAdapter);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        id = parameter.getString("id");
        // The first page loads as soon as the id is read, with no refresh gesture needed.
        commentList();
    }

    /**
     * 用户评论
     */
    private void commentList() {
        HttpRequest.POST(me, "Comment/commentList", new Parameter()
                .add("token", token)
                .add("venue_id", id)
                .add("page", page), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                // Both are finished on every response, success or not, so whichever gesture
                // started the request stops its indicator.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    // When code is not 1, nothing is shown and the list is left as it was.
                    if (map.get("code").equals("1")) {
                        ArrayList<Map<String, String>> data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        // If data is not a JSON array, the response is ignored.
                        if (data == null) {
                            return;
                        }
                        // Page 1 replaces the list; later pages are appended.
                        if (page == 1) {
                            pingjiaAdapter.setNewData(data);
                        } else {
                            // An empty later page keeps the list as it is and tells the user there
                            // is nothing more.
                            if (data.size() == 0) {
                                ToastUtil.show("没有更多数据了");
                                return;
                            }
                            // Example: page 3 with 10 rows after 20 rows already shown gives 30
                            // rows.
                            pingjiaAdapter.addData(data);
                        }
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }

    @Override
    public void setEvents() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so that the response replaces the list instead of being
                // appended.
                page = 1;
                commentList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; commentList reads the new value both when
                // posting and when choosing to append.
                page++;
                commentList();
            }
        });
    }
}
