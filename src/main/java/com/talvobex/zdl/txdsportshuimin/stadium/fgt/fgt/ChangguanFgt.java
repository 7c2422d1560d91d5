/*
 * Shows a paged, pull-to-refresh list of venues loaded from the Venue/indexVenue endpoint and
 * filtered by a class id, stored coordinates and a stored area name. newInstance puts the class id
 * into the fragment arguments. initViews reads it back, builds the list, loads saved coordinates,
 * registers for EventBus location events and requests page 1. setEvents must run after initViews
 * because it uses the refresh layout and adapter built there; refresh, load-more and location
 * events all change page, la or lo and then call indexVenue. Its response callbacks read the page
 * field to decide whether to replace or append rows, and tapping a row opens ChangguanInfoAty with
 * that row's id.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.fgt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseFgt;
import com.talvobex.zdl.txdsportshuimin.bean.MessageEvent;
import com.talvobex.zdl.txdsportshuimin.home.adapter.ChangGuangAdp;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.ChangguanInfoAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.fgt_changguan)
@SwipeBack
public class ChangguanFgt extends BaseFgt {
    /**
     * Set in initViews; every later step assumes it is non-null.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the accumulated rows across pages, so the item click handler reads row data from here
     * rather than from the data field.
     */
    private ChangGuangAdp changGuangAdp;
    /**
     * Overwritten by each response with only that response's page of rows; after page 2 loads it
     * holds page 2 alone, not the full list.
     */
    private ArrayList<Map<String, String>> data;
    /**
     * Each response callback ends both the refresh and the load-more animation, whichever one
     * started the request.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent with every request, and also read inside the callbacks to choose
     * between replace and append. Refresh and location events reset it to 1, load-more increments
     * it, and a failed request steps it back.
     */
    private int page = 1;

    /**
     * Coordinates sent as lat and lon. A value of 0.0 in la, the field default when nothing was
     * stored, makes indexVenue send empty coordinates instead.
     */
    private double la,lo;
    /**
     * Filter value read from the "count" argument; the literal "-1" means no class filter.
     */
    String classId;
    ArrayList<Map<String, String>> dd= new ArrayList<>();
    /**
     * Builds the view state in a fixed order: the adapter must exist before the first request,
     * because its callbacks write into changGuangAdp, and la must be loaded before that request,
     * because indexVenue branches on it.
     */
    @Override
    public void initViews() {
        super.initViews();
        // Paired with the unregister in onDestroy; without it the Event subscriber below would
        // never receive location updates.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // classId comes only from the arguments set in newInstance. Creating the fragment any other
        // way leaves no arguments to read.
        classId = getArguments().getString("count");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(me);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Each row is inflated from fgt_stadium_rv_layout; the adapter starts empty and is filled
        // only by the first successful response.
        changGuangAdp = new ChangGuangAdp(R.layout.fgt_stadium_rv_layout);
        // Shown while the adapter has no rows, for example before the first response or after a
        // page-1 response with an empty list.
        changGuangAdp.setEmptyView(emptyView);
        recyclerView.setAdapter(changGuangAdp);
        // Only the stored "la" value is checked for emptiness; when it is non-empty, both "la" and
        // "lo" are parsed, so each must hold a number string or parseDouble throws. When "la" is
        // empty, both fields stay 0.0.
        if (Preferences.getInstance().getString(me,"la","la")!=null&&!Preferences.getInstance().getString(me,"la","la").equals("")){
        la= Double.parseDouble(Preferences.getInstance().getString(me,"la","la"));
        lo= Double.parseDouble(Preferences.getInstance().getString(me,"lo","lo"));}
// The first page is requested here rather than in onLazyLoad, so the list loads as soon as the
// views are built.
indexVenue();
    }

    /**
     * Intentionally empty; all loading starts from initViews, refresh, load-more and location
     * events.
     */
    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Posts one page of venues to Venue/indexVenue. Branches: no location, then whole-area versus
     * named area, each split by classId. All six callbacks share the same handling, so a change to
     * parsing or paging must be made in every one.
     */
    private void indexVenue() {
        // Compares against exactly zero, the default left when no coordinates were stored and no
        // location event has arrived; a real coordinate of exactly 0.0 would also take this
        // branch.
        if (la==0) {
            // A classId of "-1" sends class_id empty; any other classId is sent as the class_id
            // itself.
            if (classId.equals("-1")) {
                // Without a location, lat, lon and area_name are all sent empty, so only page and
                // class_id vary.
                HttpRequest.POST(me, "Venue/indexVenue",
                        new Parameter()
                                .add("page", page)
                                .add("class_id", "")
                                .add("lat", "")
                                .add("lon", "")
                                .add("area_name", ""), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {
                                // A non-null error means the transport failed; a server-side
                                // rejection arrives here as error == null with a code other than
                                // "1".
                                if (error == null) {
                                    // Both finish calls run before parsing, so the animation stops
                                    // even if the code check fails or the data is empty.
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    // The response is flattened to string keys and values, so code
                                    // is compared as the text "1", not as a number.
                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    if (map.get("code").equals("1")) {
                                        // The "data" value is parsed again as a list of string
                                        // maps, one map per venue; each map needs an "id" key for
                                        // the item click handler.
                                        data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                        // A null list stops processing before the adapter is
                                        // touched, so the rows already shown stay as they were.
                                        if (data == null) {
                                            return;
                                        }
                                        // The page field is read when the response arrives. Page 1
                                        // replaces all rows, so a refresh or a location change
                                        // drops rows from earlier pages.
                                        if (page == 1) {
                                            changGuangAdp.setNewData(data);
                                        } else {
                                            // Past page 1, an empty list shows a no-more-data
                                            // toast and returns. page keeps its incremented value,
                                            // so the next load-more asks for the page after that.
                                            if (data.size() == 0) {
                                                ToastUtil.show("没有更多数据了");
                                                return;
                                            } else {
                                                // Appends after the existing rows. Example: pages 1
                                                // and 2 with 10 rows each leave 20 rows in the
                                                // adapter.
                                                changGuangAdp.addData(data);
                                            }
                                        }
                                        // Runs after both setNewData and addData; on an empty
                                        // later page the return above skips it.
                                        changGuangAdp.notifyDataSetChanged();

                                    }
                                } else {
                                    // Shows a network-error toast.
                                    ToastUtil.show("网络异常");
                                    // Undoes the increment made by load-more, so the next
                                    // load-more asks for the same page again. Example: page 3
                                    // fails, page goes back to 2, and the next load-more requests
                                    // 3. Page 1 is never decremented, so it never drops to 0.
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
            } else {
                // Same as the branch above except that classId is sent as class_id; the callback
                // handles the response the same way.
                HttpRequest.POST(me, "Venue/indexVenue",
                        new Parameter()
                                .add("page", page)
                                .add("class_id", classId )
                                .add("lat", "")
                                .add("lon", "")
                                .add("area_name", ""), new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {
                                if (error == null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    if (map.get("code").equals("1")) {
                                        data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                        if (data == null) {
                                            return;
                                        }
                                        if (page == 1) {
                                            changGuangAdp.setNewData(data);
                                        } else {
                                            if (data.size() == 0) {
                                                ToastUtil.show("没有更多数据了");
                                                return;
                                            } else {
                                                changGuangAdp.addData(data);
                                            }
                                        }
                                        changGuangAdp.notifyDataSetChanged();

                                    }
                                } else {
                                    ToastUtil.show("网络异常");
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
            }
        }else {
            // The stored "name" preference picks the area mode. Equal to the whole-area literal,
            // it sends area_name empty and filters only by coordinates; any other value is sent as
            // area_name below.
            if (Preferences.getInstance().getString(me,"name","name").equals("全天津")){
                if (classId.equals("-1")) {
                    // Sends the stored coordinates with no class filter and no area name; the
                    // callback repeats the page handling described for the first request.
                    HttpRequest.POST(me, "Venue/indexVenue",
                            new Parameter()
                                    .add("page", page)
                                    .add("class_id", "")
                                    .add("lat", la)
                                    .add("lon", lo)
                                    .add("area_name", ""), new ResponseListener() {
                                @Override
                                public void onResponse(String response, Exception error) {
                                    if (error == null) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                        if (map.get("code").equals("1")) {
                                            data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                            if (data == null) {
                                                return;
                                            }
                                            if (page == 1) {
                                                changGuangAdp.setNewData(data);
                                            } else {
                                                if (data.size() == 0) {
                                                    ToastUtil.show("没有更多数据了");
                                                    return;
                                                } else {
                                                    changGuangAdp.addData(data);
                                                }
                                            }
                                            changGuangAdp.notifyDataSetChanged();

                                        }
                                    } else {
                                        ToastUtil.show("网络异常");
                                        if (page > 1) page--;
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                } else {
                    // Coordinates plus classId and no area name; the callback behaves like the one
                    // for the first request.
                    HttpRequest.POST(me, "Venue/indexVenue",
                            new Parameter()
                                    .add("page", page)
                                    .add("class_id", classId )
                                    .add("lat", la)
                                    .add("lon", lo)
                                    .add("area_name", ""), new ResponseListener() {
                                @Override
                                public void onResponse(String response, Exception error) {
                                    if (error == null) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                        if (map.get("code").equals("1")) {
                                            data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                            if (data == null) {
                                                return;
                                            }
                                            if (page == 1) {
                                                changGuangAdp.setNewData(data);
                                            } else {
                                                if (data.size() == 0) {
                                                    ToastUtil.show("没有更多数据了");
                                                    return;
                                                } else {
                                                    changGuangAdp.addData(data);
                                                }
                                            }
                                            changGuangAdp.notifyDataSetChanged();

                                        }
                                    } else {
                                        ToastUtil.show("网络异常");
                                        if (page > 1) page--;
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                }
            }else {
                if (classId.equals("-1")) {
                    // A named area with no class filter: the stored area name is read again at
                    // call time and sent with the coordinates.
                    HttpRequest.POST(me, "Venue/indexVenue",
                            new Parameter()
                                    .add("page", page)
                                    .add("class_id", "")
                                    .add("lat", la)
                                    .add("lon", lo)
                                    .add("area_name", Preferences.getInstance().getString(me,"name","name")), new ResponseListener() {
                                @Override
                                public void onResponse(String response, Exception error) {
                                    if (error == null) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                        if (map.get("code").equals("1")) {
                                            data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                            if (data == null) {
                                                return;
                                            }
                                            if (page == 1) {
                                                changGuangAdp.setNewData(data);
                                            } else {
                                                if (data.size() == 0) {
                                                    ToastUtil.show("没有更多数据了");
                                                    return;
                                                } else {
                                                    changGuangAdp.addData(data);
                                                }
                                            }
                                            changGuangAdp.notifyDataSetChanged();

                                        }
                                    } else {
                                        ToastUtil.show("网络异常");
                                        if (page > 1) page--;
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                } else {
                    // Most specific request: classId, coordinates and the stored area name
                    // together.
                    HttpRequest.POST(me, "Venue/indexVenue",
                            new Parameter()
                                    .add("page", page)
                                    .add("class_id", classId )
                                    .add("lat", la)
                                    .add("lon", lo)
                                    .add("area_name", Preferences.getInstance().getString(me,"name","name")), new ResponseListener() {
                                @Override
                                public void onResponse(String response, Exception error) {
                                    if (error == null) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                        if (map.get("code").equals("1")) {
                                            data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                            if (data == null) {
                                                return;
                                            }
                                            if (page == 1) {
                                                changGuangAdp.setNewData(data);
                                            } else {
                                                if (data.size() == 0) {
                                                    ToastUtil.show("没有更多数据了");
                                                    return;
                                                } else {
                                                    changGuangAdp.addData(data);
                                                }
                                            }
                                            changGuangAdp.notifyDataSetChanged();

                                        }
                                    } else {
                                        ToastUtil.show("网络异常");
                                        if (page > 1) page--;
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                }
            }


        }
    }

    /**
     * POSTING delivers the event on the thread that posted it, so indexVenue, and the HttpRequest
     * call inside it, run on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void Event(MessageEvent event) {
        // Takes both coordinates from the event. A later call to indexVenue then uses the
        // coordinate branches, unless getLa returns exactly 0.
        la  = event. getLa();
        lo  = event. getLo();
        // Reset before the request so the response replaces the list rather than appending to rows
        // fetched for the old location.
        page = 1;
        indexVenue();
    }

    @Override
    public void setEvents() {
        // Pull-to-refresh restarts at page 1 and keeps the current class, coordinates and area.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
indexVenue();
            }
        });
        // Load-more requests the next page; on a network error the callback steps page back by
        // one.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is incremented before the request, because indexVenue sends the current
                // field value.
                page++;indexVenue();
            }
        });
        // Position indexes into the adapter's full accumulated list, not the last page in the data
        // field.
        changGuangAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the row's "id" string as the "id" parameter to ChangguanInfoAty; a row
                // without that key sends null.
                jump(ChangguanInfoAty.class,new JumpParameter().put("id",changGuangAdp.getData().get(position).get("id")));
            }

        });
    }

    /**
     * The classId stored under "count" selects the class filter; "-1" means no class filter.
     */
    public static ChangguanFgt newInstance(String classId) {
        // Use this factory instead of the constructor, because initViews reads the "count"
        // argument without a null check.
        ChangguanFgt fragment = new ChangguanFgt();
        Bundle args = new Bundle();
        // The key "count" must match the key read in initViews.
        args.putString("count", classId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unregisters from EventBus so the destroyed fragment stops receiving location events and no
     * longer calls indexVenue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus. getDefault().unregister(this);
    }
}
