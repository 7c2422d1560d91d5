/*
 * Shows a paged list of activity records from the server in a pull-to-refresh list, and reloads
 * from page 1 each time the fragment resumes. initViews connects the list to a HuoDongFgtAdp, and
 * setEvents hooks up refresh, load-more and item taps. Every load goes through action(), which
 * posts the shared page counter and then replaces or appends rows depending on that counter.
 * Pull-to-refresh resets the page to 1, load-more increments it before the request, and a failed
 * request rolls it back. Tapping a row opens WebAty with a detail URL built from the row's id and
 * the token value.
 */
package com.talvobex.zdl.txdsportshuimin.active.fgt;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.HuoDongFgtAdp;
import com.talvobex.zdl.txdsportshuimin.base.BaseFgt;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.untils.NullStringEmptyTypeAdapterFactory;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Layout(R.layout.fragment_active)
public class ActiveFragement extends BaseFgt {
    private HuoDongFgtAdp huoDongFgtAdp;
    private RecyclerView recyclerView;
    private TextView textView;
    /**
     * Next page number to request; 1 means the response replaces the list instead of appending to
     * it.
     */
    private int page = 1;
    SmartRefreshLayout refreshLayout;
    private ImageView iv;
    private LinearLayout ll;
    @Override
    public void initViews() {
        super.initViews();
        ll = (LinearLayout) findViewById(R.id.ll);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        textView = (TextView) findViewById(R.id.titleinclude);
        // Moves the container down by the navigation bar height so the header sits below the bar.
        ll.setY(me.getNavbarHeight());
        iv = (ImageView) findViewById(R.id.return_img);
        iv.setVisibility(View.GONE);
        textView.setText("活动");
        LinearLayoutManager llm = new LinearLayoutManager(me);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        huoDongFgtAdp = new HuoDongFgtAdp(R.layout.item_fgt_huodong);
        recyclerView.setAdapter(huoDongFgtAdp);

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 makes the response replace the adapter data, so coming back to the
        // fragment always shows a fresh first page.
        page = 1;
        action();
    }

    /**
     * Posts the current page to the activity list endpoint and reads the "data" field of the
     * response as a list of string maps. On page 1 that list replaces the adapter data, and on a
     * later page it is appended. An empty later page only shows a toast. The refresh and load-more
     * animations are stopped on both success and failure.
     */
    private void action() {
        HttpRequest.POST(me, "Action/actionList", new Parameter()
                  .add("page", page)
                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            // Both indicators are stopped before parsing, so the early returns
                            // below still leave the layout idle.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
                            String data1 = stringStringMap.get("data");
                            ArrayList<Map<String, String>> mapArrayList = JSONUtils.parseKeyAndValueToMapList(data1);
                            new GsonBuilder()
                                    .registerTypeAdapterFactory(new NullStringEmptyTypeAdapterFactory<>())
                                    .create();
                            // A missing or unparseable data field leaves the current rows
                            // unchanged.
                            if (mapArrayList==null){
                                return;
                            }
                            if (page == 1) {
                                huoDongFgtAdp.setNewData(mapArrayList);
                            } else {
                                if (mapArrayList.size() == 0) {
                                    ToastUtil.show("没有更多数据了");
                                    return;
                                }
                                huoDongFgtAdp.addData(mapArrayList);
                            }
                            huoDongFgtAdp.notifyDataSetChanged();
                        } else {
                            ToastUtil.show("网络异常");
                            // Rolls back the load-more increment so the next attempt asks for the
                            // same page. For example, if page 3 fails the counter returns to 2,
                            // and the next load-more requests 3 again. Page 1 is never lowered.
                            if (page > 1) page--;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                        }
                    }
                });
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setEvents() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                action();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The increment must happen before action() because the request reads this field;
                // the error branch undoes it.
                page = page + 1;
                action();
            }
        });
        huoDongFgtAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Reads the row from the adapter's current data, so position must index the list
                // that was last set or appended.
                List<Map<String, String>> list1 = huoDongFgtAdp.getData();
                jump(WebAty.class, new JumpParameter().put("url", "https://www.sportsvenue.example/index.php/Home/Wap/activityDetail.html?action_id=" + list1.get(position).get("id")+"&token="+token+"&fromType=android"));
            }
        });
    }
}
