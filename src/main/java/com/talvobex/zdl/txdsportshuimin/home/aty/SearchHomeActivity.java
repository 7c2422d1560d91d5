/*
 * Runs a keyword venue search scoped by the district and coordinates received from the caller, and
 * keeps a tag cloud of past keywords. Each search first saves the keyword and redraws the history,
 * then posts the query and replaces the result list with the returned venues. The search button
 * and every history tag both go through search(), and tapping a result opens the venue detail with
 * that row's id.
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.dialog.LoginOutDialog;
import com.talvobex.zdl.txdsportshuimin.home.adapter.ChangGuangAdp;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.ChangguanInfoAty;
import com.talvobex.zdl.txdsportshuimin.untils.SearchRecordTools;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe 搜索场馆
 * Searches venues by keyword within the district passed in as "qu". Each search is kept in the
 * history, which shows as tags that search again.
 */
@Layout(R.layout.aty_search)
@SwipeBack
public class SearchHomeActivity extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    private EditText et_search;
    private TextView tv_search;
    private LinearLayout ll_history;
    private TextView tv_clear;
    private TagFlowLayout flowLayout;
    private RecyclerView recyclerView;
    private ChangGuangAdp changGuangAdp;
    /**
     * 区县名称，"全天津" 表示不限区县
     */
    private String qu;
    /**
     * 0 when the caller has no location fix (or passes none).
     */
    private double lat, lon;

    @Override
    public void initViews() {
        super.initViews();
        return_img = findViewById(R.id.return_img);
        titleinclude = findViewById(R.id.titleinclude);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        ll_history = findViewById(R.id.ll_history);
        tv_clear = findViewById(R.id.tv_clear);
        flowLayout = findViewById(R.id.flow);
        recyclerView = findViewById(R.id.recy);
        titleinclude.setText("搜索");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        changGuangAdp = new ChangGuangAdp(R.layout.fgt_stadium_rv_layout);
        changGuangAdp.setEmptyView(emptyView);
        recyclerView.setAdapter(changGuangAdp);
        // Drawn here so stored keywords show before any search; search() and the clear action
        // redraw it.
        history();
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        qu = parameter.getString("qu");
        lat = parameter.getDouble("lat");
        lon = parameter.getDouble("lon");
    }

    /**
     * 搜索历史
     */
    private void history() {
        // The keywords are read from the store on every call, so the tags match it after each save
        // or delete.
        final List<String> list = SearchRecordTools.getSearchHistory(me);
        // With no keywords the whole block is hidden and no new adapter is set, so any earlier
        // tags stay attached but are not visible.
        if (list.size() == 0) {
            ll_history.setVisibility(View.GONE);
            return;
        }
        ll_history.setVisibility(View.VISIBLE);
        // A new TagAdapter is set on each call rather than updating the old one, so the tags are
        // rebuilt from the fresh list.
        flowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, final String s) {
                // Inflated with the flow layout as parent but not attached, so the layout params
                // apply and TagFlowLayout adds the view itself.
                TextView tv = (TextView) LayoutInflater.from(me).inflate(R.layout.item_pingjia_biaoqian, flowLayout, false);
                tv.setText(s);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box is filled first, so the text on screen matches the keyword that
                        // search() saves and sends.
                        et_search.setText(s);
                        search(s);
                    }
                });
                return tv;
            }
        });
    }

    /**
     * 搜索场馆
     */
    private void search(String keyword) {
        // Saved before history() runs, so the tag cloud already includes this keyword.
        SearchRecordTools.saveSearchHistory(me, keyword);
        history();
        // 全天津 means no district filter, and no location fix sends empty coordinates, as the
        // venue lists do.
        String area_name = "全天津".equals(qu) ? "" : qu;
        // Example: qu "全天津" with lat and lon 0 posts area_name "", lat "" and lon ""; any other qu
        // is posted unchanged, and a nonzero lat such as 39.12 is posted as "39.12".
        HttpRequest.POST(me, "Venue/searchVenue", new Parameter()
                .add("keyword", keyword)
                .add("area_name", area_name)
                .add("lat", lat == 0 ? "" : String.valueOf(lat))
                .add("lon", lon == 0 ? "" : String.valueOf(lon)), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    // Code "1" means success; any other code shows the server's message text.
                    if (map.get("code").equals("1")) {
                        // data holds a JSON array of venue objects; each becomes a map of strings
                        // keyed by field name, with nested values left as JSON text.
                        ArrayList<Map<String, String>> data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        // A data value that is not a JSON array parses to null, and the previous
                        // results stay on screen.
                        if (data == null) {
                            return;
                        }
                        // Replaces rather than appends, so each search shows only its own results.
                        changGuangAdp.setNewData(data);
                    } else {
                        ToastUtil.show(map.get("message"));
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
    }

    @Override
    public void setEvents() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box passes an empty keyword on to search().
                search(et_search.getText().toString().trim());
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored history is deleted only when the dialog calls sign(); history() then
                // redraws from the store.
                new LoginOutDialog(me, "1", new LoginOutDialog.SignListener() {
                    @Override
                    public void sign() {
                        SearchRecordTools.deleteHistory(me);
                        history();
                    }
                }).show();
            }
        });

        changGuangAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the id is taken from the most
                // recent search response.
                jump(ChangguanInfoAty.class, new JumpParameter().put("id", changGuangAdp.getData().get(position).get("id")));
            }
        });
    }
}
