/*
 * Shows an about page with the app version fetched from the server. initViews binds the header and
 * version text, titles the page and immediately calls banben. initDatas and setEvents are empty,
 * so all work starts from initViews.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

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
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

@Layout(R.layout.aty_guanyu)
@SwipeBack
public class GuanyuAty extends BaseAty {
    private ImageView return_img;
    private TextView titleinclude;
    private TextView banben_text;
    @Override
    public void initViews(){
        super.initViews();
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        banben_text = (TextView) findViewById(R.id.banben_text);
        titleinclude.setText("关于我们");
        banben();
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts an empty parameter set to ActionSet/getVersion. On code "1", the "data" field is
     * appended directly after the "版本号：" prefix. Other codes leave the text unchanged, and a
     * transport error toasts a network message instead.
     */
    private void banben() {
        HttpRequest.POST(me, "ActionSet/getVersion",
                new Parameter(),
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if(error==null){
                            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if(map.get("code").equals("1")){
                                banben_text.setText("版本号："+map.get("data"));
                            }
                        }else{
                            ToastUtil.show("网络异常");
                        }
                    }
                });
    }

    @Override
    public void initDatas(JumpParameter jumpParameter){

    }

    @Override
    public void setEvents() {}
}
