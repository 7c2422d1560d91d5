/*
 * Lists messages of one type, chosen by the caller, with swipe-back enabled by annotation.
 * initViews sets up the back button, the default title and a vertical list with a MessageAdp and
 * BaseAty's empty view. initDatas reads the "type" jump parameter, changes the title for type 2,
 * and calls msgList. msgList POSTs the type and the token to "Msg/msgList", and the parsed "data"
 * array replaces the adapter's rows only when "code" is "1".
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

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
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.MessageAdp;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

@Layout(R.layout.activity_home_message_particulars)
@SwipeBack
public class MessageInfoAty extends BaseAty {
    private TextView titleinclude;
    private ImageView return_img;
    private RecyclerView recyclerView;
    private MessageAdp messageAdp;
    /**
     * Message type taken from the jump parameters; MessageHomeActivity sends 1 or 2 and it is
     * passed to the server as "msg_type".
     */
    private int type;

    ArrayList<Map<String, String>> dd = new ArrayList<>();

    @Override
    public void initViews() {
        super.initViews();
        return_img = (ImageView) findViewById(R.id.return_img);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        // Default title; initDatas overwrites it only when the type is 2.
        titleinclude.setText("系统消息");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(me);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        messageAdp = new MessageAdp(R.layout.activity_home_message_particulars_lv_item);
        // The empty view appears while the adapter has no rows, which also covers the case where
        // the request fails or returns nothing.
        messageAdp.setEmptyView(emptyView);
        recyclerView.setAdapter(messageAdp);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // Must be read before msgList, which uses this field in its request.
        type = parameter.getInt("type");
        if (type == 2) titleinclude.setText("订单消息");
        msgList();


    }

    private void msgList() {
        // Uses the token field from BaseAty; the same key is added twice with the same value.
        HttpRequest.POST(me, "Msg/msgList", new Parameter().add("msg_type", type).add("token",token).add("token",token), new ResponseListener() {
            @Override
            public void onResponse(String responseString, Exception error) {
                if (error == null) {
                   Map<String, String> map= JSONUtils.parseKeyAndValueToMap(responseString);
                    // Any code other than "1" leaves the current rows untouched and shows nothing
                    // to the user.
                    if (map.get("code").equals("1")){
                        ArrayList<Map<String,String>>list=JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        // A missing or unparseable "data" also leaves the list as it was, so the
                        // empty view stays visible on first load.
                        if (list==null){
                            return;
                        }
                        messageAdp.setNewData(list);

                    }
                } else {
                    // Shown only when the request fails outright, not when the server answers with
                    // an error code.
                    ToastUtil.show("网络异常");

                }
            }
        });
    }

    @Override
    public void setEvents() {

    }

}
