/*
 * Shows the user's bank-card page and links out to related screens. initViews binds the views,
 * sets the title and turns the header's right-hand text into a link to the spending-record screen.
 * The add icon opens BangDingBankAty and the rebind text opens HuanBangBankAty. initDatas triggers
 * http(), which posts the stored token to Member/myBank and reports the result only as a toast.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

@Layout(R.layout.aty_bank)
@SwipeBack
public class BankAty extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    private TextView tv_save;
    private LinearLayout ll_add,ll_list;
    private TextView huanbang;
    private ImageView iv_add;
    private RecyclerView recyclerView;
    @Override
    public void initViews(){
        super.initViews();
        ll_add = (LinearLayout)findViewById(R.id.ll_add);
        ll_list = (LinearLayout)findViewById(R.id.ll_list);
        huanbang = (TextView) findViewById(R.id.tv_huanbang);
        iv_add = (ImageView)findViewById(R.id.iv_add);
        tv_save = (TextView) findViewById(R.id.tv_save);
        return_img = (ImageView)findViewById(R.id.return_img);
        titleinclude = (TextView)findViewById(R.id.titleinclude);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        titleinclude.setText("我的银行卡");
        // The header's save text is reused as a navigation link, so its label is replaced before
        // its listener is attached.
        tv_save.setText("消费记录");

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(XiaoFeiJiluAty.class);
            }
        });
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(BangDingBankAty.class);

            }
        });
        huanbang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(HuanBangBankAty.class);
            }
        });
    }

    /**
     * Fetches the card data for the logged-in user, once per initDatas call. The reply is parsed
     * into a flat string map, and the server's "message" is toasted whatever "code" holds. A
     * transport error shows a fixed network-error toast instead of any server text.
     */
    private void http() {
        Log.e("bank","**");
        HttpRequest.POST(me, "Member/myBank",
                new Parameter()
                        .add("token",token),
                        new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {
                                if(error==null){
                                    Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                                    Log.e("bank",map.toString()+"*");
                                    // Assumes every reply carries a "code" field; the value is
                                    // compared as the string "1", not as a number.
                                    if(map.get("code").equals("1")){
                                        ToastUtil.show(map.get("message"));
                                    }else{
                                        ToastUtil.show(map.get("message"));
                                    }
                                }else{
                                    ToastUtil.show("网络异常");
                                }
                            }
                        });
    }

    @Override
    public void initDatas(JumpParameter jumpParameter){
        http();
    }

    @Override
    public void setEvents() {}
}
